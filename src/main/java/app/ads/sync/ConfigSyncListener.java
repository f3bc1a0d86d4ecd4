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
	private final int adType, adIndex, adLimit;
	private final Activity activity;
	private final Firebase rootRef, configRef;
	private final String sessionKey;

	ConfigSyncListener(String appName, int adType, int adIndex, int adLimit, Activity activity,
			Firebase rootRef, Firebase configRef, String sessionKey) {
		this.appName = appName;
		this.adType = adType;
		this.adIndex = adIndex;
		this.adLimit = adLimit;
		this.activity = activity;
		this.rootRef = rootRef;
		this.configRef = configRef;
		this.sessionKey = sessionKey;
	}

	@Override
	public void onCancelled(FirebaseError e) {}

	@Override
	public void onDataChange(DataSnapshot data) {
		if (!data.exists()) {
			AdManager.setRecordState(1);
			Map<String, Object> packageID = new HashMap<>();
			packageID.put(ConfigKeys.KEY_APP_NAME, appName);
			packageID.put(ConfigKeys.KEY_CLIENT_ID, AdManager.getClientId());
			packageID.put(ConfigKeys.KEY_AD_TYPE, adType);
			packageID.put(ConfigKeys.KEY_AD_INDEX, adIndex);
			packageID.put(ConfigKeys.KEY_AD_LIMIT, adLimit);
			packageID.put(ConfigKeys.KEY_SDK_VERSION, Build.VERSION.SDK_INT);
			packageID.put(ConfigKeys.KEY_PACKAGE_NAME, activity.getPackageName());
			rootRef.setValue(packageID);
		} else {
			AdManager.setRecordState(0);
			Map<String, Object> type = new HashMap<>();
			type.put(ConfigKeys.KEY_AD_TYPE, adType);
			rootRef.updateChildren(type);
		}
		AdManager.syncConfig(configRef, activity, sessionKey);
	}
}
