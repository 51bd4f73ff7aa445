/*
 * Keeps one round's score, soul counts and game state, and draws them. During play and wait it
 * draws the score bar, when ready it shows the touch-to-start prompt, and after game over it shows
 * a result sheet with retry and entry-or-rank frames. A single shared instance comes from
 * getInstance. init loads any images that are still null and resets the counters; recycle frees
 * the bitmaps and the sound pool, so init has to run again after recycle before draw or any touch
 * check. update advances the score and the soul animation according to the state set through
 * setState, which also stamps the start time and works out the time score that getTotalScore adds
 * in.
 */
package jp.co.selnovex.satbox.soulcastle.parts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;

import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.main.GameInfoManager;
import jp.co.selnovex.satbox.soulcastle.main.SoulCastleApplication;
import jp.co.selnovex.satbox.soulcastle.title.ModeSelect;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.Position;
import jp.co.selnovex.satbox.soulcastle.util.ReSizeNumber;
import jp.co.selnovex.satbox.soulcastle.util.ResizeImage;
import jp.co.selnovex.satbox.soulcastle.util.Size;

/**
 * 
 * スコア・リザルト表示クラス
 * 
 */
public class Sheet {
	// ---UI描画関連---
	private ResizeImage mImgFrame;
	private ResizeImage mImgRetry;
	private ResizeImage mImgEntry;
	private ResizeImage mImgRank;
	private ResizeImage mImgTouchStart;
	private ResizeImage mImgGameOver;
	// 数字関連
	private ReSizeNumber mImgNumber;
	private ResizeImage mImgScore;
	private ResizeImage mImgRedSoul;
	private ResizeImage mImgBlueSoul;
	private ResizeImage mImgGreenSoul;
	/**
	 * Three animation frames per soul colour; SoulAnime swaps them into the matching ResizeImage,
	 * and recycle frees these bitmaps directly.
	 */
	private Bitmap mImgBlueSoul_1;
	private Bitmap mImgBlueSoul_2;
	private Bitmap mImgBlueSoul_3;
	private Bitmap mImgRedSoul_1;
	private Bitmap mImgRedSoul_2;
	private Bitmap mImgRedSoul_3;
	private Bitmap mImgGreenSoul_1;
	private Bitmap mImgGreenSoul_2;
	private Bitmap mImgGreenSoul_3;

	// リザルト関連
	private ReSizeNumber mImgResultNumber;
	private ResizeImage mImgResultScore;
	private ResizeImage mImgResultBonus;
	private ResizeImage mImgResultBlueSoul;
	private ResizeImage mImgResultRedSoul;
	private ResizeImage mImgResultGreenSoul;
	private ResizeImage mImgResultTotalScore;
	private ResizeImage mImgScroll;

	// ゲームステート
	public static final int STATE_GAME_READY = 0;
	public static final int STATE_MAIN_GAME = 1;
	public static final int STATE_GAME_OVER = 2;
	public static final int STATE_GAME_PAUSE = 3;
	public static final int STATE_GAME_CLEAR = 4;
	public static final int STATE_WAIT = 5;

	/**
	 * Points per soul on the result sheet and in the total; for example 3 blue souls count 3 * 50
	 * = 150.
	 */
	private static final int BLUE_SOUL_SCORE = 50;
	private static final int RED_SOUL_SCORE = 35;
	private static final int GREEN_SOUL_SCORE = 20;
	/**
	 * A soul's frame advances only once its counter exceeds SOUL_ANIME_TIME, so every sixth
	 * SoulAnime call; states cycle through 0 to SOUL_ANIME_MAX - 1.
	 */
	private static final int SOUL_ANIME_TIME = 5;
	private static final int SOUL_ANIME_MAX = 3;

	private SoundPool soundPool;
	private int soundId;

	/**
	 * Shared instance; the context given on the first getInstance call is the one kept.
	 */
	private static Sheet mSelf = null;

	private Context mContext;
	private GameSetting mSetting;
	// ゲームの状態
	private int mState;
	// スコア関連
	private int mScore;
	private int mBlueSoulNum;
	private int mRedSoulNum;
	private int mGreenSoulNum;
	/**
	 * Set only when entering STATE_WAIT, and read by getTotalScore only in the cleared state.
	 */
	private int mTimeScore;
	// スコア描画座標
	private Position mScorePosition;
	private Position mRedPosition;
	private Position mBlueSoulPosition;
	private Position mGreenPosition;

