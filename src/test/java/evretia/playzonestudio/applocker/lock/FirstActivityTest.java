/*
 * Drives the home menu activity under Robolectric and checks where each button leads, using the
 * shadow's record of started activities and services. It checks how the stored lock state in
 * default shared preferences decides whether the lock service is started or stopped, and it checks
 * the back-key exit dialog. Each test gets its menu from menu(), so every scenario starts from a
 * freshly created activity. Preferences written earlier in a test are still there when a later
 * menu in the same test reads them.
 */
package evretia.playzonestudio.applocker.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import evretia.playzonestudio.applocker.R;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    /**
     * setup() runs create, start and resume, so clicks act on a laid-out, visible menu; each call
     * yields a new instance.
     */
    private FirstActivity menu() {
        return Robolectric.buildActivity(FirstActivity.class).setup().get();
    }

    /**
     * Pops one recorded start and returns its class name, so two clicks need two calls. A click
     * that starts nothing leaves getNextStartedActivity null, and the chained getComponent throws.
     */
    private static String started(FirstActivity menu) {
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void menuButtonsOpenTheirScreensAfterTheAdAndWithoutOne() {
        // The two arrays are parallel: the button at index i must open the screen at the same
        // index. Adding a menu entry means extending both arrays in the same order.
        int[] buttons = {R.id.btnSetVoiceLock, R.id.btnSetBackupPin, R.id.btnSelectTheme};
        Class<?>[] screens = {SetVoiceLockActivity.class, SetBackupPinActivity.class,
                SelectVoiceThemeActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // A new menu for each button makes each button's first tap the first tap on its own
            // menu.
            FirstActivity menu = menu();
            // The first tap shows the loaded ad and opens the screen when it closes; the ad is
            // then used up, so the second tap opens the screen at once.
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), started(menu));
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), started(menu));
        }
    }

    @Test
    public void previewOpensAndClosesTheMenu() {
        FirstActivity menu = menu();
        // Preview replaces the menu rather than stacking on it, so the test checks both the
        // started screen and that the menu is finishing.
        menu.findViewById(R.id.btnPreview).performClick();
        assertEquals(PreviewActivity.class.getName(), started(menu));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void storeButtonsOpenTheStore() {
        FirstActivity menu = menu();
        menu.findViewById(R.id.btnGetMore).performClick();
        // Get More searches the store by publisher and Rate Us opens this package's details page;
        // the exact market URIs are compared, so any change to them must be mirrored here.
        assertEquals("market://search?q=pub:Sample Developer",
                shadowOf(menu).getNextStartedActivity().getDataString());
        menu.findViewById(R.id.btnRateUs).performClick();
        assertEquals("market://details?id=evretia.playzonestudio.applocker",
                shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void lockServiceFollowsTheStoredState() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        // Setting sign_up to false and activekey to active makes the menu start the lock service.
        // commit() writes synchronously, so the menu built on the next line reads these values.
        sp.edit().putString("sign_up", "false").putString("activekey", "active").commit();
        menu();
        assertEquals(MyService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The key is read back unchanged, so the menu keeps active when it starts the service.
        assertEquals("active", sp.getString("activekey", null));

        // A value other than active, here an arbitrary one, makes the next menu stop the service
        // instead and rewrite the key to deactive.
        sp.edit().putString("activekey", "something else").commit();
        menu();
        // The earlier start was consumed by the first check, so a null here shows that the second
        // menu queued no new start.
        assertEquals(null, shadowOf(app).getNextStartedService());
        assertEquals(MyService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("deactive", sp.getString("activekey", null));
    }

    @Test
    public void backAsksBeforeExit() {
        FirstActivity menu = menu();
        // Back is fed straight to onKeyDown. The menu answers with a custom dialog whose title and
        // message are found by view id.
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.alert_title),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(menu.getString(R.string.alert_message),
                ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // No dismisses the dialog and leaves the menu running. A second back opens a new dialog,
        // fetched again with getLatestDialog, and its Yes finishes the menu.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(menu.isFinishing());

        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(menu.isFinishing());
    }
}
