/*
 * Writes a record holding the app name and ad limit to limitRef, but only when the watched
 * snapshot is empty. Existing data and cancelled reads are left alone.
 */
package app.ads.sync;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

class LimitSyncListener implements ValueEventListener {
	private final String appName;
	private final int adLimit;
	private final Firebase limitRef;

	LimitSyncListener(String appName, int adLimit, Firebase limitRef) {
		this.appName = appName;
		this.adLimit = adLimit;
		this.limitRef = limitRef;
	}

	@Override
	public void onCancelled(FirebaseError e) {}

	@Override
	public void onDataChange(DataSnapshot data) {
		// Creates the record but never overwrites it, so a stored limit keeps its value even when
		// adLimit differs.
		if (!data.exists()) {
			Map<String, Object> limit = new HashMap<>();
			limit.put(ConfigKeys.KEY_APP_NAME, appName);
			limit.put(ConfigKeys.KEY_AD_LIMIT, adLimit);
			limitRef.setValue(limit);
		}
	}
}
