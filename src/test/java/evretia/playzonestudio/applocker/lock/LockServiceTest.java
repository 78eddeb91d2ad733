/*
 * Checks the lock service's receiver end to end. The test sends real broadcasts through the
 * application, drains the main looper, and then reads which activity, if any, the receiver
 * started. Screen-off starts the lock screen as a new task only while the service is created and
 * no call is ringing or off-hook. Boot, and StartLockScreen, are checked as other ways in.
 */
package evretia.playzonestudio.applocker.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import receiver.LockScreenReceiver;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

    private Application app;

    @Before
    public void noCall() {
        // Both fields are static on the receiver, so a call state or listener left by one test
        // would otherwise carry into the next.
        LockScreenReceiver.isCall = false;
        LockScreenReceiver.phoneStateListener = null;
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Sends the broadcast, idles the main looper so registered receivers run, and returns the next
     * activity started from the application, or null when nothing started.
     */
    private Intent broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertLockScreen(Intent started) {
        assertEquals(LockScreenAppActivity.class.getName(), started.getComponent().getClassName());
        // The receiver starts the lock screen from a non-activity context, which Android only
        // allows with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void screenOffShowsTheLockScreenWhileTheServiceRuns() {
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        assertLockScreen(broadcast(Intent.ACTION_SCREEN_OFF));
        // Screen-on does not open the lock screen.
        assertNull(broadcast(Intent.ACTION_SCREEN_ON));

        // After destroy unregisters the receiver, a screen-off reaches nothing.
        service.destroy();
        assertNull(broadcast(Intent.ACTION_SCREEN_OFF));
    }

    @Test
    public void callsKeepTheLockScreenAway() {
        Robolectric.buildService(MyService.class).create();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and off-hook both hold back the lock screen. Only the return to idle lets the
        // next screen-off show it.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertNull(broadcast(Intent.ACTION_SCREEN_OFF));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550100");
        assertNull(broadcast(Intent.ACTION_SCREEN_OFF));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertLockScreen(broadcast(Intent.ACTION_SCREEN_OFF));
    }

    @Test
    public void screenEventsKeepOneCallListener() {
        // Repeated screen events must reuse the first registered phone listener rather than adding
        // another, which the test checks by identity.
        Robolectric.buildService(MyService.class).create();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        broadcast(Intent.ACTION_SCREEN_OFF);
        PhoneStateListener first = shadowOf(phone).getListener();
        broadcast(Intent.ACTION_SCREEN_ON);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertSame(first, shadowOf(phone).getListener());
    }

    @Test
    public void bootShowsTheLockScreen() {
        // Boot completed shows the lock screen even though no service was built in this test.
        assertLockScreen(broadcast(Intent.ACTION_BOOT_COMPLETED));
    }

    @Test
    public void startLockScreenStartsTheServiceAndCloses() {
        // StartLockScreen only starts the service and finishes itself.
        StartLockScreen start = Robolectric.buildActivity(StartLockScreen.class).setup().get();
        assertEquals(MyService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
