package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import evretia.playzonestudio.applocker.lock.LockScreenAppActivity;

/**
 * Shows the voice lock screen on screen-off and after boot, except while a call is ringing or
 * active.
 */
public class LockScreenReceiver extends BroadcastReceiver {

	public static boolean wasScreenOn = true;
	public static boolean isCall = false;
	/** The one call state listener of the process, registered by the first broadcast. */
	public static PhoneStateListener phoneStateListener;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Only the first broadcast registers the listener, so call state is tracked only once the
		// first screen event has arrived.
		if (phoneStateListener == null) {
			phoneStateListener = new StateListener();
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		}
		// isCall is set by the listener asynchronously, so this check sees the state from earlier
		// callbacks, not from a listen call just above.
		if (!isCall && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			wasScreenOn = false;

			// The lock activity starts on screen-off so it is already in front when the screen
			// next turns on.
			Intent intent1 = new Intent(context, LockScreenAppActivity.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent1);

		} else if (!isCall && intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			wasScreenOn = true;
			// This intent is built but never started, so screen-on only updates wasScreenOn.
			Intent intent2 = new Intent(context, LockScreenAppActivity.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		} else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			Intent intent3 = new Intent(context, LockScreenAppActivity.class);
			intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent3);
		}
	}

	/**
	 * Keeps isCall true from ringing through the active call, and false again once the phone is
	 * idle.
	 */
	class StateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				isCall = false;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				isCall = true;
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				isCall = true;
			}
		}
	}
}
