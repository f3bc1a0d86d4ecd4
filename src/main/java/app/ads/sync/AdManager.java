/*
 * Starts one config request. It records the device's ANDROID_ID as clientId, then fires
 * single-value reads under packages, limits and clients, keyed by the package name with dots
 * turned to underscores. Each read goes to its own listener along with the first placement's index
 * and limit. syncConfig reads configs into AdConfig's placements and reports success, and
 * requestPending makes sure onFinish is called once.
 */
package app.ads.sync;

import android.app.Activity;
import android.provider.Settings;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

// Syncs the app's ad settings with the Firebase database (layout in the README)
public class AdManager {
	static boolean requestPending;
	private static int recordState;
	private static String clientId;
	private static RequestListener requestListener;

	// adType: this client's ad type, written to its record
	public static void requestConfig(Activity activity, int adType, RequestListener listener) {
		requestListener = listener;
		requestPending = true;
		clientId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		Firebase.setAndroidContext(activity.getApplicationContext());
		Firebase root = new Firebase(activity.getString(R.string.firebase_url));
		String app = activity.getPackageName().replace('.', '_');
		String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
		// With no placements yet, a zero index and limit are sent; otherwise the first tag in
		// insertion order supplies them.
		AdConfig.Placement first = AdConfig.placements.isEmpty() ? new AdConfig.Placement("", 0, 0)
				: AdConfig.placements.values().iterator().next();

		Firebase packageRef = root.child("packages").child(app);
		packageRef.addListenerForSingleValueEvent(new PackageSyncListener(appName, activity, packageRef));
		Firebase limitRef = root.child("limits").child(app);
		limitRef.addListenerForSingleValueEvent(new LimitSyncListener(appName, first.adLimit, limitRef));
		Firebase clientRef = root.child("clients").child(app).child(clientId);
		clientRef.addListenerForSingleValueEvent(new ConfigSyncListener(appName, adType, first.adIndex,
				first.adLimit, activity, clientRef, root.child("configs").child(app), clientRef.push().getKey()));
	}

	// Reads the app's ad config into AdConfig's placements and ends the request.
	static void syncConfig(Firebase configRef, Activity activity, final String sessionKey) {
		configRef.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot data) {
				for (DataSnapshot placement : data.getChildren()) {
					AdConfig.applyConfig(placement.getKey(), intValue(placement, ConfigKeys.KEY_AD_TYPE),
							intValue(placement, ConfigKeys.KEY_AD_INDEX), intValue(placement, ConfigKeys.KEY_AD_LIMIT));
				}
				// Checking and clearing requestPending together keeps onFinish to at most one call
				// per request.
				if (requestListener != null && requestPending) {
					requestPending = false;
					requestListener.onFinish(1, sessionKey);
				}
			}

			@Override
			public void onCancelled(FirebaseError error) {
				new FailureListener().onFailure(error.toException());
			}
		});
	}

	private static int intValue(DataSnapshot data, String key) {
		Object value = data.child(key).getValue();
		// A missing or non-numeric field reads as 0. Firebase returns whole numbers as Long, which
		// intValue narrows.
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	static void setRecordState(int state) {
		recordState = state;
	}

	static String getClientId() {
		return clientId;
	}

	static RequestListener getRequestListener() {
		return requestListener;
	}
}
