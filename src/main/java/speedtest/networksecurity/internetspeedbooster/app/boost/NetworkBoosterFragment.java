/*
 * Lists apps to boost while Wi‑Fi is connected. On the boost button it records the protect state,
 * slides the rows out and then opens BoostResultActivity. refreshState is the hub: it runs on
 * resume, on every connectivity broadcast, and when the tab becomes visible after protection has
 * expired. It switches between the Wi‑Fi layout, the no‑Wi‑Fi layout and the content container,
 * reloads AppManager and binds a new AppListAdapter. Tapping a row flips that row's boosted flag.
 * The boost click reads those flags to set the protect pref and stores the boost time, which
 * setUserVisibleHint uses to clear protection after a minute. One Handler drives both the warning
 * counter and the delayed launch.
 */
package speedtest.networksecurity.internetspeedbooster.app.boost;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fly.speedbooster.R;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import speedtest.networksecurity.internetspeedbooster.NetBoosterApp;
import speedtest.networksecurity.internetspeedbooster.app.BaseFragment;
import speedtest.networksecurity.internetspeedbooster.app.BoosterPrefs;
import speedtest.networksecurity.internetspeedbooster.traffic.apps.manager.AppManager;
import speedtest.networksecurity.internetspeedbooster.traffic.apps.model.AppInfo;
import speedtest.networksecurity.internetspeedbooster.mobovee.MiddleAdViewManager;
import speedtest.networksecurity.internetspeedbooster.security.NetworkUtils;

