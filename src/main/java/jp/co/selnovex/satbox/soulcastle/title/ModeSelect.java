/*
 * Shows the title screen's game start, ranking and sponsor buttons, and turns a touch on one of
 * them into a chosen mode that the caller reads once update reports the choice. The constructor
 * loads each button's normal and pressed bitmaps and a button sound. onTouchEvent swaps in the
 * pressed bitmap, plays the sound and records the mode. draw and then update advance mDrawState so
 * that the pressed image is drawn once before update returns true. getSelectMode returns the
 * chosen value, and recycle frees the bitmaps and the sound pool when the screen is left.
 */
package jp.co.selnovex.satbox.soulcastle.title;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;

import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.Position;
import jp.co.selnovex.satbox.soulcastle.util.ResizeImage;
import jp.co.selnovex.satbox.soulcastle.util.Size;

/**
 * モード選択画面表示クラス
 */
public class ModeSelect {
	
	//ゲームモード
	public static final int GAME_ENDLESS	= 0;		// エンドレス
	public static final int GAME_EASY		= 1;		// VERY EASY
	public static final int GAME_NORMAL		= 2;		// NORMAL
	public static final int GAME_HARD		= 3;		// HARD
	
	//ランキングモード
	public static final int RANK_ENDLESS	= 4;		// エンドレス
	public static final int RANK_EASY		= 5;		// VERY EASY
	public static final int RANK_NORMAL		= 6;		// NORMAL
	public static final int RANK_HARD		= 7;		// HARD
	
	/**
	 * SPONSOR comes after the eight mode values and is stored in mSelectMode the same way; the
	 * constructor and the touch handling here only ever store GAME_ENDLESS, RANK_ENDLESS or
	 * SPONSOR.
	 */
	public static final int SPONSOR			= 8;		// 協賛企業
	
	/**
	 * Values of mState; onKeyDown moves each of the four selection states to STATE_MOVE_LEFT.
	 */
	private static final int STATE_SELECT_GAME_OR_RANK	= 0;	// ゲームかランキングが選ばれていない
	private static final int STATE_SELECT_GAME_MODE		= 1;	// ゲームかランキングが選ばれた＆ゲームモード選択中
	private static final int STATE_SELECT_GAME_LEVEL	= 2;	// ゲームかランキングが選ばれた＆ゲームレベル選択中
	private static final int STATE_SELECT_RANK_MODE		= 3;	// ゲームかランキングが選ばれた＆ランキングモード選択中
	private static final int STATE_SELECT_RANK_LEVEL	= 4;	// ゲームかランキングが選ばれた＆ランキングレベル選択中
	private static final int STATE_MOVE_LEFT			= 5;	// 左に移動
	private static final int STATE_MOVE_RIGHT			= 6;	// 右に移動
	
	private int mState;					// 現在状態
	private int mSelectMode;			// 選択モード
	/**
	 * Press progress: 0 is idle, a touch hit sets 1, the next draw sets 2, and update raises it to
	 * 3 or more when it reports the choice.
	 */
	private int mDrawState = 0;			// 描画状態
	
	private boolean mSeFlg;				// 効果音フラグ
	private Context mContext;			// コンテキスト
	public Rect mViewSize;				// 画面サイズ
	
	/**
	 * Buttons that are both drawn and hit-tested; on a hit their bitmap is replaced by the
	 * matching pressed bitmap below.
	 */
	private ResizeImage mImgGameStart;	// 画像クラス
	private ResizeImage mImgRanking;
	private ResizeImage mImgSponsor;
	
	//再利用するボタンイメージ
	private Bitmap mImgGameStartR;
	private Bitmap mImgRankingR;
	private Bitmap mImgSponsorR;
	
	private SoundPool soundPool;
	private int  soundId;
	/**
	 * Left and right volume used for every play of the button sound.
	 */
	private float spVolume = 0.5f;
	
