package jp.co.selnovex.satbox.soulcastle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's screen for a SurfaceView: once the view is laid out its holder has a surface, an
 * 800x480 bitmap that lockCanvas draws on at about 60 frames a second, and the view's callbacks
 * hear surfaceCreated; detaching destroys it. The last posted frame is kept for screenshots.
 */
@Implements(SurfaceView.class)
public class ShadowScreenSurface extends ShadowSurfaceView {
	public static final int WIDTH = 800;
	public static final int HEIGHT = 480;
	private static final long FRAME_MS = 16;

	@RealObject
	private SurfaceView realView;
	private final ScreenHolder holder = new ScreenHolder();
	private boolean hidden;
	private static final Set<ScreenHolder> LIVE = Collections.synchronizedSet(new HashSet<ScreenHolder>());

	/** Destroys every surface still alive, as the system does when the process ends. */
	public static void destroyAll() {
		for (ScreenHolder holder : LIVE.toArray(new ScreenHolder[0])) {
			holder.destroy();
		}
	}

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Implementation
	@Override
	protected void onAttachedToWindow() {
		realView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (realView.getWidth() > 0) {
					realView.getViewTreeObserver().removeOnPreDrawListener(this);
					holder.create();
				}
				return true;
			}
		});
	}

	@Implementation
	protected void onDetachedFromWindow() {
		holder.destroy();
	}

	/** The window went out of sight: its surface is destroyed. */
	public void hide() {
		hidden = holder.valid;
		holder.destroy();
	}

	/** The window is in sight again: a surface that was hidden is created anew. */
	public void show() {
		if (hidden && realView.isAttachedToWindow()) {
			hidden = false;
			holder.create();
		}
	}

	/** A copy of the last frame posted to this view's surface, or null before the surface exists. */
	public Bitmap getPostedFrame() {
		return holder.copyFrame();
	}

	private class ScreenHolder implements SurfaceHolder {
		private final List<Callback> callbacks = new ArrayList<Callback>();
		private final ReentrantLock frame = new ReentrantLock();
		private Bitmap screen;
		private volatile boolean valid;
		private volatile long lastPost;

		void create() {
			screen = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
			valid = true;
			LIVE.add(this);
			for (Callback callback : new ArrayList<Callback>(callbacks)) {
				callback.surfaceCreated(this);
				callback.surfaceChanged(this, PixelFormat.RGBA_8888, realView.getWidth(), realView.getHeight());
			}
		}

		void destroy() {
			LIVE.remove(this);
			if (valid) {
				valid = false;
				for (Callback callback : new ArrayList<Callback>(callbacks)) {
					callback.surfaceDestroyed(this);
				}
			}
		}

		Bitmap copyFrame() {
			frame.lock();
			try {
				return screen == null ? null : screen.copy(Bitmap.Config.ARGB_8888, false);
			} finally {
				frame.unlock();
			}
		}

		@Override
		public Canvas lockCanvas() {
			if (!valid) {
				return null;
			}
			long wait = lastPost + FRAME_MS - System.currentTimeMillis();
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			frame.lock();
			return new Canvas(screen);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			lastPost = System.currentTimeMillis();
			frame.unlock();
		}

		@Override
		public void addCallback(Callback callback) {
			callbacks.add(callback);
		}

		@Override
		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, WIDTH, HEIGHT);
		}

		@Override
		public Surface getSurface() {
			return null;
		}
	}
}
