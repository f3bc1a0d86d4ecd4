// Stand-in for the ad networks (an ad service, not rebuilt): an "ad" of a named network
// loads at once, an interstitial shows as a plain dialog with a Close button and a banner
// as a plain view; the listener hears the outcome. An empty or unknown network fails.
package adnetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class AdNetwork {
	// The networks this stand-in serves, in the order of their ad type (1, 2)
	public static final List<String> NETWORKS = Arrays.asList("admob", "facebook");

	public interface Listener {
		void onLoaded();

		void onFailed(String error);

		void onClosed();
	}

	private final String network;
	private final Listener listener;

	public AdNetwork(String network, Listener listener) {
		this.network = network;
		this.listener = listener;
	}

	// Calls back and tells whether the ad loaded
	public boolean load() {
		if (NETWORKS.contains(network)) {
			listener.onLoaded();
			return true;
		}
		listener.onFailed("Unknown ad network '" + network + "'");
		return false;
	}

	public void show(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(network + " ad")
				.setMessage("Interstitial ad")
				.setPositiveButton("Close", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						listener.onClosed();
					}
				})
				.show();
	}

	public static View banner(Context context, String name) {
		TextView view = new TextView(context);
		view.setText(name);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.parseColor("#1565C0"));
		view.setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
		return view;
	}
}
