/*
 * Checks the theme picker. Tapping one of six grid tiles opens a confirmation dialog. Yes writes
 * that tile's background key under lockbg in the voice_lock preferences and closes the picker,
 * while No writes nothing and stays. The static EPreferences instance is nulled before each test
 * so writes land in this test's store.
 */
package evretia.playzonestudio.applocker.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import evretia.playzonestudio.applocker.R;

@RunWith(RobolectricTestRunner.class)
public class SelectVoiceThemeActivityTest {

    @Before
    public void freshStore() {
        EPreferences.pref = null;
    }

    /**
     * performItemClick with a null view passes the position as both position and row id to the
     * grid's item listener. The dialog it opens is fetched as the latest dialog.
     */
    private static Dialog tapTile(SelectVoiceThemeActivity screen, int position) {
        GridView grid = screen.findViewById(R.id.gallery);
        grid.performItemClick(null, position, position);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void yesStoresTheTappedThemeAndCloses() {
        // Tile order matches key order: tile 0 stores bggreen and tile 5 stores bggray. These are
        // the keys the lock layouts map to bg1 through bg6.
        String[] keys = {"bggreen", "bgblue", "bgmaroon", "bgskyblue", "bgpurple", "bggray"};
        for (int i = 0; i < keys.length; i++) {
            // A new picker is built on each pass, since Yes finishes the previous one.
            SelectVoiceThemeActivity screen =
                    Robolectric.buildActivity(SelectVoiceThemeActivity.class).setup().get();
            assertEquals(6, ((GridView) screen.findViewById(R.id.gallery)).getAdapter().getCount());
            Dialog dialog = tapTile(screen, i);
            assertEquals(screen.getString(R.string.theme_title),
                    ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(screen.getString(R.string.theme_message),
                    ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
            dialog.findViewById(R.id.btn_yes).performClick();
            SharedPreferences store =
                    screen.getSharedPreferences("voice_lock", Context.MODE_PRIVATE);
            assertEquals(keys[i], store.getString("lockbg", null));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void noStoresNothingAndStays() {
        SelectVoiceThemeActivity screen =
                Robolectric.buildActivity(SelectVoiceThemeActivity.class).setup().get();
        // Tile 3 is arbitrary; No must leave lockbg absent, not just unchanged.
        Dialog dialog = tapTile(screen, 3);
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(screen.getSharedPreferences("voice_lock", Context.MODE_PRIVATE)
                .contains("lockbg"));
        assertFalse(screen.isFinishing());
    }
}
