/*
 * Draws the scrolling background and a one-time score banner. init loads five background bitmaps
 * and places a start tile. update moves the tiles left and appends a new tile each time the newest
 * one has travelled its own width. It also drops tiles past the left edge and, every 1500 frames,
 * starts a cross-fade that moves all tiles to the next bitmap in a four-step cycle. draw paints
 * the tiles, blending the old and next bitmap during a fade. drawScroll paints the banner started
 * by setScoreScroll. recycle frees the background bitmaps and nulls the tile list.
 */
package jp.co.selnovex.satbox.soulcastle.parts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.ReSizeNumber;
import jp.co.selnovex.satbox.soulcastle.util.ResizeImage;

/**
 * 背景レイヤー
 */
public class LayoutScroll {

	private BitmapFactory.Options mOptions;
	/**
	 * The start bitmap is used only for the first tile; bitmaps 1 to 4 form the fade cycle.
	 */
	private Bitmap mImgBack_start,mImgBack_1,mImgBack_2,mImgBack_3,mImgBack_4;			// 背景画像
	private ArrayList<ResizeImage> mImgBack;			// 背景画像
	private Context mContext;
	private Rect mViewSize;								// 画面サイズ
	private GameSetting mSetting;
	private ResizeImage mWorkImg;
	/**
	 * mNextScroll is the pixels left to scroll before the next tile is appended.
	 */
	private int mImgIndex,mNextScroll;
	private boolean mAddFlg,mScrollFlg;

	private ResizeImage mImgScoreBack;
	private ResizeImage mImgScore;
	private ReSizeNumber mImgScoreNumber;
	private int mScrollCount;
	private Paint mScrollPaint;
	/**
	 * Alpha of the outgoing and incoming bitmap while a fade runs.
	 */
	private int mBackAlpha_1,mBackAlpha_2;
	private Paint mBackPaint_1,mBackPaint_2;
	private final static int CHANGE_FRAME = 1500;
	private boolean mBackChange;
	private int mFrame,mBackIndex;
	/**
	 * mBackIndex wraps once it exceeds BACK_MAX + 1, giving indices 0 to 3; mImgIndex wraps at
	 * BACK_MAX.
	 */
	private int BACK_MAX = 2;

	public LayoutScroll(Context context){
		mContext = context;
		mViewSize = new Rect(0,0,0,0);
		mImgBack = new ArrayList<ResizeImage>();
		mImgIndex = 0;
		mNextScroll = 0;
		mSetting = GameSetting.getInstance(mContext);
		mAddFlg = true;
		mScrollFlg = false;

		mScrollPaint = new Paint();
		// 100 of 255, so the banner is drawn partly see-through.
		mScrollPaint.setAlpha(100);

		// α値設定
		mBackAlpha_1 = 255;
		mBackAlpha_2 = 0;
		mBackPaint_1 = new Paint();
		mBackPaint_1.setAlpha(mBackAlpha_1);
		mBackPaint_2 = new Paint();
		mBackPaint_2.setAlpha(mBackAlpha_2);

		// 画像読み込み設定
		mOptions = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel and has no alpha channel.
		mOptions.inPreferredConfig = Bitmap.Config.RGB_565;

		mFrame =0;
		mBackChange =false;
		mBackIndex = 0;
	}

