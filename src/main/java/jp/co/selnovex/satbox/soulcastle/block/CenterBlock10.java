/*
 * Spinning block that enters at a random height and crosses the view faster than the scroll,
 * flipping between two bitmaps to animate. init stores both frames, randomizes the height and
 * resets the animation. update moves the block, toggles the frame and, if sound is enabled, plays
 * its sound once after the block is fully on screen. recycle releases the SoundPool. Collision
 * uses a thin horizontal band in the middle of the image.
 */
package jp.co.selnovex.satbox.soulcastle.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;

import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.parts.Map;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.Position;
import jp.co.selnovex.satbox.soulcastle.util.ResizeImage;
import jp.co.selnovex.satbox.soulcastle.util.Size;

/**
 * 中央ブロック１０
 * 回転しながら移動するブロック
 */
public class CenterBlock10 extends BlockObject {

	private static final int ANIME_TIME = 5;

	private Bitmap mImg1;
	private Bitmap mImg2;

	/**
	 * True while the second bitmap is shown.
	 */
	private boolean mAnime;
	private int mAnimeCount;

	private SoundPool soundPool;
	private int soundId;
	/**
	 * Set the first time the block is fully on screen, so the sound is attempted once.
	 */
	private boolean mSoundFlg;

	private boolean mSeFlg= false;

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public CenterBlock10(Context context, Rect view_size, boolean se_flg) {
		super(context, view_size);

		mWorkRect = new Rect(0, 0, 0, 0);
		mAnime = false;
		mAnimeCount = 0;

		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundId = soundPool.load(mContext, R.raw.guillotine_move, 1);
		mSoundFlg = false;

		mSeFlg = se_flg;
	}

	/* (非 Javadoc)
	 * 初期化
	 */
	public void init(Bitmap bmp1, Bitmap bmp2) {
		if (mImg == null) {
			mImg = new ResizeImage(bmp1, 0, 0,
					ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y);
		}

		mImg1 = bmp1;
		mImg2 = bmp2;

		// 画像サイズ取得
		int x = mViewSize.right;
		int  minY = Map.getInstance(mContext).getTop()+mImg.getHeight();
		int  maxY = Map.getInstance(mContext).getBottom()-mImg.getHeight();
		// Example: map top 0, bottom 480 and height 60 give minY 60, maxY 420 and rangeY 360.
		int  rangeY = maxY-minY;
		// rangeY is the span between map top plus height and map bottom minus height. The top edge
		// therefore lands in [top + height, bottom - height).
		int  y = Map.getInstance(mContext).getTop()+(int)(mImg.getHeight() + mSetting.mRand.nextFloat()*rangeY);
	
		// サイズをセット
		mSize.set(mImg.getWidth(), mImg.getHeight());

		mImg.setDirectPos(x, y);
		mPosition.set(x, y);

		mAnime = false;
		mAnimeCount = 0;
	}

	public boolean isHit(Position pos, Size size) {
		boolean ret;

		ret = super.isHit(pos, size);

		return ret;
	}

	/* (非 Javadoc)
	 * 更新
	 */
	public void update() {
		// Moves 5 pixels per frame more than scrolled blocks, via direct positioning rather than
		// the destination rectangle.
		mImg.setDirectPos(mImg.getPosition().x - (mSetting.SCROLL_SPEED + 5),mImg.getPosition().y);
		mPosition.set(mImg.getPosition().x,mImg.getPosition().y);

		mAnimeCount++;
		// The counter exceeds 5 after 6 updates, so each bitmap shows for 6 frames.
		if(mAnimeCount > ANIME_TIME){
			if(!mAnime){
				mImg.setBmp(mImg2);
				mAnime = true;
			}else{
				mImg.setBmp(mImg1);
				mAnime = false;
			}
			mAnimeCount = 0;
		}

		// The block is fully inside the view once x < right - width, for example below 740 with
		// right 800 and width 60.
		if(mImg.getPosition().x < mViewSize.right - mImg.getWidth() && !mSoundFlg){
			if(mSeFlg){
				soundPool.play(soundId, 0.99F, 0.99F, 1, 0, 1.0F);
			}
			mSoundFlg = true;
		}

		setHitArea();
	}

	public void draw(Canvas canvas) {
		if (mImg != null) {
			mImg.draw(canvas);
		}
	}

	private void setHitArea() {
		mHitPosition.set(mPosition.x + mSize.width / 8, mPosition.y
				+ mSize.height / 4);
		// Hit band for an 80 by 80 image: 60 wide and 20 tall, starting 10 right and 20 down.
		mHitSize.set(mSize.width / 8 * 6, mSize.height / 4 * 1);
	}

	public void recycle(){
		// Stops the sound and frees the pool.
		if(soundPool!=null){
			soundPool.stop(soundId);
			soundPool.release();
		}
	}
}
