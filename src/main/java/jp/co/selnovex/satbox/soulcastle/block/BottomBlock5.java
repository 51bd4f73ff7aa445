/*
 * Cannon that sits on the map bottom and scrolls left. Once its left edge is within three quarters
 * of the view width, it cycles through three bitmaps. init stores the frames and places the
 * cannon; update scrolls it, advances the animation and refreshes the hit position. Collision uses
 * the base class check with the hit box set here.
 */
package jp.co.selnovex.satbox.soulcastle.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import jp.co.selnovex.satbox.soulcastle.parts.Map;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.Position;
import jp.co.selnovex.satbox.soulcastle.util.ResizeImage;
import jp.co.selnovex.satbox.soulcastle.util.Size;

/**
 * 下ブロック５
 * 大砲
 */
public class BottomBlock5 extends BlockObject {

	private static final int ANIME_MAX = 3;
	/**
	 * The counter must exceed this value, so the frame switches every 11th update.
	 */
	private static final int ANIME_TIME = 10;

	private Bitmap mImg1;
	private Bitmap mImg2;
	private Bitmap mImg3;

	private int mAnimeTime = 0;
	/**
	 * Index of the frame shown; wraps from 2 back to 0.
	 */
	private int mAnimeState = 0;

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public BottomBlock5(Context context, Rect view_size) {
		super(context, view_size);
	}

	/* (非 Javadoc)
	 * 初期化
	 */
	public void init(Bitmap bmp, Bitmap img1, Bitmap img2, Bitmap img3) {
		if (mImg == null) {
			mImg = new ResizeImage(bmp, 0, 0, ChangeRate
					.getInstance(mContext).getResize().x, ChangeRate
					.getInstance(mContext).getResize().y);

		}

		mImg1 = img1;
		mImg2 = img2;
		mImg3 = img3;

		// 画像サイズ取得
		int x = mViewSize.right;
		// The image's bottom edge is placed on the map bottom.
		int y = Map.getInstance(mContext).getBottom() - mImg.getHeight();

		// サイズをセット
		mSize.set(mImg.getWidth(), mImg.getHeight());

		mImg.setDirectPos(x, y);
		mPosition.set(x, y);

		// Hit box covers eight ninths of the width at full height.
		mHitSize.set(mSize.width / 9 * 8, mSize.height);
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
		Rect dst = mImg.getDst();
		dst.left -= mSetting.SCROLL_SPEED;
		dst.right -= mSetting.SCROLL_SPEED;

		if (dst.left < mViewSize.right / 4 * 3) {
			mAnimeTime++;
			if (mAnimeTime > ANIME_TIME) {
				// Starting from 0, the first switch shows img2; the bitmap passed as bmp stays on
				// screen until then.
				mAnimeState++;
				if (mAnimeState > ANIME_MAX - 1) {
					mAnimeState = 0;
				}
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
				mAnimeTime = 0;
			}
		}

		mImg.setDst(dst);

		mPosition.set(dst.left, dst.top);

		setHitArea();
	}

	private void setHitArea() {
		// With height 100, the hit box top is 10 pixels below the image top.
		mHitPosition.set(mPosition.x + mSize.width / 9, mPosition.y
				+ mSize.height / 10);
	}
}
