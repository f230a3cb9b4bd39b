/*
 * Builds the home screen: a toolbar made the action bar, and a two-page pager whose adapter
 * creates the scan page at position 0 and the booster page at position 1, titled from tab1_name
 * and tab2_name in the same order. The scan page starts one of two screens: the security scan,
 * passing the pressed control's on-screen bounds as the "originView:frame" extra, or the language
 * settings.
 */
package speedtest.networksecurity.internetspeedbooster.app;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fly.speedbooster.R;

import speedtest.networksecurity.internetspeedbooster.app.boost.NetworkBoosterFragment;
import speedtest.networksecurity.internetspeedbooster.app.security.SecurityScanActivity;
import speedtest.networksecurity.internetspeedbooster.app.setting.LanguageSettingsActivity;

/**
 * The start: two pages, the security scan and the network booster.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first so the locale set by BaseActivity is in place before setContentView
        // inflates the layout with it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // FragmentPagerAdapter calls getItem only for a position whose fragment the fragment
        // manager does not already hold, so these factories do not run again for a page that is
        // kept.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new ScanPageFragment() : NetworkBoosterFragment.newInstance();
            }

            @Override
            public int getCount() {
                // Must agree with getItem and getPageTitle, which treat every position other than
                // 0 as the booster page.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab1_name : R.string.tab2_name);
            }
        });
    }

    /**
     * The first page: the scan control, and the row that opens the language settings.
     */
    public static class ScanPageFragment extends BaseFragment implements View.OnClickListener {

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            View view = inflater.inflate(R.layout.fragment_scan, container, false);
            // Both controls share this fragment as their listener; onClick tells them apart by id.
            view.findViewById(R.id.scan).setOnClickListener(this);
            view.findViewById(R.id.language_setting).setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            // Any id other than scan is taken as the language row, the only other view given this
            // listener.
            if (v.getId() == R.id.scan) {
                // The scan screen grows out of the pressed control, so it gets its place on screen.
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                Intent intent = new Intent(getActivity(), SecurityScanActivity.class);
                // Rect is Parcelable, so the bounds travel in the intent; e.g. a 200 x 80 control
                // at (40, 600) gives Rect(40, 600, 240, 680).
                intent.putExtra("originView:frame", new Rect(location[0], location[1],
                        location[0] + v.getWidth(), location[1] + v.getHeight()));
                startActivity(intent);
            } else {
                startActivity(new Intent(getActivity(), LanguageSettingsActivity.class));
            }
        }
    }
}
