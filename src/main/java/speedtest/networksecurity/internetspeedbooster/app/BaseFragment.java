package speedtest.networksecurity.internetspeedbooster.app;

import android.support.v4.app.Fragment;

/**
 * Base of the pages shown in MainActivity's pager.
 */
public class BaseFragment extends Fragment {
}
