/*
 * Called once when an AdManager config request ends; syncConfig passes the session key as tag.
 */
package app.ads.sync;

public interface RequestListener {
	// code: 1 when the config was synced, 0 when the request failed
	void onFinish(int code, String tag);
}
