package evretia.playzonestudio.applocker.lock;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import receiver.LockScreenReceiver;

/**
 * Lock service. Screen-on and screen-off reach only receivers registered at run time, so the lock
 * screen receiver listens for them while this service runs.
 */
public class MyService extends Service {

	private LockScreenReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		receiver = new LockScreenReceiver();
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate. Once it runs, screen-off no longer starts the
		// lock screen, as the lock service test checks.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