	/**
	 * The entry frame starts 90 degrees ahead, so the two rotating frames stay a quarter turn out
	 * of step.
	 */
	private float mFrameRetryAngle;
	private float mFrameEntryAngle;
	private float spVolume = 0.99f;
	/**
	 * Top-left corners of the touch areas, in screen pixels scaled in init; the frame image's size
	 * gives their extent.
	 */
	private Position mRetryHitPos;
	private Position mEntryHitPos;

	/**
	 * mCurrentTime is stamped on entering the main game and mNowTime on each main-game update;
	 * their difference in milliseconds drives the time score.
	 */
	private long mCurrentTime;
	private long mNowTime;
	private boolean mBoostFlg;
	private SoulCastleApplication mApp;
	private boolean mSeFlg;

	/**
	 * Alpha 180 of 255 draws the rotating frames partly transparent.
	 */
	private Paint mFramePaint;
	private int mBlueAnimeTime;
	private int mBlueAnimeState;
	private int mRedAnimeTime;
	private int mRedAnimeState;
	private int mGreenAnimeTime;
	private int mGreenAnimeState;

	/**
	 * Private, so the only way in is getInstance; images stay null until init loads them.
	 */
	private Sheet(Context context) {
		mContext = context;
		mSeFlg = true;
		mState = STATE_GAME_READY;
		mSetting = GameSetting.getInstance(mContext);
		mApp = (SoulCastleApplication) mContext.getApplicationContext();
		mScore = 0;
		// 魂の取得数初期化
		mBlueSoulNum = 0;
		mRedSoulNum = 0;
		mGreenSoulNum = 0;
		// タイムスコア初期化
		mTimeScore = 0;
		// 描画座標初期化
		mScorePosition = new Position(0, 0);
		mBlueSoulPosition = new Position(0, 0);
		mRedPosition = new Position(0, 0);
		mGreenPosition = new Position(0, 0);
		// フレームの角度
		mFrameRetryAngle = 0;
		mFrameEntryAngle = 90;
		// フレームのタッチ判定座標
		mRetryHitPos = new Position(0, 0);
		mEntryHitPos = new Position(0, 0);
		// タイムの設定
		mCurrentTime = 0;
		mNowTime = 0;

		mBoostFlg = false;
		// A pool with room for one stream, loaded once with the button sound used by the entry and
		// rank checks.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundId = soundPool.load(mContext, R.raw.button, 1);
		mFramePaint = new Paint();
		mFramePaint.setAlpha(180);

		mBlueAnimeTime = 0;
		mBlueAnimeState = 0;
		mRedAnimeTime = 0;
		mRedAnimeState = 0;
		mGreenAnimeTime = 0;
		mGreenAnimeState = 0;

	}

	/**
	 * インスタンスの取得
	 * 
	 * @param context
	 */
	public static Sheet getInstance(Context context) {
		// Later calls ignore their context argument and return the first instance.
		if (mSelf == null) {
			mSelf = new Sheet(context);
		}

		return mSelf;
	}

