/*
 * Draws the title screen on its own render thread and hands the screen's logic to a TitleThread
 * passed in by the caller. surfaceCreated records the view size, shares it with ChangeRate and the
 * TitleThread, starts the thread that runs run(), and raises mInitFlg. The first loop pass then
 * copies the TitleThread's images, paints and mode selector into this view. Each later pass draws
 * them in layers and, once the TitleThread raises mNextFlg, pauses it and fires one of the three
 * listeners. Touches go to the TitleThread, but a logo hit first opens a market search and stops
 * the BGM held by the application object.
 */
package jp.co.selnovex.satbox.soulcastle.title;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.SoundPool;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import jp.co.selnovex.satbox.soulcastle.main.SoulCastleApplication;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.ResizeImage;

/**
 * タイトル画面用のView
 */
public class TitleView extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {

	private Context mContext;
	
	private SurfaceHolder mHolder;
	/**
	 * Set in surfaceCreated and read once by the render loop, which calls startInit and clears it,
	 * so the copy from the TitleThread happens on the render thread.
	 */
	private boolean mInitFlg;		//初期化フラグ
	/**
	 * Gates every drawing step in run(); startInit and resumeDraw raise it, while pauseDraw and
	 * finish lower it.
	 */
	private boolean mDrawFlg;		//描画フラグ
	/**
	 * The render loop runs only while this field is non-null, so clearing it ends the loop after
	 * the frame in progress; volatile lets the render thread see that change.
	 */
	private volatile Thread mThread;			//スレッド

	/**
	 * Taken from the layout bounds on the first surfaceCreated and kept on later ones unless
	 * setViewSize replaces it.
	 */
	private Rect mViewSize;
	private OnGameListener onGameListener;
	private OnRankListener onRankListener;
	private OnCyvenorListener onCyvenorListener;
	
	/**
	 * One Paint per soul image: index i is used with mImgSoul_(i+1).
	 */
	private Paint[] mSoulPaint;
	
	/**
	 * Supplies every image drawn here, handles touches, and raises mNextFlg when a menu choice is
	 * confirmed.
	 */
	private TitleThread mUpdateThread;
	
	private ResizeImage mImgTitle;
	private Paint mTitlePaint;
	private ModeSelect mModeSelect;
	private ResizeImage mImgLogo;
	private ResizeImage mImgBack;

	private ResizeImage mImgSoul_1;
	private ResizeImage mImgSoul_2;
	private ResizeImage mImgSoul_3;
	private ResizeImage mImgSoul_4;
	private ResizeImage mImgSoul_5;
	private ResizeImage mImgSoul_6;
	private ResizeImage mImgSoul_7;
	private ResizeImage mImgSoul_8;
	private ResizeImage mImgSoul_9;
	private ResizeImage mImgSoul_10;
	private ResizeImage mImgSoul_11;
	private ResizeImage mImgSoul_12;
	private SoundPool mSoundPool;
	private int mSoundID;

	private SoulCastleApplication mApp;
	/**
	 * Whether BGM should play; checked in surfaceCreated before it starts the application's sound.
	 */
	private boolean	mBgmFlg;
	/**
	 * Kept here so that startInit can apply it to the mode selector once that selector exists.
	 */
	private boolean mSeFlg;
	
	/**
	 * リスナ
	 */
	public interface OnGameListener {
		void onStart();
	}
	public interface OnRankListener {
		void onStart();
	}
	public interface OnCyvenorListener {
		void onStart();
	}
	
	public TitleView(Context context, AttributeSet attrs, int defStyle, TitleThread updateThread) {
		super(context, attrs, defStyle);
		initialize(context,updateThread);
	}

	public TitleView(Context context, AttributeSet attrs, TitleThread updateThread) {
		super(context, attrs);
		initialize(context, updateThread);
	}

	public TitleView(Context context,TitleThread updateThread) {
		super(context);
		initialize(context, updateThread);
	}

	private void initialize(Context context,TitleThread updateThread) {
		mInitFlg = false;
		mDrawFlg = false;

		mContext = context;
		
		mHolder = getHolder();
		mHolder.addCallback(this);

		//canvasの大きさを指定する
		mHolder.setFixedSize(getWidth(), getHeight());

		mUpdateThread = updateThread;

		mBgmFlg = true;
		mSeFlg  = true;
		// Fills the array with empty paints, so it is never null before startInit replaces each
		// entry with the TitleThread's paint.
		mSoulPaint = new Paint[12];
		for(int i = 0; i< 12; i++){
			//魂の透明度用
			mSoulPaint[i] = new Paint(); 
		}
		
		mApp = (SoulCastleApplication)context.getApplicationContext();

		//Viewにフォーカスを設定(フォーカスを設定しないと、キーイベントが動作しない)
		setFocusable(true);
	}

