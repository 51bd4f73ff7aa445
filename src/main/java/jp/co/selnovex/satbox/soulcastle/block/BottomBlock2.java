/*
 * A ground block placed like BottomBlock1, at the view's right edge on the Map bottom, and
 * scrolled left by SCROLL_SPEED on each update. Its hit box is 8/9 of the image width and uses its
 * own inward offsets, recomputed after every move.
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
 * 底辺ブロック２
 */
public class BottomBlock2 extends BlockObject {

	/**
	 * コンストラクタ
	 * @param context
	 */
	public BottomBlock2(Context context, Rect view_size) {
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
		// The block starts just past the right edge, with its bottom on Map's bottom. The hit
		// width uses integer division, so a width of 90 gives 90/9*8 = 80; the hit position is
		// first set by update.
		int x = mViewSize.right;
		int y = Map.getInstance(mContext).getBottom() - mImg.getHeight();

		// サイズのセット
		mSize.set(mImg.getWidth(), mImg.getHeight());
		// 位置のセット(直接)
		mImg.setDirectPos(x, y);
		// ブロックポジションの設定
		mPosition.set(x, y);
		// ヒットエリア
		mHitSize.set(mSize.width/9*8,mSize.height);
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
		// Both edges shift by the same amount, which keeps the width. mPosition follows the rect's
		// left and top so that isOver and setHitArea see the move.
		Rect rect = mImg.getDst();
		// 位置のセット
		rect.left -= mSetting.SCROLL_SPEED;
		rect.right -= mSetting.SCROLL_SPEED;
		// 位置の移動
		mImg.setDst(rect);
		// ブロックポジションの設定
		mPosition.set(rect.left, rect.top);
		// ヒットエリア
		setHitArea();
	}

	/**
	 * ヒットエリアの設定
	 */
	private void setHitArea() {
		// For an image of width 90 and height 60, the hit box starts 9 px to the right of and 3 px
		// below the image's top-left corner.
		mHitPosition.set(mPosition.x + mSize.width/10,mPosition.y + mSize.height/20);
	}
}
