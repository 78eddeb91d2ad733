/*
 * Exercises the voice lock screen. A spoken phrase is fed back as a speech recognition result and
 * compared with the phrase stored under micKey in the mic preferences. The keypad icon hands off
 * to the backup PIN screen, and a ringing call or a kill extra closes the screen. Setup stores the
 * phrase and registers the denial sound's media info before the activity is built, so the activity
 * sees both.
 */
package evretia.playzonestudio.applocker.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;

import evretia.playzonestudio.applocker.R;

@RunWith(RobolectricTestRunner.class)
public class LockScreenAppActivityTest {

    /**
     * Rebuilt before every test by showLockScreen.
     */
    private LockScreenAppActivity lock;

    @Before
    public void showLockScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // The saved phrase is all lower case, and the denial test relies on the comparison telling
        // case apart.
        app.getSharedPreferences("mic", Context.MODE_PRIVATE).edit().putString("micKey", "open sesame").commit();
        // The sound is decoded by the host; Robolectric's media stand-in must know it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + app.getPackageName() + "/" + R.raw.wrong), new ShadowMediaPlayer.MediaInfo(300, 0));
        // The media info above must be registered before this line. Its 300 ms duration and zero
        // preparation delay mean the denial sound is already playing when the denial test checks
        // it.
        lock = Robolectric.buildActivity(LockScreenAppActivity.class).setup().get();
    }

    /**
     * Taps the recorder, checks that a speech recognition request went out, and answers it with a
     * one-item result list. receiveResult routes the answer to the activity's onActivityResult
     * under the original request's code.
     */
    private void speak(String phrase) {
        lock.findViewById(R.id.recoderID).performClick();
        IntentForResult request = shadowOf(lock).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        Intent answer = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList(phrase)));
        shadowOf(lock).receiveResult(request.intent, Activity.RESULT_OK, answer);
    }

    @Test
    public void savedPhraseVibratesAndUnlocks() {
        speak("open sesame");
        Vibrator vibrator = (Vibrator) lock.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The unlock buzz lasts 400 ms, and the vibrator shadow keeps the requested duration.
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void otherPhraseIsDeniedWithTheSound() {
        // Only the capitalization differs from the saved phrase, yet the phrase is denied. The
        // label shows the denial text, the activity's player field is playing, and the screen
        // stays open.
        speak("Open Sesame");
        assertEquals(lock.getString(R.string.access_denied_text),
                ((TextView) lock.findViewById(R.id.testingId)).getText().toString());
        assertTrue(lock.player.isPlaying());
        assertFalse(lock.isFinishing());
    }

    @Test
    public void backupPinUnlocksOnlyWhenAccepted() {
        // The keypad starts the PIN screen for result with request code 0 and lock_screen true;
        // with a PIN stored, that flag puts the PIN screen in verify mode.
        lock.findViewById(R.id.ivPad).performClick();
        IntentForResult request = shadowOf(lock).getNextStartedActivityForResult();
        assertEquals(SetBackupPinActivity.class.getName(), request.intent.getComponent().getClassName());
        assertTrue(request.intent.getBooleanExtra("lock_screen", false));
        assertEquals(0, request.requestCode);

        // A cancelled result leaves the lock up; only RESULT_OK from a second request finishes the
        // screen.
        shadowOf(lock).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(lock.isFinishing());
        lock.findViewById(R.id.ivPad).performClick();
        shadowOf(lock).receiveResult(shadowOf(lock).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, null);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void ringingCallOrKillExtraCloses() {
        TelephonyManager phone = (TelephonyManager) lock.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing state set on the telephony shadow finishes the live lock screen.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertTrue(lock.isFinishing());

        // An intent carrying kill set to 1 makes the screen finish during setup.
        Intent kill = new Intent(lock, LockScreenAppActivity.class).putExtra("kill", 1);
        assertTrue(Robolectric.buildActivity(LockScreenAppActivity.class, kill).setup().get().isFinishing());
    }
}
