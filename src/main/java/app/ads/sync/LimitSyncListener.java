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
	private final Firebase rootRef;

	LimitSyncListener(String appName, int adLimit, Firebase rootRef) {
		this.appName = appName;
		this.adLimit = adLimit;
		this.rootRef = rootRef;
	}

	@Override
	public void onCancelled(FirebaseError e) {}

	@Override
	public void onDataChange(DataSnapshot data) {
		if (!data.exists()) {
			Map<String, Object> limit = new HashMap<>();
			limit.put(ConfigKeys.KEY_APP_NAME, appName);
			limit.put(ConfigKeys.KEY_AD_LIMIT, adLimit);
			rootRef.setValue(limit);
		}
	}
}
