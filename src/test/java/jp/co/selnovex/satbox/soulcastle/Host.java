package jp.co.selnovex.satbox.soulcastle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.android.internal.view.menu.MenuBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.selnovex.satbox.scoreranklib.server.RankServer;

import net.cyvenor.server.OfferServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the launcher and the tests: it starts activities as the system would,
 * follows the ones the app starts, feeds taps, keys and menu choices on the 800x480 screen,
 * runs the main looper in real time beside the app's own threads, and saves screenshots.
 */
public class Host {
	private static RankServer sRankServer;
	private static OfferServer sOfferServer;

	private final List<ActivityController<? extends Activity>> mStack = new ArrayList<ActivityController<? extends Activity>>();
	private Menu mMenu;
	private final List<Intent> mOutside = new ArrayList<Intent>();

	/** The classes that keep process-wide state: a new process starts without it. */
	private static final String[] PROCESS_STATE = {
			"jp.co.selnovex.satbox.soulcastle.util.ChangeRate", "jp.co.selnovex.satbox.soulcastle.block.BlockManager",
			"jp.co.selnovex.satbox.soulcastle.parts.GameSetting", "jp.co.selnovex.satbox.soulcastle.parts.Sheet",
			"jp.co.selnovex.satbox.soulcastle.parts.Map", "jp.co.selnovex.satbox.soulcastle.parts.ItemSpeedUp",
			"jp.co.selnovex.satbox.soulcastle.parts.ItemSpeedDown1", "jp.co.selnovex.satbox.soulcastle.parts.ItemSpeedDown2",
			"jp.co.selnovex.satbox.soulcastle.parts.soul.BlueSoul", "jp.co.selnovex.satbox.soulcastle.parts.soul.RedSoul",
			"jp.co.selnovex.satbox.soulcastle.parts.soul.GreenSoul", "jp.co.selnovex.satbox.soulcastle.main.AchievementManager",
			"jp.co.selnovex.satbox.soulcastle.main.GameInfoManager", "com.openfeint.api.resource.Leaderboard",
			"com.openfeint.api.resource.Achievement" };

