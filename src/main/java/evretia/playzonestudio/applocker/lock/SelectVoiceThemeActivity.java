/*
 * Lets the user pick the lock-screen background from a grid of six images. Tapping a cell records
 * its position and opens a confirm dialog. Confirming turns the position into a theme key and
 * saves it under KEY_LOCK_BG, which PreviewActivity reads. The screen then shows the interstitial
 * if one is ready, or closes straight away. The interstitial's close handler also finishes the
 * screen, so both paths end the activity once a theme has been saved.
 */
package evretia.playzonestudio.applocker.lock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import evretia.playzonestudio.applocker.R;
import evretia.playzonestudio.applocker.lock.utils.Utility;

public class SelectVoiceThemeActivity extends Activity implements OnItemClickListener {
	/**
	 * Cell order here must match the key order in exitCustomDialog: position n shows bg(n+1), and
	 * the key saved for that position makes PreviewActivity pick the same drawable.
	 */
	private int[] appsBg = new int[] { R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5,
			R.drawable.bg6 };

	Bundle b1 = new Bundle();
	private GalleryAdapter mAdapter;
	private GridView gallery;
	int currSelection;
	String str;
	String strTheme = "default";
	/**
	 * Grid position of the last tapped cell, read when the dialog's Yes button is pressed.
	 */
	private int pos;
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectvoicetheme_activity);
		loadAd();
		bindView();
		init();
		addListener();
	}

	private void bindView() {
		gallery = (GridView) findViewById(R.id.gallery);
	}

	public void addListener() {
		gallery.setOnItemClickListener(this);
		gallery.setSelection(0);
		// A transparent selector, so tapped cells get no highlight.
		gallery.setSelector(new ColorDrawable(0));
	}

	private void init() {
		Utility.setHeaderFont(this, R.id.tvHeaderForSetting);

		str = EPreferences.getInstance(this).getPreferencesStr(EPreferences.KEY_LOCK_BG, "null");

		mAdapter = new GalleryAdapter(this);
		gallery.setAdapter(mAdapter);
	}

	private void loadAd() {
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admob_inter));
		// Loading starts here so the ad may be ready by the time a theme is confirmed; closing the
		// ad finishes the activity.
		interstitial.loadAd(new AdRequest.Builder().build());
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				finish();
			}
		});
		NativeExpressAdView nAd = (NativeExpressAdView) findViewById(R.id.adViewN);
		AdRequest adRequestN = new AdRequest.Builder().build();
		nAd.loadAd(adRequestN);

	}

	private void exitCustomDialog() {
		// Pressing No closes only the dialog and leaves pos and the saved theme unchanged, so
		// another cell can be tapped.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.show();

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
		TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_message);

		tvTitle.setText(getString(R.string.theme_title));
		tvMessage.setText(getString(R.string.theme_message));
		Button btnYes = (Button) dialog.findViewById(R.id.btn_yes);
		Button btnNo = (Button) dialog.findViewById(R.id.btn_no);

		Utility.setHeaderFont(this, tvTitle);
		Utility.setFont(this, tvMessage);
		Utility.setFont(this, btnYes);
		Utility.setFont(this, btnNo);

		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Position 0 saves "bggreen", which PreviewActivity has no branch for, so it shows
				// bg1, the same image as cell 0; any position above 5 would save "default".
				if (pos == 0) {
					strTheme = "bggreen";
				} else if (pos == 1) {
					strTheme = "bgblue";
				} else if (pos == 2) {
					strTheme = "bgmaroon";
				} else if (pos == 3) {
					strTheme = "bgskyblue";
				} else if (pos == 4) {
					strTheme = "bgpurple";
				} else if (pos == 5) {
					strTheme = "bggray";
				} else {
					strTheme = "default";
				}

				b1.putString("str", strTheme);

				EPreferences.getInstance(SelectVoiceThemeActivity.this).setPreferencesStr(
						EPreferences.KEY_LOCK_BG, strTheme);

				dialog.dismiss();
				// If the interstitial has not loaded yet, the screen closes at once instead of
				// waiting for it.
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
				} else {
					finish();
				}

			}
		});

		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mAdapter.notifyDataSetChanged();
		pos = position;
		exitCustomDialog();
	}

	private class GalleryAdapter extends BaseAdapter {

		public GalleryAdapter(Context context) {
		}

		@Override
		public int getCount() {
			return appsBg.length;
		}

		@Override
		public Object getItem(int position) {
			return appsBg[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled cell keeps its ViewHolder in its tag, so findViewById runs only once per
			// inflated cell.
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.gallery_item, null);
				holder.imgCheck = (ImageView) convertView.findViewById(R.id.imgGalleryItem);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.imgCheck.setImageResource(appsBg[position]);

			return convertView;
		}
	}

	static class ViewHolder {
		ImageView imgCheck;
	}
}
