/*
 * Shows a full-screen lock screen over the keyguard. It closes when the user speaks the phrase
 * stored under micKey in the "mic" preferences, or when the backup PIN screen returns RESULT_OK.
 * init sizes and centres the pulsing microphone image, prints the date and picks a background from
 * the KEY_LOCK_BG value in EPreferences. It also registers a call listener that closes the screen
 * when a call rings. Results from the two child activities come back through onActivityResult,
 * told apart by request code. The home key relaunches this activity instead of leaving it, and
 * onDestroy unregisters the listener and releases the sound.
 */
package evretia.playzonestudio.applocker.lock;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import evretia.playzonestudio.applocker.R;
import evretia.playzonestudio.applocker.lock.utils.Utility;

public class LockScreenAppActivity extends Activity {

	
    /**
     * Request code for the speech recognizer; the PIN screen uses 0, so the two must stay
     * different for onActivityResult to tell them apart.
     */
    protected static final int RESULT_SPEECH = 1;
    Boolean volumeUpPressed=false;
    String value,valueRecord;
    /**
     * Plays the wrong-phrase sound; it is released in onDestroy.
     */
    MediaPlayer player;
    TextView tvRecord;
    ImageView recorder;
	ImageView phone;
	private RelativeLayout rLayout;
	private Animation animation;
	private StateListener phoneStateListener;
	ImageView ivPad;
	
	int[] droidpos;
	int windowwidth, windowheight;
	int selectedImageViewX, selectedImageViewY;
	
	boolean inDragMode;
	