public class NetworkBoosterFragment extends BaseFragment
        implements  View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Captured in onCreate for the adapter's row inflation; it is separate from the inflater
     * parameter of onCreateView.
     */
    private LayoutInflater inflater;
    /**
     * Shared by refreshState, the adapter and the boost click. refreshState repopulates it with
     * load(), and the adapter reads count and items from it directly rather than from a copy.
     */
    AppManager appManager;

    private TextView warningText;
    private ListView appList;
    private TextView boostButton;

    private LinearLayout haveWifiLayout;
    private LinearLayout noWifiLayout;
    private FrameLayout contentContainer;

    /**
     * Created in onCreate, so its posts run on the main thread's Looper, where touching views is
     * allowed.
     */
    private Handler handler;
    private MiddleAdViewManager adHelper;

    /**
     * Registered in onActivityCreated and unregistered in onDestroyView. These must stay paired,
     * because unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private BroadcastReceiver connectivityReceiver;

    public static NetworkBoosterFragment newInstance(){
        return new NetworkBoosterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getLayoutInflater();
        appManager = new AppManager();
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_network_booster, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        warningText = (TextView) view.findViewById(R.id.warning);
        appList = (ListView) view.findViewById(R.id.listView);
        appList.setOnItemClickListener(this);
        boostButton = (TextView) view.findViewById(R.id.boost);
        boostButton.setOnClickListener(this);

        contentContainer = (FrameLayout) view.findViewById(R.id.container);
        haveWifiLayout = (LinearLayout) view.findViewById(R.id.have_wifi_layout);
        noWifiLayout = (LinearLayout) view.findViewById(R.id.have_no_wifi_layout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any connectivity change triggers refreshState, not only Wi‑Fi changes. That rebuilds the
        // list and starts another warning counter.
        connectivityReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                    refreshState();
                }
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the host activity, so onDestroyView must unregister through the same
        // activity.
        getActivity().registerReceiver(connectivityReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the list from AppManager and restarts the warning counter.
        refreshState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onClick(View v) {

        // Only the boost button is handled here; clicks on any other view are ignored.
        if(v == boostButton){
            try {
                JSONObject data = new JSONObject();
                data.put("net_state", NetworkUtils.getNetState(NetBoosterApp.getInstance()));
            } catch (JSONException e) {
            }

            // The count is fixed at click time, but items are still fetched through getApp when
            // the runnable executes, so a null item is skipped.
            final int count = appManager.getCount();
            com.dianxinos.library.f.c_2.a(new Runnable() {
                @Override
                public void run() {
                    // Protection is enabled if at least one app is marked boosted, and disabled
                    // otherwise. For example, with three apps where only the second is boosted,
                    // hasAppBoosted becomes true and protection is enabled.
                    boolean hasAppBoosted = false;
                    for(int i = 0; i < count; i++){
                        AppInfo app  = appManager.getApp(i);
                        if(app != null && app.isBoosted()){
                            hasAppBoosted = true;
                        }
                    }
                    if(hasAppBoosted){
                        BoosterPrefs.setProtectEnabled(NetBoosterApp.getInstance(), true);
                    }else{
                        BoosterPrefs.setProtectEnabled(NetBoosterApp.getInstance(), false);
                    }
                }
            });
            // openResultActivity runs only when the animator that received this listener finishes.
            animateItemsOut(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    openResultActivity();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            // Disabled so that repeated taps cannot start a second slide-out and launch.
            // refreshState enables it again when it reloads a non-empty list.
            boostButton.setEnabled(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Relies on the holder tag set in getView. The new value is stored on the row's AppInfo
        // and mirrored in the flag icon's selected state.
        AppViewHolder holder = (AppViewHolder) view.getTag();
        boolean isBoosted = !holder.appInfo.isBoosted();
        holder.appInfo.setBoosted(isBoosted);
        holder.flag.setSelected(isBoosted);
    }

    /**
     * Counts the warning number up from 1 to total, one step every 200 ms. For total 3, the text
     * shows 1, 2 and 3 at 200, 400 and 600 ms, then stops. Each call starts its own counter on the
     * shared handler.
     */
    private void animateWarning(final int total) {

        Runnable runnable = new Runnable() {
            // The format is read once per counter. The number is inserted with String.format and
            // the result is parsed as HTML.
            final String warningFormat = getString(R.string.network_booster_warning);
            int i = 1;

            @Override
            public void run() {
                warningText.setText(Html.fromHtml(String.format(warningFormat, i)));
                // The post-increment compares the old value, so the last posted run shows exactly
                // total.
                if (i++ < total) {
                    handler.postDelayed(this, 200);
                }
            }
        };
        handler.postDelayed(runnable, 200);
    }

    /**
     * Only rows currently laid out (getChildCount) animate. Row i starts after (size - i) * 100 ms
     * and slides left by its own width over 300 ms. With three rows, row 2 starts at 100 ms, row 1
     * at 200 ms and row 0 at 300 ms.
     */
    private void animateItemsOut(Animator.AnimatorListener l) {
        int size = appList.getChildCount();
        ObjectAnimator animator = null;
        // The first row slides out last, so the listener goes on its animator, created last.
        for (int i = size - 1; i >= 0; i--) {
            View child = appList.getChildAt(i);
            animator = ObjectAnimator.ofFloat(child, View.TRANSLATION_X, new float[]{0, -child.getWidth()});
            animator.setDuration(300);
            animator.setStartDelay((size - i) * 100);
            animator.start();
        }
        // With no child views no animator is created, so the listener is never called and the
        // result screen does not open.
        if (animator != null) {
            animator.addListener(l);
        }
        // The boost time is saved as the slide-out starts; setUserVisibleHint measures its
        // one-minute window from this value.
        BoosterPrefs.setBoostTime(NetBoosterApp.getInstance(), System.currentTimeMillis());
    }

    private void openResultActivity(){

        // The activity is captured now because getActivity can return null once the fragment
        // detaches during the 350 ms delay.
        final Activity activity = getActivity();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(activity != null){
                    Intent intent = new Intent(activity, BoostResultActivity.class);
                    // Started through the activity, so the host activity receives request code 1
                    // and BoostResultActivity's result 1, not this fragment.
                    activity.startActivityForResult(intent,1);
                }
            }
        }, 350);
    }

    /**
     * Hides both Wi‑Fi layouts and shows the content container; refreshState uses it when Wi‑Fi is
     * up but AppManager has no apps.
     */
    private void showEmptyState(int titleResourceId, int contentResourceId) {
        noWifiLayout.setVisibility(View.GONE);
        haveWifiLayout.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);

    }

    public void refreshState() {

        if (NetworkUtils.isWifiConnected(NetBoosterApp.getInstance())) {
            haveWifiLayout.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.GONE);

            // clear old  list and re-load
            appList.setAdapter(null);
            // The old adapter is detached first, so the list never shows rows from the previous
            // load while the data is being replaced.
            appManager.load();

            int count = appManager.getCount();

            if (count > 0) {

                // A new adapter is created on every refresh; it reads appManager live, so the
                // count must not change without a new refresh.
                appList.setAdapter(new AppListAdapter());
                animateWarning(count);
                boostButton.setEnabled(true);
            } else {
                showEmptyState(R.string.boost_fragment_result_zero_app_title, R.string.boost_fragment_result_zero_app_content);
            }
        } else {
            haveWifiLayout.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.GONE);

            // The click listener is set again on each refresh, replacing the previous one, so only
            // one listener is ever attached.
            TextView connectNet = (TextView) noWifiLayout.findViewById(R.id.to_connect);
            connectNet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // ActivityNotFoundException is caught for devices with no activity for the
                        // Wi‑Fi settings action.
                        NetworkBoosterFragment.this.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(isVisibleToUser){
            // protection is switched off once a minute has passed since the last boost
            boolean canClose = System.currentTimeMillis() - BoosterPrefs.getBoostTime(NetBoosterApp.getInstance()) > 60000;
            if((BoosterPrefs.isProtectEnabled(NetBoosterApp.getInstance()) && canClose)){
                BoosterPrefs.setProtectEnabled(NetBoosterApp.getInstance(), false);
                // This can be called before the fragment is attached, and refreshState touches
                // views, so it only runs once the fragment is added.
                if(isAdded()){
                    refreshState();
                }
            }

            try {
                JSONObject data = new JSONObject();
                data.put("isInProected", !canClose);
                data.put("net_state", NetworkUtils.getNetState(NetBoosterApp.getInstance()));
            } catch (JSONException e) {
            }
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adHelper != null){
            adHelper.registerAndLoad();
            adHelper.release();
        }
        if(handler != null){
            // Drops pending warning updates and any pending result-screen launch, so none of them
            // run after the fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private class AppListAdapter extends BaseAdapter {

        /**
         * The format is read once, when refreshState creates the adapter.
         */
        final String consumeFormat = getString(R.string.network_booster_consume);

        @Override
        public int getCount() {
            return appManager.getCount();
        }

        @Override
        public Object getItem(int position) {
            return appManager.getApp(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are plain positions, so they are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppViewHolder holder;
            // Standard recycling: a row is inflated only when none is offered, and its holder is
            // cached in the view tag for reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.app_item, parent, false);
                holder = new AppViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AppViewHolder) convertView.getTag();
            }

            AppInfo appInfo = (AppInfo) getItem(position);
            Drawable icon = appInfo.getIcon();
            if (icon == null) {
                holder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
            } else {
                holder.icon.setImageDrawable(icon);
            }

            holder.name.setText(appInfo.getLabel());
            // Shows the app's total traffic, sent plus received bytes, using formatSize.
            holder.desc.setText(String.format(consumeFormat, formatSize(appInfo.getSentBytes() + appInfo.getReceivedBytes())));
            holder.flag.setSelected(appInfo.isBoosted());
            holder.appInfo = appInfo;
            // The divider is hidden only on the first row, so no line appears above the top of the
            // list.
            holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            return convertView;
        }

        /**
         * Uses 1024-based steps: 512 gives "512 B", 1536 gives "1.5 KB" and 3145728 gives "3.0
         * MB". The decimal separator follows the default locale.
         */
        String formatSize(long value) {
            String retSize;
            if (value < 1024) {
                retSize = String.format(Locale.getDefault(), "%d B", value);
            } else if (value < 1024 * 1024) {
                retSize = String.format(Locale.getDefault(), "%.1f KB", (float) value / 1024);
            } else {
                retSize = String.format(Locale.getDefault(), "%.1f MB", (float) value / (1024 * 1024));
            }
            return retSize;
        }

    }

    /**
     * Attached to each row as its tag. appInfo is set in getView and read in onItemClick to flip
     * the boosted flag.
     */
    class AppViewHolder {
        ImageView icon;
        TextView name;
        TextView desc;
        ImageView flag;
        View divider;
        AppInfo appInfo;

        AppViewHolder(View root) {
            icon = (ImageView) root.findViewById(R.id.icon);
            name = (TextView) root.findViewById(R.id.name);
            desc = (TextView) root.findViewById(R.id.desc);
            flag = (ImageView) root.findViewById(R.id.flag);
            divider = root.findViewById(R.id.divider);
        }
    }
}
