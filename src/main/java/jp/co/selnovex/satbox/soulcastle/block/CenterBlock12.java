/*
 * Block that starts at half the view height and moves left 5 pixels per frame faster than the
 * scroll while bobbing vertically with a larger swing, cycling through three bitmaps. Each update
 * adds 12 times the sine of an angle that grows by 7.5 degrees to the current y, so one full bob
 * takes 48 updates. Collision uses a thin horizontal band through the image.
 */
package jp.co.selnovex.satbox.soulcastle.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.Position;
import jp.co.selnovex.satbox.soulcastle.util.ResizeImage;
import jp.co.selnovex.satbox.soulcastle.util.Size;

/**
 * 中央ブロック１２
 * アニメするブロック、上下に動く
 */
public class CenterBlock12 extends BlockObject {

	private static final int ANIME_TIME = 5;
	private static final int ANIME_MAX = 3;

	private Bitmap mImg1;
	private Bitmap mImg2;
	private Bitmap mImg3;

	private int mAnimeState;
	private int mAnimeCount;

	/**
	 * Degrees fed to the sine; it grows every update and is never wrapped.
	 */
	private float mMoveAngle;

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public CenterBlock12(Context context, Rect view_size) {
		super(context, view_size);

		mWorkRect = new Rect(0, 0, 0, 0);
		mAnimeState = 0;
		mAnimeCount = 0;

		mMoveAngle = 0.0f;
	}

	/* (非 Javadoc)
	 * 初期化
	 */
	public void init(Bitmap bmp1, Bitmap bmp2, Bitmap bmp3) {
		if (mImg == null) {
			mImg = new ResizeImage(bmp1, 0, 0,
					ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y);
		}

		mImg1 = bmp1;
		mImg2 = bmp2;
		mImg3 = bmp3;

		// 画像サイズ取得
		int x = mViewSize.right;
		// Starts at the vertical middle of the view size, not at a map edge.
		int  y = ChangeRate.getInstance(mContext).getViewSize().bottom / 2;
		// サイズをセット
		mSize.set(mImg.getWidth(), mImg.getHeight());

		mImg.setDirectPos(x, y);
		mPosition.set(x, y);

		mAnimeState = 0;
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
		// The step is 12 times the sine: 0 at 0 degrees, 12 pixels down at 90 and 12 up at 270.
		// The int cast truncates the sum.
		mImg.setDirectPos(mImg.getPosition().x - (mSetting.SCROLL_SPEED + 5),
				(int)(mImg.getPosition().y + ((Math.sin(Math.toRadians(mMoveAngle)))*12.0f)));
		mPosition.set(mImg.getPosition().x, mImg.getPosition().y);

		mAnimeCount++;
		// Frames advance every 6 updates.
		if (mAnimeCount > ANIME_TIME) {

			mAnimeState++;
			if (mAnimeState > ANIME_MAX) {
				mAnimeState = 0;
			}

			// States 0 to 2 select the three bitmaps.
			switch (mAnimeState) {
				case 0:
					mImg.setBmp(mImg1);
					break;
				case 1:
					mImg.setBmp(mImg2);
					break;
				case 2:
					mImg.setBmp(mImg3);
					break;
			}

			mAnimeCount = 0;
		}

		setHitArea();

		// Advanced after the move, so the first update uses angle 0 and takes no vertical step.
		mMoveAngle += 7.5;
	}

	private void setHitArea() {
		mHitPosition.set(mPosition.x + mSize.width / 8, mPosition.y
				+ mSize.height / 4);
		// For an 80 by 80 image, the band is 60 wide and 20 tall, offset 10 right and 20 down.
		mHitSize.set(mSize.width / 8 * 6, mSize.height / 4 * 1);
	}

}
