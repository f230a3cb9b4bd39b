/*
 * Tests build DxPreference rows from attribute sets and check a switch row's toggling, its
 * listener reports and the dependent row it enables, a disabled row's dimmed toggle and ignored
 * clicks, and a value shown on a row declared without summary.
 */
package speedtest.networksecurity.internetspeedbooster.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.fly.speedbooster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows built as LayoutInflater builds them: the (Context, AttributeSet) constructor, then
 * onFinishInflate. The row's name and click from MainActivity's XML are covered in
 * LanguageSettingsActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
public class DxPreferenceTest {

    @Test
    public void switchRowTogglesReportsAndDrivesItsDependent() {
        DxPreference toggle = row("switch", "true");
        DxPreference dependent = row(null, "true");
        // The dependent's clickability and name enabling then follow the toggle's checked state.
        dependent.setDependence(toggle);
        List<Object> reported = new ArrayList<>();
        toggle.setOnPreferenceChangeListener((preference, newValue) -> reported.add(newValue));
        assertEquals(View.VISIBLE, toggle.toggleButton.getVisibility());

        // The row starts unchecked; performClick returns true because the click is handled, and it
        // checks the row.
        assertTrue(toggle.performClick());
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(toggle.isChecked());
        // Unchecking the toggle disables the dependent both as a click target and in its name's
        // look.
        assertFalse(dependent.isClickable());
        assertFalse(dependent.nameView.isEnabled());
        toggle.performClick();
        assertTrue(dependent.isClickable());
        assertTrue(dependent.nameView.isEnabled());
        // The listener got the new checked value of each of the three clicks, in order.
        assertEquals(Arrays.<Object>asList(true, false, true), reported);
    }

    @Test
    public void disabledRowIgnoresClicksAndDimsItsToggle() {
        DxPreference row = row("switch", "false");
        List<View> clicked = new ArrayList<>();
        row.setOnClickListener(clicked::add);
        Drawable background = row.toggleButton.getBackground();
        // A disabled row's toggle background alpha is (int) (255 * 0.4f) = 102, and becomes 255
        // once the row is enabled.
        assertEquals((int) (255 * 0.4f), background.getAlpha());

        // Disabled, the click is refused: performClick returns false and the click listener never
        // runs.
        assertFalse(row.performClick());
        assertTrue(clicked.isEmpty());
        assertFalse(row.isChecked());

        row.setEnabled(true);
        assertEquals(255, background.getAlpha());
        assertTrue(row.performClick());
        assertEquals(1, clicked.size());
    }

    @Test
    public void aValueShowsOnARowDeclaredWithoutSummary() {
        DxPreference row = row(null, "true");
        row.setValue("English");
        assertEquals(View.VISIBLE, row.summaryView.getVisibility());
        assertEquals("English", row.getText().toString());
    }

    /**
     * The prefType attribute is always set; a null type is passed as an empty string.
     */
    private static DxPreference row(String type, String enabled) {
        DxPreference row = new DxPreference(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.prefName, "Row")
                .addAttribute(R.attr.prefEnabled, enabled)
                .addAttribute(R.attr.prefType, type == null ? "" : type)
                .build());
        // Called by hand because no LayoutInflater runs here, and the row's views are only looked
        // up in it.
        row.onFinishInflate();
        return row;
    }
}
