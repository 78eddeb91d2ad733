/*
 * Checks the entry screen reached through the package's launch intent, so the test follows
 * whichever activity the manifest declares as the launcher. Start opens the home menu and finishes
 * the entry screen. The privacy button opens a web link, and an app icon opens the store page
 * named by its view tag.
 */
package evretia.playzonestudio.applocker.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import evretia.playzonestudio.applocker.R;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /** Starts the app as the launcher does, from the package manager's launch intent. */
    private Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is loaded by name and narrowed to Activity so buildActivity can build
        // it with the launch intent; asSubclass throws if that class is not an activity.
        Class<? extends Activity> entry =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(entry, intent).setup().get();
    }

    @Test
    public void startOpensHomeMenuAndClosesEntryScreen() throws Exception {
        Activity splash = launch();
        splash.findViewById(R.id.btnStart).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void privacyOpensItsLink() throws Exception {
        Activity splash = launch();
        splash.findViewById(R.id.btnPrivacy).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The privacy button sends a plain ACTION_VIEW with an https URI.
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://privacy-policy.example/", next.getDataString());
    }

    @Test
    public void appIconOpensItsStorePage() throws Exception {
        Activity splash = launch();
        splash.findViewById(R.id.imgApp4).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The expected URI is built from the icon's own tag, so that tag must hold the target
        // package id.
        assertEquals("market://details?id=" + splash.findViewById(R.id.imgApp4).getTag(),
                next.getDataString());
    }
}
