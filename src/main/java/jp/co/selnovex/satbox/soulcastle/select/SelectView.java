/*
 * Draws the character-select screen on a SurfaceView. A render thread started in surfaceCreated
 * locks the canvas in a loop and has the SelectThread draw its parts in layer order. Taps and
 * scrolls go through a GestureDetector to the same SelectThread. A tap that SelectThread accepts
 * plays the button sound and calls OnGameListener.onStart once. Title music lives in
 * SoulCastleApplication, so it keeps playing across screens. The mThread field is the stop signal
 * for the loop: surfaceDestroyed and finish end the loop by nulling it.
 */
package jp.co.selnovex.satbox.soulcastle.select;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.main.SoulCastleApplication;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.ResizeImage;

/**
 * キャラクター選択画面用のView
 */
public class SelectView extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {

	private SurfaceHolder mHolder;
	private boolean mDrawFlg;		//描画フラグ
	/**
	 * volatile so that a null set on the UI thread is seen by the loop condition in run.
	 */
	private volatile Thread mThread;			//スレッド
	private boolean mStartFlg;		//ゲーム開始済みフラグ

	private Rect mViewSize;
	private OnGameListener onGameListener;
	private SelectThread mUpdateThread;
	private GestureDetector mGestureDetector;

	private SoundPool mSoundPool;
	private int mSoundID;
	private float spVolume = 0.5f;

	private SoulCastleApplication mApp;
	private boolean mBgmFlg;
	private boolean mSeFlg;

	/**
	 * リスナ
	 */
	public interface OnGameListener {
		void onStart();
	}

	public SelectView(Context context, SelectThread updateThread) {
		super(context);
		mDrawFlg = false;
		mStartFlg = false;

		mHolder = getHolder();
		mHolder.addCallback(this);

		mUpdateThread = updateThread;
		mBgmFlg = true;
		mSeFlg = true;
		mApp = (SoulCastleApplication)context.getApplicationContext();

		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mSoundID = mSoundPool.load(context, R.raw.button, 1);

		//タップとスワイプはスレッド側で処理してもらう
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown lets the detector go on to report the tap or scroll
				// that follows.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				//中央のキャラクターがタップされたらゲーム開始（一度だけ）
				if (mUpdateThread.onSingleTapUp(e) && !mStartFlg) {
					mStartFlg = true;
					if (mSeFlg) {
						mSoundPool.play(mSoundID, spVolume, spVolume, 1, 0, 1.0f);
					}
					onGameListener.onStart();
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The first event can be null, so the scroll is only forwarded when both events
				// are present.
				if (e1 != null) {
					mUpdateThread.onScroll(e1, e2, distanceX, distanceY);
				}
				return true;
			}
		});

		//Viewにフォーカスを設定(フォーカスを設定しないと、キーイベントが動作しない)
		setFocusable(true);
	}

	//サーフェイスが変更されたとき
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	//サーフェイスが生成されたとき
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The size from the first creation is kept, so a later surface re-creation reuses it
		// instead of reading the bounds again.
		if (mViewSize == null) {
			//画面情報を保持する
			mViewSize = new Rect(getLeft(), getTop(), getRight(), getBottom());
		}
		//画面情報を変換倍率クラスとスレッドに渡す
		ChangeRate.getInstance(getContext()).setViewSize(mViewSize);
		// ChangeRate and SelectThread both get the size before the render thread starts, so the
		// first frame is already scaled.
		mUpdateThread.setViewSize(mViewSize);

		//BGMがまだ再生されていなければ再生開始
		if (mBgmFlg && !mApp.isPlaySound()) {
			mApp.playSound();
		}

		mDrawFlg = true;
		// Each surface creation starts a fresh render thread; the old one was ended in
		// surfaceDestroyed.
		mThread = new Thread(this);
		mThread.start();
	}

	//サーフェイスが破棄されるとき
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Ends the run loop and waits for its last frame.
		Thread thread = mThread;
		// Clearing the field first makes the loop exit. The join then waits until the last frame
		// is posted, before the surface goes away.
		mThread = null;
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	//タッチしたとき
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before the surface exists, or after pauseDraw or finish, touches are not consumed, so a
		// tap cannot start the game or play a sound.
		if (!mDrawFlg) {
			return false;
		}
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public void run() {
		Canvas canvas = null;
		while (mThread != null) {
			try {
				canvas = mHolder.lockCanvas();
				// A null canvas, a paused view or a SelectThread that is not ready all skip
				// drawing, but the loop keeps running. The order is background, characters, then
				// the curtain over them, status, arrows and side marks.
				if (canvas != null && mDrawFlg && mUpdateThread.mViewFlg) {
					//背景
					mUpdateThread.mImgBack.draw(canvas);
					//キャラクター
					mUpdateThread.drawItems(canvas);
					//幕
					mUpdateThread.mImgRoof.draw(canvas);
					//ステータス
					mUpdateThread.drawStatus(canvas);
					//矢印
					mUpdateThread.drawArrow(canvas);
					//左右の印
					drawImage(canvas, mUpdateThread.mImgLeft);
					drawImage(canvas, mUpdateThread.mImgRight);
				}
			} finally {
				// 描画が終了したらcanvasをアンロックする
				if (canvas != null) {
					// Unlocking in finally posts the canvas even when a draw call throws, so the
					// surface is not left locked.
					mHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

	private void drawImage(Canvas canvas, ResizeImage image) {
		if (image != null) {
			image.draw(canvas);
		}
	}

	//リスナを設定
	public void setOnGameListener(OnGameListener onGameListener) {
		this.onGameListener = onGameListener;
	}

	//アクティビティが消えるときの処理
	public void finish() {
		// Unlike surfaceDestroyed, this nulls the thread without waiting for it. Releasing the
		// SoundPool is safe from taps because mDrawFlg is already false.
		mDrawFlg = false;
		mThread = null;
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
	}

	public void pauseDraw() {
		// Only drawing and touch handling stop. The render thread keeps looping until mThread is
		// cleared.
		mDrawFlg = false;
	}

	/**
	 * BGMをすぐに開始・停止する
	 */
	public void setBgmFlg(boolean flg) {
		mBgmFlg = flg;
		// Turning music off releases the application's player, so turning it on again restarts the
		// track from the start.
		if (mBgmFlg) {
			//BGMが再生されていなければ再生
			if (!mApp.isPlaySound()) {
				mApp.playSound();
			}
		} else {
			mApp.stopSound();
		}
	}

	public void setSeFlg(boolean flg) {
		mSeFlg = flg;
	}
}
