/*
 * A ground block created at the view's right edge and standing on the Map bottom. Each update
 * shifts it left by SCROLL_SPEED until BlockManager removes it. Its hit box is 9/10 of the image
 * width, offset inward and recomputed after every move.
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
 * 底辺ブロック１
 */
public class BottomBlock1 extends BlockObject {

	/**
	 * コンストラクタ
	 * @param context
	 */
	public BottomBlock1(Context context, Rect view_size) {
		super(context, view_size);

	}
	/**
	 * イニシャライズ
	 * @param bmp
	 */
	public void init(Bitmap bmp) {
		// 画像の登録と位置の設定
		if (mImg == null) {
			mImg = new ResizeImage(bmp, 0, 0,
					ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y);
		}
		// Starting at the right edge keeps the block off-screen until scrolling brings it in, and
		// subtracting the height rests its bottom on Map's bottom. The hit width is 9/10 of the
		// image width with integer division, so 100 gives 90; the hit position is first set by
		// update.
		int x = mViewSize.right;
		int y = Map.getInstance(mContext).getBottom()-mImg.getHeight();

		// サイズのセット
		mSize.set(mImg.getWidth(), mImg.getHeight());
		// 位置のセット(直接)
		mImg.setDirectPos(x, y);
		// ブロックポジションの設定
		mPosition.set(x, y);
		// ヒットエリア
		mHitSize.set(mSize.width/10*9,mSize.height);
	}
	/**
	 * ヒットチェック
	 */
	@Override
	public boolean isHit(Position position, Size size) {
		return super.isHit(position, size);
	}
	/**
	 * 更新フェーズ
	 */
	@Override
	public void update() {
		// Both left and right move, so the width is kept. mPosition is then refreshed because
		// isOver and the hit area read it.
		mWorkRect = mImg.getDst();
		// 位置のセット
		mWorkRect.left -= mSetting.SCROLL_SPEED;
		mWorkRect.right -= mSetting.SCROLL_SPEED;
		// 位置の移動
		mImg.setDst(mWorkRect);
		// ブロックポジションの設定
		mPosition.set(mWorkRect.left, mWorkRect.top);
		// ヒットエリア
		setHitArea();
	}

	/**
	 * ヒットエリアの設定
	 */
	private void setHitArea() {
		// For an image of width 100 and height 60, the hit box starts 11 px to the right of and 4
		// px below the image's top-left corner.
		mHitPosition.set(mPosition.x + mSize.width/9,mPosition.y + mSize.height/15);
	}
}
