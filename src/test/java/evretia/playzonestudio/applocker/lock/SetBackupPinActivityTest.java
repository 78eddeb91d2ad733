/*
 * Drives the backup PIN screen through its twelve-key pad in both of its modes. Opened without
 * lock_screen, or with it when no PIN is stored, the screen creates a PIN. An entry, Next, a
 * matching re-entry and Ok save it under backup_code in the voice_lock preferences and return
 * RESULT_OK. Opened with lock_screen and a stored four-digit PIN, it checks the entry as the
 * fourth digit is typed and returns RESULT_OK on a match.
 */
package evretia.playzonestudio.applocker.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import evretia.playzonestudio.applocker.R;

@RunWith(RobolectricTestRunner.class)
public class SetBackupPinActivityTest {

    @Before
    public void freshStore() {
        EPreferences.pref = null;
    }

    /**
     * Writes the stored PIN before the activity is built, so the screen finds it as it starts;
     * null leaves no PIN. lock_screen is only added when true, so its absence stands for the menu
     * path.
     */
    private static SetBackupPinActivity open(String storedPin, boolean lockScreen) {
        if (storedPin != null) {
            EPreferences.getInstance(RuntimeEnvironment.getApplication())
                    .setPreferencesStr("backup_code", storedPin);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetBackupPinActivity.class);
        if (lockScreen) {
            intent.putExtra("lock_screen", true);
        }
        return Robolectric.buildActivity(SetBackupPinActivity.class, intent).setup().get();
    }

    /**
     * Keys are found by Integer tag inside keyContainer. Tags 1 to 9 are those digits, 11 is zero,
     * and 10 and 12 are the two function keys.
     */
    private static Button key(Activity screen, int tag) {
        return screen.findViewById(R.id.keyContainer).findViewWithTag(tag);
    }

    private static void type(Activity screen, String digits) {
        for (char c : digits.toCharArray()) {
            // Turns a digit into its tag: '0' goes to 11, and '1' to '9' keep their value, e.g.
            // '7' - '0' = 7.
            key(screen, c == '0' ? 11 : c - '0').performClick();
        }
    }

    private static String entry(Activity screen) {
        return ((EditText) screen.findViewById(R.id.editPwd)).getText().toString();
    }

    private static String prompt(Activity screen) {
        return ((TextView) screen.findViewById(R.id.txtDisplay)).getText().toString();
    }

    private static String stored() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("voice_lock", Context.MODE_PRIVATE).getString("backup_code", null);
    }

    @Test
    public void createSavesTheConfirmedPin() {
        // From the menu a new PIN is created even when one is stored.
        SetBackupPinActivity screen = open("9999", false);
        // Create mode labels tag 10 Clear and tag 12 Next.
        assertEquals(12, ((ViewGroup) screen.findViewById(R.id.keyContainer)).getChildCount());
        assertEquals("Clear", key(screen, 10).getText().toString());
        assertEquals("Next", key(screen, 12).getText().toString());

        type(screen, "1230");
        key(screen, 12).performClick();
        // Next on a valid first entry switches the prompt to re-entry, relabels tag 12 Ok and
        // empties the field.
        assertEquals(screen.getString(R.string.re_enter_password), prompt(screen));
        assertEquals("Ok", key(screen, 12).getText().toString());
        assertEquals("", entry(screen));

        type(screen, "1230");
        key(screen, 12).performClick();
        // The PIN is stored as the typed string, so its final 0 survives in 1230.
        assertEquals("1230", stored());
        assertEquals(screen.getString(R.string.password_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void createRejectsShortAndMismatchedEntries() {
        // With no PIN stored, the lock screen's request creates one too.
        SetBackupPinActivity screen = open(null, true);
        // Typing 12 and one Clear leaves 1, so Clear drops only the last digit.
        type(screen, "12");
        key(screen, 10).performClick();
        assertEquals("1", entry(screen));
        // Next on a one-digit entry empties it and shows the incorrect toast.
        key(screen, 12).performClick();
        assertEquals("", entry(screen));
        assertEquals(screen.getString(R.string.incorrect), ShadowToast.getTextOfLatestToast());

        type(screen, "5678");
        key(screen, 12).performClick();
        // A re-entry that differs only in its last digit resets to the first prompt with Next,
        // stores nothing and keeps the screen open.
        type(screen, "5679");
        key(screen, 12).performClick();
        assertEquals(screen.getString(R.string.create_password_4_8), prompt(screen));
        assertEquals("Next", key(screen, 12).getText().toString());
        assertEquals(screen.getString(R.string.incorrect), ShadowToast.getTextOfLatestToast());
        assertEquals(null, stored());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void verifyAcceptsOnlyTheStoredPin() {
        SetBackupPinActivity screen = open("4321", true);
        // Verify mode swaps the function keys: tag 10 is Back and tag 12 is Clear.
        assertEquals("Back", key(screen, 10).getText().toString());
        assertEquals("Clear", key(screen, 12).getText().toString());

        // The fourth wrong digit triggers the check without any Next key. It clears the entry and
        // shows the wrong-password prompt, so the next four digits start fresh.
        type(screen, "4320");
        assertEquals("", entry(screen));
        assertEquals(screen.getString(R.string.wrong_password), prompt(screen));
        assertFalse(screen.isFinishing());

        type(screen, "4321");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void verifyBackClosesWithoutAResult() {
        SetBackupPinActivity screen = open("4321", true);
        // Back finishes with the default RESULT_CANCELED, which the lock screen does not treat as
        // an unlock.
        key(screen, 10).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