	int home_x, home_y,ballheight, ballwidth;
	int topmargin;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// FLAG_SHOW_WHEN_LOCKED lets this window appear above the system keyguard, and
		// FLAG_FULLSCREEN hides the status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.lockscreenapp_activity);
		loadAd();
		bindView();
		init();
		addListener();

	}

	

	
	private void bindView() {
		// MediaPlayer.create prepares the sound now, so later a single start call plays it.
		player = MediaPlayer.create(this, R.raw.wrong);
		tvRecord = (TextView) findViewById(R.id.testingId);
		recorder = (ImageView) findViewById(R.id.recoderID);	
		ivPad=(ImageView)findViewById(R.id.ivPad);
	}

	private void init() {
		 // Example: on a 1080 by 1920 display where dpToPx returns 150 for 50 dp, windowheight is
		 // 1770 and the image is 442 high and 540 wide. The margins then put its left edge at 270
		 // and its top at 664, centring it in that area.
		 windowheight = getWindowManager().getDefaultDisplay()
                .getHeight() - Utility.dpToPx(getApplicationContext(), 50);
        windowwidth = getWindowManager().getDefaultDisplay().getWidth();

        ViewGroup.LayoutParams  mParams = recorder.getLayoutParams();
        mParams.height = windowheight/4;
        ballheight = windowheight/4;

        mParams = recorder.getLayoutParams();
        mParams.width = windowwidth/2;
        ballwidth = windowwidth/2;

        // The MarginLayoutParams copy keeps the width and height just set, and the RelativeLayout
        // params built from it keep the margins, so size and position are applied in one
        // setLayoutParams call.
        ViewGroup.MarginLayoutParams mmParams = new ViewGroup.MarginLayoutParams(
        		recorder.getLayoutParams());
        mmParams.setMargins(windowwidth/2 - ballwidth/2,windowheight/2 - ballheight/2 ,
                0, 0);

        

        recorder.setLayoutParams(new RelativeLayout.LayoutParams(mmParams));
        
        
        TextView tvDate = (TextView) findViewById(R.id.date);
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd yyyy",
                Locale.getDefault());
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        Date now = c.getTime();
        String dt = sdf.format(now);
        tvDate.setText(dt);

        // An unset key gives "null", which matches none of the names below and falls to the
        // default background.
        String bgUrl = EPreferences.getInstance(LockScreenAppActivity.this)
                .getPreferencesStr(EPreferences.KEY_LOCK_BG, "null");
		
		rLayout = (RelativeLayout) findViewById(R.id.innerLayout);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rLayout.getLayoutParams();
		topmargin = params.topMargin;
		
		
		// Scales between full and 90 percent size around the image centre, 300 ms each way,
		// reversing forever, so the microphone pulses.
		animation = new ScaleAnimation(1, 0.9f, 1, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(300);
		animation.setInterpolator(new LinearInterpolator());
		
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		recorder.startAnimation(animation);
		
		// finish only schedules closing; the rest of init still runs, so the listener and
		// background are still set up for a launch with kill set to 1.
		if (getIntent() != null && getIntent().hasExtra("kill")) {
			int killAppInt = getIntent().getExtras().getInt("kill");
			if (killAppInt == 1) {
				finish();
			}
		}

		// If anything here throws, the remaining steps are skipped without notice, so the listener
		// may stay unregistered or the layout keeps its own background.
		try {
			TelephonyManager telephonyManager = (TelephonyManager) this
					.getSystemService(TELEPHONY_SERVICE);
			phoneStateListener = new StateListener();
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
			windowheight = getWindowManager().getDefaultDisplay()
					.getHeight()
					- Utility.dpToPx(getApplicationContext(), 50);
			windowwidth = getWindowManager().getDefaultDisplay().getWidth();

			if (bgUrl.equals("bgblue")) {
				rLayout.setBackgroundResource(R.drawable.bg2);
			} else if (bgUrl.equals("bgmaroon")) {
				rLayout.setBackgroundResource(R.drawable.bg3);
			} else if (bgUrl.equals("bgskyblue")) {
				rLayout.setBackgroundResource(R.drawable.bg4);
			} else if (bgUrl.equals("bgpurple")) {
				rLayout.setBackgroundResource(R.drawable.bg5);

			} else if (bgUrl.equals("bggray")) {
				rLayout.setBackgroundResource(R.drawable.bg6);

			} else {
				rLayout.setBackgroundResource(R.drawable.bg1);
			}

		} catch (Exception e) {

		}
		
		
	}
	
	

	/**
	 * Closes the lock screen when a call starts ringing; an off-hook call leaves it open.
	 */
	class StateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				finish();
			}
		}
	}

	private void addListener() {
		
		
		recorder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Asks the platform recognizer for free-form US English text; the result comes
				// back under RESULT_SPEECH.
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
               
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");

		        try {
		            startActivityForResult(intent, RESULT_SPEECH);
		            // The status text is cleared only when the recognizer actually started; if
		            // none is installed, a toast explains instead.
		            tvRecord.setText("");
		        } catch (ActivityNotFoundException a) {
		            Toast t = Toast.makeText(getApplicationContext(),
		                    "Opps! Your device doesn't support Speech to Text",
		                    Toast.LENGTH_SHORT);
		            t.show();
		        }
					}
		});
		
		ivPad.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				
				Intent intent = new Intent(LockScreenAppActivity.this,
							SetBackupPinActivity.class);
				// Tells the PIN screen it was opened from the lock screen; a RESULT_OK from it
				// under request code 0 closes this screen.
				intent.putExtra("lock_screen", true);
				
				startActivityForResult(intent,0);
				
			}
		});
		
		
	}
	
	private void loadAd() {
		
		final NativeExpressAdView nAd=(NativeExpressAdView)findViewById(R.id.adViewN);
		
		AdRequest adRequestN = new AdRequest.Builder().build();

		nAd.loadAd(adRequestN);
		
	}
	
	
	/**
	 * super.dispatchKeyEvent is never called; true consumes a key and false reports it unhandled.
	 * Home relaunches this activity, volume up is consumed after setting volumeUpPressed, and
	 * every other key returns false.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_POWER
				|| event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
				|| event.getKeyCode() == KeyEvent.KEYCODE_POWER) {
			return false;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
			startActivity(new Intent(LockScreenAppActivity.this,
					LockScreenAppActivity.class));
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
			volumeUpPressed = true;
		} else {
			return false;
		}
		return true;
	}
	
	 @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	  {
		 
		 super.onActivityResult(requestCode, resultCode, data);
		 switch(requestCode)
		 {
		 case RESULT_SPEECH:
		 if (resultCode == RESULT_OK && null != data) 
		 {
	      ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
	      // Only the first hypothesis is compared, using exact, case-sensitive equals. For
	      // example, a stored "open door" does not match a heard "Open door".
	      valueRecord=result.get(0);
	      
	      SharedPreferences prefs = getSharedPreferences("mic", Context.MODE_PRIVATE);
          value = prefs.getString("micKey","");
          if(valueRecord.equals(value))
          { 
        	  Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
              // Vibrates for 400 ms as feedback before the screen closes.
              vibe.vibrate(400);
        	 finish();
          }
          else
          {
        	  tvRecord.setText(getString(R.string.access_denied_text));
        	  // A wrong phrase keeps the screen up, shows the denied text and plays the sound
        	  // loaded in bindView.
        	  player.start();
          }
		 }
		 break;
		 
		 case 0:
			 
			 if(resultCode==RESULT_OK)
			 {	 
				finish();
			 }
		 }
		 
	      
	 }
	
	@Override
	protected void onDestroy() {
		// The call listener and the sound belong to this screen only.
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener,
				PhoneStateListener.LISTEN_NONE);
		// MediaPlayer.create gives null when the sound can't be prepared.
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}

	 /**
	  * Home starts a new copy of this activity and consumes the key; the other listed keys and any
	  * unlisted key return false.
	  */
	 @Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					boolean flag = false;
					switch (keyCode) {
					case KeyEvent.KEYCODE_VOLUME_DOWN:
						break;

					case KeyEvent.KEYCODE_POWER:
						break;
					case KeyEvent.KEYCODE_VOLUME_UP:
						break;
					case KeyEvent.KEYCODE_CAMERA:
						break;
					case KeyEvent.KEYCODE_HOME: {
						startActivity(new Intent(LockScreenAppActivity.this,
								LockScreenAppActivity.class));
						flag = true;
						break;
					}
					}
					return flag;
				}
}