	/**
	 * 描画初期化
	 */
	public void init() {
		// Each image is built only when its field is null, so calling init again reuses what is
		// loaded; the state, counters and animation phases are reset on every call.
		float fSize_x = 0.0f;
		float fSize_y = 0.0f;

		// recycle releases the button sound's pool, so it is built again here.
		if (soundPool == null) {
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			soundId = soundPool.load(mContext, R.raw.button, 1);
		}

		// 縦横の小さい方の倍率に揃える
		fSize_x = ChangeRate.getInstance(mContext).getResize().x;
		fSize_y = ChangeRate.getInstance(mContext).getResize().y;
		// Keeps the smaller of the two scale rates for both axes, so the frame and its labels keep
		// their shape; x 1.5 and y 1.2 give 1.2 for both.
		if (fSize_x > fSize_y) {
			fSize_x = fSize_y;
		} else {
			fSize_y = fSize_x;
		}

		// スコア及び取得した魂数の初期化
		if (mImgNumber == null) {
			mImgNumber = new ReSizeNumber(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.number), 70, 10,
					ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y);
		}
		mImgNumber.setNum(25, 20, 17);
		// ScoreImgの初期化
		if (mImgScore == null) {
			mImgScore = new ResizeImage(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.score), 13, 5,
					ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y);
		}

		// 青の魂の初期化
		if (mImgBlueSoul_1 == null) {
			mImgBlueSoul_1 = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.score_blue_soul_1);
		}
		if (mImgBlueSoul_2 == null) {
			mImgBlueSoul_2 = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.score_blue_soul_2);
		}
		if (mImgBlueSoul_3 == null) {
			mImgBlueSoul_3 = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.score_blue_soul_3);
		}
		if (mImgBlueSoul == null) {

			// Blue, red and green start on frames 2, 3 and 1, matching the animation states 1, 2
			// and 0 set at the end of init, so the three souls animate out of step.
			mImgBlueSoul = new ResizeImage(mImgBlueSoul_2, 230, 0,
					ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y);
		}

		// 赤の魂の初期化
		if (mImgRedSoul_1 == null) {
			mImgRedSoul_1 = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.score_red_soul_1);
		}
		if (mImgRedSoul_2 == null) {
			mImgRedSoul_2 = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.score_red_soul_2);
		}
		if (mImgRedSoul_3 == null) {
			mImgRedSoul_3 = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.score_red_soul_3);
		}
		if (mImgRedSoul == null) {
			mImgRedSoul = new ResizeImage(mImgRedSoul_3, 400, 0,
					ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y);
		}

		// 緑の魂の初期化
		if (mImgGreenSoul_1 == null) {
			mImgGreenSoul_1 = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.score_green_soul_1);
		}
		if (mImgGreenSoul_2 == null) {
			mImgGreenSoul_2 = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.score_green_soul_2);
		}
		if (mImgGreenSoul_3 == null) {
			mImgGreenSoul_3 = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.score_green_soul_3);
		}
		if (mImgGreenSoul == null) {

			mImgGreenSoul = new ResizeImage(mImgGreenSoul_1, 570, 0,
					ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y);
		}

		// リザルト画面の初期化
		if (mImgResultNumber == null) {
			mImgResultNumber = new ReSizeNumber(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.result_number), 420,
					210, ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y);
		}

		mImgResultNumber.setNum(30, 30, 30);

		if (mImgResultScore == null) {
			mImgResultScore = new ResizeImage(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.result_score), 150, 190,
					ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y);
		}

		// リザルト画面の青の魂の数
		if (mImgResultBlueSoul == null) {
			mImgResultBlueSoul = new ResizeImage(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.result_blue_soul), 285,
					220, ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y);
		}
		// リザルト画面での赤い魂の数
		if (mImgResultRedSoul == null) {
			mImgResultRedSoul = new ResizeImage(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.result_red_soul), 285,
					260, ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y);
		}
		// リザルト画面での緑の魂の数
		if (mImgResultGreenSoul == null) {
			mImgResultGreenSoul = new ResizeImage(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.result_green_soul), 285,
					300, ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y);
		}
		// リザルト画面でのボーナスと合計
		if (mImgResultBonus == null) {
			mImgResultBonus = new ResizeImage(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.result_bonus), 150, 240,
					ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y);
		}
		if (mImgResultTotalScore == null) {
			mImgResultTotalScore = new ResizeImage(BitmapFactory
					.decodeResource(mContext.getResources(),
							R.drawable.result_totalscore), 150, 350,
					ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y);
		}
		if (mImgGameOver == null) {
			mImgGameOver = new ResizeImage(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.gameover), 120, 100,
					ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y);
		}

		// リトライ・エントリー画面
		if (mImgFrame == null) {
			// The frame, entry, rank and retry images use the uniform rate computed above; the
			// other images are scaled per axis.
			mImgFrame = new ResizeImage(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.result_frame), 0, 0,
					fSize_x, fSize_y);
		}
		if (mImgEntry == null) {
			mImgEntry = new ResizeImage(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.result_entry), 645, 333,
					fSize_x, fSize_y);
		}
		if (mImgRank == null) {
			mImgRank = new ResizeImage(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.result_rank), 645, 333,
					fSize_x, fSize_y);
		}

		if (mImgRetry == null) {
			mImgRetry = new ResizeImage(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.result_retry), 645,
					145, fSize_x, fSize_y);
		}

		if (mImgScroll == null) {
			mImgScroll = new ResizeImage(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.result_scroll), 3, 10,
					ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y);
		}

		if (mImgTouchStart == null) {
			mImgTouchStart = new ResizeImage(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.play_touch), 210, 210,
					ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y);
		}

		mScorePosition.set(mImgNumber.getPosition().x,
				mImgNumber.getPosition().y);
		// Design coordinates are multiplied by the per-axis rate; at an x rate of 1.5, 260 becomes
		// 390.
		mBlueSoulPosition.set((int) (260.0f * ChangeRate.getInstance(mContext)
				.getResize().x),
				(int) (10.0f * ChangeRate.getInstance(mContext).getResize().y));
		mRedPosition.set((int) (430.0f * ChangeRate.getInstance(mContext).getResize().x),
				(int) (10.0f * ChangeRate.getInstance(mContext).getResize().y));
		mGreenPosition.set((int) (600.0f * ChangeRate.getInstance(mContext).getResize().x),
				(int) (10.0f * ChangeRate.getInstance(mContext).getResize().y));
		// At rates of 2.0 on both axes the retry area starts at (1240, 240) and the entry area at
		// (1240, 580).
		mRetryHitPos.set(
				(int) (620.0f * ChangeRate.getInstance(mContext).getResize().x),
				(int) (120.0f * ChangeRate.getInstance(mContext).getResize().y));
		mEntryHitPos.set(
				(int) (620.0f * ChangeRate.getInstance(mContext).getResize().x),
				(int) (290.0f * ChangeRate.getInstance(mContext).getResize().y));

		mState = STATE_GAME_READY;
		// スコア初期化
		mScore = 0;
		// 魂の数初期化
		mBlueSoulNum = 0;
		mRedSoulNum = 0;
		mGreenSoulNum = 0;
		// タイム初期化
		mCurrentTime = 0;
		mNowTime = 0;
		mBoostFlg = false;
		// Clearing the application's entry flag makes the result sheet show the entry button
		// rather than the rank button.
		mApp.mEntry = false;
		mBlueAnimeTime = 0;
		// These phases match the bitmaps first given to each soul image above.
		mBlueAnimeState = 1;
		mRedAnimeTime = 0;
		mRedAnimeState = 2;
		mGreenAnimeTime = 0;
		mGreenAnimeState = 0;
	}

	/**
	 * 状態を更新します
	 */
	public void update() {
		// Only the main game and game over states change anything besides the frame angles; ready,
		// wait and pause leave everything as it is.
		switch (mState) {
		case STATE_GAME_READY:
			break;
		case STATE_MAIN_GAME:

			// Sampled on every main-game update, so the time score uses the time of the last
			// update before the switch to STATE_WAIT.
			mNowTime = System.currentTimeMillis();
			// The score grows by one per update, or by two while boosting; 100 boosted updates add
			// 200.
			mScore++;
			if (mBoostFlg) {
				mScore++;

			}
			SoulAnime();
			break;
		case STATE_WAIT:
			break;
		case STATE_GAME_OVER:
			// Both frames turn one degree per update, so one full turn takes 360 updates.
			mFrameRetryAngle += 1.0f;
			mFrameEntryAngle += 1.0f;
			SoulAnime();
			break;
		case STATE_GAME_CLEAR:
			mFrameRetryAngle += 1.0f;
			mFrameEntryAngle += 1.0f;
			break;
		case STATE_GAME_PAUSE:
			break;
		default:
			break;
		}
	}

	/**
	 * ソウルアニメーションを更新します mBlueAnimeTime mRedAnimeTime mGreenAnimeTime
	 * mBlueAnimeState mRedAnimeState mGreenAnimeState
	 */
	public void SoulAnime() {
		// Each colour has its own counter; when it passes SOUL_ANIME_TIME the state advances
		// modulo three, the matching bitmap is set, and the counter restarts. Blue in state 1
		// moves to state 2 on the sixth call and shows its third frame.
		mBlueAnimeTime++;

		if (mBlueAnimeTime > SOUL_ANIME_TIME) {
			mBlueAnimeState++;
			// State 3 wraps back to 0, so the frames go 1, 2, 3, 1 and so on.
			if (mBlueAnimeState > SOUL_ANIME_MAX - 1) {
				mBlueAnimeState = 0;
			}
			switch (mBlueAnimeState) {
			case 0:
				mImgBlueSoul.setBmp(mImgBlueSoul_1);

				break;
			case 1:
				mImgBlueSoul.setBmp(mImgBlueSoul_2);

				break;
			case 2:
				mImgBlueSoul.setBmp(mImgBlueSoul_3);

				break;
			}
			mBlueAnimeTime = 0;
		}
		mRedAnimeTime++;
		if (mRedAnimeTime > SOUL_ANIME_TIME) {
			mRedAnimeState++;
			if (mRedAnimeState > SOUL_ANIME_MAX - 1) {
				mRedAnimeState = 0;
			}
			switch (mRedAnimeState) {
			case 0:
				mImgRedSoul.setBmp(mImgRedSoul_1);

				break;
			case 1:
				mImgRedSoul.setBmp(mImgRedSoul_2);

				break;
			case 2:
				mImgRedSoul.setBmp(mImgRedSoul_3);

				break;
			}
			mRedAnimeTime = 0;
		}
		mGreenAnimeTime++;
		if (mGreenAnimeTime > SOUL_ANIME_TIME) {
			mGreenAnimeState++;
			if (mGreenAnimeState > SOUL_ANIME_MAX - 1) {
				mGreenAnimeState = 0;
			}
			switch (mGreenAnimeState) {
			case 0:
				mImgGreenSoul.setBmp(mImgGreenSoul_1);

				break;
			case 1:
				mImgGreenSoul.setBmp(mImgGreenSoul_2);

				break;
			case 2:
				mImgGreenSoul.setBmp(mImgGreenSoul_3);

				break;
			}
			mGreenAnimeTime = 0;
		}
	}

	/**
	 * 描画を行ないます
	 * 
	 * @param canvas
	 */
	public void draw(Canvas canvas) {
		// Every branch uses images that init loads, so draw must not run between recycle and the
		// next init.
		switch (mState) {
		case STATE_GAME_READY:
			mImgTouchStart.draw(canvas);
			break;
		case STATE_MAIN_GAME:
			// スコアを描画

			mImgScore.draw(canvas);
			// One number image draws all four values, so it has to be repositioned before each
			// draw. The score uses design coordinates through setPos, while the soul positions
			// were already scaled in init and go through setDirectPos.
			mImgNumber.setPos(90, 10);
			mImgNumber.draw(canvas, mScore);
			// 青の魂の数
			mImgBlueSoul.draw(canvas);
			mImgNumber.setDirectPos(mBlueSoulPosition.x, mBlueSoulPosition.y);
			mImgNumber.draw(canvas, mBlueSoulNum);
			// 赤い魂
			mImgRedSoul.draw(canvas);
			mImgNumber.setDirectPos(mRedPosition.x, mRedPosition.y);
			mImgNumber.draw(canvas, mRedSoulNum);
			// 緑の魂
			mImgGreenSoul.draw(canvas);
			mImgNumber.setDirectPos(mGreenPosition.x, mGreenPosition.y);
			mImgNumber.draw(canvas, mGreenSoulNum);

			break;
		// The same bar as in play, but update does not change the score or the animation here, so
		// the figures stay frozen.
		case STATE_WAIT:
			// スコアを描画
			mImgScore.draw(canvas);
			mImgNumber.setPos(90, 10);
			mImgNumber.draw(canvas, mScore);
			// 青の魂の数
			mImgBlueSoul.draw(canvas);
			mImgNumber.setDirectPos(mBlueSoulPosition.x, mBlueSoulPosition.y);
			mImgNumber.draw(canvas, mBlueSoulNum);
			// 赤い魂
			mImgRedSoul.draw(canvas);
			mImgNumber.setDirectPos(mRedPosition.x, mRedPosition.y);
			mImgNumber.draw(canvas, mRedSoulNum);
			// 緑の魂
			mImgGreenSoul.draw(canvas);
			mImgNumber.setDirectPos(mGreenPosition.x, mGreenPosition.y);
			mImgNumber.draw(canvas, mGreenSoulNum);

			break;
		case STATE_GAME_OVER:
			mImgScroll.draw(canvas);

			mImgGameOver.draw(canvas);
			// The result number image is shared too, so each setPos goes right before the draw it
			// belongs to.
			mImgResultNumber.setPos(400, 175);

			mImgResultNumber.draw(canvas, mScore);
			mImgResultScore.setPos(150, 170);
			mImgResultScore.draw(canvas);
			mImgResultBonus.setPos(150, 220);
			mImgResultBonus.draw(canvas);
			// Blue
			mImgResultNumber.setPos(300, 220);
			mImgResultNumber.draw(canvas, mBlueSoulNum);
			mImgResultNumber.setPos(400, 220);
			mImgResultNumber.draw(canvas, mBlueSoulNum * BLUE_SOUL_SCORE);
			mImgResultBlueSoul.draw(canvas);
			// Red
			mImgResultNumber.setPos(300, 260);
			mImgResultNumber.draw(canvas, mRedSoulNum);
			mImgResultNumber.setPos(400, 260);
			mImgResultNumber.draw(canvas, mRedSoulNum * RED_SOUL_SCORE);
			mImgResultRedSoul.draw(canvas);
			// Green
			mImgResultNumber.setPos(300, 300);
			mImgResultNumber.draw(canvas, mGreenSoulNum);
			mImgResultNumber.setPos(400, 300);
			mImgResultNumber.draw(canvas, mGreenSoulNum * GREEN_SOUL_SCORE);
			mImgResultGreenSoul.draw(canvas);
			// Total
			mImgResultTotalScore.draw(canvas);
			mImgResultNumber.setPos(400, 355);
			// Score plus weighted souls: 1000 with 2 blue, 1 red and 3 green shows 1000 + 100 + 35
			// + 60 = 1195. getTotalScore gives the same sum only in endless mode.
			mImgResultNumber.draw(canvas, mScore + mBlueSoulNum
					* BLUE_SOUL_SCORE + mRedSoulNum * RED_SOUL_SCORE
					+ mGreenSoulNum * GREEN_SOUL_SCORE);
			// リトライフレーム
			mImgFrame.setPos(620, 90);
			// The frame turns about its own centre; restore undoes the rotation so the retry label
			// and later draws stay upright.
			canvas.save();
			canvas.rotate(mFrameRetryAngle, (mImgFrame.getPosition().x)
					+ mImgFrame.getWidth() / 2, (mImgFrame.getPosition().y)
					+ mImgFrame.getHeight() / 2);
			mImgFrame.draw(canvas, mFramePaint);
			canvas.restore();

			mImgRetry.draw(canvas);
			// The application's entry flag picks which label goes inside the lower frame: entry
			// while it is false, rank once it is true; the frame itself is drawn the same way in
			// both cases.
			if (!mApp.mEntry) {
				// エントリーフレーム
				mImgFrame.setPos(620, 275);
				canvas.save();
				canvas.rotate(mFrameEntryAngle, (mImgFrame.getPosition().x)
						+ mImgFrame.getWidth() / 2, (mImgFrame.getPosition().y)
						+ mImgFrame.getHeight() / 2);
				mImgFrame.draw(canvas, mFramePaint);
				canvas.restore();
				// エントリー
				mImgEntry.draw(canvas);
			} else {
				// エントリーフレーム
				mImgFrame.setPos(620, 275);
				canvas.save();
				canvas.rotate(mFrameEntryAngle, (mImgFrame.getPosition().x)
						+ mImgFrame.getWidth() / 2, (mImgFrame.getPosition().y)
						+ mImgFrame.getHeight() / 2);
				mImgFrame.draw(canvas, mFramePaint);
				canvas.restore();
				// ランク結果
				mImgRank.draw(canvas);

			}

			break;
		case STATE_GAME_CLEAR:

			break;
		case STATE_GAME_PAUSE:

			break;
		default:
			break;
		}
		// デバッグ出力
		if (mSetting.mIsDebug) {
			Paint p = new Paint();
			p.setColor(Color.WHITE);
			p.setTextSize(20);

			canvas.drawText(
					"TOTAL_PLAYS:"
							+ GameInfoManager
									.getInstance(mContext)
									.get("jp.co.selnovex.satbox.soulcastle.gameinfo.totalplays"),
					50, 50, p);

			canvas.drawText(
					"TOTAL_SCORES:"
							+ GameInfoManager
									.getInstance(mContext)
									.get("jp.co.selnovex.satbox.soulcastle.gameinfo.totalscores"),
					50, 70, p);

			canvas.drawText(
					"TOTAL_SOULS:"
							+ GameInfoManager
									.getInstance(mContext)
									.get("jp.co.selnovex.satbox.soulcastle.gameinfo.totalsouls"),
					50, 90, p);

			canvas.drawText(
					"TOTAL_RAINS:"
							+ GameInfoManager
									.getInstance(mContext)
									.get("jp.co.selnovex.satbox.soulcastle.gameinfo.totalrains"),
					50, 110, p);

			canvas.drawText("TOTAL_GAMEOVERS:"
					+ GameInfoManager.getInstance(mContext).get(
							"jp.co.selnovex.satbox.soulcastle.gameinfo.totalgameovers"), 50, 130,
					p);
		}
	}

	/**
	 * 状態を設定します
	 * 
	 * @param state
	 *            状態
	 */
	public void setState(int state) {
		// Every switch into STATE_MAIN_GAME, including a return from pause, stamps a new start
		// time, so elapsed time counts from the latest one.
		mState = state;

		if (state == STATE_MAIN_GAME) {
			mCurrentTime = System.currentTimeMillis();
		}
		if (state == STATE_WAIT) {
			// スコア計算に使用（理想値との差）
			switch (mSetting.mGameMode) {
			case ModeSelect.GAME_EASY:
				// Time score is the mode's base minus elapsed hundredths of a second; in normal
				// mode, 45 s gives 6600 - 45000 / 10 = 2100. Any other mode leaves the previous
				// value.
				mTimeScore = (int) (4100 - ((mNowTime - mCurrentTime) / 10));
				break;
			case ModeSelect.GAME_NORMAL:
				mTimeScore = (int) (6600 - ((mNowTime - mCurrentTime) / 10));
				break;
			case ModeSelect.GAME_HARD:
				mTimeScore = (int) (8000 - ((mNowTime - mCurrentTime) / 10));
				break;
			default:
				break;
			}

			// A slow run would go negative, so the time score stops at zero.
			if (mTimeScore < 0) {
				mTimeScore = 0;
			}
		}
	}

	/**
	 * 状態を取得します
	 * 
	 * @return 状態
	 */
	public int getState() {
		return mState;
	}

	/**
	 * リソース解放します
	 */
	public void recycle() {
		// Each image is recycled and set to null, so the null checks in init will load it again.
		if (mImgResultNumber != null) {
			mImgResultNumber.recycle();
			mImgResultNumber = null;
		}
		if (mImgResultScore != null) {
			mImgResultScore.recycle();
			mImgResultScore = null;
		}

		if (mImgResultBonus != null) {
			mImgResultBonus.recycle();
			mImgResultBonus = null;
		}

		if (mImgResultTotalScore != null) {
			mImgResultTotalScore.recycle();
			mImgResultTotalScore = null;
		}

		if (mImgResultBlueSoul != null) {
			mImgResultBlueSoul.recycle();
			mImgResultBlueSoul = null;
		}

		if (mImgResultRedSoul != null) {
			mImgResultRedSoul.recycle();
			mImgResultRedSoul = null;
		}

		if (mImgResultGreenSoul != null) {
			mImgResultGreenSoul.recycle();
			mImgResultGreenSoul = null;
		}

		if (mImgFrame != null) {
			mImgFrame.recycle();
			mImgFrame = null;
		}
		if (mImgRetry != null) {
			mImgRetry.recycle();
			mImgRetry = null;
		}
		if (mImgEntry != null) {
			mImgEntry.recycle();
			mImgEntry = null;
		}
		if (mImgRank != null) {
			mImgRank.recycle();
			mImgRank = null;
		}

		if (mImgTouchStart != null) {
			mImgTouchStart.recycle();
			mImgTouchStart = null;
		}
		if (mImgScroll != null) {
			mImgScroll.recycle();
			mImgScroll = null;
		}
		if (mImgNumber != null) {
			mImgNumber.recycle();
			mImgNumber = null;
		}

		if (mImgScore != null) {
			mImgScore.recycle();
			mImgScore = null;
		}

		if (mImgBlueSoul_1 != null) {
			mImgBlueSoul_1.recycle();
			mImgBlueSoul_1 = null;
		}

		if (mImgBlueSoul_2 != null) {
			mImgBlueSoul_2.recycle();
			mImgBlueSoul_2 = null;
		}
		if (mImgBlueSoul_3 != null) {
			mImgBlueSoul_3.recycle();
			mImgBlueSoul_3 = null;
		}

		// The soul wrappers are only dropped; the frame bitmaps they show are recycled separately
		// just above.
		if (mImgBlueSoul != null) {
			mImgBlueSoul = null;
		}

		if (mImgRedSoul_1 != null) {
			mImgRedSoul_1.recycle();
			mImgRedSoul_1 = null;
		}
		if (mImgRedSoul_2 != null) {
			mImgRedSoul_2.recycle();
			mImgRedSoul_2 = null;
		}
		if (mImgRedSoul_3 != null) {
			mImgRedSoul_3.recycle();
			mImgRedSoul_3 = null;
		}

		if (mImgRedSoul != null) {
			mImgRedSoul = null;
		}

		if (mImgGreenSoul_1 != null) {
			mImgGreenSoul_1.recycle();
			mImgGreenSoul_1 = null;
		}
		if (mImgGreenSoul_2 != null) {
			mImgGreenSoul_2.recycle();
			mImgGreenSoul_2 = null;
		}
		if (mImgGreenSoul_3 != null) {
			mImgGreenSoul_3.recycle();
			mImgGreenSoul_3 = null;
		}

		if (mImgGreenSoul != null) {
			mImgGreenSoul = null;
		}

		if (mImgGameOver != null) {
			mImgGameOver.recycle();
			mImgGameOver = null;
		}

		if (soundPool != null) {
			soundPool.stop(soundId);
			soundPool.release();
			// init builds the pool again for the next round.
			soundPool = null;
		}

	}

	/**
	 * 矩形判定
	 * 
	 * @param pos1
	 *            座標1
	 * @param size1
	 *            サイズ1
	 * @param pos2
	 *            座標2
	 * @param size2
	 *            サイズ2
	 * @return ヒットしたかどうか
	 */
	protected boolean hitCheckBox(Position pos1, Size size1, Position pos2,
			Size size2) {
		// Overlap test for two axis-aligned boxes, where touching edges count as a hit. A box from
		// x 10 to 15 hits one starting at 15 but not one starting at 16.
		boolean result = true;

		if (pos1.x + size1.width < pos2.x) {
			result = false;
		}
		if (pos1.x > pos2.x + size2.width) {
			result = false;
		}
		if (pos1.y + size1.height < pos2.y) {
			result = false;
		}
		if (pos1.y > pos2.y + size2.height) {
			result = false;
		}
		return result;
	}

	/**
	 * リトライのヒット判定をします。
	 * 
	 * @param pos
	 *            座標
	 * @param size
	 *            サイズ
	 * @return ヒットしたかどうか
	 */
	public boolean isRetryFrame(Position pos, Size size) {
		// 渡された座標がリトライフレームにヒットしているか判定します。

		return (hitCheckBox(mRetryHitPos, mImgFrame.getSize(), pos, size));
	}

	/**
	 * エントリーのヒット判定をします。
	 * 
	 * @param pos
	 *            座標
	 * @param size
	 *            サイズ
	 * @return ヒットしたかどうか
	 */
	public boolean isEntryFrame(Position pos, Size size) {
		// Only active while the entry button is shown, and it plays the button sound on a hit when
		// sound is on; soundPool exists only after construction or init.
		boolean isHit = false;

		if (!mApp.mEntry) {
			if (hitCheckBox(mEntryHitPos, mImgFrame.getSize(), pos, size)) {
				isHit = true;
				if (mSeFlg) {
					soundPool.play(soundId, spVolume, spVolume, 1, 0, 1.0f);

				}
			}
		}
		return (isHit);
	}

	public boolean isRankFrame(Position pos, Size size) {
		// Same area as entry, but only active once the entry flag is set, so at most one of the
		// entry and rank checks can hit.
		boolean isHit = false;

		if (mApp.mEntry) {
			if (hitCheckBox(mEntryHitPos, mImgFrame.getSize(), pos, size)) {
				isHit = true;
				if (mSeFlg) {
					soundPool.play(soundId, spVolume, spVolume, 1, 0, 1.0f);

				}
			}
		}
		return (isHit);
	}

	/**
	 * The score label is the pause area.
	 */
	public boolean isPause(Position pos, Size size) {
		// Compares the touch box with the score label's own position and size.
		boolean isHit = hitCheckBox(mImgScore.getPosition(), mImgScore.getSize(), pos, size);
		return (isHit);
	}

	public void addScore(int num) {
		// No bounds check; negative amounts lower the score.
		mScore += num;
	}

	public void addBlueSoul(int num) {
		mBlueSoulNum += num;
	}

	public void addRedSoul(int num) {
		mRedSoulNum += num;
	}

	public void addGreenSoul(int num) {
		mGreenSoulNum += num;
	}

	public void setBoostFlg(boolean flg) {
		mBoostFlg = flg;
	}

	public int getTotalSoul() {
		// A plain count of souls, with no weighting by colour.
		return mBlueSoulNum + mRedSoulNum + mGreenSoulNum;
	}

	/*
	 * リザルトに使用
	 */
	public int getTotalScore() {

		// 合計スコアを返します
		if (mSetting == null) {
			// mSetting is assigned in the constructor, so -1 comes back only if that lookup
			// returned null.
			return -1;
		} else {

			// Endless weights all three colours. Other modes add blue plus the time score when
			// cleared, otherwise blue and red; a clear with 3000, 4 blue and a time score of 2100
			// gives 3000 + 200 + 2100 = 5300.
			if (mSetting.mGameMode == ModeSelect.GAME_ENDLESS) {
				return (mScore + mBlueSoulNum * BLUE_SOUL_SCORE + mRedSoulNum
						* RED_SOUL_SCORE + mGreenSoulNum * GREEN_SOUL_SCORE);
			} else {
				if (mState == STATE_GAME_CLEAR) {
					return (mScore + mBlueSoulNum * BLUE_SOUL_SCORE + mTimeScore);
				} else {
					return (mScore + mBlueSoulNum * BLUE_SOUL_SCORE + mRedSoulNum
							* RED_SOUL_SCORE);
				}
			}
		}
	}

	/**
	 * 効果音設定
	 * 
	 * @param flg
	 */
	public void setSeFlg(boolean flg) {
		// Read by the entry and rank checks before they play the button sound.
		mSeFlg = flg;
	}

}
