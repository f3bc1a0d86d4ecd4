/*
 * Callbacks through which AdConfig reports each ad outcome by its placement tag.
 */
package app.ads.sync;

public interface AdsListener {
	void onLoaded(String tag);

	void onError(String tag, String error);

	void onDismissed(String tag);
}