	//----------------------------------------------------------------
	// 前処理
	public ModeSelect(Context context) {
		mContext = context;
		mViewSize = ChangeRate.getInstance(mContext).getViewSize();
		mSeFlg = true;
		
		// Top-left of the first button; the other two are placed 80 and 160 below it, and the
		// scale is passed separately to ResizeImage.
		float pos_x = 30;		// 描画位置                   
		float pos_y = 170;		
		
		Resources r = mContext.getResources();
		
		// 画像読み込み（縦横とも小さい方の倍率に揃える）
		float resize_x = ChangeRate.getInstance(mContext).getResize().x;
		float resize_y = ChangeRate.getInstance(mContext).getResize().y;
		// Both factors become the smaller one so that the images keep their aspect ratio; for
		// example 1.5 and 1.2 both become 1.2.
		if (resize_x > resize_y) {
			resize_x = resize_y;
		} else {
			resize_y = resize_x;
		}
		//ゲームスタート
		mImgGameStart = new ResizeImage(BitmapFactory.decodeResource(r, R.drawable.title_gamestart), 
				(int)pos_x, (int)pos_y, resize_x, resize_y);
		//ランキング
		mImgRanking = new ResizeImage(BitmapFactory.decodeResource(r, R.drawable.title_ranking), 
				(int)pos_x, (int)pos_y + 80, resize_x, resize_y);		
		//協賛企業
		mImgSponsor = new ResizeImage(BitmapFactory.decodeResource(r, R.drawable.sponsor), 
				(int)pos_x, (int)pos_y + 160, resize_x, resize_y);
		
		// Pressed bitmaps are decoded without scaling and kept as they are until a hit passes one
		// to setBmp.
		mImgGameStartR = BitmapFactory.decodeResource(mContext.getResources(), 
				R.drawable.title_gamestart_r);
		mImgRankingR = BitmapFactory.decodeResource(mContext.getResources(), 
				R.drawable.title_ranking_r);
		mImgSponsorR= BitmapFactory.decodeResource(mContext.getResources(), 
				R.drawable.sponsor_r);
		mState = STATE_SELECT_GAME_OR_RANK;
		mSelectMode = GAME_ENDLESS;
		
		// The pool plays at most one stream at a time on the music stream; load works
		// asynchronously, so a play that comes before loading finishes may make no sound.
		soundPool = new SoundPool( 1, AudioManager.STREAM_MUSIC,0 );
		soundId = soundPool.load( mContext, R.raw.button, 1 );

	}
	
	//----------------------------------------------------------------
	// 状態更新
	// 戻り値 ゲーム開始
	public boolean update() {
		// The counting starts only after draw has moved the state to 2: 2 becomes 3 and true is
		// returned. The value keeps rising, so every later call also returns true; with 0 or 1 the
		// result is false.
		if (mDrawState >= 2) {
			mDrawState += 1;
			if (mDrawState > 2) {
				return true;
			}
		}
		return false;
	}

	//----------------------------------------------------------------
	// 描画処理
	public void draw(Canvas canvas) {
		if (mImgGameStart != null) {			
			mImgGameStart.draw(canvas);
		}
		if (mImgRanking != null) {
			mImgRanking.draw(canvas);
		}
		if (mImgSponsor != null) {
			mImgSponsor.draw(canvas);
		}
	
		// Records that the pressed bitmap set by the touch has now been drawn once, which update
		// waits for.
		if (mDrawState == 1) {
			mDrawState = 2;
		}
	}
	
