/*
 * Scrolls an animated obstacle leftward from the right edge of the view at a slightly random
 * height below the map top, swapping among three supplied frames once it is well into the view.
 * init stores the frames and must precede update. Each update shifts the drawn rectangle, advances
 * the animation counters, writes the rectangle back, then updates the position and a hit box that
 * is shorter than the sprite.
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
//ブロック処理　中央４
//-------------------------------------------------------

public class CenterBlock4 extends BlockObject
{

//---------------------------------------------------
// 定数

	// アニメーション間隔
	private static final int ANIME_TIME = 10;
	// アニメーション画像数
	private static final int ANIME_MAX = 3;

//---------------------------------------------------
// ワーク変数

	// イメージクラス
	private Bitmap mImg1;
	private Bitmap mImg2;
	private Bitmap mImg3;

	// アニメ変数
	private int mAnimeTime = 0;
	private int mAnimeState = 0;

	// 表示矩形
	private Rect mWorkRect = new Rect(0,0,0,0);

//---------------------------------------------------
// コンストラクタ
	public CenterBlock4(Context context, Rect view_size)
	{
		//　基底クラス
		super(context, view_size);
	}

	//---------------------------------------------------
	// 初期化
	public void init(Bitmap bmp, Bitmap img1, Bitmap img2, Bitmap img3)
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
		// The three frames are kept as given; mImg keeps showing bmp until the first setBmp call,
		// and the animation counters are not reset here, so a reused block resumes its cycle.
		mImg1 = img1;
		mImg2 = img2;
		mImg3 = img3;

		// ブロック位置自動設定
		int nX = mViewSize.right;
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

		// Animation runs only while the left edge is left of three quarters of the view's right
		// coordinate; with right 800 that means left below 600.
		if( mWorkRect.left < (mViewSize.right/4)*3){
			mAnimeTime++;
			// The counter must exceed ANIME_TIME, so a frame change happens every 11 updates; the
			// state is advanced before the switch, so the first change shows img2, then img3,
			// img1, img2 and so on.
			if( mAnimeTime > ANIME_TIME ){
				mAnimeState++;
				if( mAnimeState > ANIME_MAX-1 ){
					mAnimeState = 0;
				}
				switch( mAnimeState ){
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
				mAnimeTime=0;
			}
		}

		mImg.setDst(mWorkRect);

		//位置更新
		mPosition.set( mWorkRect.left , mWorkRect.top );

		setHitArea();

	}

	//---------------------------------------------------
	// 当たり判定エリア再設定
	private void setHitArea()
	{
		// The top inset is a seventh of the height and the box is three quarters tall; a 90x56
		// sprite at (300,120) gets a box at (310,128) sized 80x42.
		mHitPosition.set(mPosition.x +(mSize.width/9), mPosition.y +(mSize.height/7));
		mHitSize.set((mSize.width/9)*8, (mSize.height/4)*3);
	}

}
