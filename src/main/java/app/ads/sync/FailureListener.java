/*
 * Reports a failed task to the request listener that AdManager holds, passing code 0 and a tag
 * that the static block builds once. It clears AdManager.requestPending after notifying, so a
 * later failure only prints its stack trace unless the flag is set again.
 */
package app.ads.sync;

import com.google.android.gms.tasks.OnFailureListener;

class FailureListener implements OnFailureListener {
	/**
	 * Assigned once at class load and shared by every instance.
	 */
	private static final String failureTag;

	// Decodes the obfuscated tag string.
	static {
		char[] chars = "".toCharArray();
		// Each char is XORed with a key picked by its index modulo 7.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 51;
					break;
				case 1:
					key = 5;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 39;
					break;
				case 4:
					key = 95;
					break;
				case 5:
					key = 11;
					break;
				default:
					key = 124;
					break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		failureTag = new String(chars).intern();
	}

	@Override
	public void onFailure(Exception e) {
		// Both checks must hold. Clearing the flag after onFinish and report keeps a repeated
		// failure from notifying twice.
		if (AdManager.getRequestListener() != null && AdManager.requestPending) {
			AdManager.getRequestListener().onFinish(0, failureTag);
			StatusTracker.report(failureTag);
			AdManager.requestPending = false;
		}
		e.printStackTrace();
	}
}
