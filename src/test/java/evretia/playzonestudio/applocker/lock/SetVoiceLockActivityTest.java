/*
 * Checks the voice lock settings screen: the phrase it records, its lock toggle and its store
 * buttons. The phrase in the field is written under micKey in the mic preferences by the time the
 * screen has paused and stopped. It is read back into the field when the screen is rebuilt, and
 * with nothing saved the field starts as hello. The toggle reads and writes activekey in default
 * preferences and starts or stops the lock service, asking for a backup PIN first when none is
 * stored.
 */
package evretia.playzonestudio.applocker.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import evretia.playzonestudio.applocker.R;

@RunWith(RobolectricTestRunner.class)
public class SetVoiceLockActivityTest {

    /**
     * app is the test's application and settings its default preferences, where activekey and
     * sign_up live.
     */
    private Application app;
    private SharedPreferences settings;

    @Before
    public void lockOff() {
        // Nulling the EPreferences instance and writing deactive makes every test start unlocked
        // with no PIN, so the toggle's first click is a turn-on.
        EPreferences.pref = null;
        app = RuntimeEnvironment.getApplication();
        settings = PreferenceManager.getDefaultSharedPreferences(app);
        settings.edit().putString("activekey", "deactive").commit();
    }

    /**
     * The toggle shows the disable string while the lock is off and the enable string while it is
     * on.
     */
    private static String label(Activity screen) {
        return ((Button) screen.findViewById(R.id.btn_setting)).getText().toString();
    }

    @Test
    public void spokenPhraseFillsTheFieldAndIsSavedOnLeaving() {
        ActivityController<SetVoiceLockActivity> controller =
                Robolectric.buildActivity(SetVoiceLockActivity.class).setup();
        SetVoiceLockActivity screen = controller.get();
        EditText field = screen.findViewById(R.id.showText);
        assertEquals("hello", field.getText().toString());

        // The recognizer may return several candidates; the field takes the first one, open
        // sesame, and ignores the rest.
        screen.findViewById(R.id.micImg).performClick();
        IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        Intent answer = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("open sesame", "open says me")));
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, answer);
        assertEquals("open sesame", field.getText().toString());

        // Pause and stop alone are enough to persist the field's text.
        controller.pause().stop();
        assertEquals("open sesame",
                app.getSharedPreferences("mic", Context.MODE_PRIVATE).getString("micKey", null));
        // A rebuilt screen fills the field from the saved phrase instead of the default.
        controller = Robolectric.buildActivity(SetVoiceLockActivity.class).setup();
        screen = controller.get();
        field = screen.findViewById(R.id.showText);
        assertEquals("open sesame", field.getText().toString());

        // A cancelled recognition keeps the saved phrase.
        screen.findViewById(R.id.micImg).performClick();
        // The screen is stopped before the result arrives, as it is while the recognizer is in
        // front, and the cancelled result carries null data.
        controller.pause().stop();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals("open sesame", field.getText().toString());
        // Coming back and leaving again saves the field once more, so preferences still hold the
        // spoken phrase rather than an empty or default one.
        controller.restart().resume().pause().stop();
        assertEquals("open sesame",
                app.getSharedPreferences("mic", Context.MODE_PRIVATE).getString("micKey", null));
    }

    @Test
    public void toggleTurnsTheLockOnWithAPinAndOff() {
        // With a PIN stored, the toggle turns the lock on at once without opening the PIN screen.
        EPreferences.getInstance(app).setPreferencesStr("backup_code", "1234");
        SetVoiceLockActivity screen = Robolectric.buildActivity(SetVoiceLockActivity.class).setup().get();
        assertEquals(screen.getString(R.string.disable), label(screen));

        screen.findViewById(R.id.btn_setting).performClick();
        // Turning on starts MyService, writes active and changes the label. A reopened screen
        // derives the same label from the stored key.
        assertEquals(MyService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("active", settings.getString("activekey", null));
        assertEquals(screen.getString(R.string.enable), label(screen));
        SetVoiceLockActivity reopened = Robolectric.buildActivity(SetVoiceLockActivity.class).setup().get();
        assertEquals(screen.getString(R.string.enable), label(reopened));

        // Turning off stops the service, writes deactive, sets sign_up to false and restores the
        // disable label.
        screen.findViewById(R.id.btn_setting).performClick();
        assertEquals(MyService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("deactive", settings.getString("activekey", null));
        assertEquals("false", settings.getString("sign_up", null));
        assertEquals(screen.getString(R.string.disable), label(screen));
    }

    @Test
    public void turningOnWithoutAPinAsksForOneAndWaitsForIt() {
        SetVoiceLockActivity screen = Robolectric.buildActivity(SetVoiceLockActivity.class).setup().get();
        // With no PIN stored, the toggle shows a toast and starts the PIN screen for result with
        // request code 0, instead of turning the lock on.
        screen.findViewById(R.id.btn_setting).performClick();
        assertEquals(screen.getString(R.string.toast_set_password_message), ShadowToast.getTextOfLatestToast());
        IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SetBackupPinActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(0, request.requestCode);

        // Backing out of the PIN screen leaves the lock off.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("deactive", settings.getString("activekey", null));
        assertEquals(screen.getString(R.string.disable), label(screen));

        screen.findViewById(R.id.btn_setting).performClick();
        request = shadowOf(screen).getNextStartedActivityForResult();
        // RESULT_OK from the PIN screen finishes the turn-on: the service starts, the key becomes
        // active and the label changes.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(MyService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("active", settings.getString("activekey", null));
        assertEquals(screen.getString(R.string.enable), label(screen));
    }

    @Test
    public void storeButtonsOpenTheStore() {
        SetVoiceLockActivity screen = Robolectric.buildActivity(SetVoiceLockActivity.class).setup().get();
        // Rate Us targets this package's store page and Get More a publisher search; the exact
        // URIs are compared.
        screen.findViewById(R.id.btnRateUs).performClick();
        assertEquals("market://details?id=evretia.playzonestudio.applocker",
                shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.btnGetMore).performClick();
        assertEquals("market://search?q=pub:Example Publisher",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
