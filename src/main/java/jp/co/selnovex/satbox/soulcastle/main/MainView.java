/*
 * Runs the game screen as a SurfaceView with a fixed-rate loop on its own thread. surfaceCreated
 * starts that thread, and each pass of run does three things: it calls startInit when mInitFlg is
 * set, calls update unless the view is stopped, and draws every part onto the locked canvas. Touch
 * events arrive on another thread and change mGameState, mTouchFlg and mInitFlg, which the loop
 * reads on its next frame. The game moves from READY to MAIN, then to PAUSE, OVER or CLEAR, and
 * results go to the ranking entry, the score and achievement listeners and GameInfoManager. finish
 * must stop the thread before the parts are recycled.
 */
package jp.co.selnovex.satbox.soulcastle.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.block.BlockManager;
import jp.co.selnovex.satbox.soulcastle.event.OpenFeintAchievementsListener;
import jp.co.selnovex.satbox.soulcastle.event.OpenFeintScoreListener;
import jp.co.selnovex.satbox.soulcastle.parts.BackScroll;
import jp.co.selnovex.satbox.soulcastle.parts.Background;
import jp.co.selnovex.satbox.soulcastle.parts.GameSetting;
import jp.co.selnovex.satbox.soulcastle.parts.ItemSpeedDown1;
import jp.co.selnovex.satbox.soulcastle.parts.ItemSpeedDown2;
import jp.co.selnovex.satbox.soulcastle.parts.ItemSpeedUp;
import jp.co.selnovex.satbox.soulcastle.parts.LayoutScroll;
import jp.co.selnovex.satbox.soulcastle.parts.Map;
import jp.co.selnovex.satbox.soulcastle.parts.Player;
import jp.co.selnovex.satbox.soulcastle.parts.Rain;
import jp.co.selnovex.satbox.soulcastle.parts.Sheet;
import jp.co.selnovex.satbox.soulcastle.parts.soul.BlueSoul;
import jp.co.selnovex.satbox.soulcastle.parts.soul.GreenSoul;
import jp.co.selnovex.satbox.soulcastle.parts.soul.RedSoul;
import jp.co.selnovex.satbox.soulcastle.ranking.GameMyEntry;
import jp.co.selnovex.satbox.soulcastle.title.ModeSelect;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.FPSManager;
import jp.co.selnovex.satbox.soulcastle.util.Position;
import jp.co.selnovex.satbox.soulcastle.util.Size;

