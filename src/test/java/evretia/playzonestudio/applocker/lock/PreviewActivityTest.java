/*
 * Checks the preview activity and the lock screen side by side, since both map the stored lockbg
 * key to a background drawable and print today's date. It also checks that both close on a ringing
 * call only while they are alive. EPreferences keeps a static instance in pref, nulled before each
 * test so a store bound to an earlier test's application is not reused.
 */
package evretia.playzonestudio.applocker.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import evretia.playzonestudio.applocker.R;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    @Before
    public void freshStore() {
        EPreferences.pref = null;
    }

    /**
     * Reads the resource id the inner layout's background was created from, so drawable ids are
     * compared rather than images.
     */
    private static int background(Activity screen) {
        return shadowOf(screen.findViewById(R.id.innerLayout).getBackground()).getCreatedFromResId();
    }

    /** The preview and the lock screen share the layout and the theme rule. */
    @Test
    public void lockLayoutsShowTodayAndTheStoredBackground() {
        // These are parallel arrays. A cleared store, bggreen and the unknown key odd all fall
        // back to bg1. Blue, maroon, sky blue, purple and gray map in that order to bg2 through
        // bg6.
        String[] keys = {null, "bggreen", "bgblue", "bgmaroon", "bgskyblue", "bgpurple", "bggray", "odd"};
        int[] backgrounds = {R.drawable.bg1, R.drawable.bg1, R.drawable.bg2, R.drawable.bg3,
                R.drawable.bg4, R.drawable.bg5, R.drawable.bg6, R.drawable.bg1};
        // Same pattern and default locale as the screens' date label, computed when the test runs.
        String today = new SimpleDateFormat("EEE MMM dd yyyy", Locale.getDefault()).format(new Date());
        for (Class<? extends Activity> type : new Class[] {PreviewActivity.class, LockScreenAppActivity.class}) {
            for (int i = 0; i < keys.length; i++) {
                // The key is cleared or set on each pass before the screen is built, so the new
                // screen reads that pass's value.
                EPreferences store = EPreferences.getInstance(RuntimeEnvironment.getApplication());
                if (keys[i] == null) {
                    store.clear();
                } else {
                    store.setPreferencesStr("lockbg", keys[i]);
                }
                Activity screen = Robolectric.buildActivity(type).setup().get();
                assertEquals(type.getSimpleName() + " " + keys[i], backgrounds[i], background(screen));
                assertEquals(today, ((TextView) screen.findViewById(R.id.date)).getText().toString());
            }
        }
    }

    @Test
    public void ringingCallClosesThePreview() {
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        TelephonyManager phone = (TelephonyManager) preview.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing finishes a live preview.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertTrue(preview.isFinishing());
    }

    @Test
    public void closedLockLayoutsNoLongerHearCalls() {
        for (Class<? extends Activity> type : new Class[] {PreviewActivity.class, LockScreenAppActivity.class}) {
            // Each screen is taken through destroy before the call arrives. Neither one finishes,
            // so its phone listener is no longer attached. The state is then reset to idle so the
            // next type starts from no call.
            Activity closed = Robolectric.buildActivity(type).setup().pause().stop().destroy().get();
            TelephonyManager phone = (TelephonyManager) closed.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
            assertFalse(type.getSimpleName(), closed.isFinishing());
            shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        }
    }

    @Test
    public void backOpensTheMenuAndClosesThePreview() {
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        // Back leaves the preview for the menu and finishes the preview instead of returning to
        // whatever lay beneath it.
        preview.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(FirstActivity.class.getName(),
                shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preview.isFinishing());
    }
}
