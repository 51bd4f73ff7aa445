/*
 * Cannon on the map bottom paired with a second block placed at the view top, with both scrolling
 * left at the same speed. init builds both images and their positions. update scrolls each of them
 * and refreshes the cannon's hit position. isHit tests the cannon's hit box first and then the top
 * block's full rectangle, and draw paints the cannon before the block.
 */
package jp.co.selnovex.satbox.soulcastle.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import jp.co.selnovex.satbox.soulcastle.parts.Map;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.Position;
import jp.co.selnovex.satbox.soulcastle.util.ResizeImage;
import jp.co.selnovex.satbox.soulcastle.util.Size;

/**
 * 下ブロック6
 * 大砲の上に動くブロックのある大砲
 */
public class BottomBlock6 extends BlockObject {

	/**
	 * Top block image, drawn and hit-tested separately from the cannon.
	 */
	private ResizeImage mImgBlock;

	/**
	 * Reused by isHit to hold the top block's top-left corner without allocating.
	 */
	private Position mWorkPos = new Position(0, 0);
	private Rect mWorkDst = new Rect(0, 0, 0, 0);

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public BottomBlock6(Context context, Rect view_size) {
		super(context, view_size);
	}

	/* (非 Javadoc)
	 * 初期化
	 */
	public void init(Bitmap bmp_bottom, Bitmap bmp_top) {
		if (mImg == null) {
			mImg = new ResizeImage(bmp_bottom, 0, 0, ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y);
		}

		if (mImgBlock == null) {
			mImgBlock = new ResizeImage(bmp_top, 0, 0,
					ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y);
		}

		// 画像サイズ取得
		int x = mViewSize.right;
		// Seven tenths of the cannon's height stand above the map bottom: with bottom 400 and
		// height 100, the top is at 330.
		int y = Map.getInstance(mContext).getBottom() - mImg.getHeight()/10*7;

		// サイズをセット
		mSize.set(mImg.getWidth(), mImg.getHeight());

		mImg.setDirectPos(x, y);
		mPosition.set(x, y);

		// Only about three tenths of the top block reach below the view top.
		mImgBlock.setDirectPos(mViewSize.right, mViewSize.top - mImgBlock.getHeight()/10*7);
		mHitSize.set(mSize.width / 9 * 8, mSize.height);
	}

	public boolean isHit(Position pos, Size size) {
		boolean ret;

		// The cannon box uses mHitPosition from setHitArea, which is refreshed only in update.
		ret = hitCheckBox(mHitPosition, mHitSize, pos, size);
		// 大砲にヒットしなかったら当たり判定を行う
		if (!ret) {
			mWorkPos.set(mImgBlock.getDst().left, mImgBlock.getDst().top);
			// The block is tested with its whole image size and no inset.
			ret = hitCheckBox(mWorkPos, mImgBlock.getSize(), pos, size);
		}

		return ret;
	}

	/* (非 Javadoc)
	 * 更新
	 */
	public void update() {
		mWorkDst = mImg.getDst();

		mWorkDst.left -= mSetting.SCROLL_SPEED;
		mWorkDst.right -= mSetting.SCROLL_SPEED;

		mImg.setDst(mWorkDst);

		mPosition.set(mWorkDst.left, mWorkDst.top);

		// The block scrolls by the same amount, so the pair stays aligned horizontally.
		mWorkDst = mImgBlock.getDst();

		mWorkDst.left -= mSetting.SCROLL_SPEED;
		mWorkDst.right -= mSetting.SCROLL_SPEED;

		mImgBlock.setDst(mWorkDst);

		setHitArea();
	}

	public void draw(Canvas canvas) {
		if (mImg != null) {
			mImg.draw(canvas);
		}

		if (mImgBlock != null) {
			mImgBlock.draw(canvas);
		}
	}

	private void setHitArea() {
		mHitPosition.set(mPosition.x + mSize.width / 9, mPosition.y
				+ mSize.height / 20);
	}
}
