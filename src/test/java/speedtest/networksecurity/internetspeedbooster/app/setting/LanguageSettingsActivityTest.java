/*
 * Tests cover the language row in MainActivity, the LanguageSettingsActivity list, and how
 * LanguageHelper and SettingsPreferences pick, match and save a language code. Before each test,
 * reflection clears the helpers' static caches, so each test sees only the preferences and default
 * locale it sets up. After each test, the JVM default locale is put back.
 */
package speedtest.networksecurity.internetspeedbooster.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fly.speedbooster.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Locale;

import speedtest.networksecurity.internetspeedbooster.app.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LanguageSettingsActivityTest {

    /**
     * Read when the test instance is built, before any test changes the default locale.
     */
    private final Locale deviceLocale = Locale.getDefault();

    /** The helpers cache statics, which Robolectric keeps between tests while the app and its prefs are new. */
    @Before
    public void resetStaticCaches() throws Exception {
        // These statics can outlive one test, so a cached prefs object or an applied fallback from
        // an earlier test would mask this test's state.
        setStatic(SettingsPreferences.class, "prefs", null);
        setStatic(LanguageHelper.class, "fallbackApplied", false);
        LanguageHelper.currentLanguage = null;
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(deviceLocale);
    }

    @Test
    public void languageRowOpensListAndPickRestartsMainInThatLanguage() {
        // With a US default, the list opens with its first entry checked.
        Locale.setDefault(Locale.US);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DxPreference row = main.findViewById(R.id.language_setting);
        TextView rowName = row.findViewById(R.id.name);
        assertEquals(main.getString(R.string.languagesetting_title), rowName.getText().toString());

        row.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        LanguageSettingsActivity screen = Robolectric.buildActivity(LanguageSettingsActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.language_list);
        // The list has 19 language entries, and picking index 2 below saves "de".
        assertEquals(19, list.getCount());
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        assertFalse(((CheckBox) list.getChildAt(2).findViewById(R.id.checkbox)).isChecked());

        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("de", SettingsPreferences.getSavedLanguage(screen));
        // Picking a language finishes the list screen and restarts MainActivity, which then runs
        // in German.
        assertTrue(screen.isFinishing());
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(new Locale("de"), again.getResources().getConfiguration().locale);
    }

    /** A later start of the app: BaseActivity applies the saved language to the screen. */
    @Test
    public void savedLanguageReachesTheScreenOnStart() {
        Locale.setDefault(Locale.US);
        // Saved before MainActivity starts, so the screen's locale must come from the saved code
        // with its country, pt and BR.
        SettingsPreferences.saveLanguage(RuntimeEnvironment.getApplication(), "pt_BR");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(new Locale("pt", "BR"), main.getResources().getConfiguration().locale);
    }

    @Test
    public void savedCodeIsCheckedAndResavedInTheListSpelling() {
        // A saved code in other casing still matches the listed language and is saved again as the
        // list spells it, "pt_BR".
        SettingsPreferences.saveLanguage(RuntimeEnvironment.getApplication(), "PT_br");
        LanguageHelper.initLanguage();
        assertEquals("Português (Brasil)", LanguageHelper.currentLanguage);
        assertEquals("pt_BR", SettingsPreferences.getSavedLanguage(RuntimeEnvironment.getApplication()));
    }

    /** es_AR: the unsaved default (country "AR") must not be taken for the saved code "ar" (Arabic). */
    @Test
    public void freshInstallTakesTheDeviceLanguage() {
        Locale.setDefault(new Locale("es", "AR"));
        LanguageHelper.initLanguage();
        assertEquals("es", SettingsPreferences.getSavedLanguage(RuntimeEnvironment.getApplication()));
        assertTrue("Español".equalsIgnoreCase(LanguageHelper.currentLanguage));
    }

    @Test
    public void freshInstallWithAnUnlistedLanguageTakesEnglish() {
        // Swahili is not in the list, so English is both shown and saved as "en".
        Locale.setDefault(new Locale("sw", "KE"));
        LanguageHelper.initLanguage();
        assertEquals("English", LanguageHelper.currentLanguage);
        assertEquals("en", SettingsPreferences.getSavedLanguage(RuntimeEnvironment.getApplication()));
    }

    /**
     * Sets a static field through reflection even if it is private; the null target works only
     * because the field is static.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
