/*
 * Listens for one Firebase snapshot of a client record and writes to clientRef based on whether
 * any data exists there. When nothing exists, it sets AdManager's record state to 1 and writes a
 * full client record. When data exists, it sets the state to 0 and changes only the ad type.
 * Either way it then calls AdManager.syncConfig with configRef. All values come from the
 * constructor, and a cancelled read does nothing.
 */
package app.ads.sync;

import android.app.Activity;
import android.os.Build;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

class ConfigSyncListener implements ValueEventListener {
	private final String appName;
	/**
	 * Only adType is sent again once the record exists; adIndex and adLimit go out only on first
	 * creation.
	 */
	private final int adType, adIndex, adLimit;
	private final Activity activity;
	private final Firebase clientRef, configRef;
	private final String sessionKey;

	ConfigSyncListener(String appName, int adType, int adIndex, int adLimit, Activity activity,
			Firebase clientRef, Firebase configRef, String sessionKey) {
		this.appName = appName;
		this.adType = adType;
		this.adIndex = adIndex;
		this.adLimit = adLimit;
		this.activity = activity;
		this.clientRef = clientRef;
		this.configRef = configRef;
		this.sessionKey = sessionKey;
	}

	@Override
	public void onCancelled(FirebaseError e) {}

	@Override
	public void onDataChange(DataSnapshot data) {
		// setValue replaces everything at clientRef, while updateChildren below touches just the
		// ad type key and keeps the rest.
		if (!data.exists()) {
			AdManager.setRecordState(1);
			Map<String, Object> client = new HashMap<>();
			client.put(ConfigKeys.KEY_APP_NAME, appName);
			client.put(ConfigKeys.KEY_CLIENT_ID, AdManager.getClientId());
			client.put(ConfigKeys.KEY_AD_TYPE, adType);
			client.put(ConfigKeys.KEY_AD_INDEX, adIndex);
			client.put(ConfigKeys.KEY_AD_LIMIT, adLimit);
			client.put(ConfigKeys.KEY_SDK_VERSION, Build.VERSION.SDK_INT);
			client.put(ConfigKeys.KEY_PACKAGE_NAME, activity.getPackageName());
			clientRef.setValue(client);
		} else {
			AdManager.setRecordState(0);
			Map<String, Object> type = new HashMap<>();
			type.put(ConfigKeys.KEY_AD_TYPE, adType);
			clientRef.updateChildren(type);
		}
		// Reached after both branches, so every data change leads to a config sync.
		AdManager.syncConfig(configRef, activity, sessionKey);
	}
}
