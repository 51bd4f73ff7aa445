/*
 * Moves a block image leftward one unit per update faster than the scroll speed, entering at the
 * right edge of the view at a slightly random depth below the map top. init must be called before
 * update so the image, size and position exist. update shifts the drawn rectangle, writes it back,
 * mirrors its top-left into the position, and then recomputes an inset hit box.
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
//ブロック処理　中央６
//-------------------------------------------------------

public class CenterBlock6 extends BlockObject
{

//---------------------------------------------------
// ワーク変数

// 表示矩形
private Rect mWorkRect = new Rect(0,0,0,0);

//---------------------------------------------------
// コンストラクタ
	public CenterBlock6(Context context, Rect view_size)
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
			// Created only if no image exists, so a second init keeps the earlier bitmap.
			mImg = new ResizeImage(
					bmp,
					0,
					0,
					ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y );
		}

		// ブロック位置自動設定
		int nX = mViewSize.right;
		// The offset adds the image height and a random 0 to under 20, truncated; top 60, height
		// 50 and random 0.9 give 60 + (int)68 = 128.
		int nY = Map.getInstance(mContext).getTop() + (int)( mImg.getHeight() +mSetting.mRand.nextFloat()*20 );
		mSize.set( mImg.getWidth() , mImg.getHeight() );
		mImg.setDirectPos(nX, nY);
		mPosition.set(nX, nY);

	}

	//---------------------------------------------------
	// 当り判定
	@Override
	public boolean isHit(Position pos, Size size)
	{
		// 基底判定
		return super.isHit(pos, size);
	}

	//---------------------------------------------------
	// 更新処理
	@Override
	public void update()
	{
		mWorkRect = mImg.getDst();
		mWorkRect.left -= (mSetting.SCROLL_SPEED+1);
		mWorkRect.right -= (mSetting.SCROLL_SPEED+1);
		mImg.setDst(mWorkRect);

		//位置更新
		mPosition.set( mWorkRect.left , mWorkRect.top );

		setHitArea();
	}

	//---------------------------------------------------
	// 当たり判定エリア再設定
	private void setHitArea()
	{
		// Inset one ninth at the left and top and span eight ninths; an 81x63 sprite at (500,140)
		// gets a box at (509,147) sized 72x56.
		mHitPosition.set(mPosition.x +(mSize.width/9), mPosition.y +(mSize.height/9));
		mHitSize.set((mSize.width/9)*8, (mSize.height/9)*8);
	}

}
