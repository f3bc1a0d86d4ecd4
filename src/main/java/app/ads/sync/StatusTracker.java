/*
 * Logs a failed config request as a warning under the AdManager log tag.
 */
package app.ads.sync;

import android.util.Log;

final class StatusTracker {
	static void report(String status) {
		Log.w("AdManager", "config request failed: " + status);
	}
}
