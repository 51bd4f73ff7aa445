/*
 * Robolectric tests of single game rules, run without the activity. Each test first resets the
 * shared singletons (scaling, map, settings, blocks) and then builds players, blocks, items, the
 * scrolling layout, ranking entries and the achievement counters directly. Private fields are read
 * through Host.field.
 */
package jp.co.selnovex.satbox.soulcastle;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.List;

import jp.co.selnovex.satbox.soulcastle.block.BlockManager;
import jp.co.selnovex.satbox.soulcastle.block.BlockObject;
import jp.co.selnovex.satbox.soulcastle.block.BottomBlock1;
import jp.co.selnovex.satbox.soulcastle.main.GameInfoManager;
import jp.co.selnovex.satbox.soulcastle.parts.GameSetting;
import jp.co.selnovex.satbox.soulcastle.parts.ItemObject;
import jp.co.selnovex.satbox.soulcastle.parts.ItemSpeedDown1;
import jp.co.selnovex.satbox.soulcastle.parts.ItemSpeedDown2;
import jp.co.selnovex.satbox.soulcastle.parts.ItemSpeedUp;
import jp.co.selnovex.satbox.soulcastle.parts.LayoutScroll;
import jp.co.selnovex.satbox.soulcastle.parts.Map;
import jp.co.selnovex.satbox.soulcastle.parts.Player;
import jp.co.selnovex.satbox.soulcastle.parts.soul.BlueSoul;
import jp.co.selnovex.satbox.soulcastle.parts.soul.GreenSoul;
import jp.co.selnovex.satbox.soulcastle.parts.soul.RedSoul;
import jp.co.selnovex.satbox.soulcastle.ranking.GameMyEntry;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.ResizeImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics mode lets the bitmaps decode and draw on a real Canvas.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRulesTest {
	private Context context;

	@Before
	public void newProcess() throws Exception {
		Host.prepare();
		context = RuntimeEnvironment.getApplication();
		// The view size is set before any object that reads ChangeRate is built.
		ChangeRate.getInstance(context).setViewSize(new Rect(0, 0, 800, 480));
		Map.getInstance(context).init(1200);
		GameSetting.getInstance(context).init();
		BlockManager.getInstance(context).init();
	}

	private Player player(int charNum) {
		Player player = new Player(context, charNum);
		// A new Player is initialised before use, as the game does.
		player.init();
		return player;
	}

	private static int top(Player player) {
		// The top edge of the player's drawn rectangle is its vertical position on screen.
		return ((ResizeImage) Host.field(player, "mImgPlayer")).getDst().top;
	}

	@Test
	public void aTowerInThePlayersWayEndsTheGameBeforeTheFloorDoes() {
		// The tower is moved left until its x is 60 or less. It then goes straight into
		// BlockManager's private list, so the next player update meets it.
		BottomBlock1 tower = new BottomBlock1(context, new Rect(0, 0, 800, 480));
		tower.init(BitmapFactory.decodeResource(context.getResources(), R.drawable.block1));
		while (tower.getPosition().x > 60) {
			tower.update();
		}
		@SuppressWarnings("unchecked")
		List<BlockObject> blocks = (List<BlockObject>) Host.field(BlockManager.getInstance(context), "mObject");
		blocks.add(tower);
		Player player = player(1);
		// The 200-frame cap ends the loop even if the game never ends.
		for (int frame = 0; frame < 200 && !player.isGameOver(); frame++) {
			player.update(false);
		}
		assertTrue(player.isGameOver());
		// The top is still above 400, so the tower ended the game before the player reached the
		// floor.
		assertTrue(top(player) < 400);
	}

	@Test
	public void theWallsEndTheGameAndTheSpaceBetweenThemDoesNot() {
		Player hovering = player(0);
		for (int frame = 0; frame < 60; frame++) {
			// Pressing on alternate frames keeps the player between the walls for all 60 frames.
			hovering.update(frame % 2 == 0);
		}
		assertFalse(hovering.isGameOver());

		Player rising = player(0);
		int frames = 0;
		// The post-increment stops the loop after at most 200 updates.
		while (!rising.isGameOver() && frames++ < 200) {
			rising.update(true);
		}
		assertTrue(rising.isGameOver());
		// A top above 0 means the ceiling ended the game; a top below 400 means the floor did.
		assertTrue(top(rising) < 0);

		Player falling = player(3);
		frames = 0;
		while (!falling.isGameOver() && frames++ < 200) {
			falling.update(false);
		}
		assertTrue(falling.isGameOver());
		assertTrue(top(falling) > 400);
	}

	@Test
	public void aRestartInTheRainKeepsTheRainFactor() {
		Player player = player(1);
		// Rain is switched on after init. The second init must not reset the factor that the next
		// update reads.
		GameSetting.getInstance(context).setRain(true);
		player.update(false);
		assertEquals(Player.RAIN_FACTOR_VAMPIRE, (Float) Host.field(player, "mSpeedFactor"), 0f);
		player.init();
		player.update(false);
		assertEquals(Player.RAIN_FACTOR_VAMPIRE, (Float) Host.field(player, "mSpeedFactor"), 0f);
	}

	@Test
	public void soulsAndItemsShowAgainAfterTheirImagesAreReleased() {
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		ItemObject[] parts = { BlueSoul.getInstance(context), RedSoul.getInstance(context), GreenSoul.getInstance(context),
				ItemSpeedUp.getInstance(context), ItemSpeedDown1.getInstance(context), ItemSpeedDown2.getInstance(context) };
		// Each part is initialised, recycled, initialised again, placed and drawn. There is no
		// assert, so the test passes when none of this throws.
		for (ItemObject part : parts) {
			part.init();
			part.recycle();
			part.init();
			part.addEndless(0, 480);
			part.draw(canvas);
		}
	}

	@Test
	public void theLayoutKeepsAddingTilesAtTheSlowestScroll() {
		LayoutScroll layout = new LayoutScroll(context);
		layout.init();
		// The public speed is set to 0 after init. 400 updates at that speed must still leave two
		// background tiles.
		GameSetting.getInstance(context).BACK_SCROLL_SPEED = 0;
		for (int frame = 0; frame < 400; frame++) {
			layout.update();
		}
		assertEquals(2, ((List<?>) Host.field(layout, "mImgBack")).size());
	}

	@Test
	public void myRankingKeepsTheBest99OfEachModeInOrder() {
		// The stored value is score times ten plus the character number, so 1234*10+3 stores score
		// 1234 for character 3.
		new GameMyEntry(context, "Endless", 1234 * 10 + 3).onMyScoreEntry();
		new GameMyEntry(context, "Endless", 50 * 10 + 0).onMyScoreEntry();
		new GameMyEntry(context, "Endless", 5000 * 10 + 2).onMyScoreEntry();
		new GameMyEntry(context, "Easy", 9999 * 10 + 1).onMyScoreEntry();
		SharedPreferences pref = context.getSharedPreferences("prefkey", Context.MODE_PRIVATE);
		assertEquals(5000, pref.getInt("MyScoreEndless01", 0));
		assertEquals(2, pref.getInt("MyCharEndless01", -1));
		assertEquals(1234, pref.getInt("MyScoreEndless02", 0));
		assertEquals(3, pref.getInt("MyCharEndless02", -1));
		assertEquals(50, pref.getInt("MyScoreEndless03", 0));
		// Empty slots hold 0, not a missing key, so the -1 default is never returned.
		assertEquals(0, pref.getInt("MyScoreEndless04", -1));
		// Dates are stored as text of the form year/month/day hour:minute:second.
		assertTrue(pref.getString("MyDateEndless01", "").matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(9999, pref.getInt("MyScoreEasy01", 0));

		// 101 entries go in, so only 99 are kept: 200 down to 102, with 100 and 101 dropped.
		for (int score = 100; score <= 200; score++) {
			new GameMyEntry(context, "Hard", score * 10).onMyScoreEntry();
		}
		assertEquals(200, pref.getInt("MyScoreHard01", 0));
		assertEquals(102, pref.getInt("MyScoreHard99", 0));
		// 101 is below the lowest kept score, so the list does not change.
		new GameMyEntry(context, "Hard", 101 * 10).onMyScoreEntry();
		assertEquals(102, pref.getInt("MyScoreHard99", 0));
	}

	@Test
	public void achievementsAreQueuedOnceWhenTheirThresholdsAreReached() {
		GameInfoManager info = GameInfoManager.getInstance(context);
		info.addPlays();
		assertEquals(1, info.getAchivementNum());
		// Reading a key removes it from the queue. The second play then queues nothing, so that
		// achievement is queued only once.
		assertEquals("1235562", info.getAchivementKey());
		info.addPlays();
		assertEquals(0, info.getAchivementNum());

		info.addSouls(9);
		assertEquals(0, info.getAchivementNum());
		info.addSouls(1);
		// The ninth soul queues nothing; the tenth crosses the threshold.
		assertEquals("1235442", info.getAchivementKey());

		info.addScores(150000);
		assertEquals(2, info.getAchivementNum());
		// Both keys come from one addScores call and are read back in this order.
		assertEquals("1235502", info.getAchivementKey());
		assertEquals("1235492", info.getAchivementKey());

		info.checkCharAchivement(0, 4499);
		assertEquals(1, info.getAchivementNum());
		assertEquals("1235622", info.getAchivementKey());
		info.checkCharAchivement(0, 12000);
		assertEquals(2, info.getAchivementNum());
		// Character number 4 queues nothing.
		info.checkCharAchivement(4, 99999);
		assertEquals(2, info.getAchivementNum());
	}
}
