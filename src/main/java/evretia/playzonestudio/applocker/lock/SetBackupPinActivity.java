/*
 * Draws a 4x3 numeric keypad and uses it either to check the stored backup code or to create a new
 * code of 4 to 8 digits. Check mode applies only when a code has been saved and the caller passes
 * lock_screen as true; it compares the entry as soon as it is as long as the stored code and
 * returns RESULT_OK on a match. Create mode takes the code twice, holds the first try in
 * password1, and saves the code under KEY_BACKUP_CODE when both tries match. Every key calls
 * ButtonClick, which edits passwordEntries and hands complete entries to validateLogin.
 */
package evretia.playzonestudio.applocker.lock;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import evretia.playzonestudio.applocker.R;
import evretia.playzonestudio.applocker.lock.utils.Utility;

public class SetBackupPinActivity extends Activity {
	/**
	 * password is the stored code ("null" when none is saved), password1 is the first entry in
	 * create mode, and passwordEntries holds the digits typed so far.
	 */
	private String password, password1, passwordEntries;
	private EditText editPwd;
	private TextView txtDisplay, appNameDisplay;
	private RelativeLayout keyContainer;
	private int[] numBG = { R.drawable.btn_setbackupcode_selector, R.drawable.btn_setbackupcode_selector,
			R.drawable.btn_setbackupcode_selector, R.drawable.btn_setbackupcode_selector,
			R.drawable.btn_setbackupcode_selector, R.drawable.btn_setbackupcode_selector,
			R.drawable.btn_setbackupcode_selector, R.drawable.btn_setbackupcode_selector,
			R.drawable.btn_setbackupcode_selector, R.drawable.btn_setbackupcode_selector,
			R.drawable.btn_setbackupcode_selector, R.drawable.btn_setbackupcode_selector };
	/**
	 * Labels for tags 1 to 12 in row-major order; init rewrites slots 9 and 11 for the current
	 * mode before the keys are built.
	 */
	private String[] numbers = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "Back", "0", "Clear" };

	private Typeface typeFace;
	/**
	 * butWidth and butHeight are key sizes in pixels, spaceValue is the gap between keys, and
	 * tagValues is the tag given to the next key created.
	 */
	private int butHeight, butWidth, spaceValue, tagValues;
	/**
	 * True in check mode; it decides what keys 10 and 12 do and whether entries are compared
	 * automatically.
	 */
	private boolean isPasswordCreated;
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setbackuppin_activity);
		loadAd();
		bindView();
		init();

	}

	private void bindView() {
		keyContainer = (RelativeLayout) findViewById(R.id.keyContainer);
		editPwd = (EditText) findViewById(R.id.editPwd);
		txtDisplay = (TextView) findViewById(R.id.txtDisplay);
		appNameDisplay = (TextView) findViewById(R.id.appNameDisplay);
	}

	private void init() {

		typeFace = Typeface.createFromAsset(getAssets(), "MuseoSansCyrl.otf");

		Utility.setHeaderFont(this, R.id.tvHeaderForSetting);
		Utility.setFont(this, txtDisplay);
		appNameDisplay.setVisibility(View.GONE);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		spaceValue = 0;

		// Key size and spacing depend on the screen bucket given in resources
		String density = getResources().getString(R.string.dpi_indicator);
		// Example: on a screen 1080 pixels wide with indicator "2", keys are 270 pixels wide with
		// 3-pixel gaps. If the indicator matches none of these values, the sizes and gaps stay 0.
		if (density.equals("1")) {
			spaceValue = 3;
			butWidth = (int) ((metrics.widthPixels) / 4.7f);
			butHeight = (int) (getHeightWithRatio(butWidth));
		} else if (density.equals("2")) {
			spaceValue = 3;
			butWidth = (int) ((metrics.widthPixels) / 4.0f);
			butHeight = (int) (getHeightWithRatio(butWidth));
		} else if (density.equals("3")) {
			spaceValue = 4;
			butWidth = (int) ((metrics.widthPixels) / 3.5f);
			butHeight = (int) (getHeightWithRatio(butWidth));
		} else if (density.equals("4")) {
			butWidth = (int) ((metrics.widthPixels) / 3.5f);
			butHeight = (int) (getHeightWithRatio(butWidth));
			spaceValue = 4;
		} else if (density.equals("5")) {
			butWidth = (int) ((metrics.widthPixels) / 3.5f);
			butHeight = (int) (getHeightWithRatio(butWidth));
			spaceValue = 4;
		} else if (density.equals("6")) {
			butWidth = (int) ((metrics.widthPixels) / 4.0f);
			butHeight = (int) (getHeightWithRatio(butWidth));
			spaceValue = 3;
		} else if (density.equals("7")) {
			butWidth = (int) ((metrics.widthPixels) / 4.1f);
			butHeight = (int) (getHeightWithRatio(butWidth));
			spaceValue = 2;
		}

		password = EPreferences.getInstance(this).getPreferencesStr(EPreferences.KEY_BACKUP_CODE, "null");

		boolean isLockScreen = false;
		if (getIntent().hasExtra("lock_screen")) {
			isLockScreen = getIntent().getBooleanExtra("lock_screen", false);
		}

		// Check mode needs both a saved code and the lock_screen extra; otherwise a new code is
		// created, even when one already exists.
		if (!password.equals("null") && isLockScreen) {
			txtDisplay.setText(getString(R.string.enter_password));
			isPasswordCreated = true;
			// These labels must be set before createKeys, which reads numbers when it labels each
			// key.
			numbers[9] = "Back";
			numbers[11] = "Clear";
		} else {
			txtDisplay.setText(getString(R.string.create_password_4_8));
			isPasswordCreated = false;
			numbers[9] = "Clear";
			numbers[11] = "Next";
		}

		passwordEntries = "";
		// Tags start at 1, so createButton's index tagValues - 1 starts at 0.
		tagValues = 1;
		createKeys();
	}

	private void loadAd() {
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admob_inter));

		interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {

			}
		});
		// Requests one native ad into the adViewN slot of the layout.
		NativeExpressAdView nAd = (NativeExpressAdView) findViewById(R.id.adViewN);
		AdRequest adRequestN = new AdRequest.Builder().build();
		nAd.loadAd(adRequestN);
	}

	/**
	 * Creates one key tagged with the current tagValues, gives it the matching label and
	 * background, places it at pixel offset (x, y) inside keyContainer, and then advances the tag;
	 * calls must follow the row-major order of createKeys.
	 */
	private void createButton(int x, int y, String tag1) {
		Button button = new Button(this);
		button.setTag(tagValues);
		button.setBackgroundResource(numBG[tagValues - 1]);
		button.setText(numbers[tagValues - 1]);
		button.setTextSize(24f);
		button.setTextColor(Color.WHITE);
		button.setTypeface(typeFace);
		button.setShadowLayer(1, 2, 2, getResources().getColor(R.color.shadow_color));
		button.setOnClickListener(new ButtonClick());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(butWidth, butHeight);
		lp.leftMargin = x;
		lp.topMargin = y;
		button.setLayoutParams(lp);
		keyContainer.addView(button);
		tagValues++;
	}

	private void createKeys() {

		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 3; j++) {

				// x and y leave a gap before every column and row; for column j = 2 with 270-pixel
				// keys and 3-pixel gaps, x = 3 * 3 + 2 * 270 = 549.
				createButton((j + 1) * spaceValue + (j * butWidth), (i + 1) * spaceValue + (i * butHeight), i + "," + j);
			}
		}
	}

	/**
	 * Keeps the aspect ratio of btn_backupcode_unpress; inJustDecodeBounds reads only the image's
	 * size without decoding its pixels. For a 200x150 image, a width of 270 gives 270 * 0.75 =
	 * 202.5, which callers truncate to 202.
	 */
	private float getHeightWithRatio(int unpressedWidth) {
		float ratio = 0;
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.btn_backupcode_unpress, bmOptions);
		float original_Height = bmOptions.outHeight;
		float original_width = bmOptions.outWidth;
		ratio = original_Height / original_width;
		return unpressedWidth * ratio;
	}

	class ButtonClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			// Tags run from 1 to 12 in keypad order; tag 11 is the 0 key, and tags 10 and 12 are
			// the two keys that depend on the mode.
			int btn_tag = Integer.parseInt(view.getTag().toString());
			switch (btn_tag) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 11:
				// The check runs before appending, so input stops at 8 digits.
				if (passwordEntries.length() > 7) {
					editPwd.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
							android.R.anim.fade_in));
					return;
				}

				if (btn_tag == 11) {
					// Key 11 carries the 0 label, so it appends "0" rather than its tag.
					passwordEntries += "0";
				} else {
					passwordEntries += btn_tag;
				}
				break;
			case 10:
				// In check mode this key reads "Back" and closes without a result; in create mode
				// it reads "Clear" and deletes the last digit.
				if (isPasswordCreated) {
					finish();
				} else {
					if (passwordEntries.length() > 0) {
						passwordEntries = passwordEntries.substring(0, passwordEntries.length() - 1);
					}
				}
				break;
			case 12:

				if (isPasswordCreated) {
					if (passwordEntries.length() > 0) {
						passwordEntries = passwordEntries.substring(0, passwordEntries.length() - 1);
					}
				} else {
					// At least four digits are needed. validateLogin returns true when the first
					// entry is accepted, so the key keeps showing "Ok" while the repeat is typed;
					// a mismatch returns false and the key is relabelled "Next".
					if (passwordEntries.length() > 3) {
						((Button) view).setText("Ok");
						if (passwordEntries.length() > 8) {
							editPwd.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
									android.R.anim.fade_in));
							return;
						}
						if (!validateLogin()) {
							((Button) view).setText("Next");
						}
					} else {
						// With fewer than four digits, the entry is discarded and an error toast
						// is shown.
						passwordEntries = "";
						editPwd.setText(passwordEntries);
						if (!isPasswordCreated) {
							txtDisplay.setText(getString(R.string.create_password_4_8));

							Toast.makeText(SetBackupPinActivity.this, getString(R.string.incorrect), Toast.LENGTH_SHORT)
									.show();
							((Button) view).setText("Next");
						}
					}
				}
				break;
			default:
				break;
			}
			editPwd.setText(passwordEntries);

			// Check mode compares automatically once the entry is as long as the stored code; with
			// a stored code of "1234", the fourth digit triggers validateLogin.
			if (isPasswordCreated) {
				if (password.length() == passwordEntries.length()) {
					validateLogin();
				}
			}
		}

	}

	private void test_passed() {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Returns true when the entry is accepted, whether as the correct code, a first entry or a
	 * matching repeat; a wrong code or a mismatched repeat clears the entry and returns false.
	 */
	private boolean validateLogin() {

		if (isPasswordCreated) {

			if (password.equals(passwordEntries)) {
				test_passed();
				return true;
			} else {
				passwordEntries = "";
				editPwd.setText(passwordEntries);
				txtDisplay.setText(getString(R.string.wrong_password));

			}
		} else {
			// An empty password1 means this is the first entry, so it is held and the user is
			// asked to type the code again.
			if (TextUtils.isEmpty(password1)) {
				password1 = passwordEntries;
				passwordEntries = "";
				editPwd.setText(passwordEntries);
				txtDisplay.setText(getString(R.string.re_enter_password));
				return true;
			} else {
				if (password1.equals(passwordEntries)) {
					EPreferences.getInstance(this).setPreferencesStr(EPreferences.KEY_BACKUP_CODE, passwordEntries);
					Toast.makeText(this, getString(R.string.password_saved), Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
					return true;
				} else {
					Toast.makeText(this, getString(R.string.incorrect), Toast.LENGTH_SHORT).show();
					// Resetting password1 sends the next press of Next back to the first-entry
					// step.
					password1 = "";
					passwordEntries = "";
					editPwd.setText(passwordEntries);
					txtDisplay.setText(getString(R.string.create_password_4_8));
				}
			}
		}

		return false;
	}

	/**
	 * Closing without calling setResult leaves the default RESULT_CANCELED for the caller.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Partial digits are dropped whenever the screen comes back; password1 is kept, so an
		// accepted first entry still waits for its repeat.
		passwordEntries = "";
		editPwd.setText(passwordEntries);
	}
}
