/*
 * Shows the result of a network security check: an icon and hint chosen by the check state, a
 * module panel filled with the state and the measured download and upload speeds, and an ad panel.
 * onCreate sets the layout, starts the ad request, wires the toolbar's back arrow, binds the
 * intent data and then starts an entrance animation. The module panel is first shifted by the gap
 * between a position passed in the intent and a point below mid-screen. It then slides back to its
 * laid-out place while the icon and refer view fade in. When the ad manager calls back, the result
 * container is made visible.
 */
package speedtest.networksecurity.internetspeedbooster.app.security;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fly.speedbooster.R;

import speedtest.networksecurity.internetspeedbooster.app.BaseActivity;
import speedtest.networksecurity.internetspeedbooster.common.util.DensityUtil;
import speedtest.networksecurity.internetspeedbooster.core.display.ScreenUtil;
import speedtest.networksecurity.internetspeedbooster.stats.EventTracker;
import speedtest.networksecurity.internetspeedbooster.mobovee.MiddleAdViewManager;

public class SecurityResultActivity extends BaseActivity {

    private View icon;
    private View referView;
    private View modulesView;
    private AnimatorSet enterAnimator;
    /**
     * Vertical shift applied to the module panel in bindResult; the slide animation runs from this
     * value back to 0, so bindResult must run before startEnterAnimation.
     */
    private int translationOffset;
    private MiddleAdViewManager adLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_security_result);
        // initAd looks up views, so it has to follow setContentView.
        initAd();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        setTitle(getString(R.string.tab1_name));
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        bindResult();

        startEnterAnimation();
    }

    private void bindResult() {
        Intent intent = getIntent();
        icon = findViewById(R.id.icon);
        icon.setAlpha(0);
        referView = findViewById(R.id.refer);
        referView.setAlpha(0);
        int midStart = ScreenUtil.getScreenHeight(this) / 2 + DensityUtil.dpToPx(this,72);
        modulesView = findViewById(R.id.modules);
        // Example: a screen height of 1920 at density 3 gives midStart 960 + 216 = 1176, and a
        // position extra of 1500 yields an offset of 324, so the panel starts 324px lower. A
        // missing position gives 0 and a negative offset, which starts the panel above its place.
        translationOffset = intent.getIntExtra("position", 0) - midStart;
        modulesView.setTranslationY(translationOffset);
        // The state extra must name a SecurityState constant, because valueOf throws on a missing
        // or unknown name.
        SecurityState state = SecurityState.valueOf(intent.getStringExtra("state"));
        ImageView iconView = (ImageView) findViewById(R.id.icon);
        // Only Safe gets the ok icon; every other state shows the risk icon.
        iconView.setImageResource(state == SecurityState.Safe ? R.drawable.done_ok : R.drawable.done_risk);
        TextView hintView = (TextView) findViewById(R.id.hint);
        if (state == SecurityState.Safe) {
            hintView.setText(R.string.check_result_complete);
        } else if (state == SecurityState.Unencrypted) {
            hintView.setText(R.string.check_result_unencrypted);
        } else {
            hintView.setText(R.string.check_result_unavailable);
        }

        SecurityResultBinder binder = new SecurityResultBinder(modulesView);
        binder.bindState(state);
        binder.setDownloadSpeed(intent.getFloatExtra("download", 0));
        binder.setUploadSpeed(intent.getFloatExtra("upload", 0));
    }

    private void startEnterAnimation() {
        Animator iconFadeIn = ObjectAnimator.ofFloat(icon, View.ALPHA, 0f, 1f);
        iconFadeIn.setDuration(500);

        Animator referFadeIn = ObjectAnimator.ofFloat(referView, View.ALPHA, 0f, 1f);
        referFadeIn.setDuration(500);

        Animator modulesSlideIn = ObjectAnimator.ofFloat(modulesView, View.TRANSLATION_Y, translationOffset, 0);
        modulesSlideIn.setDuration(500);

        enterAnimator = new AnimatorSet();
        // All three animations start together and each lasts 500 ms.
        enterAnimator.play(modulesSlideIn).with(referFadeIn).with(iconFadeIn);
        enterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        //need to wait for the modulesView to layout and then start the animation.
        modulesView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the animation start only once; returning true
                // lets this frame draw.
                modulesView.getViewTreeObserver().removeOnPreDrawListener(this);
                enterAnimator.start();
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adLoader is set only once initAd has run, hence the null check.
        if (adLoader != null) {
            adLoader.registerAndLoad();
            adLoader.release();
        }
    }

    private void initAd() {
        TextView resultTitle = (TextView) findViewById(R.id.tv_result_title);
        TextView resultContent = (TextView) findViewById(R.id.tv_result_content);
        resultTitle.setText(R.string.security_result_text_title);
        resultContent.setText(R.string.security_result_text_content);

        FrameLayout nativeAdPanel = (FrameLayout) findViewById(R.id.native_ad_panel);
        // The Runnable is the manager's callback, so showContent runs whenever the manager invokes
        // it, not at this point.
        adLoader = new MiddleAdViewManager(getApplicationContext(), new Runnable() {
            @Override
            public void run() {
                showContent();
            }
        });
        adLoader.showIn(nativeAdPanel);
        adLoader.requestAd();
    }

    private void showContent() {
        findViewById(R.id.resultPageContainer).setVisibility(View.VISIBLE);
        EventTracker.sendEvent(820003, "");
    }

}
