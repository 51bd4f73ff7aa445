/*
 * Block that floats near the map top and scrolls left at the scroll speed. init places it at the
 * right edge with a small random vertical offset, and update moves it and recomputes its hit box,
 * which the base class isHit uses.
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
 * 中央ブロック１
 * ただ動くだけのブロック
 */
public class CenterBlock1 extends BlockObject {

	private Rect mWorkRect = new Rect(0,0,0,0);

	/**
	 * コンストラクタ
	 * @param context
	 */
	public CenterBlock1(Context context,Rect view_size){
		super(context,view_size);
	}

	/* (非 Javadoc)
	 * 初期化
	 */
	public void init(Bitmap bmp) {
		if (mImg == null) {
			mImg = new ResizeImage(bmp, 0, 0,ChangeRate.getInstance(mContext).getResize().x, ChangeRate.getInstance(mContext).getResize().y);
		}

		// 画像サイズ取得
		int x = mViewSize.right;
		// nextFloat returns a value in [0,1), so the top lands between top + height and top +
		// height + 20.
		int y = Map.getInstance(mContext).getTop() + (int)(mImg.getHeight() +  mSetting.mRand.nextFloat()*20);

		// サイズをセット
		mSize.set(mImg.getWidth(),mImg.getHeight());

		mImg.setDirectPos(x, y);
		mPosition.set(x,y);
	}

	public boolean isHit(Position pos,Size size) {
		boolean ret;

		ret = super.isHit(pos,size);

		return ret;
	}

	/* (非 Javadoc)
	 * 更新
	 */
	public void update() {
		mWorkRect = mImg.getDst();

		mWorkRect.left -= mSetting.SCROLL_SPEED;
		mWorkRect.right -= mSetting.SCROLL_SPEED;

		mImg.setDst(mWorkRect);

		mPosition.set(mWorkRect.left, mWorkRect.top);

		setHitArea();
	}

	/**
	 * The hit box is set only here, so it is valid only after the first update.
	 */
	private void setHitArea(){
		// Trims a ninth on the left and top: for a 90 by 90 image, the box is 80 by 80 starting 10
		// pixels in.
		mHitPosition.set(mPosition.x+mSize.width/9,mPosition.y+mSize.height/9);
		mHitSize.set(mSize.width/9*8,mSize.height/9*8);
	}

}