	/**
	 * Copies references, not images, so alpha changes the TitleThread makes to its soul paints
	 * show up in the next frame here. The TitleThread must have built its images and mode selector
	 * first, because mModeSelect is used below with no null check.
	 */
	private void startInit(){
		//画像の初期化
		mImgBack = mUpdateThread.mImgBack;	
		mImgLogo = mUpdateThread.mImgLogo;	
		mImgTitle = mUpdateThread.mImgTitle;
		mModeSelect = mUpdateThread.mModeSelect;
		mTitlePaint = mUpdateThread.mTitlePaint;
		mImgSoul_1 = mUpdateThread.mImgSoul_1;
		mImgSoul_2 = mUpdateThread.mImgSoul_2;
		mImgSoul_3 = mUpdateThread.mImgSoul_3;
		mImgSoul_4 = mUpdateThread.mImgSoul_4;
		mImgSoul_5 = mUpdateThread.mImgSoul_5;
		mImgSoul_6 = mUpdateThread.mImgSoul_6;
		mImgSoul_7 = mUpdateThread.mImgSoul_7;
		mImgSoul_8 = mUpdateThread.mImgSoul_8;
		mImgSoul_9 = mUpdateThread.mImgSoul_9;
		mImgSoul_10 = mUpdateThread.mImgSoul_10;
		mImgSoul_11 = mUpdateThread.mImgSoul_11;
		mImgSoul_12 = mUpdateThread.mImgSoul_12;
		for(int i = 0; i< 12; i++){
			//魂の透明度パラメータの設定
			mSoulPaint[i] = mUpdateThread.mSoulPaint[i];
		}
		//SEのフラグを設定
		mModeSelect.setSeFlg(mSeFlg);
		
		mDrawFlg = true;
	}
	
	//サーフェイスが変更されたとき
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	//サーフェイスが生成されたとき
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A recreated surface keeps the size captured the first time.
		if ( mViewSize == null){
			//画面情報を保持する
			mViewSize = new Rect( getLeft(), getTop(), getRight() , getBottom());
		}
		//画面情報を変換倍率クラスに渡す
		ChangeRate.getInstance(this.getContext()).setViewSize(mViewSize);
		// The TitleThread gets the same Rect object, not a copy.
		mUpdateThread.setViewSize(mViewSize);
		
		// A fresh thread for each surface, since surfaceDestroyed joins and drops the previous
		// one.
		mThread = new Thread(this);
		mThread.start();

		//BGMがまだ再生されていなければ再生開始
		if ( mBgmFlg && !mApp.isPlaySound() ) {
			mApp.playSound();
		}

