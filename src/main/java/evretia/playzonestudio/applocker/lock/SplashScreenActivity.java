/*
 * Entry screen that loads a banner and a full-screen ad and routes taps to the next screen or to
 * store pages. The start button shows the interstitial when one is ready, and onAdClosed then
 * opens FirstActivity. If no ad is ready, FirstActivity opens at once. Each of the six app tiles
 * opens the store page of the package named in its view tag. The privacy button opens a web page.
 */
package evretia.playzonestudio.applocker.lock;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import evretia.playzonestudio.applocker.R;
import evretia.playzonestudio.applocker.lock.utils.Utility;

public class SplashScreenActivity extends Activity implements
        View.OnClickListener {

    InterstitialAd interstitial;
    private String tag;
    /**
     * The last action chosen in onClick, read by onAdClosed to continue after the ad is dismissed.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        Utility.setHeaderFont(this, R.id.txtMainTitle);
        loadAd();
        addListener();
    }

    private void addListener() {
        findViewById(R.id.btnStart).setOnClickListener(this);
        findViewById(R.id.btnPrivacy).setOnClickListener(this);
        findViewById(R.id.imgApp1).setOnClickListener(this);
        findViewById(R.id.imgApp2).setOnClickListener(this);
        findViewById(R.id.imgApp3).setOnClickListener(this);
        findViewById(R.id.imgApp4).setOnClickListener(this);
        findViewById(R.id.imgApp5).setOnClickListener(this);
        findViewById(R.id.imgApp6).setOnClickListener(this);
    }

    public void loadAd() {

        NativeExpressAdView nAd = (NativeExpressAdView) findViewById(R.id.adViewN);
        nAd.loadAd(new AdRequest.Builder().build());

        //full screen ad
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest1);
        interstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                // R.id.btnStart continues to FirstActivity and 101 reopens the store for the last
                // tile. Any other value does nothing.
                switch (id) {
                    case R.id.btnStart:
                        loadFirstActivity();
                        break;
                    case 101:
                        loadGetMoreApp();
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only btnStart and btnPrivacy have their own cases, so the default covers the six imgApp
        // views registered in addListener.
        switch (v.getId()) {
            case R.id.btnStart:
                id = R.id.btnStart;
                // Falling back to loadFirstActivity keeps start usable when the interstitial has
                // not loaded.
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    loadFirstActivity();
                }
                break;
            case R.id.btnPrivacy:
                loadPrivacy();
                break;
            default:
                id = 101;
                // The tile's tag must be a String; it becomes the id parameter of the store URI in
                // loadGetMoreApp.
                tag = (String) v.getTag();
                loadGetMoreApp();
                // The store opens straight away and a new interstitial is requested.
                requestNewInterstitial();
                break;
        }
    }

    private void loadPrivacy() {
        // Launche Web Browser Here
        Intent intentR = new Intent(Intent.ACTION_VIEW);
        intentR.setData(Uri.parse("https://privacy-policy.example/"));
        startActivity(intentR);
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    private void loadGetMoreApp() {
        // Open the store page of the tapped app
        Intent intentR = new Intent(Intent.ACTION_VIEW);
        intentR.setData(Uri.parse("market://details?id=" + tag));
        try {
            startActivity(intentR);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.no_store_app), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadFirstActivity() {
        startActivity(new Intent(SplashScreenActivity.this,
                FirstActivity.class));
        // finish removes the splash from the back stack, so Back from FirstActivity does not
        // return here.
        finish();
    }
}
