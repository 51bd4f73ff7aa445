/*
 * Tests the character select screen: the entrance of the roof and the centred vampire, stepping by
 * arrows and swipes with stops at both ends, starting a game with the centred character, and the
 * end of the screen's thread. The tests read SelectThread's public fields and its status marks
 * through Host.field. They also sample pixels of the surface's last frame at fixed points on the
 * 800x480 screen, always with the alpha forced opaque.
 */
package jp.co.selnovex.satbox.soulcastle;

import android.content.Intent;
import android.graphics.Color;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.selnovex.satbox.soulcastle.main.MainActivity;
import jp.co.selnovex.satbox.soulcastle.parts.Player;
import jp.co.selnovex.satbox.soulcastle.select.SelectActivity;
import jp.co.selnovex.satbox.soulcastle.select.SelectThread;
import jp.co.selnovex.satbox.soulcastle.title.TitleActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SelectTest extends ScreenTest {
	/**
	 * The colours the tests expect at their sample points: the vampire, Jack and a lit status
	 * mark.
	 */
	private static final int VAMPIRE = Color.rgb(0xc6, 0x28, 0x28);
	private static final int JACK = Color.rgb(0xef, 0x6c, 0x00);
	private static final int MARK = Color.rgb(0xff, 0xeb, 0x3b);

	private SelectThread thread() {
		return (SelectThread) Host.field(host.activity(), "mThread");
	}

	private int[] marks() {
		// Copies the marks, so that a snapshot is not changed by the thread that keeps running.
		return ((int[]) Host.field(thread().mStatus, "mMarkMax")).clone();
	}

	private static int pixel(android.graphics.Bitmap frame, int x, int y) {
		// Sets the alpha to 0xff, so that only the RGB value is compared.
		return frame.getPixel(x, y) | 0xff000000;
	}

	@Test
	public void gameStartOnTheTitleOpensTheSelectWithTheVampireInTheCentre() throws Exception {
		// (150, 200) is the title's game start. The 2200 ms give the roof time to finish rising.
		host = Host.launch().run(1000).dismissNotice().tap(150, 200).run(2200);
		assertTrue(host.activity() instanceof SelectActivity);
		assertEquals(SelectThread.SELECT_VAMPIRE, thread().mSelectState);
		// the roof has risen from below the screen until its bottom meets the screen's
		assertEquals(480 - thread().mImgRoof.getHeight(), thread().mImgRoof.getPosition().y);
		android.graphics.Bitmap frame = host.surface();
		assertEquals(VAMPIRE, pixel(frame, 400, 130));
		// the vampire's speed: 9 of 10 marks, each 24 apart from x 500 on the first status row
		assertEquals(MARK, pixel(frame, 500 + 24 * 8 + 10, 330));
		// The 9th mark, at x 500 + 24 * 8 + 10 = 702, is lit, while the 10th, at x 726, is not.
		assertTrue(pixel(frame, 500 + 24 * 9 + 10, 330) != MARK);
	}

	@Test
	public void arrowsAndSwipesVisitEachCharacterAndStopAtTheEnds() throws Exception {
		host = Host.start(SelectActivity.class, new Intent()).run(1000);
		Set<String> statuses = new HashSet<String>();
		// Records the vampire's status first. Four distinct statuses after the three steps mean
		// each character has its own marks.
		statuses.add(Arrays.toString(marks()));
		int[] order = { SelectThread.SELECT_JACK, SelectThread.SELECT_ANGEL, SelectThread.SELECT_GARGOYLE };
		for (int select : order) {
			// (690, 160) is the right arrow, and 600 ms let the slide finish before the state is
			// read.
			host.tap(690, 160).run(600);
			assertEquals(select, thread().mSelectState);
			statuses.add(Arrays.toString(marks()));
		}
		assertEquals(4, statuses.size());
		// One more right step at the gargoyle end leaves the selection where it was.
		host.tap(690, 160).run(600);
		assertEquals(SelectThread.SELECT_GARGOYLE, thread().mSelectState);

		int[] back = { SelectThread.SELECT_ANGEL, SelectThread.SELECT_JACK, SelectThread.SELECT_VAMPIRE };
		for (int select : back) {
			// A swipe to the right steps back by one character.
			host.swipe(300, 150, 600, 150).run(600);
			assertEquals(select, thread().mSelectState);
		}
		// At the vampire end, both a right swipe and the left arrow at (100, 160) leave the
		// selection in place; a left swipe then steps forward to Jack.
		host.swipe(300, 150, 600, 150).run(600);
		host.tap(100, 160).run(600);
		assertEquals(SelectThread.SELECT_VAMPIRE, thread().mSelectState);
		host.swipe(600, 150, 300, 150).run(600);
		assertEquals(SelectThread.SELECT_JACK, thread().mSelectState);
	}

	@Test
	public void aTapOnTheCentredCharacterStartsTheGameWithIt() throws Exception {
		host = Host.start(SelectActivity.class, new Intent()).run(1000);
		host.tap(690, 160).run(600);
		int chosen = thread().getSelectChar();
		// A tap on the centred character at (400, 130) starts the game, and the 1500 ms cover the
		// change of activity.
		host.tap(400, 130).run(1500);
		assertTrue(host.activity() instanceof MainActivity);
		// The character that was chosen travels to the game as the SELECT extra.
		assertEquals(chosen, host.activity().getIntent().getIntExtra("SELECT", -1));
		Player player = (Player) Host.field(Host.field(host.activity(), "mView"), "mPlayer");
		assertEquals(0, player.getCharNum());
		// The game's player has character number 0 and is drawn in Jack's colour at (85, 232).
		assertEquals(JACK, pixel(host.surface(), 45 + 40, 200 + 32));
	}

	@Test
	public void backReturnsToTheTitle() throws Exception {
		host = Host.start(SelectActivity.class, new Intent()).run(500);
		SelectThread select = thread();
		host.back();
		assertTrue(host.activity() instanceof TitleActivity);
		// Back must end the select thread, not only close the screen.
		assertFalse(select.isAlive());
	}

	@Test
	public void aReturnToTheSelectEndsTheThreadOfItsEarlierStart() throws Exception {
		host = Host.start(SelectActivity.class, new Intent()).run(1000);
		SelectThread earlier = thread();
		// After a stop and restart, the thread started on return answers the arrow, and the thread
		// from the first start has ended.
		host.leaveAndReturn().tap(690, 160).run(600);
		assertFalse(earlier.isAlive());
		assertEquals(SelectThread.SELECT_JACK, thread().mSelectState);
	}
}
