/*
 * Shared base for the app's screens: the locale is set in onCreate ahead of the framework's own
 * setup, and each screen hands its toolbar in as its action bar.
 */
package speedtest.networksecurity.internetspeedbooster.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import speedtest.networksecurity.internetspeedbooster.app.setting.LanguageHelper;

/**
 * Base of every screen: it applies the saved language before the screen inflates its layout.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the configuration the activity builds from already carries
        // the chosen language.
        LanguageHelper.applyLocale(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * The screens have no window action bar; each one makes its own toolbar the action bar.
     */
    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
