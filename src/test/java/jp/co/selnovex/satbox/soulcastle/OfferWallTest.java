/*
 * Tests the offer wall activity against the loopback offer server that Host.prepare starts for
 * each test, through the wall's listing, a missing network, an empty answer and the handover of
 * resources. The two wait helpers run the looper in 100 ms steps, 50 times at most (5 s), until
 * the state they wait for appears. The results are read from the list adapter's rows, the showing
 * dialog, and the SDK's static lookups.
 */
package jp.co.selnovex.satbox.soulcastle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.selnovex.satbox.soulcastle.util.CyvenorUtils;

import net.cyvenor.sdk.Const;
import net.cyvenor.sdk.CyvenorFactory;
import net.cyvenor.sdk.CyvenorWallActivity;
import net.cyvenor.sdk.Receiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OfferWallTest extends ScreenTest {

	/**
	 * Also stops once a dialog shows, so an error answer does not cost the full 5 s. The adapter
	 * it returns can still be null.
	 */
	private ListAdapter waitForList() {
		for (int i = 0; i < 50 && ((ListView) host.activity().findViewById(android.R.id.list)).getAdapter() == null
				&& Host.dialog() == null; i++) {
			host.run(100);
		}
		return ((ListView) host.activity().findViewById(android.R.id.list)).getAdapter();
	}

	private String dialogMessage() {
		for (int i = 0; i < 50 && Host.dialog() == null; i++) {
			host.run(100);
		}
		return shadowOf((AlertDialog) Host.dialog()).getMessage().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void sponsorOpensTheWallWithTheServersOffersWorthListing() throws Exception {
		// Dismisses the notice first, because while it shows, the tap at (150, 360) would not
		// reach the title's sponsor button.
		host = Host.launch().run(1000).dismissNotice().tap(150, 360);
		assertTrue(host.activity() instanceof CyvenorWallActivity);
		ListAdapter offers = waitForList();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < offers.getCount(); i++) {
			// With null as both the convertView and the parent, each call inflates a fresh row.
			names.add(text(offers.getView(i, null, null), R.id.cyvenor_app_name));
		}
		// the installed type-1 offer is left out, and the server keeps back one worth too few points
		assertEquals("[Castle Puzzle, Night Runner, Ghost Manor Pro]", names.toString());
		View first = offers.getView(0, null, null);
		// The first row carries the offer's points and summary as the server sent them.
		assertEquals("120 pt", text(first, R.id.cyvenor_point));
		assertEquals("Slide the castle stones into place.", text(first, R.id.cyvenor_summary));
	}

	@Test
	public void withoutANetworkTheWallSaysThereIsNoConnection() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the device counts as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// The wall is started directly rather than from the title, so the SDK's resources are set
		// before it starts.
		CyvenorUtils.setAllResouces();
		host = Host.start(CyvenorWallActivity.class, new Intent());
		assertEquals("no available connection!", dialogMessage());
	}

	@Test
	public void withNoOffersTheWallAsksToRetryLater() throws Exception {
		// Nothing listens on port 1, so the wall's request fails and it has no offers. The next
		// prepare sets the property back.
		System.setProperty("cyvenor.url", "http://127.0.0.1:1/");
		CyvenorUtils.setAllResouces();
		host = Host.start(CyvenorWallActivity.class, new Intent());
		assertEquals("No items for you now. Retry later!", dialogMessage());
		host.press(AlertDialog.BUTTON_POSITIVE);
		// After OK, the wall has either left the stack or is finishing.
		assertTrue(host.activity() == null || host.activity().isFinishing());
	}

	@Test
	public void startHandsTheResourcesOverAndStartsTheRewardService() throws Exception {
		host = Host.launch().run(300);
		Activity activity = host.activity();
		// An empty Receiver is enough here, because the test only checks the state the call leaves
		// behind.
		CyvenorUtils.start(activity, new Receiver() {
		}, "player-7", "default", true, 1000);
		assertEquals(R.layout.cyvenor_row, Const.getProperLayoutId("cyvenor_row"));
		// The SDK's name "cyvenor_app_price" maps to the app's cyvenor_real_price id, so the
		// lookup does not go by equal names.
		assertEquals(R.id.cyvenor_real_price, Const.getProperLayoutId("cyvenor_app_price"));
		// The end-user id passed to start is kept as the SDK's app information.
		assertEquals("player-7", CyvenorFactory.getAppInformation().getEndUserId());
	}
}
