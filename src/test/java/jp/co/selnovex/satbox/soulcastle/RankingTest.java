/*
 * Checks score entry to the loopback ranking server that Host.prepare starts fresh for each test,
 * and the world and personal ranking screens. playToTheResult plays a gargoyle game until the
 * result sheet shows, and entries are read back as text with Host.rankList. Scores travel packed
 * as score * 10 + character. The tests expect the screens to show score / 10 and to pick the
 * character image from the last digit: 12343 shows as 1234 with the select_angel image, and 523
 * shows as 52.
 */
package jp.co.selnovex.satbox.soulcastle;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.selnovex.satbox.soulcastle.main.MainActivity;
import jp.co.selnovex.satbox.soulcastle.main.MainView;
import jp.co.selnovex.satbox.soulcastle.main.SoulCastleApplication;
import jp.co.selnovex.satbox.soulcastle.parts.Sheet;
import jp.co.selnovex.satbox.soulcastle.ranking.GameMyEntry;
import jp.co.selnovex.satbox.soulcastle.ranking.GameRankMy;
import jp.co.selnovex.satbox.soulcastle.ranking.GameRankWorld;
import jp.co.selnovex.satbox.soulcastle.title.TitleActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RankingTest extends ScreenTest {
	/**
	 * The SELECT extra for the gargoyle, which also becomes the last digit of its packed score.
	 */
	private static final int GARGOYLE = 2;

	private SoulCastleApplication app() {
		return (SoulCastleApplication) RuntimeEnvironment.getApplication();
	}

	private String string(int id) {
		return app().getString(id);
	}

	/** Plays a game with the gargoyle until the result sheet shows. */
	private MainView playToTheResult() throws Exception {
		// The game first gets 800 ms to draw, and the tap at the screen centre then starts play.
		host = Host.start(MainActivity.class, new Intent().putExtra("SELECT", GARGOYLE)).run(800).tap(400, 240);
		// Polls for at most 80 steps of 100 ms (8 s) until the sheet reports game over. The extra
		// 300 ms lets the result sheet show.
		for (int i = 0; i < 80 && Sheet.getInstance(host.activity()).getState() != Sheet.STATE_GAME_OVER; i++) {
			host.run(100);
		}
		host.run(300);
		return (MainView) Host.field(host.activity(), "mView");
	}

	private void waitForToast() {
		// Waits up to 5 s for any toast. The caller resets the toast shadow first when an earlier
		// toast must not count.
		for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
			host.run(100);
		}
	}

	private static String row(ListView list, int position, int id) {
		// Inflates the row with the list as its parent, so the row's layout parameters resolve as
		// they would on screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void entryRegistersThePackedScoreUnderTheLastNameUsed() throws Exception {
		// Stores a name under MY_NAME in "preName"; the entry dialog is expected to open with it
		// filled in.
		app().getSharedPreferences("preName", 0).edit().putString(MainActivity.MY_NAME, "Owl").commit();
		MainView view = playToTheResult();
		// (690, 350) is where the result sheet's Entry button is tapped.
		host.tap(690, 350);
		assertEquals("Owl", ((android.widget.EditText) Host.field(host.activity(), "_editText")).getText().toString());
		host.press(AlertDialog.BUTTON_POSITIVE);
		waitForToast();
		assertEquals(string(R.string.score_entry_complete), ShadowToast.getTextOfLatestToast());
		// The server's list is one "score<TAB>name" line per entry; for example, a score of 450
		// would be sent as 4502.
		assertEquals((view.getOFScore() * 10 + GARGOYLE) + "\tOwl\n", Host.rankList(110));
		// The app's mEntry flag marks this run as entered.
		assertTrue(app().mEntry);
		// Lets the surface redraw first. The OR with 0xff000000 makes the alpha opaque, so only
		// the RGB value is compared.
		host.run(200);
		// Rank (orange) now stands where Entry was
		assertEquals(Color.rgb(0xef, 0x6c, 0x00), host.surface().getPixel(650, 338) | 0xff000000);
	}

	@Test
	public void aBlankNameIsRefusedAndAFailedEntrySaysSo() throws Exception {
		playToTheResult();
		// A name of only ideographic spaces (U+3000) must be refused just like an empty one.
		host.tap(690, 350).type("\u3000\u3000").press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(string(R.string.rank_waring_blank), ShadowToast.getTextOfLatestToast());
		// An empty list shows that the refused name never reached the server.
		assertEquals("", Host.rankList(110));

		// Points the app at port 1 so the next entry fails. The toast reset makes waitForToast
		// wait for the new toast, not the refusal above.
		Host.stopRankServer();
		ShadowToast.reset();
		host.tap(690, 350).type("Owl").press(AlertDialog.BUTTON_POSITIVE);
		waitForToast();
		assertEquals(string(R.string.score_entry_failure), ShadowToast.getTextOfLatestToast());
		assertFalse(app().mEntry);
	}

	@Test
	public void theWorldRankingListsTheServersEntriesBestFirst() throws Exception {
		// Two entries go to list 110 and one to 111. The screen is expected to show only list 110,
		// so it counts 2 rows.
		Host.rankEntry(110, 523, "Bat");
		Host.rankEntry(110, 12343, "Owl");
		Host.rankEntry(111, 99990, "Other");
		host = Host.start(GameRankWorld.class, new Intent());
		waitForToast();
		assertEquals(string(R.string.hiscore_acquisition_complete), ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) host.activity().findViewById(R.id.ranklistview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("1", row(list, 0, R.id.txtRankNo));
		assertEquals("Owl", row(list, 0, R.id.txtItem1));
		assertEquals("1234", row(list, 0, R.id.txtItem21));
		assertEquals(R.drawable.select_angel, shadowOf(list.getAdapter().getView(0, null, list)
				.findViewById(R.id.rank_char_img).getBackground()).getCreatedFromResId());
		assertEquals("Bat", row(list, 1, R.id.txtItem1));
		assertEquals("52", row(list, 1, R.id.txtItem21));

		// The touch text leads from the world list back to the title.
		host.activity().findViewById(R.id.rank_tx_touch).performClick();
		host.run(300);
		assertTrue(host.activity() instanceof TitleActivity);
	}

	@Test
	public void aWorldRankingThatCantBeFetchedGoesBackToTheTitle() throws Exception {
		Host.stopRankServer();
		host = Host.start(GameRankWorld.class, new Intent());
		waitForToast();
		host.run(300);
		// The failure toast is followed by the return to the title, which is why the test runs 300
		// ms more after the toast.
		assertEquals(string(R.string.hiscore_acquisition_failure), ShadowToast.getTextOfLatestToast());
		assertTrue(host.activity() instanceof TitleActivity);
	}

	@Test
	public void myRankingFromTheTitleShowsTheRunsBestFirstAndLeadsToTheWorld() throws Exception {
		// Stores two local runs: 700 * 10 + 3 packs a score of 700 with character 3.
		new GameMyEntry(app(), "Endless", 700 * 10 + 3).onMyScoreEntry();
		new GameMyEntry(app(), "Endless", 2100 * 10 + 0).onMyScoreEntry();
		// Tapping (150, 280) on the title opens the personal ranking.
		host = Host.launch().run(1000).dismissNotice().tap(150, 280).run(500);
		assertTrue(host.activity() instanceof GameRankMy);
		ListView list = (ListView) host.activity().findViewById(R.id.ranklistview);
		ListAdapter adapter = list.getAdapter();
		// The list always has 99 rows; the rows after the two stored runs show a score of "0".
		assertEquals(99, adapter.getCount());
		assertEquals("2100", row(list, 0, R.id.txtItem1));
		// The date is shown as yyyy/MM/dd and the time as HH:mm:ss, in separate columns.
		assertTrue(row(list, 0, R.id.txtItem21).matches("\\d{4}/\\d\\d/\\d\\d"));
		assertTrue(row(list, 0, R.id.txtItem22).matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals("700", row(list, 1, R.id.txtItem1));
		assertEquals("0", row(list, 2, R.id.txtItem1));

		host.activity().findViewById(R.id.rank_tx_touch).performClick();
		host.run(300);
		assertTrue(host.activity() instanceof GameRankWorld);
		// Back from the world list lands on the title, so the personal list is not left underneath
		// it.
		host.back();
		assertTrue(host.activity() instanceof TitleActivity);
	}

	@Test
	public void myRankingFromTheResultShowsTheRunJustPlayed() throws Exception {
		MainView view = playToTheResult();
		int score = view.getOFScore();
		// With mEntry set, the same tap at (690, 350) opens the personal ranking instead of the
		// entry dialog.
		app().mEntry = true;
		host.tap(690, 350);
		assertTrue(host.activity() instanceof GameRankMy);
		// the endless mode just played
		assertEquals(4, app().getGameMode());
		ListView list = (ListView) host.activity().findViewById(R.id.ranklistview);
		assertEquals(String.valueOf(score), row(list, 0, R.id.txtItem1));
		host.back();
		assertTrue(host.activity() instanceof TitleActivity);
	}
}
