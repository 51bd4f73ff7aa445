/*
 * Title screen tests, each launching the app through Host into the host field inherited from
 * ScreenTest. They check the drawn button colours, where the game feed is laid out, the notice and
 * its two buttons, the market intents sent outside, and the state of the sound and drawing
 * threads.
 */
package jp.co.selnovex.satbox.soulcastle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.openfeint.gamefeed.GameFeedView;

import jp.co.selnovex.satbox.soulcastle.main.SoulCastleApplication;
import jp.co.selnovex.satbox.soulcastle.select.SelectActivity;
import jp.co.selnovex.satbox.soulcastle.title.TitleActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class TitleTest extends ScreenTest {

	@Test
	public void theManifestsLauncherShowsTheTitleWithItsButtons() throws Exception {
		host = Host.launch().run(1500);
		assertTrue(host.activity() instanceof TitleActivity);
		// The checks below OR in 0xff000000, forcing alpha to opaque so a pixel is compared by its
		// RGB alone.
		Bitmap screen = host.surface();
		// title_gamestart, title_ranking and sponsor at x 30, y 170, 250 and 330
		assertEquals(Color.rgb(0x2e, 0x7d, 0x32), screen.getPixel(200, 180) | 0xff000000);
		assertEquals(Color.rgb(0x15, 0x65, 0xc0), screen.getPixel(200, 260) | 0xff000000);
		assertEquals(Color.rgb(0xad, 0x14, 0x57), screen.getPixel(200, 340) | 0xff000000);
		assertTrue(((SoulCastleApplication) RuntimeEnvironment.getApplication()).isPlaySound());
	}

	@Test
	public void theGameFeedIsLaidOutAtTheBottomOfTheTitle() throws Exception {
		host = Host.launch().run(300);
		GameFeedView feed = find((ViewGroup) host.activity().getWindow().getDecorView());
		assertNotNull(feed);
		assertEquals(View.VISIBLE, feed.getVisibility());
		int[] at = new int[2];
		feed.getLocationInWindow(at);
		// The feed's bottom edge sits at y 480, the screen's height.
		assertEquals(480, at[1] + feed.getHeight());
		assertTrue(feed.getHeight() > 0);
	}

	/**
	 * Depth-first search in child order: each child group is searched before the next sibling;
	 * null when no GameFeedView is found.
	 */
	private static GameFeedView find(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof GameFeedView) {
				return (GameFeedView) child;
			}
			if (child instanceof ViewGroup && find((ViewGroup) child) != null) {
				return find((ViewGroup) child);
			}
		}
		return null;
	}

	@Test
	public void theNoticeShowsOnSomeStartsAndItsButtonsHideIt() throws Exception {
		boolean closedOne = false;
		boolean followedOne = false;
		boolean startWithout = false;
		// The notice shows only on some starts, so the app is launched up to 60 times until one
		// start without it, one notice closed and one notice followed have been seen. The assert
		// after the loop fails if 60 starts don't cover all three.
		for (int start = 0; start < 60 && !(closedOne && followedOne && startWithout); start++) {
			host = Host.launch().run(50);
			View notice = host.activity().findViewById(R.id.title_root);
			if (notice == null) {
				startWithout = true;
			} else if (!closedOne) {
				// The first notice is closed with batu_btn: it must hide and send nothing outside
				// the app.
				host.activity().findViewById(R.id.batu_btn).performClick();
				assertEquals(View.INVISIBLE, notice.getVisibility());
				assertEquals(null, host.outside());
				closedOne = true;
			} else {
				// Any later notice is followed with back_btn: it must hide and send a market
				// details intent.
				host.activity().findViewById(R.id.back_btn).performClick();
				assertEquals(View.INVISIBLE, notice.getVisibility());
				Intent market = host.outside();
				assertEquals(Intent.ACTION_VIEW, market.getAction());
				assertTrue(market.getDataString().startsWith("market://details?id="));
				followedOne = true;
			}
			// Each start is closed and the field cleared before the next launch.
			host.close();
			host = null;
		}
		assertTrue(closedOne && followedOne && startWithout);
	}

	@Test
	public void aTapOnTheLogoOpensTheMarketSearchAndStopsTheMusic() throws Exception {
		host = Host.launch().run(1000).dismissNotice();
		host.tap(730, 345);
		Intent market = host.outside();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertTrue(market.getDataString().startsWith("market://search?q=pub:"));
		assertFalse(((SoulCastleApplication) RuntimeEnvironment.getApplication()).isPlaySound());
	}

	@Test
	public void aHiddenTitleStopsDrawingBeforeItsSurfaceGoes() throws Exception {
		host = Host.launch().run(1000);
		// The view's drawing thread is read from its fields. hide() calls surfaceDestroyed
		// synchronously, so the thread must already have ended when hide returns.
		View view = (View) Host.field(host.activity(), "mView");
		Thread drawing = (Thread) Host.field(view, "mThread");
		((ShadowScreenSurface) Shadow.extract(view)).hide();
		assertFalse(drawing.isAlive());
	}

	@Test
	public void aReturnToTheTitleEndsTheThreadOfItsEarlierStart() throws Exception {
		host = Host.launch().run(1000).dismissNotice();
		Thread earlier = (Thread) Host.field(host.activity(), "mThread");
		// The same leave-and-return that the start's home step uses; the tap at (150, 200) then
		// has to reach SelectActivity.
		host.leaveAndReturn().dismissNotice().tap(150, 200);
		assertFalse(earlier.isAlive());
		assertTrue(host.activity() instanceof SelectActivity);
	}

	@Test
	public void backClosesTheApp() throws Exception {
		host = Host.launch().run(1000).dismissNotice();
		TitleActivity title = (TitleActivity) host.activity();
		host.back();
		// Back finishes the title and stops the sound.
		assertTrue(title.isFinishing());
		assertFalse(((SoulCastleApplication) RuntimeEnvironment.getApplication()).isPlaySound());
	}
}