	/*********************************************************
	 * タッチイベント
	 * @param event：タッチイベント
	 * @return boolean：常にfalse
	 *******************************************************/
	public boolean onTouchEvent(MotionEvent event) {
		// The touch is treated as a 10x10 box whose top-left corner is the touch point.
		Size touchSize	= new Size(10, 10);
		Position touchPos = new Position((int)event.getX(), (int)event.getY());
		switch(mState) {
		case STATE_SELECT_GAME_OR_RANK:		// ゲームまたはランクが未選択
			//ゲームスタートボタン当たり判定（ゲームが出る）
			if (hitCheckBox(touchPos, touchSize, mImgGameStart.getPosition(), mImgGameStart.getSize())) {
				mImgGameStart.setBmp(mImgGameStartR);
				// Arguments: equal left and right volume, priority 1, no loop, normal playback
				// rate.
				if( mSeFlg ) soundPool.play( soundId, spVolume, spVolume, 1, 0, 1.0f );
				mDrawState = 1;
				mSelectMode = GAME_ENDLESS;
			}
			//ランクボタンの当たり判定（ランクが出る）
			if (hitCheckBox(touchPos, touchSize, mImgRanking.getPosition(), mImgRanking.getSize())) {
				mImgRanking.setBmp(mImgRankingR);
				if( mSeFlg ) soundPool.play( soundId, spVolume, spVolume, 1, 0, 1.0f );
				mDrawState = 1;
				mSelectMode = RANK_ENDLESS;
			}
			//スポンサーボタンの当たり判定
			if ( hitCheckBox(touchPos, touchSize, mImgSponsor.getPosition(), mImgSponsor.getSize())) {
				mImgSponsor.setBmp(mImgSponsorR);
				if( mSeFlg ) soundPool.play( soundId, spVolume, spVolume, 1, 0, 1.0f );
				mDrawState = 1;
				mSelectMode = SPONSOR;
			}
			break;
		// Touches are ignored in the other selection states.
		case STATE_SELECT_GAME_MODE: 
			break;
		case STATE_SELECT_GAME_LEVEL: 
			break;
		case STATE_SELECT_RANK_MODE: 
			break;
		case STATE_SELECT_RANK_LEVEL: 
			break;
		}
		return false;
	}

	/*********************************************************
	 * キー処理
	 * @param keyCode：キーコード
	 * @param event：キーイベント
	 * @return boolean：判断
	 *******************************************************/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(mState) {
		case STATE_SELECT_GAME_OR_RANK:		// ゲームまたはランクが未選択
			// Returns true only in the initial state; the four selection states switch to
			// STATE_MOVE_LEFT and return false, and the move states return false without any
			// change.
			return true;
		case STATE_SELECT_GAME_MODE: 
			mState = STATE_MOVE_LEFT;
			break;
		case STATE_SELECT_GAME_LEVEL: 
			mState = STATE_MOVE_LEFT;
			break;
		case STATE_SELECT_RANK_MODE: 
			mState = STATE_MOVE_LEFT;
			break;
		case STATE_SELECT_RANK_LEVEL: 
			mState = STATE_MOVE_LEFT;
			break;
		}
		return false;		
	}

	// 選択中のゲームモードを取得
	public int getSelectMode() {
		return mSelectMode;
	}
	
	// 効果音設定
	public void setSeFlg(boolean flg) {
		// The flag is read on each button hit, so a change applies to the next press.
		mSeFlg = flg;
	}
	
	// 終了処理
	public void recycle() {
		//ゲームスタートボタン
		if (mImgGameStart != null) {
			// Each reference is checked and then cleared, so a second call does nothing and draw
			// skips the cleared images.
			mImgGameStart.recycle();
			mImgGameStart = null;
		}
		if (mImgGameStartR != null) {
			mImgGameStartR.recycle();
			mImgGameStartR = null;
		}
		
		//ランキングボタン
		if (mImgRanking != null) {
			mImgRanking.recycle();
			mImgRanking = null;
		}
		if (mImgRankingR != null) {
			mImgRankingR.recycle();
			mImgRankingR = null;
		}
		
		//スポンサーボタン
		if (mImgSponsor != null) {
			mImgSponsor.recycle();
			mImgSponsor = null;
		}
		if (mImgSponsorR != null) {
			mImgSponsorR.recycle();
			mImgSponsorR = null;
		}
		
		//効果音
		if (soundPool != null) {
			// Releasing the pool also frees the loaded button sound.
			soundPool.release();
			soundPool = null;
		}
	}
	
	// AABB当たり判定
	protected boolean hitCheckBox(Position pos1, Size size1, Position pos2, Size size2) {
		// Two boxes overlap when, on both axes, neither one starts past the other's end; touching
		// edges count. For example, a touch at (100,200) with size 10 against a button at (30,170)
		// sized 200x60 gives 110>=30, 100<=230, 210>=170 and 200<=230, so the result is true.
		if ((pos1.x + size1.width >= pos2.x )&&
(pos1.x <= pos2.x + size2.width)) {
			if ((pos1.y + size1.height >=pos2.y)&&
(pos1.y <= pos2.y +size2.height)) {
			
				return true;
			}
		}
		return false;
	}
}