	/** Clears what an earlier run in this JVM left in static fields, as a new process would have it. */
	private static void newProcess() {
		try {
			for (String name : PROCESS_STATE) {
				for (Field field : Class.forName(name).getDeclaredFields()) {
					if (!Modifier.isStatic(field.getModifiers())) {
						continue;
					}
					field.setAccessible(true);
					if (field.getName().equals("mSelf")) {
						field.set(null, null);
					} else if (field.get(null) instanceof java.util.Map) {
						((java.util.Map<?, ?>) field.get(null)).clear();
					} else if (field.get(null) instanceof java.util.Collection) {
						((java.util.Collection<?>) field.get(null)).clear();
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Ends the run: surfaces and activities go, as when the process ends. */
	public void close() {
		ShadowScreenSurface.destroyAll();
		// the draw loops finish their last frame before the activities go
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		if (!mStack.isEmpty()) {
			mStack.remove(mStack.size() - 1).pause().stop().destroy();
		}
		while (!mStack.isEmpty()) {
			mStack.remove(mStack.size() - 1).destroy();
		}
	}

	/**
	 * A new process for each run: sounds, and the ranking and ad servers on loopback, which the
	 * app's settings point at.
	 */
	public static void prepare() throws IOException {
		newProcess();
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		if (sRankServer != null) {
			sRankServer.stop();
			sOfferServer.stop();
		}
		sRankServer = new RankServer().start(0);
		sOfferServer = new OfferServer().start(0);
		System.setProperty("scoreranklib.url", sRankServer.getUrl());
		System.setProperty("cyvenor.url", sOfferServer.getUrl());
	}

	/** Registers an entry on the ranking server as another player's device would. */
	public static void rankEntry(int rankno, long score, String name) throws IOException {
		rankServer("regist", "rankno=" + rankno + "&score=" + score + "&name=" + URLEncoder.encode(name, "UTF-8"));
	}

	/** The ranking server's list for rankno: a "score<TAB>name" line an entry, best first. */
	public static String rankList(int rankno) throws IOException {
		return rankServer("list", "rankno=" + rankno + "&rank=99&reverse=false");
	}

	private static String rankServer(String path, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(sRankServer.getUrl() + path).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes("UTF-8"));
		if (connection.getResponseCode() != 200) {
			throw new IOException("the ranking server answered " + connection.getResponseCode());
		}
		String body = new String(connection.getInputStream().readAllBytes(), "UTF-8");
		connection.disconnect();
		return body;
	}

	public static void stopRankServer() {
		System.setProperty("scoreranklib.url", "http://127.0.0.1:1/");
	}

	/** Starts the manifest's launcher activity. */
	public static Host launch() throws IOException {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Host host = new Host();
		host.start(intent);
		return host;
	}

	public static Host start(Class<? extends Activity> type, Intent intent) throws IOException {
		Host host = new Host();
		host.start(intent.setClass(RuntimeEnvironment.getApplication(), type));
		return host;
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!mStack.isEmpty()) {
				top().pause();
			}
			mStack.add(Robolectric.buildActivity(type, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private ActivityController<? extends Activity> top() {
		return mStack.get(mStack.size() - 1);
	}

	public Activity activity() {
		return mStack.isEmpty() ? null : top().get();
	}

	/** The last intent the app sent outside itself (a market or web link), or null. */
	public Intent outside() {
		follow();
		return mOutside.isEmpty() ? null : mOutside.get(mOutside.size() - 1);
	}

	/** Runs the main looper for ms of real time, following the activities the app starts and finishes. */
	public Host run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			follow();
		} while (System.currentTimeMillis() < end);
		return this;
	}

	private void follow() {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() == null
					|| !next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
				mOutside.add(next);
				continue;
			}
			ActivityController<? extends Activity> previous = mStack.isEmpty() ? null : top();
			start(next);
			if (previous != null && previous.get().isFinishing()) {
				previous.stop().destroy();
				mStack.remove(previous);
			} else if (previous != null) {
				setSurfacesShown(previous.get(), false);
				previous.stop();
			}
		}
		while (!mStack.isEmpty() && top().get().isFinishing()) {
			ActivityController<? extends Activity> finished = mStack.remove(mStack.size() - 1);
			finished.pause().stop().destroy();
			if (!mStack.isEmpty()) {
				top().restart().resume();
				setSurfacesShown(top().get(), true);
			}
		}
	}

	private void touch(int action, long down, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		activity().getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}

	public Host tap(float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, x, y);
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		touch(MotionEvent.ACTION_UP, down, x, y);
		return run(300);
	}

	public Host hold(float x, float y, long ms) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, x, y);
		run(ms);
		touch(MotionEvent.ACTION_UP, down, x, y);
		return run(100);
	}

	public Host swipe(float x1, float y1, float x2, float y2) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, x1, y1);
		for (int i = 1; i <= 5; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			touch(MotionEvent.ACTION_MOVE, down, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
		}
		touch(MotionEvent.ACTION_UP, down, x2, y2);
		return run(300);
	}

	/** The user leaves the app (home) and comes back: the top activity stops and starts again. */
	public Host leaveAndReturn() {
		ActivityController<? extends Activity> shown = top();
		shown.pause();
		setSurfacesShown(shown.get(), false);
		shown.stop().restart().resume();
		setSurfacesShown(shown.get(), true);
		return run(300);
	}

	public Host back() {
		activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return run(300);
	}

	/** Opens the options menu as the system does: created once, prepared on each opening. */
	public Menu openMenu() {
		mMenu = new MenuBuilder(activity());
		activity().onCreateOptionsMenu(mMenu);
		activity().onPrepareOptionsMenu(mMenu);
		run(100);
		return mMenu;
	}

	public Host closeMenu() {
		activity().onOptionsMenuClosed(mMenu);
		return run(100);
	}

	/** Opens the menu, chooses the item with that id, and the menu closes. */
	public Host menu(int id) {
		Menu menu = openMenu();
		MenuItem item = menu.findItem(id);
		activity().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		return closeMenu();
	}

	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Presses a button of the showing dialog: BUTTON_POSITIVE, BUTTON_NEGATIVE. */
	public Host press(int which) {
		((android.app.AlertDialog) dialog()).getButton(which).performClick();
		return run(300);
	}

	/** Types text into the showing dialog's field. */
	public Host type(String text) {
		findEditText(dialog().getWindow().getDecorView()).setText(text);
		return run(50);
	}

	private static EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = findEditText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Reads a field of the app's object, as a test looks inside. */
	public static Object field(Object target, String name) {
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(target);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException("no field " + name);
	}

	/** Closes the title's notice when this start shows it. */
	public Host dismissNotice() {
		View notice = activity().findViewById(R.id.title_root);
		if (notice != null && notice.getVisibility() == View.VISIBLE) {
			activity().findViewById(R.id.batu_btn).performClick();
		}
		return run(100);
	}

	/** The screen as a person sees it: surfaces, the views over them, and a showing dialog. */
	public Bitmap screen() {
		Bitmap screen = Bitmap.createBitmap(ShadowScreenSurface.WIDTH, ShadowScreenSurface.HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		canvas.drawColor(Color.BLACK);
		View decor = activity().getWindow().getDecorView();
		List<SurfaceView> surfaces = new ArrayList<SurfaceView>();
		findSurfaces(decor, surfaces);
		for (SurfaceView surface : surfaces) {
			Bitmap frame = ((ShadowScreenSurface) Shadow.extract(surface)).getPostedFrame();
			if (frame != null) {
				int[] at = new int[2];
				surface.getLocationInWindow(at);
				canvas.drawBitmap(frame, at[0], at[1], null);
			}
		}
		if (surfaces.isEmpty()) {
			decor.draw(canvas);
		} else {
			View content = decor.findViewById(android.R.id.content);
			int[] at = new int[2];
			content.getLocationInWindow(at);
			canvas.save();
			canvas.translate(at[0], at[1]);
			content.draw(canvas);
			canvas.restore();
		}
		Dialog dialog = dialog();
		if (dialog != null) {
			View view = dialog.getWindow().getDecorView();
			view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.AT_MOST));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			canvas.save();
			canvas.translate((screen.getWidth() - view.getWidth()) / 2f, (screen.getHeight() - view.getHeight()) / 2f);
			view.draw(canvas);
			canvas.restore();
		}
		return screen;
	}

	/** The system destroys a window's surfaces when it goes out of sight and creates them when it returns. */
	private static void setSurfacesShown(Activity activity, boolean shown) {
		List<SurfaceView> surfaces = new ArrayList<SurfaceView>();
		findSurfaces(activity.getWindow().getDecorView(), surfaces);
		for (SurfaceView surface : surfaces) {
			ShadowScreenSurface screen = (ShadowScreenSurface) Shadow.extract(surface);
			if (shown) {
				screen.show();
			} else {
				screen.hide();
			}
		}
	}

	/** The last frame of the screen's first surface view, without the views over it. */
	public Bitmap surface() {
		List<SurfaceView> surfaces = new ArrayList<SurfaceView>();
		findSurfaces(activity().getWindow().getDecorView(), surfaces);
		return ((ShadowScreenSurface) Shadow.extract(surfaces.get(0))).getPostedFrame();
	}

	private static void findSurfaces(View view, List<SurfaceView> found) {
		if (view instanceof SurfaceView && view.getVisibility() == View.VISIBLE) {
			found.add((SurfaceView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				findSurfaces(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	public File save(String name) throws IOException {
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
