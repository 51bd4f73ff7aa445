/*
 * Spear trap that scrolls in from the right edge and, once its left edge passes two fifths of the
 * view width, thrusts upward 7 pixels per frame until its top reaches a target height. It plays
 * its sound effect one time if sound is enabled. init creates and places the image and computes
 * the target; update scrolls, raises and clamps it and then refreshes the hit position; recycle
 * stops and releases the SoundPool. init must run before update.
 */
package jp.co.selnovex.satbox.soulcastle.block;

import android.content.Context;
import android.graphics.Bitmap;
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
 * 下ブロック４
 * 移動して突き出る槍
 */
public class BottomBlock4 extends BlockObject {

	private static final int MOVE_SPEED = 7;

	/**
	 * Top coordinate where the thrust stops, computed in init.
	 */
	private int mTargetY = 0;

	private SoundPool soundPool;
	private int soundId;
	/**
	 * Set on the first rising frame, so the sound is attempted once per instance.
	 */
	private boolean mSoundFlg;

	private boolean mSeFlg = false;

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public BottomBlock4(Context context, Rect view_size, boolean se_flg) {
		super(context, view_size);

		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundId = soundPool.load(mContext, R.raw.spear2, 1);
		mSoundFlg = false;

		mSeFlg = se_flg;
	}

	/* (非 Javadoc)
	 * 初期化
	 */
	public void init(Bitmap bmp) {
		if (mImg == null) {
			mImg = new ResizeImage(bmp, 0, 0, ChangeRate
					.getInstance(mContext).getResize().x, ChangeRate
					.getInstance(mContext).getResize().y);

		}

		// 画像サイズ取得
		int x = mViewSize.right;
		// Example with map bottom 400 and height 120: the target is 400 - 96 = 304 and the start
		// is 400 - 20 = 380. After 10 frames the top is at 310, and the 11th frame would reach
		// 303, so it is clamped to 304.
		mTargetY = Map.getInstance(mContext).getBottom()
				- mImg.getHeight() / 5 * 4;
		int y = Map.getInstance(mContext).getBottom() - mImg.getHeight() / 6;

		// サイズをセット
		mSize.set(mImg.getWidth(), mImg.getHeight());

		mImg.setDirectPos(x, y);
		mPosition.set(x, y);

		// With width 90 the hit box is 36 wide; setHitArea offsets it by 30, so it spans x+30 to
		// x+66.
		mHitSize.set(mSize.width / 10 * 4, mSize.height);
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
		mWorkRect = mImg.getDst();

		mWorkRect.left -= mSetting.SCROLL_SPEED;
		mWorkRect.right -= mSetting.SCROLL_SPEED;

		// Same trigger as the other spear: at most 320 when the view right edge is 800.
		if (mWorkRect.left <= mViewSize.right / 5 * 2) {
			if (!mSoundFlg) {
				if(mSeFlg){
					soundPool.play(soundId, 0.99F, 0.99F, 1, 0, 1.0F);
				}
				mSoundFlg = true;
			}
			mWorkRect.top -= MOVE_SPEED;
			mWorkRect.bottom -= MOVE_SPEED;

			// Clamp keeps the top at the target and the bottom one image height below it.
			if (mWorkRect.top < mTargetY) {
				mWorkRect.top = mTargetY;
				mWorkRect.bottom = mWorkRect.top + mSize.height;
			}
		}

		mImg.setDst(mWorkRect);

		mPosition.set(mWorkRect.left, mWorkRect.top);

		setHitArea();
	}

	private void setHitArea() {
		mHitPosition.set(mPosition.x + mSize.width / 3, mPosition.y
				+ mSize.height / 15);
	}

	public void recycle(){
		if(soundPool!=null){
			soundPool.stop(soundId);
			soundPool.release();
		}
	}
}
