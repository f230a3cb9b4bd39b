/*
 * Shows the result screen after a boost. onCreate sets the default title and content text,
 * attaches a MiddleAdViewManager to the native ad panel and sets up toolbar back navigation. It
 * then schedules a delayed reveal. The result view appears through showResult, which either the
 * manager's callback or the delayed runnable can call. Each call swaps the hint layout for the
 * result view and sends event 820004. Pressing back sets result code 1 before the activity
 * finishes.
 */
package speedtest.networksecurity.internetspeedbooster.app.boost;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fly.speedbooster.R;

import java.lang.ref.WeakReference;

import speedtest.networksecurity.internetspeedbooster.app.BaseActivity;
import speedtest.networksecurity.internetspeedbooster.mobovee.MiddleAdViewManager;
import speedtest.networksecurity.internetspeedbooster.stats.EventTracker;

public class BoostResultActivity extends BaseActivity {
private MiddleAdViewManager adHelper;
    @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate( savedInstanceState);

      setContentView(R.layout.activity_boost_result);
      // initViews runs before the toolbar setup and creates adHelper, which onDestroy checks for
      // null before releasing.
      initViews();

      final Toolbar titleBar = (Toolbar) findViewById(R.id.toolbar);
      setupToolbar(titleBar);
      setTitle(getString(R.string.tab2_name));
      titleBar.setNavigationIcon(R.drawable.back);
      titleBar.setNavigationOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              onBackPressed();
          }
      });

      // The reveal is posted on the decor view with a 1500 ms delay. The runnable holds the
      // activity only weakly, so a pending post does not keep a finished activity reachable.
      getWindow().getDecorView().postDelayed(new WeakActivityRunnable(this), 1500L);
  }

    /**
     * Static nested class, so it carries no implicit reference to the enclosing activity.
     */
    private static class WeakActivityRunnable
            implements Runnable
    {
        private WeakReference<BoostResultActivity> activityRef;

        WeakActivityRunnable(BoostResultActivity activity)
        {
            this.activityRef = new WeakReference<>(activity);
        }

        public void run()
        {
            BoostResultActivity activity = this.activityRef.get();
            // Stops if the activity was collected, is finishing or is destroyed. isDestroyed
            // exists only from API 17, so it is checked only there.
            if ((activity == null) || (activity.isFinishing()) || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && (activity.isDestroyed()))) {
                return;
            }
            // The app bar becomes visible only here, after the delay, never from the manager's
            // callback.
            activity.findViewById(R.id.appbar).setVisibility(View.VISIBLE);
            activity.showResult();
        }
    }

    public void onBackPressed() {
        // Result code 1 goes to whichever activity started this one for a result; the booster
        // fragment starts it with request code 1.
        setResult(1);
        super.onBackPressed();
    }

    protected void onDestroy() {
        super.onDestroy();
        if(adHelper != null){
            adHelper.registerAndLoad();
            adHelper.release();
        }
    }

    private void initViews(){

        TextView tvTitle = (TextView) this.findViewById(R.id.tv_result_title);
        TextView tvContent = (TextView) this.findViewById(R.id.tv_result_content);
        tvTitle.setText(R.string.boost_fragment_result_default_title);
        tvContent.setText(R.string.boost_fragment_result_default_content);

        FrameLayout containerNativeContent = (FrameLayout) this.findViewById(R.id.native_ad_panel);
        // Whenever the manager runs this callback, the result view is shown. The delayed runnable
        // also calls showResult, so the event can be sent twice.
        adHelper = new MiddleAdViewManager(getApplicationContext(), new Runnable() {
            @Override
            public void run() {
                showResult();
            }
        });
        adHelper.showIn(containerNativeContent);
        adHelper.requestAd();


    }

    private void showResult()
    {
        View hintLayout = findViewById(R.id.done_hint_layout);
        hintLayout.setVisibility(View.GONE);
        View resultView = findViewById(R.id.view_result);
        resultView.setVisibility(View.VISIBLE);

        EventTracker.sendEvent(820004, "");
    }
}
