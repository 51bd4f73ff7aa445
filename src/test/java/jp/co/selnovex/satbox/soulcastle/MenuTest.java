/*
 * Drives the options menu through Host, one new process per test, and checks what each choice
 * leaves behind: the exit code and a finishing activity, the about dialog, the sound-effect and
 * music switches, and the outside links. Each test feeds menu choices to a started screen. It then
 * reads the result from the "SoundPref" preferences, from the app's own fields through Host.field,
 * or from Robolectric shadows.
 */
package jp.co.selnovex.satbox.soulcastle;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.Menu;
import android.view.MenuItem;

import jp.co.selnovex.satbox.soulcastle.main.MainActivity;
import jp.co.selnovex.satbox.soulcastle.main.SoulCastleApplication;
import jp.co.selnovex.satbox.soulcastle.select.SelectActivity;
import jp.co.selnovex.satbox.soulcastle.title.TitleThread;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends ScreenTest {

	private SoulCastleApplication app() {
		return (SoulCastleApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * A key that was never written counts as on, since the default here is true.
	 */
	private boolean setting(String key) {
		return app().getSharedPreferences("SoundPref", 0).getBoolean(key, true);
	}

	/**
	 * Compares the drawable resource id the icon was created from, so the check does not depend on
	 * pixels.
	 */
	private static int icon(MenuItem item) {
		return shadowOf(item.getIcon()).getCreatedFromResId();
	}

	@Test
	public void exitEndsTheApp() throws Exception {
		host = Host.launch().run(500);
		// A one-element array, so the anonymous manager below can hand the exit code back to the
		// test.
		final int[] status = { 0 };
		// The manager turns System.exit into a thrown SecurityException that records the code, so
		// the JVM keeps running. checkPermission allows everything else, including removing the
		// manager in the finally block.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try {
			host.menu(R.id.finish);
			fail("the app did not exit");
		} catch (SecurityException e) {
			// Expects exit code -1, and expects the activity to be already finishing when the exit
			// comes.
			assertEquals(-1, status[0]);
			assertTrue(host.activity().isFinishing());
		} finally {
			// Removes the exit trap so the later tests in this JVM can end normally.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void aboutShowsTheAboutDialog() throws Exception {
		host = Host.start(SelectActivity.class, new Intent()).run(300);
		host.menu(R.id.about);
		AlertDialog about = (AlertDialog) Host.dialog();
		assertEquals(app().getString(R.string.about_title), shadowOf(about).getTitle().toString());
		host.press(AlertDialog.BUTTON_POSITIVE);
		assertNull(Host.dialog());
	}

	@Test
	public void seFlipsItsSavedSettingIconAndTheScreensSoundsAndHoldsAcrossScreens() throws Exception {
		host = Host.launch().run(1000);
		Menu menu = host.openMenu();
		assertEquals(R.drawable.se_on, icon(menu.findItem(R.id.se_setting)));
		// Selects the item between openMenu and closeMenu on the same Menu object, so its icon can
		// be read again after the flip.
		host.activity().onMenuItemSelected(0, menu.findItem(R.id.se_setting));
		host.closeMenu();
		assertFalse(setting("seSetting"));
		assertEquals(R.drawable.se_off, icon(menu.findItem(R.id.se_setting)));
		TitleThread title = (TitleThread) Host.field(host.activity(), "mThread");
		// The title screen's own flag follows at once, not only the saved preference.
		assertFalse((Boolean) Host.field(title.mModeSelect, "mSeFlg"));
		host.close();

		// The preferences are not cleared between the two hosts, because prepare runs only once
		// per test; so the select screen must start with the setting already off.
		host = Host.start(SelectActivity.class, new Intent()).run(300);
		assertEquals(R.drawable.se_off, icon(host.openMenu().findItem(R.id.se_setting)));
		assertFalse((Boolean) Host.field(Host.field(host.activity(), "mView"), "mSeFlg"));
		// The menu is closed first so that menu() opens a fresh one, and the second flip turns the
		// setting back on.
		host.closeMenu().menu(R.id.se_setting);
		assertTrue(setting("seSetting"));
	}

	@Test
	public void bgmStopsAndStartsTheMusicAtOnce() throws Exception {
		host = Host.start(SelectActivity.class, new Intent()).run(500);
		// Music plays from the start, because bgmSetting is absent and defaults to true.
		assertTrue(app().isPlaySound());
		host.menu(R.id.bgm_setting);
		assertFalse(setting("bgmSetting"));
		assertFalse(app().isPlaySound());
		host.menu(R.id.bgm_setting);
		assertTrue(setting("bgmSetting"));
		assertTrue(app().isPlaySound());
		host.close();

		// SELECT 2 with a tap at the screen centre after 800 ms starts play, so the game's own
		// player exists.
		host = Host.start(MainActivity.class, new Intent().putExtra("SELECT", 2)).run(800).tap(400, 240);
		Object game = Host.field(host.activity(), "mView");
		host.menu(R.id.bgm_setting);
		// Turning music off drops the game's player to null rather than pausing it.
		assertNull(Host.field(game, "mMediaplayer"));
		host.menu(R.id.bgm_setting);
		// Gives the looper 200 ms so the newly made player can reach playing.
		host.run(200);
		assertTrue(((MediaPlayer) Host.field(game, "mMediaplayer")).isPlaying());
	}

	@Test
	public void moreAppsAndHomePageOpenThePublishersLinksAndNeedNoHandler() throws Exception {
		host = Host.launch().run(300);
		host.menu(R.id.applink);
		// outside() only holds intents for other packages, so a market link that no activity in
		// the app handles shows up here.
		assertEquals(Intent.ACTION_VIEW, host.outside().getAction());
		assertTrue(host.outside().getDataString().startsWith("market://search?q=pub:"));
		host.menu(R.id.satbox);
		assertTrue(host.outside().getDataString().startsWith("http"));

		// From here, starting an activity that nothing resolves throws, and the app must catch
		// that and stay open.
		shadowOf(app()).checkActivities(true);
		host.menu(R.id.applink);
		host.menu(R.id.satbox);
		assertFalse(host.activity().isFinishing());
	}
}
