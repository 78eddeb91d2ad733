/*
 * Starts MyService and finishes right away, so opening this activity only starts the service.
 */
package evretia.playzonestudio.applocker.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StartLockScreen extends Activity {
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		startService(new Intent(this, MyService.class));
		finish();
	}
}
