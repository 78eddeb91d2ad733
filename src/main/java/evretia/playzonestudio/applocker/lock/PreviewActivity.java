/*
 * Shows a full-screen preview of the lock screen over the keyguard, with a pulsing recorder image
 * centred in the usable area, today's date, a native ad and the background chosen by the theme
 * screen through the KEY_LOCK_BG preference. onCreate calls loadAd, bindView and init in that
 * order, because init uses the views that bindView looks up. init registers a call-state listener
 * that closes the screen when the phone starts ringing, and onDestroy removes it. The back key
 * opens FirstActivity instead of returning to the previous screen.
 */
package evretia.playzonestudio.applocker.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import evretia.playzonestudio.applocker.R;
import evretia.playzonestudio.applocker.lock.utils.Utility;

public class PreviewActivity extends Activity
{

	TextView tvDate;

	ImageView phone;
	ImageView recorder;
	/**
	 * Usable window size and the recorder's size in pixels, all set by init; windowheight is the
	 * display height minus 50dp.
	 */
	int ballheight, ballwidth, windowwidth, windowheight;
	int topmargin, selectedImageViewX;
	int selectedImageViewY;
	boolean inDragMode;
	int home_x, home_y;
	int[] droidpos;
	private RelativeLayout rLayout;
	private Animation animation;
	private StateListener phoneStateListener;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// FLAG_SHOW_WHEN_LOCKED lets this window draw above the keyguard, and FLAG_FULLSCREEN
		// hides the status bar.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.lockscreenapp_activity);
		loadAd();
		bindView();
		init();
	}

	private void bindView()
	{
		recorder = (ImageView)findViewById(R.id.recoderID);

		tvDate = (TextView)findViewById(R.id.date);
		rLayout = (RelativeLayout)findViewById(R.id.innerLayout);
	}

	private void init()
	{
		windowheight = getWindowManager().getDefaultDisplay().getHeight() - Utility.dpToPx(getApplicationContext(), 50);
		windowwidth = getWindowManager().getDefaultDisplay().getWidth();

		// getLayoutParams returns the view's own params object, so the height and width set here
		// are carried into the copy made below. Suppose dpToPx gives 150 on a 1080x1920 display:
		// windowheight is 1770, the height is 1770/4 = 442 and the width is 540.
		ViewGroup.LayoutParams paramHeight = recorder.getLayoutParams();
		paramHeight.height = windowheight / 4;

		ballheight = paramHeight.height;

		ViewGroup.LayoutParams paramWidth = recorder.getLayoutParams();
		paramWidth.width = windowwidth / 2;

		ballwidth = paramWidth.width;

		ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(recorder.getLayoutParams());
		// The left and top margins centre the image; with the numbers above, left is 540 - 270 =
		// 270 and top is 885 - 221 = 664.
		marginParams.setMargins(windowwidth / 2 - ballwidth / 2, windowheight / 2 - ballheight / 2, 0, 0);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
		recorder.setLayoutParams(layoutParams);

		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd yyyy", Locale.getDefault());
		String currentDate = format.format(calendar.getTime());
		tvDate.setText(currentDate);

		// Theme key written by SelectVoiceThemeActivity; "null" is the fallback when nothing has
		// been saved, and it ends up in the default branch below.
		String str = EPreferences.getInstance(this).getPreferencesStr(EPreferences.KEY_LOCK_BG, "null");
		ViewGroup.MarginLayoutParams operatingParams = (ViewGroup.MarginLayoutParams)rLayout.getLayoutParams();

		topmargin = operatingParams.topMargin;

		// If any step in this block throws, the rest of the block is skipped silently and init
		// carries on.
		try
		{
			phoneStateListener = new StateListener();
			TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

			windowheight = getWindowManager().getDefaultDisplay().getHeight() - Utility.dpToPx(getApplicationContext(), 50);
			windowwidth = getWindowManager().getDefaultDisplay().getWidth();

			// Each saved key maps to the drawable the theme grid shows at the matching position;
			// "bggreen", "default" and the fallback all use bg1.
			if (str.equals("bgblue"))
			{
				rLayout.setBackgroundResource(R.drawable.bg2);
			}
			else if (str.equals("bgmaroon"))
			{
				rLayout.setBackgroundResource(R.drawable.bg3);
			}
			else if (str.equals("bgskyblue"))
			{
				rLayout.setBackgroundResource(R.drawable.bg4);
			}
			else if (str.equals("bgpurple"))
			{
				rLayout.setBackgroundResource(R.drawable.bg5);
			}
			else if (str.equals("bggray"))
			{
				rLayout.setBackgroundResource(R.drawable.bg6);
			}
			else
			{
				rLayout.setBackgroundResource(R.drawable.bg1);
			}
		}
		catch (Exception e)
		{

		}

		if (getIntent() != null)
		{
			if (getIntent().hasExtra("kill"))
			{
				// finish only schedules the close, so the rest of init still runs; getExtras is
				// non-null here because hasExtra returned true.
				if (getIntent().getExtras().getInt("kill") == 1)
				{
					finish();
				}
			}
		}

		// Endless pulsing of the recorder button
		animation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		// Each half of the pulse lasts 300 ms; REVERSE with INFINITE shrinks the image to 90%
		// about its centre and grows it back, so one full pulse takes 600 ms.
		animation.setDuration(300);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		recorder.startAnimation(animation);
	}

	/**
	 * Closes the preview as soon as a call starts ringing; every other call state is ignored.
	 */
	class StateListener extends PhoneStateListener
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			super.onCallStateChanged(state, incomingNumber);

			switch (state)
			{
			case TelephonyManager.CALL_STATE_RINGING:

				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back leads to FirstActivity and removes this screen from the stack; returning true
			// keeps the default back handling from running.
			startActivity(new Intent(this, FirstActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		// The call listener belongs to this screen only.
		((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	private void loadAd()
	{
		// Requests one native ad into the adViewN slot; this must run after setContentView because
		// it looks up the view.
		NativeExpressAdView nAd = (NativeExpressAdView)findViewById(R.id.adViewN);
		AdRequest adRequestN = new AdRequest.Builder().build();
		nAd.loadAd(adRequestN);
	}
}
