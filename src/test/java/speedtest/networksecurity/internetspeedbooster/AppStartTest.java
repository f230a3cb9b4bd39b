/*
 * Robolectric test that resolves the launch intent from the package manager, builds whichever
 * activity it names, and checks that it is MainActivity with two titled pages. It then draws the
 * window into a bitmap saved as a PNG, clicks the scan control and then the language row, and
 * reads each started intent from the shadow activity to check its target and, for the scan, the
 * Rect extra. Native graphics mode makes the drawing produce real pixels.
 */
package speedtest.networksecurity.internetspeedbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fly.speedbooster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import speedtest.networksecurity.internetspeedbooster.app.MainActivity;
import speedtest.networksecurity.internetspeedbooster.app.security.SecurityScanActivity;
import speedtest.networksecurity.internetspeedbooster.app.setting.LanguageSettingsActivity;

/**
 * Starts the app as Android does, from the manifest's launcher entry, and saves a picture of its
 * window to the "screenshot" system property's path (target/start.png by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherOpensBothPagesAndTheirControls() throws Exception {
        NetBoosterApp app = (NetBoosterApp) RuntimeEnvironment.getApplication();
        // Robolectric creates the Application and runs its onCreate before the test, so the static
        // instance is already set.
        assertEquals(app, NetBoosterApp.getInstance());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        // Loading the class the manifest names, rather than naming MainActivity, checks that the
        // launcher entry points at it.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible, so views are laid
        // out before the picture is drawn.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertTrue(activity instanceof MainActivity);

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(app.getString(R.string.tab1_name), pager.getAdapter().getPageTitle(0));
        assertEquals(app.getString(R.string.tab2_name), pager.getAdapter().getPageTitle(1));
        savePicture(activity);

        // performClick calls the fragment's listener directly; the started intent is recorded, not
        // launched.
        activity.findViewById(R.id.scan).performClick();
        // getNextStartedActivity hands back the recorded intents one at a time, so each is read
        // right after its click.
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecurityScanActivity.class.getName(), scan.getComponent().getClassName());
        assertNotNull(scan.getParcelableExtra("originView:frame"));
        assertTrue(scan.getParcelableExtra("originView:frame") instanceof Rect);

        activity.findViewById(R.id.language_setting).performClick();
        Intent language = shadowOf(activity).getNextStartedActivity();
        assertEquals(LanguageSettingsActivity.class.getName(), language.getComponent().getClassName());
    }

    private static void savePicture(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view has a size only after setup laid it out; a zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The parent directory must already exist, or opening the stream throws.
        File file = new File(System.getProperty("screenshot", "target/start.png"));
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
