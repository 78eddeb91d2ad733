/*
 * Lets the user store a spoken phrase and switch the lock service on or off, with ads and store
 * links on the same screen. A tap on the mic starts the platform speech recognizer, and
 * onActivityResult puts its first result into the text field. onPause and onStop save that text to
 * the "mic" preferences, and init reads it back. The toggle button's text mirrors "activekey" in
 * the default preferences. Enabling needs a saved backup PIN; without one, SetBackupPinActivity is
 * opened with request code 0 and its result finishes the enabling.
 */
package evretia.playzonestudio.applocker.lock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

import evretia.playzonestudio.applocker.R;
import evretia.playzonestudio.applocker.lock.utils.Utility;

public class SetVoiceLockActivity extends Activity {
    // voice recognization
    protected static final int USER_SPEECH = 1;
    /**
     * Holds the field's text from before the recognizer launch, then the recognized phrase, so
     * onActivityResult always has something to show.
     */
    String micSpeakText;
    ImageView mic;
    EditText speakText;
    Button setting;

    Bundle bundle = new Bundle();

    // ALert Dielog
    // UI Component
    AlertDialog.Builder alertDialog;
    AlertDialog alert;
    private InterstitialAd interstitial;
    /**
     * Written by the rate and more-apps buttons and read by the interstitial's onAdClosed to pick
     * the follow-up; while it is still 0, the default branch only reloads the ad.
     */
    protected int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadAd and bindView, because both look up views in this layout.
        setContentView(R.layout.setvoicelock_activity);
        loadAd();
        bindView();
        init();
        addListener();

    }

    private void bindView() {
        speakText = (EditText) findViewById(R.id.showText);
        mic = (ImageView) findViewById(R.id.micImg);
        setting = (Button) findViewById(R.id.btn_setting);
    }

    private void init() {
        Utility.setHeaderFont(this, R.id.tvHeaderForSetting);
        Utility.setFont(this, (TextView) findViewById(R.id.speckTitle));
        Utility.setFont(this, speakText);
        Utility.setFont(this, (TextView) findViewById(R.id.activeTitle));
        Utility.setFont(this, setting);
        Utility.setFont(this, (TextView) findViewById(R.id.moreTitle));
        Utility.setFont(this, (Button) findViewById(R.id.btnRateUs));
        Utility.setFont(this, (Button) findViewById(R.id.btnGetMore));

        // Setting the message
        SharedPreferences sharedpreferences = getSharedPreferences("mic",
                Context.MODE_PRIVATE);
        // With nothing saved yet, the field shows "hello"; after that it shows whatever onPause or
        // onStop last wrote.
        String micSpeak = sharedpreferences.getString("micKey", "hello");
        speakText.setText(micSpeak);

        // Change the status button---------------
        SharedPreferences sharedpreferenceslog = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // Registering the listener here is order-independent of the status read below, because the
        // handler reads the button text only when clicked.
        addToggleListener();
        // The "null" default matches neither branch, so on a fresh install the button keeps the
        // text and background from the layout.
        String res = sharedpreferenceslog.getString("activekey", "null");
        if (res.equals("active")) {
            setting.setText(getString(R.string.enable));
            setting.setBackgroundResource(R.drawable.btn_small_unpress);
        } else if (res.equals("deactive")) {
            setting.setText(getString(R.string.disable));
            setting.setBackgroundResource(R.drawable.btn_small_press);
        }
    }

    private void addListener() {
        mic.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(
                        RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(
                        RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // Recognition is fixed to US English whatever the device locale is.
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
                try {
                    startActivityForResult(intent, USER_SPEECH);
                    // The field is cleared only after the recognizer launched. If no recognizer
                    // exists, the exception skips this line and the old phrase stays; if it
                    // gives no phrase, onActivityResult puts the old one back.
                    micSpeakText = speakText.getText().toString();
                    speakText.setText("");
                } catch (ActivityNotFoundException a) {
                    Toast t = Toast.makeText(getApplicationContext(),
                            "Opps! Your device doesn't support Speech to Text",
                            Toast.LENGTH_SHORT);
                    t.show();
                }
            }
        });

        findViewById(R.id.btnRateUs).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The id is recorded before the store opens so that onAdClosed can repeat
                        // the same action.
                        id = R.id.btnRateUs;
                        loadRateUs();

                    }
                });

        findViewById(R.id.btnGetMore).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        id = R.id.btnGetMore;
                        loadGetMore();
                    }

                });
    }

    /**
     * Asks for a fresh interstitial.
     */
    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    private void loadAd() {
        // The native ad is requested as soon as it is found, with a default request.
        NativeExpressAdView nAd = (NativeExpressAdView) findViewById(R.id.adViewN);
        nAd.loadAd(new AdRequest.Builder().build());

        //full screen ad
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest1);
        interstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                // The switch chooses what runs after the full-screen ad is dismissed, based on the
                // last button recorded in id.
                switch (id) {
                    case R.id.btnRateUs:
                        loadRateUs();
                        break;
                    case R.id.btnGetMore:
                        loadGetMore();
                        break;
                    default:
                        requestNewInterstitial();
                        break;
                }
            }
        });

    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Request code 1 is the speech recognizer and 0 is the backup PIN screen started from the
        // toggle.
        switch (requestCode) {
            case USER_SPEECH:
                // A cancelled or empty result leaves micSpeakText unchanged. Otherwise the first
                // entry of the recognizer's candidate list is taken as the phrase.
                if (resultCode == RESULT_OK && result != null) {
                    ArrayList<String> recData = result
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    micSpeakText = recData.get(0);
                }
                speakText.setText(micSpeakText);
                break;

            // Returning from the backup PIN screen turns the lock on only when a PIN was saved
            // there (RESULT_OK). This matches the enable branch of the toggle.
            case 0:
                if (resultCode != RESULT_OK) {
                    break;
                }
                setting.setText(getString(R.string.enable));
                setting.setBackgroundResource(R.drawable.btn_small_unpress);
                SharedPreferences sharedpreferences = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext());

                // These are the same three effects as the toggle's enable branch: start MyService,
                // store "active", and switch the button to its enabled look.
                startService(new Intent(this, MyService.class));
                Editor edit1 = sharedpreferences.edit();
                edit1.putString("activekey", "active");
                edit1.commit();
                break;
        }
    }

    /**
     * Registers the status button handler. The button's current text acts as the on/off state, so
     * the text set in init and onActivityResult decides which branch runs.
     */
    public void addToggleListener() {
        setting.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                SharedPreferences sharedpreferences = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext());
                // we will retrieve back up pin from preference
                String btnText = setting.getText().toString();
                // Only the exact disable string takes the enabling branch. Any other text,
                // including layout text left when "activekey" holds neither value, takes the
                // disabling branch.
                if (btnText.equals(getString(R.string.disable))) {

                    String backupPin = EPreferences.getInstance(
                            getApplicationContext()).getPreferencesStr(
                            EPreferences.KEY_BACKUP_CODE, "null");
                    // The string "null" is the default returned when no backup PIN was saved, so
                    // it counts as "no PIN yet".
                    if (backupPin.equals("null")) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.toast_set_password_message),
                                Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(SetVoiceLockActivity.this,
                                SetBackupPinActivity.class);
                        // The request code 0 sends the PIN screen's result to the second case of
                        // onActivityResult.
                        startActivityForResult(intent, 0);
                    } else {
                        startService(new Intent(SetVoiceLockActivity.this,
                                MyService.class));
                        Editor edit1 = sharedpreferences.edit();
                        edit1.putString("activekey", "active");
                        edit1.commit();
                        setting.setText(getString(R.string.enable));
                        setting.setBackgroundResource(R.drawable.btn_small_unpress);
                    }
                } else {
                    // Disabling stops MyService, stores "deactive", and resets "sign_up" to
                    // "false" in one commit.
                    stopService(new Intent(getApplicationContext(),
                            MyService.class));
                    SharedPreferences.Editor edit = sharedpreferences.edit();
                    edit.putString("activekey", "deactive");
                    edit.putString("sign_up", "false");
                    edit.commit();
                    setting.setText(getString(R.string.disable));
                    setting.setBackgroundResource(R.drawable.btn_small_press);
                }
            }

        });

    }


    // ------code to save the text of string in pause state-------

    protected void onPause() {
        // commit writes synchronously, so the phrase is stored before the activity can be stopped.
        super.onPause();

        SharedPreferences sharedpreferences = getSharedPreferences("mic",
                Context.MODE_PRIVATE);
        Editor edits = sharedpreferences.edit();
        edits.putString("micKey", speakText.getText().toString());
        edits.commit();
    }

    // ------code to save the text of string in stop state-------
    protected void onStop() {
        // Repeats the onPause save with the field's current text, so the stored phrase matches
        // what was last on screen.
        super.onStop();

        SharedPreferences sharedpreferences = getSharedPreferences("mic",
                Context.MODE_PRIVATE);
        Editor edits = sharedpreferences.edit();
        edits.putString("micKey", speakText.getText().toString());
        edits.commit();
    }

    private void loadRateUs() {
        // Open the store page of this app
        Intent intentR = new Intent(Intent.ACTION_VIEW);
        // The store URI is built from this app's package name; the catch shows a toast when no app
        // can handle it.
        intentR.setData(Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(intentR);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.no_store_app), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadGetMore() {
        // Open the publisher's store search
        Intent intentG = new Intent(Intent.ACTION_VIEW);
        // The catch below covers devices with no store app.
        intentG.setData(Uri.parse("market://search?q=pub:Example Publisher"));
        try {
            startActivity(intentG);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.no_store_app), Toast.LENGTH_SHORT).show();
        }

    }
}
