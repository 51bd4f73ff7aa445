/*
 * Scrolls a block attached to the map top leftward from the right edge of the view. init places it
 * and fixes the hit box size once, at eight ninths of the width and the full height, so init must
 * run first. update shifts the drawn rectangle by the scroll speed, copies its corner into the
 * position, and moves only the hit box origin.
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

//-------------------------------------------------------
//ブロック処理　上部１
//-------------------------------------------------------

public class TopBlock1 extends BlockObject
{

//---------------------------------------------------
// コンストラクタ
	public TopBlock1(Context context, Rect view_size)
	{
		//　基底クラス
		super(context, view_size);
	}

	//---------------------------------------------------
	// 初期化
	public void init(Bitmap bmp)
	{
		// イメージ作成
		if (mImg == null) {
			// The image is created once; later inits reuse it.
			mImg = new ResizeImage(
					bmp,
					0,
					0,
					ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y );
		}

		// ブロック位置自動設定
		int nX = mViewSize.right;
		int nY = Map.getInstance(mContext).getTop();
		mSize.set( mImg.getWidth() , mImg.getHeight() );
		mImg.setDirectPos(nX, nY);
		mPosition.set(nX, nY);

		// Set only here, since setHitArea moves the box without resizing it.
		mHitSize.set( (mSize.width/9)*8, mSize.height );
	}

	//---------------------------------------------------
	// 当り判定
	@Override
	public boolean isHit(Position pos, Size size)
	{
		return super.isHit(pos, size);
	}

	//---------------------------------------------------
	// 更新処理
	@Override
	public void update()
	{
		mWorkRect = mImg.getDst();
		mWorkRect.left -= mSetting.SCROLL_SPEED;
		mWorkRect.right -= mSetting.SCROLL_SPEED;
		mImg.setDst(mWorkRect);

		//位置更新
		mPosition.set( mWorkRect.left , mWorkRect.top );

		setHitArea();
	}

	//---------------------------------------------------
	// 当たり判定エリア再設定
	private void setHitArea()
	{
		// The box starts a tenth of the width in and a twentieth of the height above the sprite
		// top; a 90x60 sprite at (300,100) gives a box at (309,97) sized 80x60.
		mHitPosition.set(mPosition.x +(mSize.width/10), (mPosition.y) - (mSize.height/20));
	}

}
