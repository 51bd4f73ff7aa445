/*
 * Moves a block diagonally across the view, bouncing between the bottom and top edges while
 * drifting left. init picks at random whether it starts at the map top heading down or on the map
 * bottom heading up. Each update steps the block 10 left and 10 vertically, clamping it and
 * reversing direction when it crosses the view's bottom or top. Unlike the straight scrollers, it
 * moves the image through its position rather than by shifting the drawn rectangle, then copies
 * that position into the shared one and rebuilds the hit box.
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

//-------------------------------------------------------
//ブロック処理　中央９
//-------------------------------------------------------

public class CenterBlock9 extends BlockObject
{

//---------------------------------------------------
// ワーク変数

// 表示矩形
private Rect mWorkRect = new Rect(0,0,0,0);
/**
 * False while heading down and true while heading up; init sets it and update flips it at the view
 * edges.
 */
private boolean mArrowFlg = false;

// 回転角
private float mAngle = 0;

//---------------------------------------------------
// コンストラクタ
	public CenterBlock9(Context context, Rect view_size)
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
			mImg = new ResizeImage(
					bmp,
					0,
					0,
					ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y );
		}

		// ブロック位置自動設定
		int nX = mViewSize.right;
		int nY = 0;
		// nextInt(2) yields 0 or 1 with equal chance; 0 starts at the map top, and 1 places the
		// block so its bottom sits on the map bottom.
		if(mSetting.mRand.nextInt(2)==0){
			nY = Map.getInstance(mContext).getTop();
			mArrowFlg = false;
		}else{
			nY = Map.getInstance(mContext).getBottom() - mImg.getHeight();
			mArrowFlg = true;
		}

		mSize.set( mImg.getWidth() , mImg.getHeight() );
		mImg.setDirectPos(nX, nY);
		mPosition.set(nX, nY);
		mAngle = 0;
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
		if( !mArrowFlg ){
			mImg.setDirectPos(mImg.getPosition().x-10, mImg.getPosition().y+10);
			mPosition.set(mImg.getPosition().x, mImg.getPosition().y);

			mWorkRect = mImg.getDst();
			// Crossing the bottom pins the block to the view bottom, adds an extra leftward step
			// of the scroll speed and turns it upward; with view bottom 480 and height 40, a
			// bottom of 490 puts the top back at 440.
			if(mWorkRect.bottom>mViewSize.bottom){
				mImg.setDirectPos( mImg.getPosition().x-(mSetting.SCROLL_SPEED), mViewSize.bottom - mImg.getHeight());
				mPosition.set(mImg.getPosition().x, mImg.getPosition().y);
				mArrowFlg = true;
			}

		}else{
			mImg.setDirectPos(mImg.getPosition().x-10, mImg.getPosition().y-10);
			mPosition.set(mImg.getPosition().x, mImg.getPosition().y);

			mWorkRect = mImg.getDst();
			if(mWorkRect.top<mViewSize.top){
				// The top bounce pins the block to the view top, shifts it left by the scroll
				// speed less 2, and turns it downward.
				mImg.setDirectPos( mImg.getPosition().x-(mSetting.SCROLL_SPEED)+2, mViewSize.top);
				mPosition.set(mImg.getPosition().x, mImg.getPosition().y);
				mArrowFlg = false;
			}
		}

		mAngle += 5;
		if(mAngle>360){
			mAngle = 0;
		}

		setHitArea();
	}

	//---------------------------------------------------
	// 描画
	@Override
	public void draw(Canvas canvas)
	{
		// Nothing is drawn until init has created the image.
		if( mImg != null ){
			mImg.draw(canvas);
		}
	}

	//---------------------------------------------------
	// 当たり判定エリア再設定
	private void setHitArea()
	{
		mHitPosition.set(mPosition.x +(mSize.width/9), mPosition.y +(mSize.height/9));
		mHitSize.set((mSize.width/9)*8, (mSize.height/9)*8);
	}

}
