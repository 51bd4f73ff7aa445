/*
 * Scrolls a block image leftward as an obstacle, entering at the right edge of the view at a
 * slightly random height below the map top. init must run before update, because it creates the
 * image and sets the position and size that update and the hit box read. Each update shifts the
 * drawn rectangle by the scroll speed, copies its top-left corner into the position, then rebuilds
 * a collision box smaller than the sprite.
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
//ブロック処理　中央２
//-------------------------------------------------------

public class CenterBlock2 extends BlockObject
{
//---------------------------------------------------
// ワーク変数

// 表示矩形
private Rect mWorkRect = new Rect(0,0,0,0);

//---------------------------------------------------
// コンストラクタ
	public CenterBlock2(Context context, Rect view_size)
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
			// The image is built only once, so a repeat init on the same block keeps the first
			// bitmap and ignores the one passed in.
			mImg = new ResizeImage(
					bmp,
					0,
					0,
					ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y );
		}

		// ブロック位置自動設定
		int nX = mViewSize.right;
		// The offset is the image height plus a random 0 to under 20, truncated to int; map top
		// 100, height 40 and a random 0.5 give 100 + (int)50 = 150.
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
		// Inset one ninth on the left and top and keep eight ninths of each side, using integer
		// division; a 90x45 sprite at (200,150) gets a box at (210,155) sized 80x40.
		mHitPosition.set(mPosition.x +(mSize.width/9), mPosition.y +(mSize.height/9));
		mHitSize.set((mSize.width/9)*8, (mSize.height/9)*8);
	}

}
