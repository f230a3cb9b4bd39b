package speedtest.networksecurity.internetspeedbooster.res;

import com.fly.speedbooster.R;

/**
 * The attribute sets of the custom views, declared in res/values/attrs.xml. The views read them
 * by index, and obtainStyledAttributes wants them in id order.
 */
public class StyleableAttrs {

    /**
     * 0 title, 1 name, 2 summary, 3 enabled, 4 type, 5 show new tip, 6 layout.
     */
    public static final int[] DxPreference = {
            R.attr.prefTitle, R.attr.prefName, R.attr.prefSummary, R.attr.prefEnabled,
            R.attr.prefType, R.attr.prefShowNewTip, R.attr.prefLayout
    };

    /**
     * 0 enabled, 1 checked, 2 the background's alpha while disabled.
     */
    public static final int[] DXToggleButton = {
            android.R.attr.enabled, android.R.attr.checked, R.attr.disabledAlpha
    };
}