	public void init(){

		mImgBack.clear();

		// 背景画像読み込み
		if(null == mImgBack_start){
			mImgBack_start = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.layout_img1, mOptions);
		}
		if(null == mImgBack_1){
			mImgBack_1 = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.layout_img2, mOptions);
		}
		if(null == mImgBack_2){
			mImgBack_2 = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.layout_img3, mOptions);
		}
		if(null == mImgBack_3){
			mImgBack_3 = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.layout_img4, mOptions);
		}
		if(null == mImgBack_4){
			mImgBack_4 = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.layout_img5, mOptions);
		}


		// 背景追加処理
		ResizeImage img = new ResizeImage(mImgBack_start, 200, 0, ChangeRate.getInstance(mContext).getResize().x, ChangeRate.getInstance(mContext).getResize().y);
		mImgBack.add(img);

		mViewSize = ChangeRate.getInstance(mContext).getViewSize();			// 画面サイズ取得

		// The first new tile is appended after 400 px of scrolling.
		mNextScroll = 400;
		mAddFlg = true;

		// リザルトスコア
		if(null == mImgScoreBack){
			// Score images start one screen width left of the view, off screen until
			// setScoreScroll places them.
			mImgScoreBack = new ResizeImage(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.score_scroll, mOptions),
					-mViewSize.right,50,ChangeRate.getInstance(mContext).getResize().x,ChangeRate.getInstance(mContext).getResize().y);			// リザルトスコア背景
		}
		if(null == mImgScore){
			mImgScore = new ResizeImage(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.scroll_score, mOptions),
					-mViewSize.right,50,ChangeRate.getInstance(mContext).getResize().x,ChangeRate.getInstance(mContext).getResize().y);		// Scoreの文字
		}
		if(null == mImgScoreNumber){
			mImgScoreNumber = new ReSizeNumber(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.result_number, mOptions),
					-mViewSize.right,50,ChangeRate.getInstance(mContext).getResize().x,ChangeRate.getInstance(mContext).getResize().y);		// スコア数値
		}
		// スコア設定
		int add = 30;
		mImgScoreNumber.setNum(add,add,add);
		mScrollFlg = false;			// スコア表示(スクロール)フラグ
		mScrollCount = 0;			// スコア加算回数保持値
		mFrame=0;
		mBackChange=false;
		mBackIndex=0;
	}

	public void update(){

		///////////////////
		// スクロール機能
		///////////////////
		for (int i = 0; i < mImgBack.size(); i++) {
			mWorkImg = mImgBack.get(i);
			// Tiles move max(1, BACK_SCROLL_SPEED - 1) px: speed 5 gives 4 px, speed 1 or 2 gives
			// 1 px.
			if( mSetting.BACK_SCROLL_SPEED - 1 < 1 ){
				mWorkImg.getDst().left--;
				mWorkImg.getDst().right--;
			}else{
				mWorkImg.getDst().left -= mSetting.BACK_SCROLL_SPEED - 1;
				mWorkImg.getDst().right -= mSetting.BACK_SCROLL_SPEED - 1;
			}
		}
		// The countdown drops by what the tiles moved, at least 1 px.
		mNextScroll -= Math.max(1, mSetting.BACK_SCROLL_SPEED - 1);
		// While mAddFlg is false the countdown keeps falling, so a tile is appended on the first
		// frame after the flag is set again.
		if((0 >= mNextScroll) && mAddFlg){
			addBackImage();				// 背景画像を追加する
		}

		///////////////////////////////
		// スコアスクロール(一度のみ)
		///////////////////////////////
		if(mScrollFlg){
			// The banner moves 9 px per frame; once its background passes the left edge, clearing
			// the flag stops the drawing of all three parts.
			mImgScoreBack.move(-9,0);
			mImgScore.move(-9,0);
			mImgScoreNumber.move(-9,0);
			if(mImgScoreBack.getDst().right < mViewSize.left){
				mScrollFlg = false;
			}
		}

		////////////////////////
		// スクロール終了判定
		////////////////////////
		for (int i = 0; i < mImgBack.size(); i++) {
			mWorkImg = mImgBack.get(i);
			if(mWorkImg.getDst().right < mViewSize.left){
				// Stepping back keeps the tile that slid into index i from being skipped.
				mImgBack.remove(i);
				i--;
			}
		}

		////////////////////////////
		// 背景画像のα値による遷移
		////////////////////////////
		mFrame++;
		// A fade starts whenever mFrame is a multiple of 1500.
		if(0==mFrame%CHANGE_FRAME){
			mBackChange=true; //半透明画像切り替え
		}
		if(mBackChange){
			// Alpha 1 falls 255, 243, ... down to 3 over 21 frames; on frame 22 it reaches -9, so
			// both alphas reset and the tiles swap bitmaps.
			mBackAlpha_1-=12;
			mBackAlpha_2+=12;
			if(mBackAlpha_1<0){
				mBackAlpha_1 = 255;
				mBackAlpha_2 = 0;
				for (int i = 0; i < mImgBack.size(); i++) {
					mWorkImg = mImgBack.get(i);
					// Index 0 swaps to bitmap 2, 1 to 3, 2 to 4 and 3 back to 1, so the new bitmap
					// is the one that faded in.
					switch (mBackIndex) {
					case 0:
						mWorkImg.setBmp(mImgBack_2);
						break;
					case 1:
						mWorkImg.setBmp(mImgBack_3);
						break;
					case 2:
						mWorkImg.setBmp(mImgBack_4);
						break;
					case 3:
						mWorkImg.setBmp(mImgBack_1);
						break;
					default:
						break;
					}
				}
				mBackIndex++;
				// 3 wraps to 0, giving a four-step cycle.
				if(mBackIndex > BACK_MAX + 1){
					mBackIndex=0;
				}
				mBackChange = false;
			}
			// The paints change only during a fade; outside one, draw uses no paint and the tiles
			// are fully opaque.
			mBackPaint_1.setAlpha(mBackAlpha_1);
			mBackPaint_2.setAlpha(mBackAlpha_2);
		}
	}

	/**
	 * 背景追加
	 */
	private void addBackImage(){
		ResizeImage add_img = new ResizeImage(mImgBack_1, 0, 0, ChangeRate.getInstance(mContext).getResize().x, ChangeRate.getInstance(mContext).getResize().y);

		// 描画向け変更
		switch (mBackIndex) {
		case 1:
			add_img.setBmp(mImgBack_2);
			break;
		case 2:
			add_img.setBmp(mImgBack_3);
			break;
		case 3:
			add_img.setBmp(mImgBack_4);
			break;
		default:
			break;
		}

		// The tile is placed just past the right edge, with its bottom on the Map's bottom.
		add_img.setPos(mViewSize.right, Map.getInstance(mContext).getBottom() - add_img.getHeight());
		mImgBack.add(add_img);

		mImgIndex++;
		// The countdown becomes the tile's width, so the next tile follows once this one has fully
		// entered.
		mNextScroll = add_img.getWidth();

		if(mImgIndex >= BACK_MAX){
			mImgIndex = 0;
		}
	}

	/**
	 * スコアスクロール(一度のみ)
	 */
	public void setScoreScroll(){
		mScrollFlg = true;
		// The banner starts at the right edge, with the text 80 px and the number 150 px further
		// right.
		mImgScoreBack.setPos(mViewSize.right, 130);
		mImgScore.setPos(mViewSize.right + 80, 180);
		mImgScoreNumber.setPos(mViewSize.right + 150, 235);
		// mScrollCount counts the calls, and drawScroll shows mScrollCount * 1000, so the third
		// call shows 3000.
		mScrollCount++;
	}

	/**
	 * 背景画像描画
	 * @param canvas
	 */
	public void draw(Canvas canvas){
		// recycle nulls the list, so draw checks it first.
		if (null != mImgBack) {
			for (int i = 0; i < mImgBack.size(); i++) {
				mWorkImg = mImgBack.get(i);
				if (null != mWorkImg) {
					if(!mBackChange){
						mWorkImg.draw(canvas);
					}else{					// α値による遷移
							// The current bitmap is drawn with falling alpha, then the next bitmap
							// over it with rising alpha, and then the current bitmap is set back.
							mWorkImg.draw(canvas,mBackPaint_1);		// 先に描画した画像を前に描画

						switch (mBackIndex) {
						case 0:
							// 一度描画
							mWorkImg.setBmp(mImgBack_2);
							mWorkImg.draw(canvas,mBackPaint_2);
							// Restores the bitmap current for index 0; the swap in update replaces
							// it for good when the fade ends.
							mWorkImg.setBmp(mImgBack_1);

							break;
						case 1:
							mWorkImg.setBmp(mImgBack_3);
							mWorkImg.draw(canvas,mBackPaint_2);
							mWorkImg.setBmp(mImgBack_2);
							break;
						case 2:
							mWorkImg.setBmp(mImgBack_4);
							mWorkImg.draw(canvas,mBackPaint_2);
							mWorkImg.setBmp(mImgBack_3);
							break;
						case 3:
							mWorkImg.setBmp(mImgBack_1);
							mWorkImg.draw(canvas,mBackPaint_2);
							mWorkImg.setBmp(mImgBack_4);
							break;
						default:
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * リザルトスコア描画(スクロール描画)
	 * @param canvas
	 */
	public void drawScroll(Canvas canvas){
		if(mScrollFlg){
			mImgScoreBack.draw(canvas,mScrollPaint);
			mImgScore.draw(canvas,mScrollPaint);
			mImgScoreNumber.draw(canvas,mScrollCount*1000,120);
		}
	}

	/**
	 * 背景追加可否設定
	 * @param flg 背景追加可否
	 */
	public void setAddFlg(boolean flg){
		mAddFlg = flg;
	}

	/**
	 * 解放処理
	 */
	public void recycle() {
		if (null != mImgBack_start){
			mImgBack_start.recycle();
			mImgBack_start = null;
		}
		if (null != mImgBack_1){
			mImgBack_1.recycle();
			mImgBack_1 = null;
		}
		if (null != mImgBack_2){
			mImgBack_2.recycle();
			mImgBack_2 = null;
		}
		if (null != mImgBack_3){
			mImgBack_3.recycle();
			mImgBack_3 = null;
		}
		if (null != mImgBack_4){
			mImgBack_4.recycle();
			mImgBack_4 = null;
		}



		// The list empties itself before it is nulled.
		mImgBack.removeAll(mImgBack);
		mImgBack = null;
	}
}
