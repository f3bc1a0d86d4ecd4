/*
 * Checks the ad SDK end to end. The demo activity runs under Robolectric, and what it prints is
 * captured from System.out. The database is read and written directly to set up configs and to
 * check the records the SDK writes. Each test gets its own ANDROID_ID so client records never mix,
 * and configs are cleared after each test.
 */
package app.ads.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.fbsdk_export.MainActivity;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.test.sdk.ngach.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

// The ad SDK through its demo screen, against the local firebase-server (.ci/run starts it)
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
	/**
	 * Collects what the demo prints; printed() returns and clears it, so each check sees only the
	 * output since the last one.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	/**
	 * nanoTime makes the id new on every run, so each test starts with no client record.
	 */
	private final String clientId = "client" + System.nanoTime();
	private Firebase app;

	@Before
	public void setUp() {
		// Placements are static and would otherwise carry over from the previous test.
		AdConfig.placements.clear();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, clientId);
		Firebase.setAndroidContext(RuntimeEnvironment.getApplication());
		app = new Firebase(RuntimeEnvironment.getApplication().getString(R.string.firebase_url));
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void tearDown() throws Exception {
		System.setOut(stdout);
		write(ref("configs"), null);
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 200 × 50 ms = 10 s. Idling the main looper runs the Firebase callbacks
		// posted to it, which would otherwise never run.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private Firebase ref(String table) {
		return app.child(table).child("com_fenvalio_office_picture_to_word");
	}

	private static DataSnapshot read(Firebase ref) throws InterruptedException {
		AtomicReference<DataSnapshot> result = new AtomicReference<>();
		ref.addListenerForSingleValueEvent(new ValueEventListener() {
			public void onDataChange(DataSnapshot data) {
				result.set(data);
			}

			// A cancelled read leaves result empty, so waitFor times out.
			public void onCancelled(FirebaseError error) {
			}
		});
		waitFor(() -> result.get() != null);
		return result.get();
	}

	private static void write(Firebase ref, Object value) throws InterruptedException {
		AtomicReference<Boolean> done = new AtomicReference<>(false);
		// The completion listener fires whether or not the write succeeded; the error is not
		// checked.
		ref.setValue(value, (error, r) -> done.set(true));
		waitFor(done::get);
	}

	private Activity startDemo() throws InterruptedException {
		Activity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		// requestPending clears once syncConfig has applied the configs, so placements are set
		// when this returns.
		waitFor(() -> !AdManager.requestPending);
		return demo;
	}

	private String printed() {
		String text = out.toString();
		out.reset();
		return text;
	}

	@Test
	public void demoStartLoadsAndShowsStartAppAd() throws Exception {
		Activity demo = startDemo();
		assertTrue(printed().contains("Ads loaded!!!!!!!!!!"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(printed().contains("Ads dismissed!"));

		// bt1 loads, bt2 shows; errors
		demo.findViewById(R.id.bt2).performClick();
		// The ad shown at start was taken out of its placement, so showing again fails until bt1
		// loads a new one.
		assertTrue(printed().contains("Ads error No ad loaded for start_app"));
		demo.findViewById(R.id.bt1).performClick();
		assertTrue(printed().contains("Ads loaded!!!!!!!!!!"));
		demo.findViewById(R.id.bt2).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		demo.findViewById(R.id.bt21).performClick();
		// With configs cleared, there is no play_game placement.
		assertTrue(printed().contains("Ads error No ad settings for play_game"));
		// An empty network name for back_to_menu makes its load fail, and the failure reaches the
		// listener as an error.
		AdConfig.setDefaultAds(demo, "back_to_menu", "", "", 1, 1, 100, 100, 51, 1);
		demo.findViewById(R.id.bt33).performClick();
		assertTrue(printed().contains("Ads error Unknown ad network ''"));
	}

	@Test
	public void configSyncWritesRecordsAndFillsPlacements() throws Exception {
		// applyConfig maps ad_type 2 to NETWORKS.get(1), a network that loads, which bt21 relies
		// on below.
		write(ref("configs").child("play_game"), Map.of("ad_type", 2, "ad_index", 1, "ad_limit", 5));
		Activity demo = startDemo();
		Map<?, ?> client = (Map<?, ?>) read(ref("clients").child(clientId)).getValue();
		// Numbers come back from the database as Long, hence the L values.
		assertEquals(Map.of("client_id", clientId, "ad_type", 6L, "ad_index", 1L, "ad_limit", 100L,
				"app_name", "Picture to Word", "sdk_version", 35L, "package_name", demo.getPackageName()), client);
		assertEquals(Map.of("app_name", "Picture to Word", "package_name", demo.getPackageName()),
				read(ref("packages")).getValue());
		assertEquals(Map.of("app_name", "Picture to Word", "ad_limit", 100L), read(ref("limits")).getValue());
		printed();
		demo.findViewById(R.id.bt21).performClick();
		assertTrue(printed().contains("Ads loaded!!!!!!!!!!"));

		// a known client: only its ad type is updated
		write(ref("clients").child(clientId).child("ad_type"), 3);
		write(ref("clients").child(clientId).child("ad_index"), 9);
		startDemo();
		client = (Map<?, ?>) read(ref("clients").child(clientId)).getValue();
		assertEquals(6L, client.get("ad_type"));
		assertEquals(9L, client.get("ad_index"));
	}

	@Test
	public void refusedConfigReadEndsThroughFailureListener() throws Exception {
		Activity demo = startDemo();
		// Written after the demo's own request has ended, so only the request below meets the
		// disabled entry.
		write(ref("configs").child("disabled"), true);
		AtomicReference<Integer> code = new AtomicReference<>();
		AdManager.requestConfig(demo, 6, (c, tag) -> code.set(c));
		waitFor(() -> code.get() != null);
		assertEquals(0, (int) code.get());
		// requestPending must be cleared on the failure path too, or waits on it would never end.
		assertFalse(AdManager.requestPending);
	}

	@Test
	public void bannerIsAddedAndRemoved() throws Exception {
		Activity demo = startDemo();
		demo.findViewById(R.id.addbanner).performClick();
		demo.findViewById(R.id.addbanner).performClick();
		ViewGroup content = demo.findViewById(android.R.id.content);
		// The two children are the screen's own layout and one banner, because showBanner removed
		// the first banner before adding the second.
		assertEquals(2, content.getChildCount());
		assertEquals("Banner 2", ((TextView) content.getChildAt(1)).getText().toString());
		demo.findViewById(R.id.removebanner).performClick();
		assertEquals(1, content.getChildCount());
	}
}
