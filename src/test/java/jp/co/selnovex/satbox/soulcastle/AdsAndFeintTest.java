/*
 * Screen tests through Host. One checks which ad banner each screen shows for each locale and
 * where it sits. The other finishes a game and then talks to OpenFeint, to see whether the game's
 * score and achievements were already sent. The default locale is changed while testing and
 * restored after each test.
 */
package jp.co.selnovex.satbox.soulcastle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.selnovex.satbox.soulcastle.main.GameInfoManager;
import jp.co.selnovex.satbox.soulcastle.main.MainActivity;
import jp.co.selnovex.satbox.soulcastle.main.MainView;
import jp.co.selnovex.satbox.soulcastle.parts.Sheet;
import jp.co.selnovex.satbox.soulcastle.ranking.GameRankMy;
import jp.co.selnovex.satbox.soulcastle.ranking.GameRankWorld;
import jp.co.selnovex.satbox.soulcastle.select.SelectActivity;

import net.nend.android.NendAdView;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class AdsAndFeintTest extends ScreenTest {
	/**
	 * Read when the test object is built, which is before any test changes the default.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreTheLocale() {
		Locale.setDefault(locale);
	}

	/**
	 * Depth-first search that returns the first view of the given type, or null.
	 */
	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void eachBannerScreenShowsItsLocalesBannerAtTheBottomLeft() throws Exception {
		List<Class<? extends Activity>> screens = new ArrayList<Class<? extends Activity>>();
		screens.add(SelectActivity.class);
		screens.add(GameRankMy.class);
		screens.add(GameRankWorld.class);
		// Locale.equals also compares the country, so only ja_JP expects the Nend banner; US and
		// language-only Japanese expect AdView.
		for (Locale where : new Locale[] { Locale.JAPAN, Locale.US, Locale.JAPANESE }) {
			Locale.setDefault(where);
			Class<?> banner = where.equals(Locale.JAPAN) ? NendAdView.class : AdView.class;
			for (Class<? extends Activity> screen : screens) {
				host = Host.start(screen, new Intent()).run(300);
				View ad = find(host.activity().getWindow().getDecorView(), banner);
				assertNotNull(screen.getSimpleName() + " in " + where, ad);
				int[] at = new int[2];
				ad.getLocationInWindow(at);
				// The banner must start at the left edge and end exactly at y 480.
				assertEquals(0, at[0]);
				assertEquals(480, at[1] + ad.getHeight());
				// Each screen and locale gets its own activity, and the field is cleared once that
				// activity is closed.
				host.close();
				host = null;
			}
		}
	}

	@Test
	public void aGameOverSendsTheScoreAndTheQueuedAchievements() throws Exception {
		host = Host.start(MainActivity.class, new Intent().putExtra("SELECT", 0)).run(800).tap(400, 240);
		// This waits at most 80 steps of 100 ms for the game-over sheet.
		for (int i = 0; i < 80 && Sheet.getInstance(host.activity()).getState() != Sheet.STATE_GAME_OVER; i++) {
			host.run(100);
		}
		host.run(500);
		// Zero means the game's thread has taken every queued achievement key off the queue.
		assertEquals(0, GameInfoManager.getInstance(host.activity()).getAchivementNum());
		long score = ((MainView) Host.field(host.activity(), "mView")).getOFScore();
		// The same score is not a new best but one point more is, so the game had already
		// submitted exactly this score.
		assertEquals(false, submit(score));
		assertEquals(true, submit(score + 1));
		// The first two were already unlocked by the game; the third was still locked.
		assertEquals(false, unlock("1235562"));
		assertEquals(false, unlock("1235402"));
		assertEquals(true, unlock("1235572"));
	}

	/** Whether the score beats the leaderboard's best. */
	private static boolean submit(long score) {
		// The result is read as soon as submitTo returns, so this reports false unless the
		// callback ran before then.
		final boolean[] best = new boolean[1];
		new Score(score, null).submitTo(new Leaderboard("906127"), new Score.SubmitToCB() {
			@Override
			public void onSuccess(boolean newHighScore) {
				best[0] = newHighScore;
			}

			@Override
			public void onFailure(String exceptionMessage) {
				// A failed request fails the test instead of reading as "not a new best".
				throw new AssertionError(exceptionMessage);
			}
		});
		return best[0];
	}

	/** Whether the achievement was locked until now. */
	private static boolean unlock(String id) {
		final boolean[] unlocked = new boolean[1];
		new Achievement(id).unlock(new Achievement.UnlockCB() {
			@Override
			public void onSuccess(boolean newUnlock) {
				unlocked[0] = newUnlock;
			}

			@Override
			public void onFailure(String exceptionMessage) {
				throw new AssertionError(exceptionMessage);
			}
		});
		return unlocked[0];
	}
}