/**
 * ゲームメイン
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	/** FPS */
	private static final int FPS = 30;
	/** 青ソウル生成時間 */
	private static final int BLUE_SOUL_INV = 303;
	/** 赤ソウル生成時間 */
	private static final int RED_SOUL_INV = 224;
	/** 緑ソウル生成時間 */
	private static final int GREEN_SOUL_INV = 111;
	/** プレイヤー速度アップ生成時間 */
	private static final int SPEEDUP_INV = 271;
	/** プレイヤー速度ダウン生成時間 */
	private static final int SPEEDDOWN_INV = 192;
	/** 背景ブロック生成時間 */
	private static final int BLOCK_TOWER_INV = 102;
	/** 空中ブロック生成時間 */
	private static final int BLOCK_AIR_INV = 144;
	/** コンテキスト */
	private Context mContext;
	/** 背景 */
	private Background mBack;
	/** スクロール */
	private BackScroll mBackScroll;
	/** 中背景スクロール */
	private LayoutScroll mLayoutScroll;
	/** マップ */
	private Map mMap;
	/** 雨 */
	private Rain mRain;
	/** プレイヤ */
	private Player mPlayer;
	/** 青ソウル */
	private BlueSoul mBlueSoul;
	/** 赤ソウル */
	private RedSoul mRedSoul;
	/** 緑ソウル */
	private GreenSoul mGreenSoul;
	/** プレイヤー速度ブースト */
	private ItemSpeedUp mItemSpeedUp;
	/** プレイヤー速度ダウン */
	private ItemSpeedDown1 mItemSpeedDown1;
	/**
	 * Second speed-down variant; addObject picks one of the two variants at random each time a
	 * speed-down item is due.
	 */
	private ItemSpeedDown2 mItemSpeedDown2;
	/** ブロックマネージャー */
	private BlockManager mBlockManager;
	/** シート */
	private Sheet mSheet;

	/** 設定管理 */
	private GameSetting mGameSetting;
	/** ゲーム情報管理 */
	private GameInfoManager mGameInfoManager;
	/** SoundPool */
	private SoundPool mSoundPool;
	/** Mediaplayer */
	private MediaPlayer mMediaplayer;
	/** SE ID */
	private int mSoundID;
	/** Score Listener */
	private OpenFeintScoreListener mOFScoreListener;
	/** Achievements Listener */
	private OpenFeintAchievementsListener mOFAchievementsListener;

	/** リスナーインスタンス */
	private OnGameListener onGameListener;
	/** 描画用スレッド */
	private volatile Thread mThread;
	/**
	 * View bounds, taken in surfaceCreated and handed to ChangeRate.
	 */
	private Rect mViewSize;
	private SurfaceHolder mHolder;
	/** タッチパネル */
	private boolean mTouchFlg;
	/**
	 * Set to true only between the two assignments inside a single down event, so on any down
	 * event the result-button checks below see it as false.
	 */
	private boolean mTouchDownFlg;
	/**
	 * One Position object is reused, and every touch event overwrites its coordinates.
	 */
	private Position mTouchPosition;
	/**
	 * Guards the game-over ad so it is posted once per game; startInit clears it.
	 */
	private boolean mAdFlg;
	private boolean mBgmFlg;
	private boolean mSeFlg;
	/**
	 * Set by stop() and cleared by resume(); while it is true the loop still draws but skips
	 * update.
	 */
	private boolean mPause;

	/** ゲーム関係 */
	private int mFrame;
	/**
	 * Holds one of the GAME_ constants below. The UI thread writes it in onTouchEvent and the
	 * drawing thread writes it in update.
	 */
	private int mGameState;
	/** レイン */
	private int mRainCount;
	/** ブーストフラグ */
	private boolean mIsSpeedUp;
	private boolean mIsSpeedDown;
	/**
	 * One countdown serves both speed effects; each active effect decrements it once per update.
	 */
	private int mBoostTime;
	/**
	 * Frames left until stage clear. It drops once per GAME_MAIN update, plus once more per active
	 * speed-effect frame.
	 */
	private int mStageLength;

	/** GAME State */
	private static final int GAME_READY = 0;
	/**
	 * Values for mGameState; Sheet.setState also receives these values.
	 */
	private static final int GAME_MAIN = 1;
	private static final int GAME_OVER = 2;
	private static final int GAME_PAUSE = 3;
	private static final int GAME_CLEAR = 4;

	/** キャラクター選択 */
	public static final int MAIN_SELECT_JACK = 0;
	/**
	 * Character numbers passed in as charaNum and forwarded to Player.
	 */
	public static final int MAIN_SELECT_VAMPIRE = 1;
	public static final int MAIN_SELECT_GARGOYLE = 2;
	public static final int MAIN_SELECT_ANGEL = 3;

	/** 描画可能フラグ */
	public boolean mDrawFlg;
	/**
	 * Volatile because onTouchEvent sets it on retry while the drawing thread reads and clears it.
	 */
	private volatile boolean mInitFlg;
	/** ステージ関連 */
	private int STAGE_LENGTH = 1200;
	/**
	 * Character number, passed to GameInfoManager when character achievements are checked.
	 */
	private int mSelect;

	/**
	 * コンストラクタ.
	 */
	public MainView(Context context,int charaNum) {
		// Each constructor only forwards to its super constructor and then to initialize.
		super(context);
		// 初期化
		initialize(context, charaNum);
	}
	public MainView(Context context, AttributeSet attrs, int charaNum) {
		super(context, attrs);
		// 初期化
		initialize(context, charaNum);
	}
	public MainView(Context context, AttributeSet attrs, int defStyle, int charaNum) {
		super(context, attrs, defStyle);
		// 初期化
		initialize(context, charaNum);
	}
	private void initialize(Context context ,int charaNum) {
		mContext = context;
		// Starts as true so the first pass of run calls startInit before anything is drawn.
		mInitFlg = true;
		mDrawFlg = false;
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setFixedSize(getWidth(), getHeight());
		mTouchFlg = false;
		mTouchPosition = new Position(0,0);
		mFrame = 0;
		mTouchDownFlg = false;
		mGameState = GAME_READY;
		mSelect = charaNum;

		mBack = new Background(context);
		mPlayer = new Player(context ,charaNum);
		mBackScroll = new BackScroll(context);
		mLayoutScroll = new LayoutScroll(context);

		// Sheet, Map, the souls, the items, BlockManager and GameSetting come from getInstance
		// rather than new; startInit re-initialises them for each game.
		mSheet = Sheet.getInstance(context);
		mMap = Map.getInstance(context);

		mBlueSoul = BlueSoul.getInstance(context);
		mRedSoul = RedSoul.getInstance(context);
		mGreenSoul = GreenSoul.getInstance(context);
		mItemSpeedUp = ItemSpeedUp.getInstance(context);
		mItemSpeedDown1 = ItemSpeedDown1.getInstance(context);
		mItemSpeedDown2 = ItemSpeedDown2.getInstance(context);
		mBlockManager = BlockManager.getInstance(context);
		mGameSetting = GameSetting.getInstance(context);

		mRain = new Rain(context);
		mRainCount = 0;
		mBoostTime = 0;
		mIsSpeedUp = false;
		mIsSpeedDown = false;

		mAdFlg = false;
		mBgmFlg = true;
		mSeFlg = true;
		mPause = false;
		mStageLength = STAGE_LENGTH;
		
		// Receives play counts and totals when a game ends in update.
		mGameInfoManager = GameInfoManager.getInstance(mContext);
	}
	/**
	 * Runs on the drawing thread at start and, when onTouchEvent sets mInitFlg on retry, before
	 * its next frame. It resets all parts, counters and the ad flag.
	 */
	private void startInit() {
		// The game mode is read again from the application object on every init, so a retry uses
		// the current mode.
		SoulCastleApplication myApp = (SoulCastleApplication)mContext.getApplicationContext();
		mGameSetting.mGameMode = myApp.getGameMode();

		mBack.init();
		mPlayer.init();
		mBlueSoul.init();
		mRedSoul.init();
		mGreenSoul.init();
		mItemSpeedUp.init();
		mItemSpeedDown1.init();
		mItemSpeedDown2.init();
		mSheet.init();
		mBackScroll.init();
		mLayoutScroll.init();
		mBlockManager.init();
		mRain.init();
		mRainCount = 0;
		mGameSetting.init();
		mFrame = 0;
		mBoostTime = 0;
		mIsSpeedUp = false;
		mIsSpeedDown = false;
		mStageLength = STAGE_LENGTH;
		mGameState = GAME_READY;
		mAdFlg = false;
		
		// Picks the stage length by mode. Example: NORMAL gives 2000 frames, about 67 seconds at
		// 30 FPS when no speed effect shortens it. Any other mode keeps the previous STAGE_LENGTH.
		switch(mGameSetting.mGameMode) {
		case ModeSelect.GAME_EASY:
			STAGE_LENGTH = 1200;
			break;
		case ModeSelect.GAME_NORMAL:
			STAGE_LENGTH = 2000;
			break;
		case ModeSelect.GAME_HARD:
			STAGE_LENGTH = 2800;
			break;
		default:
			break;
		}
		mStageLength = STAGE_LENGTH;
		// Map is set up with the stage length chosen for this mode.
		mMap.init(mStageLength);
		mFrame = 0;

	}
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}
	public void surfaceCreated(SurfaceHolder holder) {
		// Bounds are measured here because the view has been laid out once its surface exists.
		mViewSize = new Rect(getLeft(),getTop(),getRight(),getBottom());
		ChangeRate.getInstance(getContext()).setViewSize(mViewSize);
		// スレッド作成
		mThread = new Thread(this);
		mThread.start();
		mDrawFlg = true;
	}
	/**
	 * stopDrawThread joins the loop, so no lockCanvas call happens after the surface is gone.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopDrawThread();
	}
	/**
	 * スクリーンタッチリスナ
	 * @param event ポインタ
	 * @return 処理成功/失敗
	 */
	public synchronized boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		// The position is stored before the checks, so it is updated even when the event is
		// rejected.
		mTouchPosition.x = (int) event.getX();
		mTouchPosition.y = (int) event.getY();
		Size castSize;
		// 初期化されていない場合
		if (nullCheck()) {
			result = false;
		// まだ書画可能状態ではない場合
		} else if (mDrawFlg == false) {
			result = false;
		} else {
			// mTouchFlg is true for down and move and false on up; update passes it to Player each
			// frame as the held-press state.
			if(event.getAction() == MotionEvent.ACTION_UP){
				mTouchFlg = false;
				mTouchDownFlg = false;
			}
			else {
				mTouchFlg = true;
			}
			if(event.getAction() == MotionEvent.ACTION_DOWN){
					// The first tap in READY starts play and music and hides the ad. It returns
					// early so none of the later branches run for this tap.
					if (mGameState == GAME_READY){
						mSheet.setState(GAME_MAIN);
						mGameState = GAME_MAIN;
						if (mBgmFlg){
							playSound();
						}
						onGameListener.onAdHide();
						return true;
					}
					// The resume tap ends here, so a tap on the pause area resumes without pausing
					// again.
					if (mGameState == GAME_PAUSE){
						mGameState = GAME_MAIN;
						mSheet.setState(GAME_MAIN);
						if (mBgmFlg){
							resumeSound();
						}
					} else if (mGameState == GAME_MAIN){
						// Touches are hit-tested as a 10 by 10 box at the touch point.
						castSize = new Size(10, 10);
						if (mSheet.isPause(mTouchPosition, castSize)) {
							mSheet.setState(GAME_PAUSE);
							mGameState = GAME_PAUSE;
							pauseSound();
						}
					}
					// ゲームオーバー・クリア時以外はタッチダウンフラグを立てる
					if (mGameState != GAME_OVER  && mGameState != GAME_CLEAR ) {
						mTouchDownFlg = true;
					}
					// Result buttons respond only once the sheet has reached GAME_OVER, after the
					// game-over animation's STATE_WAIT phase.
					if (mGameState == GAME_OVER && mTouchDownFlg == false && mSheet.getState() == GAME_OVER) {
						castSize = new Size(10, 10);
						if (mSheet.isRetryFrame(mTouchPosition, castSize)) {
							// The retry is applied by the drawing thread, which calls startInit at
							// the start of its next pass.
							mInitFlg = true;
						}
					}
					if (mGameState == GAME_OVER && mTouchDownFlg == false && mSheet.getState() == GAME_OVER) {
						castSize = new Size(10, 10);
						if (mSheet.isEntryFrame(mTouchPosition, castSize)) {
							onGameListener.onStart();
						}
						if (mSheet.isRankFrame(mTouchPosition, castSize)) {
							onGameListener.onRank();
						}
					}
					// クリア実装
					if (mGameState == GAME_CLEAR && mTouchDownFlg == false && mSheet.getState() != Sheet.STATE_WAIT) {
						castSize = new Size(10, 10);
						if (mSheet.isRetryFrame(mTouchPosition, castSize)) {
							mInitFlg = true;
						}
					}
					if (mGameState == GAME_CLEAR && mTouchDownFlg == false && mSheet.getState() != Sheet.STATE_WAIT) {
						castSize = new Size(10, 10);
						if (mSheet.isEntryFrame(mTouchPosition, castSize)) {
							onGameListener.onStart();
						}
						if (mSheet.isRankFrame(mTouchPosition, castSize)) {
							onGameListener.onRank();
						}
					}
					if(mTouchDownFlg){
						mTouchDownFlg = false;
					}
				}
		}
		return result;
	}
	/**
	 * Lets the hosting code show the ad through the same listener.
	 */
	public synchronized void onShow(){
		onGameListener.onAdShow();
	}
	/**
	 * スレッドループ処理
	 */
	public void run() {
		Canvas canvas = null;
		// FPSManager paces the loop at FPS frames per second.
		FPSManager fps = new FPSManager(FPS);
		// stopDrawThread sets mThread to null, and that ends this loop.
		while (mThread != null) {
			try {
				// The first pass of the drawing thread, and the first after a retry, runs startInit
				// before the frame is drawn.
				if (mInitFlg) {
					startInit();
					mInitFlg = false;
				}

				fps.startFrame(System.currentTimeMillis());

				// lockCanvas returns null when the surface is not available; the finally block
				// then breaks out of the loop.
				canvas = mHolder.lockCanvas();
				if (mDrawFlg && !nullCheck()) {
					if(!mPause){
						update();
					}
					allDraw(canvas);
				}

			} finally {
				if(canvas != null){
					mHolder.unlockCanvasAndPost(canvas);
					// After posting the frame, the loop sleeps in 1 ms steps until the frame time
					// has passed, and checks whether the game-over ad is due during that wait.
					while (fps.checkArrival(System.currentTimeMillis()) == false) {
						try {
							Thread.sleep(1);
							if(!mAdFlg && mPlayer.isGameOver() && mPlayer.isGameOverEnd()){
								// mHandler was created while the view was being built, so onAdShow
								// runs on that thread's looper rather than on the drawing thread.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										onGameListener.onAdShow();
									}
								});
								mAdFlg = true;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else {
					// キャンバスが取得できない場合はループを抜ける
					break;
				}
			}
		}
	}
	private void update() {
		if(nullCheck()){
			return;
		}
		// The frame counter advances on every update. Every state except GAME_MAIN resets mFrame to
		// 1 below, and 1 matches none of the spawn or speed intervals, so nothing spawns outside
		// play. The stage counter drops only in play, so a pause holds it.
		mFrame++;

		// Only GAME_MAIN moves the world; the other states only animate the player or the sheet.
		switch (mGameState) {
		case GAME_READY:
			mFrame = 1;
			mStageLength = STAGE_LENGTH;
			// The tap handler usually makes this switch itself; this is a second path when the
			// sheet has already entered GAME_MAIN.
			if (!mPause && mSheet.getState() == GAME_MAIN){
				mGameState = GAME_MAIN;
			}
			break;
		case GAME_MAIN:
			mStageLength--;
			mBack.update();
			mBackScroll.update();
			mLayoutScroll.update();

			mBlockManager.update();

			mPlayer.update(mTouchFlg);

			mBlueSoul.update();
			mRedSoul.update();
			mGreenSoul.update();
			mItemSpeedUp.update();
			mItemSpeedDown1.update();
			mItemSpeedDown2.update();
			mRain.update();

			mMap.update();
			break;
		case GAME_OVER:
			mFrame = 1;
			mStageLength = STAGE_LENGTH;
			mPlayer.gameoverUpdate();
			break;
		case GAME_PAUSE:
			mFrame = 1;
			break;
		case GAME_CLEAR:
			mFrame = 1;
			mStageLength = STAGE_LENGTH;
			// During clear the player keeps moving. Once its move ends, the guard on the sheet
			// state sets GAME_CLEAR, stops the music and makes the ranking entry only once.
			mPlayer.update();
			if (mPlayer.isMoveEnd()) {
				if (mSheet.getState() != GAME_CLEAR){
					mSheet.setState(GAME_CLEAR);
					pauseSound();
					myRankingEntry();
				}
				mSheet.update();
			}
			break;
		default:
			break;
		}

		if (mSheet != null) {
			mSheet.update();
		}
		// addObject is called every frame, but mFrame is 1 outside play, so nothing spawns then.
		addObject();
		// Checked in every state. Once the player is out, music and rain stop each frame, and the
		// guard on the sheet state lets the score and stats be sent only once. This needs
		// setOnOFScoreListener to have been called.
		if (mPlayer.isGameOver()){
			pauseSound();
			mRain.stopSound();
			mGameState = GAME_OVER;
			if (mPlayer.isGameOverEnd()) {
				if (mSheet.getState() != GAME_OVER){
					mSheet.setState(GAME_OVER);
					myRankingEntry();
					mOFScoreListener.sendScore();
					mGameInfoManager.checkCharAchivement(mSelect, mSheet.getTotalScore());
					mGameInfoManager.addPlays();
					mGameInfoManager.addGameOvers();
					mGameInfoManager.addRains(mRainCount);
					mGameInfoManager.addScores(mSheet.getTotalScore());
					mGameInfoManager.addSouls(mSheet.getTotalSoul());
				}
			}
			else {
				// STATE_WAIT marks the game-over animation as still running. The result buttons
				// in onTouchEvent stay inactive until the sheet reaches GAME_OVER.
				mSheet.setState(Sheet.STATE_WAIT);
			}
		}

		// Keeps mFrame non-zero so the modulo checks below cannot fire on a zero frame.
		if (mFrame == 0){
			mFrame++;
		}

		// 一定フレーム毎にスピードアップ
		if (mFrame % mGameSetting.SPEEDUP_FRAME == 0
				&& mGameSetting.SPEED_LEVEL <= 13 ) {
			mGameSetting.addSpeed(1);
		}

		// 背景ブロックの追加を止める
		if (mStageLength<= 300
				&& mGameSetting.mGameMode != ModeSelect.GAME_ENDLESS){
			mBackScroll.setAddFlg(false);
		}
		// ステージクリア
		if (mStageLength<= 0
				&& mGameSetting.mGameMode != ModeSelect.GAME_ENDLESS){
			// STATE_WAIT holds the result buttons inactive until the player's exit move ends
			// and the sheet is set to GAME_CLEAR.
			mGameState = GAME_CLEAR;
			mSheet.setState(Sheet.STATE_WAIT);
		}

		// エンドレス時は一定フレーム毎にスコアスクロール
		if (mGameSetting.mGameMode == ModeSelect.GAME_ENDLESS && (mFrame % 1000) == 0){
			mBackScroll.setScoreScroll();
		}

		// Rain starts every 2500 frames, about 83 seconds at 30 FPS, and each start is counted for
		// the play stats.
		if (mFrame % 2500 == 0){
			mRain.setUse(true);
			mRainCount++;
			mGameSetting.setRain(true);
		}

		// When GameSetting reports a speed-up, this adds 2 speed and starts the countdown from the
		// player's boost time. Example: with a boost time of 90, the effect lasts 90 frames, also
		// takes 90 extra frames off the stage, and removes the 2 speed on the next frame.
		if (mIsSpeedUp == false) {
			if (mGameSetting.mIsSpeedUp == true) {
				mIsSpeedUp = true;
				mBoostTime = mPlayer.getBoostTime();
				mGameSetting.addSpeed(2);
			}
		}
		else {
			if (mBoostTime <= 0) {
				mIsSpeedUp = false;
				mGameSetting.setSpeedUp(false);
				mGameSetting.addSpeed(-2);
			}
			else{
				mBoostTime--;
				mStageLength--;
			}
		}

		// Mirrors the speed-up: it takes off 2 speed for the player's boost time and gives it back
		// when the countdown ends.
		if (mIsSpeedDown == false) {
			if (mGameSetting.mIsSpeedDown == true) {
				mIsSpeedDown = true;
				mBoostTime = mPlayer.getBoostTime();
				mGameSetting.addSpeed(-2);
			}
		}
		else {
			if (mBoostTime <= 0) {
				mIsSpeedDown = false;
				mGameSetting.setSpeedDown(false);
				mGameSetting.addSpeed(2);
			}
			else{
				mBoostTime--;
				mStageLength--;
			}
		}

		// Sends pending achievements every frame while any are pending; this needs
		// setOnOFAchievementsListener to have been called.
		if (mGameInfoManager.getAchivementNum() > 0){
			mOFAchievementsListener.send(mGameInfoManager.getAchivementKey());
		}
	}
	/**
	 * Draws back to front, so each layer covers the ones before it and the sheet ends up on top.
	 */
	private void allDraw(Canvas canvas) {
		mBack.draw(canvas);
		mLayoutScroll.draw(canvas);
		mBackScroll.draw(canvas);
		mBlockManager.draw(canvas);
		mMap.draw(canvas);
		mBackScroll.drawScroll(canvas);

		// The player is no longer drawn once its exit move reports isMoveEndDisp.
		if(!mPlayer.isMoveEndDisp()){
			mPlayer.draw(canvas);
		}
		mBlueSoul.draw(canvas);
		mRedSoul.draw(canvas);
		mGreenSoul.draw(canvas);
		mItemSpeedUp.draw(canvas);
		mItemSpeedDown1.draw(canvas);
		mItemSpeedDown2.draw(canvas);
		mRain.draw(canvas);

		mSheet.draw(canvas);
		//デバック用
		if (mGameSetting.mIsDebug){
			// Debug markers at the right edge, at the map's top and bottom.
			Paint p = new Paint();
			p.setColor(Color.RED);
			canvas.drawCircle(getRight(), mMap.getBottom(), 10, p);
			canvas.drawCircle(getRight(), mMap.getTop(), 10, p);
		}
	}
	/**
	 * Returns true once finish has cleared any part, which makes run and onTouchEvent stop using
	 * them.
	 */
	private boolean nullCheck() {
		return mBack == null ||
		mLayoutScroll == null ||
		mBackScroll == null ||
		mBlockManager == null ||
		mMap == null ||
		mPlayer == null ||
		mBlueSoul == null ||
		mRedSoul == null ||
		mGreenSoul == null ||
		mItemSpeedUp == null ||
		mItemSpeedDown1 == null ||
		mItemSpeedDown2 == null ||
		mRain == null ||
		mSheet == null;
	}
	/**
	 * Each kind spawns when mFrame is a multiple of its interval, placed between the map's top and
	 * bottom. Example: frame 2448 is 24 times 102 and 17 times 144, so a tower block and an
	 * airborne block are both added on that frame.
	 */
	private void addObject() {
		if (mFrame % BLUE_SOUL_INV == 0) {
			mBlueSoul.addEndless(mMap.getTop(),mMap.getBottom());
		}
		if (mFrame % RED_SOUL_INV == 0) {
			mRedSoul.addEndless(mMap.getTop(),mMap.getBottom());
		}
		if (mFrame % GREEN_SOUL_INV == 0) {
			mGreenSoul.addEndless(mMap.getTop(),mMap.getBottom());
		}
		if (mFrame % SPEEDUP_INV == 0) {
			mItemSpeedUp.addEndless(mMap.getTop(),mMap.getBottom());
		}
		if (mFrame % SPEEDDOWN_INV == 0) {
			switch (mGameSetting.mRand.nextInt(2)) {
			case 0:
				mItemSpeedDown1.addEndless(mMap.getTop(),mMap.getBottom());
				break;
			case 1:
				mItemSpeedDown2.addEndless(mMap.getTop(),mMap.getBottom());
				break;
			}
		}
		if(mFrame % BLOCK_TOWER_INV == 0){
			mBlockManager.addTower();
		}
		if (mFrame % BLOCK_AIR_INV == 0 ) {
			// Airborne block placement receives the current total score.
			mBlockManager.addAirborne(mSheet.getTotalScore());
		}
	}
	/**
	 * リスナ
	 */
	public interface OnGameListener {
		public void onStart();
		public void onRank();
		public void onAdHide();
		public void onAdShow();
	}
	public void setOnGameListener(OnGameListener listener) {
		onGameListener = listener;
	}
	public void finish() {
		// The thread is joined first so the drawing thread no longer uses any part while it is
		// being recycled.
		stopDrawThread();
		if (mPlayer != null) {
			mPlayer.recycle();
			mPlayer = null;
		}
		if (mMap != null) {
			mMap = null;
		}
		if (mBlueSoul != null) {
			mBlueSoul.recycle();
			mBlueSoul = null;
		}
		if (mRedSoul != null) {
			mRedSoul.recycle();
			mRedSoul = null;
		}
		if (mGreenSoul != null) {
			mGreenSoul.recycle();
			mGreenSoul = null;
		}
		if (mItemSpeedUp != null) {
			mItemSpeedUp.recycle();
			mItemSpeedUp = null;
		}
		if (mItemSpeedDown1 != null) {
			mItemSpeedDown1.recycle();
			mItemSpeedDown1 = null;
		}
		if (mItemSpeedDown2 != null) {
			mItemSpeedDown2.recycle();
			mItemSpeedDown2 = null;
		}
		if (mSheet != null) {
			mSheet.recycle();
			mSheet = null;
		}
		if (mBackScroll != null) {
			mBackScroll.recycle();
			mBackScroll = null;
		}
		if (mLayoutScroll != null) {
			mLayoutScroll.recycle();
			mLayoutScroll = null;
		}
		if (mBack != null) {
			mBack.recycle();
			mBack = null;
		}
		if (mBlockManager != null) {
			mBlockManager.recycle();
			mBlockManager = null;
		}
		if (mSoundPool != null) {
			mSoundPool.stop(mSoundID);
			mSoundPool.release();
		}
		System.gc();
		this.stopSound();
		mRain.stopSound();
	}
	/**
	 * Checks whether two boxes overlap, with edges included. Example: a box at x 0 with width 10
	 * hits a box starting at x 10, because 0 + 10 >= 10.
	 */
	boolean hitCheckBox(int _x1, int _y1, int _x2, int _y2, int _size_x1,
			int _size_y1, int _size_x2, int _size_y2) {
		return (_x1 + _size_x1 >= _x2 && _x1 <= _x2 + _size_x2)
				&& (_y1 + _size_y1 >= _y2 && _y1 <= _y2 + _size_y2);
	}
	// サウンド関係メソッド
	private void playSound() {
		if (mBgmFlg) {
			// The previous MediaPlayer is stopped and released first, so only one BGM player is
			// held.
			this.stopSound();
			if (mGameSetting.mGameMode == ModeSelect.GAME_ENDLESS) {
				mMediaplayer = MediaPlayer.create(mContext, R.raw.game);
			} else {
				mMediaplayer = MediaPlayer.create(mContext, R.raw.game);
			}
			mMediaplayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.setLooping(true);
							mp.seekTo(0);
							mp.start();

						}
					});
		}
	}
	public void pauseSound() {
		if (mMediaplayer != null) {
			// 再生中の場合は一時停止する
			if (mMediaplayer.isPlaying()) {
				mMediaplayer.pause();
			}
		}
	}
	/**
	 * Does nothing before playSound has created a player or after stopSound has released one.
	 */
	public void resumeSound() {
		if (mMediaplayer != null) {
			// 再生を再開する
			mMediaplayer.start();
		}
	}
	/**
	 * Ends the drawing loop and waits for the frame in progress, so no update or draw runs after
	 * this returns.
	 */
	public void stopDrawThread() {
		// The field is copied and cleared first, which ends the run loop; join then waits for the
		// frame in progress to finish.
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
	public void stopSound() {
		if (mMediaplayer != null) {
			if (mMediaplayer.isPlaying()) {
				mMediaplayer.stop();
			}
			// The player is released and set to null, so the next playSound creates a fresh one.
			mMediaplayer.release();
			mMediaplayer = null;
		}
		mRain.stopSound();
	}
	private void myRankingEntry(){
		String rankID = "";

		switch (mGameSetting.mGameMode) {
		case ModeSelect.GAME_ENDLESS:
			rankID = "Endless";
			break;
		case ModeSelect.GAME_EASY:
			rankID = "Easy";
			break;
		case ModeSelect.GAME_NORMAL:
			rankID = "Normal";
			break;
		case ModeSelect.GAME_HARD:
			rankID = "Hard";
			break;
		default:
			break;
		}

		// Encodes the character into the score: total times 10 plus the character number. Example:
		// a score of 1234 with character 2 gives 12342.
		GameMyEntry myEntry = new GameMyEntry(mContext ,rankID ,(mSheet.getTotalScore()*10+mPlayer.getCharNum()));
		myEntry.onMyScoreEntry();
	}
	/**
	 * ハンドラ
	 */
	Handler mHandler = new Handler(); 

	/**
	 * Uses the same encoding as the ranking entry; getOFScore returns the plain total.
	 */
	public int getTotalScore(){
		return mSheet.getTotalScore()*10+mPlayer.getCharNum();
	}
	public int getOFScore(){
		return mSheet.getTotalScore();
	}
	/**
	 * Turning BGM off stops both the music and the rain sound right away; turning it on during
	 * play starts the music again.
	 */
	public void setBgmFlg(boolean flg){
		mBgmFlg = flg;
		if(!mBgmFlg){
			this.stopSound();
			mRain.stopSound();
		} else if (mGameState == GAME_MAIN) {
			playSound();
		}

	}
	/**
	 * The item and sheet parts receive the SE flag, while Rain receives the current BGM flag.
	 */
	public void setSeFlg(boolean flg){
		mSeFlg = flg;
		mPlayer.setSeFlg(mSeFlg);
		mBlueSoul.setSeFlg(mSeFlg);
		mRedSoul.setSeFlg(mSeFlg);
		mGreenSoul.setSeFlg(mSeFlg);
		mItemSpeedUp.setSeFlg(mSeFlg);
		mItemSpeedDown1.setSeFlg(mSeFlg);
		mItemSpeedDown2.setSeFlg(mSeFlg);
		mSheet.setSeFlg(mSeFlg);
		mBlockManager.setSeFlg(mSeFlg);
		mRain.setBgmFlg(mBgmFlg);
	}
	/**
	 * Shifts the game mode by ModeSelect.RANK_ENDLESS.
	 */
	public int getGameMode(){
		return mGameSetting.mGameMode + ModeSelect.RANK_ENDLESS;
	}
	/**
	 * Separate from GAME_PAUSE: it freezes update while the loop keeps drawing, and it leaves
	 * mGameState unchanged.
	 */
	public void stop(){
		mPause = true;
	}
	public void resume(){
		mPause = false;

	}
	/**
	 * Must be set before a game ends, because update calls sendScore on it.
	 */
	public void setOnOFScoreListener(OpenFeintScoreListener listener){
		mOFScoreListener = listener;
	}
	public void setOnOFAchievementsListener(OpenFeintAchievementsListener listener){
		mOFAchievementsListener = listener;
	}
}
