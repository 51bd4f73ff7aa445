/*
 * Singleton pickup that speeds the player up. It follows the same cycle as the other item classes.
 * init decodes two frames, builds the shared mImg and clears the items. update scrolls items left
 * and alternates the frames. draw paints the items, then the SpeedUp effect. isHitCheck removes
 * any touched item, raises the speed-up flag in GameSetting and starts the effect there. The class
 * only clears, moves and removes entries in the inherited mPositions. init must precede update and
 * draw, since mImg exists only after it and recycle nulls it again.
 */
package jp.co.selnovex.satbox.soulcastle.parts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;

import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.Position;
import jp.co.selnovex.satbox.soulcastle.util.ResizeImage;
import jp.co.selnovex.satbox.soulcastle.util.Size;

/**
 * 移動速度速度アップアイテムクラス
 */
public class ItemSpeedUp extends ItemObject {

	private final static int ANIME_SPEED = 7;
	/**
	 * Two steps: mImg1 and mImg2 alternate, each staying for 8 frames.
	 */
	private final static int ANIME_MAX = 2;

	private Bitmap mImg1,mImg2;	// アイテム画像
	private SoundPool mSoundPool;
	private int mSoundId;
	private static ItemSpeedUp mSelf;
	private SpeedUp mSpeedUp;				// アイテム効果
	/**
	 * Not set in the constructor, so both counters start at Java's default of 0.
	 */
	private int mAnimeCount,mAnimeIndex;
	private boolean mSeFlg;						// SE有無

	private ItemSpeedUp(Context context){
		super();
		mContext = context;
		mSeFlg = true;
		mPositions = new ArrayList<Position>();
		mAngle = 0;
		mSetting = GameSetting.getInstance(mContext);
		mSheet = Sheet.getInstance(mContext);
		mViewSize = new Rect(0,0,0,0);
		mSpeedUp = new SpeedUp(context);
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC , 0 );			// SE
		mSoundId = mSoundPool.load(mContext, R.raw.speedup, 1);
	}

	/**
	 * Only the first caller's context is kept; every later call returns the same instance.
	 */
	public static ItemSpeedUp getInstance(Context context){			// インスタンス生成
		if(null == mSelf){
			mSelf = new ItemSpeedUp(context);
		}
		return mSelf;
	}

	@Override
	public void init() {
		// Decoding happens only when the bitmap is null, so init after recycle loads the images
		// again.
		if(null == mImg1){
			mImg1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.item_speedup_1);	// 画像
		}
		if(null == mImg2){
			mImg2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.item_speedup_2);	// 画像
		}
		if(null == mImg){
			// Scaled with ChangeRate's resize factors; the animation changes only the bitmap
			// inside this object.
			mImg = new ResizeImage(mImg1,0,0,ChangeRate.getInstance(mContext).getResize().x,ChangeRate.getInstance(mContext).getResize().y);
		}
		mViewSize = ChangeRate.getInstance(mContext).getViewSize();
		mPositions.clear();
		mSpeedUp.init();
	}

	@Override
	public void update() {
		Position pos = new Position(0,0);
		for(int i=0; i<mPositions.size(); i++){
			pos = mPositions.get(i);
			// Each frame moves an item SCROLL_SPEED + 1 px left, e.g. 6 px when SCROLL_SPEED is 5.
			pos.x -= mSetting.SCROLL_SPEED + 1;
		}

		mAngle += 2.0f;			// 回転
		// Wrapping at 360 keeps the angle in 0 to 358 degrees.
		if(360.0f <= mAngle){
			mAngle = 0.0f;
		}

		mSpeedUp.update();	// アイテム効果

		///////////////////////////
		// アイテムアニメーション
		///////////////////////////
		mAnimeCount++;
		// The step advances when the counter reaches 8, then the counter restarts at 0.
		if(ANIME_SPEED < mAnimeCount){
			switch(mAnimeIndex){
			case 0:
				mImg.setBmp(mImg1);			// アニメ設定
				break;
			case 1:
				mImg.setBmp(mImg2);
				break;
			default:
				break;
			}
			mAnimeCount = 0;
			mAnimeIndex++;
			if(ANIME_MAX <= mAnimeIndex){
				mAnimeIndex = 0;
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		Position pos = new Position(0,0);
		for(int i=0; i<mPositions.size(); i++){
			if(0 == mPositions.size()){				// アイテムが登録されていない
				return;
			}
			pos = mPositions.get(i);
			// All items share one image object, repositioned before each draw.
			mImg.setDirectPos(pos.x, pos.y);
			mImg.draw(canvas, null);
			if(mSetting.mIsDebug){					// デバックモード
				Paint p = new Paint();
				p.setColor(0xffff0000);
				p.setAlpha(50);
				canvas.drawRect(new Rect(pos.x, pos.y,pos.x + mImg.getWidth(),pos.y + mImg.getHeight()),p);
			}
		}
		// Drawn last, so the effect covers the items.
		mSpeedUp.draw(canvas);
	}

	@Override
	public void isHitCheck(Position pos, Size size) {
		for(int i=0; i<mPositions.size(); i++){
			//当たりチェック
			if(hitCheckBox(pos, size, mPositions.get(i), mImg.getSize())){
				mSetting.setSpeedUp(true);
				// The effect is anchored at the item's centre x and top y; an item at x 50 and 30
				// px wide gives x 65.
				Position set = new Position(mPositions.get(i).x + (mImg.getWidth()/2),mPositions.get(i).y);
				mSpeedUp.set(set);
				mPositions.remove(i);
				// Without this step back, the item that moves into index i after the removal would
				// be skipped.
				i--;
				if(mSeFlg){
					// Plays once at 0.89 volume on each side and at normal speed.
					mSoundPool.play(mSoundId, 0.89f, 0.89f, 1, 0, 1.0f);			// SE
				}
			}
		}
	}

	/**
	 * SEフラグ設定
	 * @param flg SE有無
	 */
	public void setSeFlg(boolean flg){
		mSeFlg = flg;
	}

	@Override
	public void recycle() {
		if(null != mSpeedUp){
			mSpeedUp.recycle();		// 解放処理
		}
		// The image is nulled with its bitmaps, so the next init builds it again.
		mImg = null;
		if(null != mImg1){
			mImg1.recycle();
			mImg1 = null;
		}
		if(null != mImg2){
			mImg2.recycle();
			mImg2 = null;
		}
	}
}