		// Set after the thread starts. On the first creation, the passes that run before the loop
		// sees this flag lock and post the canvas without drawing, because mDrawFlg is still
		// false.
		mInitFlg = true;
	}

	//サーフェイスが破棄されるとき
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Ends the run loop and waits for its last frame, so nothing draws on the dead surface and
		// a new surface's thread never runs beside the old one.
		Thread thread = mThread;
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
	public synchronized boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		// Only the press starts an action. Moves and releases return false and reach neither the
		// logo check nor the TitleThread.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return result;
		} 
		
		//ロゴ部分をタッチしたらマーケットへ誘導
		if ( mUpdateThread.isHitLogo(event) ){
			//Googleマーケットの画面を表示するIntentを生成
			Intent intent = new Intent(Intent.ACTION_VIEW, 
									   Uri.parse("market://search?q=pub:Example-Publisher"));
			// If no activity can open the market URI, the exception is only printed and the title
			// screen carries on.
			try {
				//Intentを発行
				mContext.startActivity(intent);
			} 
			catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			
			//タイトル画面を閉じる前にBGMを停止しておく
			mApp.stopSound();
		}
		
		//イベントの詳細はタイトルスレッド側で処理してもらう
		mUpdateThread.onTouchEvent(event);
		result = true;

		return result;
	}

	/**
	 * Each pass locks the canvas, runs startInit if asked, handles a confirmed choice, draws one
	 * frame and posts it. The loop has no sleep, so frame pacing depends on how long lockCanvas
	 * waits.
	 */
	@Override
	public void run() {
		Canvas canvas = null;
		while (mThread != null) {
			try {
				if ( mInitFlg ){
					startInit();
					mInitFlg = false;
				}	
				canvas = mHolder.lockCanvas();
				if (mDrawFlg) {
					// On a confirmed choice the update thread is paused and one listener fires.
					// Mode 8 opens the Cyvenor screen. Mode 0 sets game mode 0 and starts the game.
					// Any other mode sets game mode 4 and opens the ranking. The listeners must be
					// set before this point.
					if ( mUpdateThread.mNextFlg ){
						//Activity側はスレッドを止めるだけ
						mUpdateThread.pauseThread();	

						// This is the same application object as mApp.
						SoulCastleApplication appCtx = (SoulCastleApplication)mContext.getApplicationContext();
						
						if ( mModeSelect.getSelectMode() == ModeSelect.SPONSOR) {
							//Metapsのミッション画面表示
							onCyvenorListener.onStart();
						} 
						else {
							//ゲームモードを設定しておく
							if ( mModeSelect.getSelectMode() == ModeSelect.GAME_ENDLESS ) {
								appCtx.setGameMode( ModeSelect.GAME_ENDLESS );
								//ゲーム画面表示
								onGameListener.onStart();
							}
							else {
								appCtx.setGameMode( ModeSelect.RANK_ENDLESS );
								//ランキング画面を表示
								onRankListener.onStart();
							}
						}
					}
					//背景
					mImgBack.draw(canvas);
					//魂１
					if ( mImgSoul_1 != null ){ mImgSoul_1.draw(canvas,mSoulPaint[0]); }
					if ( mImgSoul_2 != null ){ mImgSoul_2.draw(canvas,mSoulPaint[1]); }
					if ( mImgSoul_3 != null ){ mImgSoul_3.draw(canvas,mSoulPaint[2]); }
					if ( mImgSoul_4 != null ){ mImgSoul_4.draw(canvas,mSoulPaint[3]); }
					if ( mImgSoul_5 != null ){ mImgSoul_5.draw(canvas,mSoulPaint[4]); }
					if ( mImgSoul_6 != null ){ mImgSoul_6.draw(canvas,mSoulPaint[5]); }
					if ( mImgSoul_7 != null ){ mImgSoul_7.draw(canvas,mSoulPaint[6]); }
					if ( mImgSoul_8 != null ){ mImgSoul_8.draw(canvas,mSoulPaint[7]); }
					if ( mImgSoul_9 != null ){ mImgSoul_9.draw(canvas,mSoulPaint[8]); }
					if ( mImgSoul_10 != null ){ mImgSoul_10.draw(canvas,mSoulPaint[9]); }
					if ( mImgSoul_11 != null ){ mImgSoul_11.draw(canvas,mSoulPaint[10]); }
					if ( mImgSoul_12 != null ){ mImgSoul_12.draw(canvas,mSoulPaint[11]); }
					if ( mModeSelect != null ){ mModeSelect.draw(canvas); }
					if ( mImgTitle != null ){ mImgTitle.draw(canvas,mTitlePaint); }
					//ロゴ
					if ( mImgLogo != null ){ mImgLogo.draw(canvas); }
				}
			}// try
			 finally{
				// 描画が終了したらcanvasをアンロックする
				if ( canvas != null )   mHolder.unlockCanvasAndPost(canvas);
			}
		}// while

	}
	
	//リスナを設定
	public void setOnGameListener(OnGameListener listener) {
		// Each listener is called from the render thread, not the UI thread.
		this.onGameListener = listener;
	}
	public void setOnRankListener(OnRankListener listener) {
		this.onRankListener = listener;
	}
	public void setOnCyvenorListener(OnCyvenorListener listener) {
		this.onCyvenorListener = listener;
	}
	//アクティビティが消えるときの処理
	public void finish() {
		// Ends the render loop but, unlike surfaceDestroyed, does not wait for its last frame.
		mDrawFlg = false;
		if (mThread != null) {
			mThread = null;
		}
	}
	//画面サイズを取得・設定
	public Rect getViewSize() { return this.mViewSize; }
	public void setViewSize(Rect _viewSize){
		// Copies the Rect, so later changes to the caller's Rect do not reach this view.
		mViewSize = new Rect(_viewSize.left, _viewSize.top, _viewSize.right, _viewSize.bottom);
	}
	
	//当たり判定
	boolean hitCheckBox(int _x1, int _y1, int _x2, int _y2, int _size_x1, int _size_y1, int _size_x2, int _size_y2){
		if ( ((_x1 + _size_x1) < _x2) || ( _x1 > (_x2 + _size_x2) ) || ((_y1 + _size_y1) < _y2) || ( _y1 > (_y2 + _size_y2)) ){
			return false;
		}
		return true;
	}

	/**
	 * Points the shared ChangeRate singleton back at this view's size before drawing resumes.
	 */
	public void resumeDraw() {
		if ( mViewSize == null){
			//画面情報を保持する
			mViewSize = new Rect( getLeft(), getTop(), getRight() , getBottom());
		}
		//画面情報を変換倍率クラスに渡す
		ChangeRate.getInstance(this.getContext()).setViewSize(mViewSize);
		
		mDrawFlg = true;
	}

	public void pauseDraw() {
		mDrawFlg = false;
	}

	public void setBgmFlg(boolean flg) { 
		mBgmFlg = flg; 
		// Turning BGM on starts it only if it is not already playing; turning it off stops it at
		// once.
		if ( mBgmFlg ) {
			//BGMが再生されていなければ再生
			if ( !mApp.isPlaySound() ){
				mApp.playSound();
			}			
		}
		else {
			mApp.stopSound();
		}
	}
	public void setSeFlg(boolean flg) { 
		mSeFlg = flg; 
		// Before startInit has run the selector is null; the stored flag is applied to it later in
		// startInit.
		if ( mModeSelect != null ) {
			mModeSelect.setSeFlg( mSeFlg );
		}
	}

}
