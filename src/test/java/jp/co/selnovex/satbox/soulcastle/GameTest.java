/*
 * Screen tests that drive MainActivity through Host with the vampire selected: the first tap,
 * holding, pausing by tapping the score, the crash and its record, stage-mode pause, finish,
 * leaving and returning, retry, the options menu, About and Back. Before each test the game is
 * started and left on its ready sheet, and private state is read with Host.field.
 */
package jp.co.selnovex.satbox.soulcastle;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.selnovex.satbox.soulcastle.main.GameInfoManager;
import jp.co.selnovex.satbox.soulcastle.main.MainActivity;
import jp.co.selnovex.satbox.soulcastle.main.MainView;
import jp.co.selnovex.satbox.soulcastle.main.SoulCastleApplication;
import jp.co.selnovex.satbox.soulcastle.parts.Player;
import jp.co.selnovex.satbox.soulcastle.parts.Sheet;
import jp.co.selnovex.satbox.soulcastle.select.SelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class GameTest extends ScreenTest {
	/**
	 * Passed as the SELECT extra and expected back in the ranking record.
	 */
	private static final int VAMPIRE = 1;

	@Before
	public void startTheGame() throws Exception {
		// 800 ms lets the surface come up and reach the ready sheet.
		host = Host.start(MainActivity.class, new Intent().putExtra("SELECT", VAMPIRE)).run(800);
	}

	private MainView view() {
		return (MainView) Host.field(host.activity(), "mView");
	}

	private Player player() {
		return (Player) Host.field(view(), "mPlayer");
	}

	private int sheetState() {
		return Sheet.getInstance(host.activity()).getState();
	}

	private SoulCastleApplication app() {
		return (SoulCastleApplication) RuntimeEnvironment.getApplication();
	}

	/** Starts play and lets the player fall until the result sheet shows. */
	private void crash() {
		host.tap(400, 240);
		// This waits at most 80 steps of 100 ms for the game-over sheet, then asserts it came.
		for (int i = 0; i < 80 && sheetState() != Sheet.STATE_GAME_OVER; i++) {
			host.run(100);
		}
		assertEquals(Sheet.STATE_GAME_OVER, sheetState());
		// the run is recorded on the game's thread right after the sheet turns
		host.run(300);
	}

	@Test
	public void theFirstTapStartsPlayAndTheGameMusic() {
		assertEquals(Sheet.STATE_GAME_READY, sheetState());
		host.tap(400, 240);
		assertEquals(Sheet.STATE_MAIN_GAME, sheetState());
		// The game music is the view's own player, separate from the application's title music.
		MediaPlayer music = (MediaPlayer) Host.field(view(), "mMediaplayer");
		assertTrue(music.isPlaying());
	}

	@Test
	public void holdingLiftsThePlayerAndLettingGoLetsItFall() {
		host.tap(400, 240);
		// A negative value after holding means the player is moving up. After release the value
		// grows again as the player falls.
		float falling = (Float) Host.field(player(), "mPositionPlus");
		host.hold(400, 240, 600);
		float held = (Float) Host.field(player(), "mPositionPlus");
		assertTrue(held < falling);
		assertTrue(held < 0);
		host.run(300);
		assertTrue((Float) Host.field(player(), "mPositionPlus") > held);
	}

	@Test
	public void aTapOnTheScorePausesAndTheNextTapResumes() {
		host.tap(400, 240);
		// A tap at (40, 15) lands on the score display, which pauses the game.
		host.tap(40, 15);
		assertEquals(Sheet.STATE_GAME_PAUSE, sheetState());
		int y = player().isGameOver() ? -1 : ((jp.co.selnovex.satbox.soulcastle.util.ResizeImage) Host.field(player(), "mImgPlayer")).getDst().top;
		// The player must not move during 500 ms of pause, and the music must be paused.
		host.run(500);
		assertEquals(y, ((jp.co.selnovex.satbox.soulcastle.util.ResizeImage) Host.field(player(), "mImgPlayer")).getDst().top);
		assertFalse(((MediaPlayer) Host.field(view(), "mMediaplayer")).isPlaying());
		// Any tap while paused resumes the game and the music.
		host.tap(400, 300);
		assertEquals(Sheet.STATE_MAIN_GAME, sheetState());
		assertTrue(((MediaPlayer) Host.field(view(), "mMediaplayer")).isPlaying());
	}

	@Test
	public void aCrashEndsTheGameAndRecordsTheRun() {
		crash();
		int total = view().getOFScore();
		assertTrue(total > 0);
		// Mode 0 is MODE_PRIVATE; "prefkey" is the same file GameMyEntry writes.
		SharedPreferences ranking = app().getSharedPreferences("prefkey", 0);
		assertEquals(total, ranking.getInt("MyScoreEndless01", 0));
		assertEquals(VAMPIRE, ranking.getInt("MyCharEndless01", -1));
		GameInfoManager info = GameInfoManager.getInstance(app());
		assertEquals(1, info.get(GameInfoManager.TOTAL_PLAYS));
		assertEquals(1, info.get(GameInfoManager.TOTAL_GAMEOVERS));
		assertEquals(total, info.get(GameInfoManager.TOTAL_SCORES));
		// the result sheet with Retry (x 645, y 145) and Entry (x 645, y 333)
		assertEquals(Color.rgb(0x2e, 0x7d, 0x32), host.surface().getPixel(650, 150) | 0xff000000);
		assertEquals(Color.rgb(0x15, 0x65, 0xc0), host.surface().getPixel(650, 338) | 0xff000000);
	}

	@Test
	public void aPauseInAStageGameHoldsTheStage() throws Exception {
		host.close();
		// Game mode 1 is set on the application before the activity is started again, so the new
		// view reads it.
		app().setGameMode(1);
		host = Host.start(MainActivity.class, new Intent().putExtra("SELECT", VAMPIRE)).run(800);
		host.tap(400, 240);
		host.tap(40, 15);
		int stage = (Integer) Host.field(view(), "mStageLength");
		host.run(500);
		assertEquals(Sheet.STATE_GAME_PAUSE, sheetState());
		// The stage length must not change while the game is paused.
		assertEquals(stage, Host.field(view(), "mStageLength"));
	}

	@Test
	public void finishWaitsForTheFrameInProgress() {
		host.tap(400, 240);
		Thread drawing = (Thread) Host.field(view(), "mThread");
		view().finish();
		// The thread is dead as soon as finish returns, so finish waited for it.
		assertFalse(drawing.isAlive());
	}

	@Test
	public void aReturnToTheGameReleasesTheEarlierView() {
		MainView earlier = view();
		host.tap(400, 240);
		host.leaveAndReturn();
		assertTrue(view() != earlier);
		// The earlier view must have let go of its player and its music player.
		assertEquals(null, Host.field(earlier, "mPlayer"));
		assertEquals(null, Host.field(earlier, "mMediaplayer"));
		assertEquals(Sheet.STATE_GAME_READY, sheetState());
		host.tap(400, 240);
		assertEquals(Sheet.STATE_MAIN_GAME, sheetState());
	}

	@Test
	public void retryStartsANewGameWithTheSameCharacter() {
		crash();
		// (690, 190) is inside the Retry button, which starts at (645, 145).
		host.tap(690, 190);
		assertEquals(Sheet.STATE_GAME_READY, sheetState());
		assertFalse(player().isGameOver());
		assertEquals(VAMPIRE, player().getCharNum());
		host.tap(400, 240);
		assertEquals(Sheet.STATE_MAIN_GAME, sheetState());
	}

	@Test
	public void theOptionsMenuPausesUnderTheDimmedOverlayUntilItCloses() {
		host.tap(400, 240);
		host.openMenu();
		assertTrue((Boolean) Host.field(view(), "mPause"));
		LinearLayout overlay = (LinearLayout) Host.field(host.activity(), "mPauseLayout");
		// The overlay is dimmed with alpha 120 while the menu is open and drops to 0 when it
		// closes.
		assertEquals(120, Color.alpha(((ColorDrawable) overlay.getBackground()).getColor()));
		assertEquals("Pause", ((TextView) Host.field(host.activity(), "mPause_text")).getText().toString());
		host.closeMenu();
		assertFalse((Boolean) Host.field(view(), "mPause"));
		assertEquals(0, Color.alpha(((ColorDrawable) overlay.getBackground()).getColor()));
	}

	@Test
	public void aboutKeepsTheGamePausedUntilItsOk() {
		host.tap(400, 240);
		host.menu(R.id.about);
		assertNotNull(Host.dialog());
		assertTrue((Boolean) Host.field(view(), "mPause"));
		// Only the dialog's OK button ends the pause.
		host.press(AlertDialog.BUTTON_POSITIVE);
		assertFalse((Boolean) Host.field(view(), "mPause"));
	}

	@Test
	public void backWhilePausedResumesAndOtherwiseGoesToTheSelect() {
		host.tap(400, 240);
		host.openMenu();
		// The first Back only resumes the paused game; the second leaves to the select screen.
		host.back();
		assertTrue(host.activity() instanceof MainActivity);
		assertFalse((Boolean) Host.field(view(), "mPause"));
		host.back();
		assertTrue(host.activity() instanceof SelectActivity);
	}
}
