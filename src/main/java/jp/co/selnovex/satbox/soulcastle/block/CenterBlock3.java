/*
 * Scrolls a block image leftward as an obstacle, starting at the right edge of the view with a
 * small random drop below the map top. init has to come first: it builds the scaled image once and
 * records the position and size used later. update moves the drawn rectangle left by the scroll
 * speed, writes it back, mirrors its corner into the position, and recomputes a slightly inset hit
 * box.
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
//ブロック処理　中央３
//-------------------------------------------------------

public class CenterBlock3 extends BlockObject
{

//---------------------------------------------------
// ワーク変数

// 表示矩形
private Rect mWorkRect = new Rect(0,0,0,0);

//---------------------------------------------------
// コンストラクタ
	public CenterBlock3(Context context, Rect view_size)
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
			// Only created when no image exists yet, so reusing the block with another bitmap
			// keeps the original one.
			mImg = new ResizeImage(
					bmp,
					0,
					0,
					ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y );
		}

		// ブロック位置自動設定
		int nX = mViewSize.right;
		// The vertical place is the map top plus the image height plus up to just under 20,
		// truncated; top 80, height 30 and random 0.25 give 80 + (int)35 = 115.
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
		// The box starts one ninth in from the left and top and spans eight ninths each way; a
		// 72x36 sprite at (400,120) yields a box at (408,124) sized 64x32.
		mHitPosition.set(mPosition.x +(mSize.width/9), mPosition.y +(mSize.height/9));
		mHitSize.set((mSize.width/9)*8, (mSize.height/9)*8);
	}

}
