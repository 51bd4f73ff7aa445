/*
 * Base for every block. It holds the drawn image, its position and size, and a separate hit box
 * that subclasses fill in during init and update. BlockManager calls update, draw, debugDraw,
 * isHit, isOver and recycle on it, and the default update and recycle do nothing.
 */
package jp.co.selnovex.satbox.soulcastle.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import jp.co.selnovex.satbox.soulcastle.parts.GameSetting;
import jp.co.selnovex.satbox.soulcastle.util.Position;
import jp.co.selnovex.satbox.soulcastle.util.ResizeImage;
import jp.co.selnovex.satbox.soulcastle.util.Size;

/**
 * ブロック基本クラス
 */
public class BlockObject {

	// 宣言（変数）
	protected Context 				mContext;
	protected ResizeImage 			mImg;
	protected Position				mPosition; 	// Block Image Position
	protected Size					mSize; 		// Block Image Size
	/**
	 * Kept apart from the image bounds so collisions can use a different area. It stays at (0,0)
	 * until a subclass sets it.
	 */
	protected Position				mHitPosition;	// Block Hit Position
	protected Size					mHitSize;		// Block Hit Size
	protected Rect					mViewSize;
	protected BitmapFactory.Options mOptions;
	protected GameSetting			mSetting;
	protected Rect					mWorkRect;

	/**
	 * コンストラクタ
	 */
	public BlockObject(Context context, Rect view_size) {
		mContext = context;
		mPosition = new Position(0,0);
		mSize = new Size(0,0);
		mHitPosition = new Position(0,0);
		mHitSize = new Size(0,0);
		mViewSize = view_size;
		mSetting = GameSetting.getInstance(mContext);
		mWorkRect = new Rect(0,0,0,0);
        mOptions = new BitmapFactory.Options();
        mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
	}
	/**
	 * 当たり判定
	 * @param position ブロックポジション
	 * @param size ブロックサイズ
	 * @param tgt_pos 目標ポジション
	 * @param tgt_size 目標サイズ
	 * @return
	 */
	protected boolean hitCheckBox(Position position, Size size, Position tgt_pos, Size tgt_size) {
		// Overlap test on two axis-aligned boxes, inclusive of edges, so touching boxes count as a
		// hit. For example, a box at x 100 with width 50 and a target at x 150 overlap.
		return (position.x + size.width >= tgt_pos.x) &&
				(position.x <= tgt_pos.x + tgt_size.width) &&
				(position.y + size.height >= tgt_pos.y) &&
				(position.y <= tgt_pos.y + tgt_size.height);
	}

	/**
	 * ブロックが画面より左に行っているか
	 * @return
	 */
	protected boolean isOver() {
		// True once the right edge is left of the view's left edge. For example, x -60 with width
		// 50 gives -10, which is left of 0.
		return ((mPosition.x + mSize.width < mViewSize.left)? true: false);
	}

	/**
	 * 更新処理
	 */
	public void update() {}

	/**
	 * 描画処理
	 * @param canvas
	 */
	public void draw(Canvas canvas) {
		if (mImg != null) {
			mImg.draw(canvas);
		}
	}
	/**
	 * 当たり判定描画処理
	 * @param canvas
	 */
	public void debugDraw(Canvas canvas) {
		if (mSetting.mIsDebug) {
			// A hit position still at (0,0) is taken as not yet set and is not drawn. Alpha 30 out
			// of 255 keeps the red box faint over the image.
			if ((0 != mHitPosition.x) || (0 != mHitPosition.y)) {
				Paint paint = new Paint();
				paint.setColor(Color.RED);
				paint.setAlpha(30);
				canvas.drawRect(new Rect(mHitPosition.x, mHitPosition.y, mHitPosition.x + mHitSize.width, 					                       mHitPosition.y + mHitSize.height), paint);
			}
		}
	}

	/**
	 * ヒットチェック
	 * @param position 当たり判定用ポジション
	 */
	public boolean isHit(Position position, Size size) {

		// Only the hit box is tested; the image bounds in mPosition and mSize play no part in
		// collisions.
		return hitCheckBox(mHitPosition, mHitSize, position, size);
	}

	/**
	 * ポジションの取得
	 * @return
	 */
	public Position getPosition() {
		return mPosition;
	}
	/**
	 * サイズの取得
	 * @return
	 */
	public Size getSize() {
		return mSize;
	}
	/**
	 * リサイクル
	 */
	public void recycle() {}

}
