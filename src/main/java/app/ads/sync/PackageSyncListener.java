/*
 * Writes a record holding the app name and the activity's package name to packageRef, but only
 * when the watched snapshot has no data. Existing data is never changed, and cancellation is
 * ignored.
 */
package app.ads.sync;

import android.app.Activity;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

class PackageSyncListener implements ValueEventListener {
	private final String appName;
	private final Activity activity;
	private final Firebase packageRef;

	PackageSyncListener(String appName, Activity activity, Firebase packageRef) {
		this.appName = appName;
		this.activity = activity;
		this.packageRef = packageRef;
	}

	@Override
	public void onCancelled(FirebaseError e) {}

	@Override
	public void onDataChange(DataSnapshot data) {
		// The package name is read from the activity when the callback fires, not when the
		// listener is built. An existing record is left exactly as stored.
		if (!data.exists()) {
			Map<String, Object> appPackage = new HashMap<>();
			appPackage.put(ConfigKeys.KEY_APP_NAME, appName);
			appPackage.put(ConfigKeys.KEY_PACKAGE_NAME, activity.getPackageName());
			packageRef.setValue(appPackage);
		}
	}
}
