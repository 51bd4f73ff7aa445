/*
 * Draws the pair of left and right selection arrows, making them bob sideways and fading each one
 * in or out according to the current selection. The owner records the selection with setSelect,
 * calls update once per frame to advance the bob and the fade, then calls draw. The fade lives in
 * the two alpha fields and is copied into the two Paint objects only at the end of update, so draw
 * shows it only after update has run.
 */
package jp.co.selnovex.satbox.soulcastle.select;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.Position;
import jp.co.selnovex.satbox.soulcastle.util.ResizeImage;
import jp.co.selnovex.satbox.soulcastle.util.Size;

public class Arrow{

	//矢印画像
	private ResizeImage mImgArrowRight;
	private ResizeImage mImgArrowLeft;

	private boolean mMoveFlg;		//矢印を動かすフラグ
	private int mMoveCount;			//矢印を動かすカウンタ
	private int mSelectState;		//何を選択しているのか
	private int mAlphaRight;
	private int mAlphaLeft;			//アルファ値
	private Paint mPaintRight;
	private Paint mPaintLeft;			//ペイント

	/**-------------------------------------------------
	 * コンストラクタ
	 */
	public Arrow(Context context) {
		Resources res = context.getResources();

		//縦横いづれか小さい方の変換率を取得
		float change_x = ChangeRate.getInstance(context).getResize().x;
		float change_y = ChangeRate.getInstance(context).getResize().y;
		// Both axes use the smaller rate so the arrows keep their proportions; for rates 1.5 and
		// 1.2, both become 1.2.
		if(change_x > change_y) change_x = change_y;
		else change_y = change_x;

		mImgArrowRight = new ResizeImage(BitmapFactory.decodeResource(res,
				R.drawable.arrow_right), 630, 100, change_x, change_y);
		mImgArrowLeft = new ResizeImage(BitmapFactory.decodeResource(res,
				R.drawable.arrow_left), 40, 100, change_x, change_y);

		//初期化
		mMoveFlg = false;
		mMoveCount = 0;
		mSelectState = 0;
		mAlphaRight = 0;
		mAlphaLeft = 0;
		// Both paints start at alpha 0, so the arrows are invisible until update raises them.
		mPaintRight = new Paint();
		mPaintRight.setAlpha(mAlphaRight);
		mPaintLeft = new Paint();
		mPaintLeft.setAlpha(mAlphaLeft);
	}


	/**-------------------------------------------------
	 * 更新
	 */
	public void update(){
		//矢印の移動フラグによって移動
		if(!mMoveFlg){
			// In the inward phase, the right arrow steps left and the left arrow steps right by
			// one unit on each update, for 10 updates.
			mImgArrowRight.move(-1, 0);
			mImgArrowLeft.move(1, 0);
			mMoveCount++;
			if(mMoveCount >= 10){
				mMoveFlg = true;
				mMoveCount = 0;
			}
		} else {
			// In the return phase, the arrows step back only when the counter is a multiple of 4
			// (0, 4, …, 36). That gives 10 outward steps over 40 updates, which exactly undo the
			// 10 inward steps, so each 50-update cycle ends with no drift.
			if(mMoveCount%4 == 0){
				mImgArrowRight.move(1, 0);
				mImgArrowLeft.move(-1, 0);
			}
			mMoveCount++;
			if(mMoveCount >= 40){
				mMoveFlg = false;
				mMoveCount = 0;
			}
		}

		//段々と表示させる→消す
		switch(mSelectState){
		// Fade-ins add 10 per frame and fade-outs subtract 25, clamped to 0..255. From 0 it takes
		// 26 updates to reach 255 (25 × 10 = 250, then clamp). SELECT_VAMPIRE shows only the right
		// arrow, SELECT_JACK and SELECT_ANGEL show both, and SELECT_GARGOYLE only the left.
		case SelectThread.SELECT_VAMPIRE:
			if(mAlphaRight <= 255 - 10){
				mAlphaRight += 10;
			} else {
				mAlphaRight = 255;
			}
			// Fade-outs clamp at 0; from 255 one takes 11 updates (10 × 25 leaves 5, then the
			// clamp).
			if(mAlphaLeft >= 25){
				mAlphaLeft -= 25;
			} else {
				mAlphaLeft = 0;
			}
			break;
		case SelectThread.SELECT_JACK:
			if(mAlphaRight <= 255 - 10){
				mAlphaRight += 10;
			} else {
				mAlphaRight = 255;
			}
			if(mAlphaLeft <= 255 - 10){
				mAlphaLeft += 10;
			} else {
				mAlphaLeft = 255;
			}
			break;
		case SelectThread.SELECT_ANGEL:
			if(mAlphaRight <= 255 - 10){
				mAlphaRight += 10;
			} else {
				mAlphaRight = 255;
			}
			if(mAlphaLeft <= 255 - 10){
				mAlphaLeft += 10;
			} else {
				mAlphaLeft = 255;
			}
			break;
		case SelectThread.SELECT_GARGOYLE:
			if(mAlphaRight >= 25){
				mAlphaRight -= 25;
			} else {
				mAlphaRight = 0;
			}
			if(mAlphaLeft <= 255 - 10){
				mAlphaLeft += 10;
			} else {
				mAlphaLeft = 255;
			}
			break;
		}
		// A selection outside the four cases leaves both alphas unchanged, but the paints are
		// still refreshed here.
		mPaintRight.setAlpha(mAlphaRight);
		mPaintLeft.setAlpha(mAlphaLeft);
	}

	//↓何を選択しているかをセットする
	public void setSelect(int select){
		// Only the target is stored; the alphas move toward it over later update calls, so a
		// change fades rather than snaps.
		mSelectState = select;
	}


	/**-------------------------------------------------
	 * 描画
	 */
	public void draw(Canvas canvas){
		//選択状態に応じて矢印を描画
		switch(mSelectState){
		// Every known selection draws both arrows, and the one being hidden is drawn with its
		// faded paint. Any other value draws nothing.
		case SelectThread.SELECT_VAMPIRE:
			mImgArrowRight.draw(canvas, mPaintRight);
			mImgArrowLeft.draw(canvas, mPaintLeft);
			break;
		case SelectThread.SELECT_JACK:
			mImgArrowRight.draw(canvas, mPaintRight);
			mImgArrowLeft.draw(canvas, mPaintLeft);
			break;
		case SelectThread.SELECT_ANGEL:
			mImgArrowRight.draw(canvas, mPaintRight);
			mImgArrowLeft.draw(canvas, mPaintLeft);
			break;
		case SelectThread.SELECT_GARGOYLE:
			mImgArrowRight.draw(canvas, mPaintRight);
			mImgArrowLeft.draw(canvas, mPaintLeft);
			break;
		}
	}

	/**-------------------------------------------------
	 * 位置・サイズの取得
	 */
	//↓位置・サイズをそれぞれ返す
	public Position getRightPos(){return mImgArrowRight.getPosition();}
	public Position getLeftPos(){return mImgArrowLeft.getPosition();}
	public Size getRightSize(){return mImgArrowRight.getSize();}
	public Size getLeftSize(){return mImgArrowLeft.getSize();}

}
