/*
 * Draws a timed shower of twenty white slanted streaks and loops a rain sound while it runs.
 * setUse(true) switches it on and starts the sound. update then steps through a start, main and
 * end phase and redraws the streaks every second frame. At the end of the last phase it switches
 * itself off and releases the player. init resets the streaks and phase for reuse.
 */
package jp.co.selnovex.satbox.soulcastle.parts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;

import java.util.Random;

import jp.co.selnovex.satbox.soulcastle.R;

/**
 * 雨を表示する
 *
 */
public class Rain {

	private GameSetting mSetting;		// ゲーム設定
	private Random mRand;				// 乱数

	private int mFrame;					// フレームカウンタ

	/**
	 * Four floats per streak, start x and y then end x and y, as Canvas.drawLines reads them; 80
	 * floats hold 20 streaks.
	 */
	private float[] mLine;				// 雨の軌道の座標
	private Paint mPaint;				// 描画ツール

	private static final int STATE_START	= 0;	// 開始
	private static final int STATE_MAIN 	= 1;	// 降雨中
	private static final int STATE_END 		= 2;	// 終了
	private int mState;				// 降雨の状態
	private int mUpdateRain;		// 降らせる雨の線の上限インデックス

	private int mUpdateNum;			// 雨を更新する間隔(フレーム)
	private Context mContext;		// コンテキスト
	private boolean mUseFlg;		// 使うかどうか
	private MediaPlayer mMediaplayer;	// メディアプレイヤー
	private boolean mBgmFlg;		// BGMを使うかどうか

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public Rain(Context context){

		mContext = context;

		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setAlpha(70);

		mState = STATE_START;
		mUpdateNum = 0;
		mUpdateRain = 0;
		mSetting = GameSetting.getInstance(mContext);
		mRand = mSetting.mRand;

		mLine = new float[80];

		for(int i = 0;i < 20;i++){

			// Start x falls in 10 to 910 and start y in -50 to 300; the end sits 200 left and 200
			// below, so each streak slants down to the left.
			mLine[i * 4] 	 = mRand.nextFloat() * 900 + 10;
			mLine[i * 4 + 1] = mRand.nextFloat() * 350 - 50;
			mLine[i * 4 + 2] = mLine[i * 4]		- 200;
			mLine[i * 4 + 3] = mLine[i * 4 + 1] + 200;
		}

		mUseFlg = false;
		mBgmFlg = true;
	}

	/**
	 * 初期化
	 */
	public void init(){

		mUseFlg = false;

		for(int i = 0;i < 20;i++){

			mLine[i * 4] 	 = mRand.nextFloat() * 900 + 10;
			mLine[i * 4 + 1] = mRand.nextFloat() * 350 - 50;
			mLine[i * 4 + 2] = mLine[i * 4]		- 200;
			mLine[i * 4 + 3] = mLine[i * 4 + 1] + 200;
		}

		mState = STATE_START;
		mFrame = 0;
	}

	/**
	 * 更新
	 */
	public void update(){

		if(mUseFlg == false){
			return;
		}

		mFrame++;

		// Every phase sets the interval to 2 before the modulo below, so the 0 set in the
		// constructor never reaches it.
		switch(mState){

			case STATE_START:	// 開始
				mUpdateNum = 2;
				mUpdateRain = 10;
				mPaint.setAlpha(30);
				// The count must pass 100, so the start phase lasts 101 updates, the main phase
				// 301 and the end 101.
				if(mFrame > 100){
					mState = STATE_MAIN;
					mFrame = 0;
				}
				break;

			case STATE_MAIN:	// 降雨中
				mUpdateNum = 2;
				mUpdateRain = 20;
				mPaint.setAlpha(50);
				if(mFrame > 300){
					mState = STATE_END;
					mFrame = 0;
				}
				break;

			case STATE_END:		// 終了
				mUpdateNum = 2;
				mPaint.setAlpha(30);
				mUpdateRain = 10;
				if(mFrame > 100){
					mState = STATE_START;
					mFrame = 0;
					// The shower stays off until setUse(true) is called again.
					mUseFlg = false;

					stopSound();
				}
				break;
		}

		// 雨を更新するタイミング
		if(mFrame % mUpdateNum == 0){

			// 雨を移動
			for(int i = 0;i < 20;i++){

				// Streaks above the limit are parked at (-100,-100) as zero-length points off
				// screen; with the limit at 10, indices 11 to 19 hide and 11 streaks fall.
				if(i > mUpdateRain){
					// 消す
					mLine[i * 4] 		= -100;
					mLine[i * 4 + 1] 	= -100;
					mLine[i * 4 + 2] 	= -100;
					mLine[i * 4 + 3] 	= -100;

				} else {
					// 降らせる
					mLine[i * 4] 	 = mRand.nextFloat() * 900 + 10;
					mLine[i * 4 + 1] = mRand.nextFloat() * 350 - 50;
					mLine[i * 4 + 2] = mLine[i * 4] - 200;
					mLine[i * 4 + 3] = mLine[i * 4 + 1] + 200;
				}
			}
		}

	}

	/**
	 * 描画
	 * @param canvas キャンバス
	 */
	public void draw(Canvas canvas){
		if(mUseFlg == false){
			return;
		}
		canvas.drawLines(mLine,mPaint);
	}

	/**
	 * 使い始める
	 * @param flg 使うかどうか
	 */
	public void setUse(boolean flg){
		mUseFlg = flg;

		if (mUseFlg) {
			playSound();
		}
	}

	/**
	 * BGMを再生する
	 */
	private void playSound() {

		// BGMを使う場合に再生する
		if (mBgmFlg) {

			// reset.
			stopSound();
			// The earlier player is released first, so only one is held; once prepared the clip
			// loops from its start.
			mMediaplayer = MediaPlayer.create(mContext, R.raw.rain);
			mMediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.setLooping(true);
					mp.seekTo(0);
					mp.start();
				}
			});
		}
	}

	/**
	 * 再生中のBGMを一時停止する
	 */
	public void pauseSound() {

		if (mMediaplayer == null) {
			return;
		}

		if (mMediaplayer.isPlaying()) {
			mMediaplayer.pause();
		}
	}

	/**
	 * ポーズしていたBGMを再開する
	 */
	public void resumeSound() {
		if (mMediaplayer != null) {
			mMediaplayer.start();
		}
	}

	/**
	 * BGMを終了する
	 */
	public void stopSound() {

		if (mMediaplayer != null) {
			if (mMediaplayer.isPlaying()) {
				mMediaplayer.stop();
			}

			mMediaplayer.release();
			// Nulling makes pauseSound and resumeSound do nothing until playSound builds a new
			// player.
			mMediaplayer = null;
		}
	}

	/**
	 * BGMを使うか設定する
	 *
	 * @param flg BGMを使うフラグ
	 */
	public void setBgmFlg(boolean flg) {

		mBgmFlg = flg;
	}
}
