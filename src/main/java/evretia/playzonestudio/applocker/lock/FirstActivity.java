/*
 * Acts as the app's main menu: it loads a native ad and an interstitial, styles the title and
 * buttons with the app fonts, and starts or stops MyService from the activekey flag in the default
 * preferences. Four of the six buttons go through the interstitial: the click stores its view id
 * in id and shows the ad if it is loaded, and onAdClosed reads id back to open the matching
 * screen. When the ad is not loaded, the screen opens at once. The other two buttons open store
 * pages directly. The back key asks for confirmation in a custom dialog before the activity
 * finishes.
 */
package evretia.playzonestudio.applocker.lock;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import evretia.playzonestudio.applocker.R;
import evretia.playzonestudio.applocker.lock.utils.Utility;

public class FirstActivity extends Activity {

    private Button btnSelectTheme, btnSetVoiceLock, btnBackupPin, btnPreview, btnGetmore, btnRateus;
    /**
     * Replaced by a new instance on every loadAd call, so an ad can only be shown if it finished
     * loading after the latest resume.
     */
    InterstitialAd interstitial;
    /**
     * View id of the last button clicked; onAdClosed reads it to pick the screen to open once the
     * ad is dismissed.
     */
    protected int id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before loadAd and bindView, because both look views up by id in
        // this layout.
        setContentView(R.layout.first_activity);
        loadAd();
        bindView();
        init();
        addListener();

    }

    private void bindView() {
        btnSelectTheme = (Button) findViewById(R.id.btnSelectTheme);
        btnPreview = (Button) findViewById(R.id.btnPreview);
        btnSetVoiceLock = (Button) findViewById(R.id.btnSetVoiceLock);
        btnBackupPin = (Button) findViewById(R.id.btnSetBackupPin);
        btnGetmore = (Button) findViewById(R.id.btnGetMore);
        btnRateus = (Button) findViewById(R.id.btnRateUs);

    }

    private void init() {
        Utility.setHeaderFont(FirstActivity.this, R.id.txtMainTitle);
        Utility.setFont(this, btnSelectTheme);
        Utility.setFont(this, btnPreview);
        Utility.setFont(this, btnSetVoiceLock);
        Utility.setFont(this, btnBackupPin);
        Utility.setFont(this, btnGetmore);
        Utility.setFont(this, (Button) findViewById(R.id.btnRateUs));

        // Uses the app-wide default preferences, not the EPreferences file.
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());

        // we are fetching the value from preferences if the user is first time or
        // not...
        if (sp.getString("sign_up", "null").equals("null")) {
            // Runs when sign_up is absent, and also when it holds the text "null", since that is
            // the default it is compared against.
            Intent startService = new Intent(
                    FirstActivity.this, MyService.class);
            startService(startService);
        }


        // Whatever activekey held before, it is rewritten below as "active" or "deactive". For
        // example, an absent key reads as "null", takes the else branch, stops the service and is
        // stored as "deactive". On a first launch with both keys absent, the service started above
        // is stopped again here.
        String active = null;
        if (sp.getString("activekey", "null").equals("active")) {
            active = "active";
            Intent startService = new Intent(
                    FirstActivity.this, MyService.class);
            startService(startService);
        } else {
            active = "deactive";
            Intent stopService = new Intent(getApplicationContext(), MyService.class);
            stopService(stopService);
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("activekey", active);
        editor.commit();

    }

    private void loadAd(){

        NativeExpressAdView nAd = (NativeExpressAdView) findViewById(R.id.adViewN);
        AdRequest adRequestN = new AdRequest.Builder().build();
        nAd.loadAd(adRequestN);


        // The interstitial is loaded now and shown later only from a click handler, when isLoaded
        // reports true.
        interstitial = new InterstitialAd(FirstActivity.this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Each case opens the screen the clicked button asked for. Since id is set before
                // every show, the default branch only runs when id holds another value, and then
                // it just loads a fresh ad.
                switch (id) {
                    case R.id.btnSetVoiceLock:
                        loadVoiceLock();
                        break;
                    case R.id.btnSetBackupPin:
                        loadBackupPin();
                        break;
                    case R.id.btnSelectTheme:
                        loadVoiceTheme();
                        break;
                    case R.id.btnPreview:
                        loadPreview();
                        break;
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

    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitial.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so on first start loadAd runs twice and the
        // second request replaces the first interstitial.
        loadAd();

    }

    private void addListener() {

        btnSelectTheme.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                id = R.id.btnSelectTheme;
                // If the ad is not ready, the screen opens straight away, so the click never waits
                // for an ad.
                if (interstitial != null && interstitial.isLoaded())
                    interstitial.show();
                else
                    loadVoiceTheme();
            }
        });
        btnPreview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                id = R.id.btnPreview;
                if (interstitial != null && interstitial.isLoaded())
                    interstitial.show();
                else
                    loadPreview();

            }
        });

        btnSetVoiceLock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                id = R.id.btnSetVoiceLock;
                if (interstitial != null && interstitial.isLoaded())
                    interstitial.show();
                else
                    loadVoiceLock();
            }
        });
        btnBackupPin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                id = R.id.btnSetBackupPin;
                if (interstitial != null && interstitial.isLoaded())
                    interstitial.show();
                else
                    loadBackupPin();
            }
        });

        btnGetmore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // id is recorded, but this button and Rate Us bypass the interstitial and open the
                // store at once.
                id=R.id.btnGetMore;
                loadGetMore();
            }
        });
        btnRateus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                id=R.id.btnRateUs;
                loadRateUs();
            }
        });

    }

    private void exitCustomDialog() {

        final Dialog builder = new Dialog(this, R.style.dialog);
        // requestFeature must come before setContentView; the window throws once content has been
        // added.
        builder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.custom_dialog);
        builder.show();
        // The dialog's own views are looked up through builder, since they are not in the activity
        // layout.
        TextView tvTitle = (TextView) builder.findViewById(R.id.tv_title);
        TextView tvMessage = (TextView) builder.findViewById(R.id.tv_message);
        tvTitle.setText(getString(R.string.alert_title));
        tvMessage.setText(getString(R.string.alert_message));

        Button btnYes = (Button) builder.findViewById(R.id.btn_yes);
        Button btnNo = (Button) builder.findViewById(R.id.btn_no);

        Utility.setHeaderFont(FirstActivity.this, tvTitle);
        Utility.setFont(FirstActivity.this, tvMessage);
        Utility.setFont(FirstActivity.this, btnYes);
        Utility.setFont(FirstActivity.this, btnNo);

        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.dismiss();
                // Yes closes the dialog and then the activity; No only closes the dialog.
                finish();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.dismiss();

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true for back consumes it, so the default finish never runs and only the
        // dialog's Yes button closes this screen.
        boolean flag = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitCustomDialog();
                flag = true;
                break;

            default:
                flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    private void loadVoiceTheme() {
        Intent intent = new Intent(FirstActivity.this, SelectVoiceThemeActivity.class);
        startActivity(intent);

    }

    private void loadPreview() {

        Intent i = new Intent(FirstActivity.this, PreviewActivity.class);
        startActivity(i);
        // Unlike the other screens, the preview replaces this menu in the back stack, so leaving
        // the preview does not return here.
        finish();

    }

    private void loadVoiceLock() {
        Intent intent = new Intent(FirstActivity.this, SetVoiceLockActivity.class);
        startActivity(intent);

    }

    private void loadBackupPin() {

        Intent intent = new Intent(this, SetBackupPinActivity.class);
        startActivity(intent);

    }

    private void loadGetMore() {

        // When no installed app handles the market: link, startActivity throws
        // ActivityNotFoundException and a short toast is shown instead.
        Intent intentG = new Intent(Intent.ACTION_VIEW);
        intentG.setData(Uri
                .parse("market://search?q=pub:Sample Developer"));
        try {
            startActivity(intentG);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.no_store_app), Toast.LENGTH_SHORT).show();
        }

    }

    private void loadRateUs() {

        // Builds this app's own store page link by appending getPackageName, with the same toast
        // fallback.
        Intent intentR = new Intent(Intent.ACTION_VIEW);
        intentR.setData(Uri
                .parse("market://details?id=" + getPackageName()));
        try {
            startActivity(intentR);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.no_store_app), Toast.LENGTH_SHORT).show();
        }

    }
}
