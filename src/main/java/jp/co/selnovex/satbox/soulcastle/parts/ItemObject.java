/*
 * Base for scrolling collectibles: a list of top-left positions that all share one image, moved
 * left and drawn each frame with a spin. Items are added at the view's right edge, either at a
 * random height between map bounds or at a scaled y. Subclasses override isHitCheck and use
 * hitCheckBox for touches. It has no constructor of its own, so subclasses must set mContext,
 * mPositions and mSetting before init, and init must run before adding items.
 */
package jp.co.selnovex.satbox.soulcastle.parts;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.Position;
import jp.co.selnovex.satbox.soulcastle.util.ResizeImage;
import jp.co.selnovex.satbox.soulcastle.util.Size;

public class ItemObject {
	protected Context mContext;
	protected ArrayList<Position> mPositions;
	protected GameSetting mSetting;
	protected ResizeImage mImg;
	protected Sheet mSheet;
	protected Rect mViewSize;

	protected float mAngle;
	public void init(){
		if(mImg == null){
			mImg = new ResizeImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.blue_soul_1),
					0, 0,ChangeRate.getInstance(mContext).getResize().x,ChangeRate.getInstance(mContext).getResize().y);
		}
		
		mViewSize = ChangeRate.getInstance(mContext).getViewSize();
		mPositions.clear();
	}
	
	public void isHitCheck(Position pos,Size size){
		
	}
	
	public void addEndless(int map_top,int map_bottom){
		// The bound keeps the whole image inside the map. With top 100, bottom 500 and height 50,
		// y is 100 to 449. Random.nextInt throws if the gap is not larger than the image height.
		Position pos = new Position(mViewSize.right,mSetting.mRand.nextInt(map_bottom - map_top - mImg.getHeight())+map_top);

		mPositions.add(pos);
	}
	
	public void add(int x,int y){
		// The new item always starts at the view's right edge; only y comes from the arguments,
		// scaled by the vertical resize factor, so y 200 at 1.5 gives 300.
		Position pos = new Position(
						mViewSize.right,
						(int)(y * ChangeRate.getInstance(mContext).getResize().y)
						);
		mPositions.add(pos);
	}
	
	public void update(){
		new Position(0,0);
		for(int i=0;i<mPositions.size();i++){
			Position pos = mPositions.get(i);
			// Items move one pixel per frame faster than SCROLL_SPEED. This class never removes
			// positions, even off-screen.
			pos.x -= mSetting.SCROLL_SPEED+1;
		}
		
		mAngle += 2.0f;
		// The angle goes up by 2 degrees per frame and wraps to 0 every 180 frames.
		if(mAngle >= 360){
			mAngle = 0.0f;
		}
	}
	
	public void draw(Canvas canvas){
		new Position(0,0);
		for(int i=0;i<mPositions.size();i++){
			Position pos = mPositions.get(i);
			// The one shared image is moved to each position in turn before drawing.
			mImg.setDirectPos(pos.x, pos.y);
			canvas.save();
			canvas.rotate(mAngle,mImg.getDst().left+mImg.getWidth()/2,mImg.getDst().top+mImg.getHeight()/2);
			mImg.draw(canvas, null);
			canvas.restore();
			
			//当たり判定チェック用
			if(mSetting.mIsDebug){
				Paint paint = new Paint();
				paint.setColor(Color.RED);
				paint.setAlpha(50);
				canvas.drawRect(new Rect(pos.x,pos.y,pos.x+mImg.getWidth(),pos.y+mImg.getHeight()), paint);
			}
		}
	}
	
	public void recycle(){
		if(mImg != null){
			mImg.recycle();
			mImg = null;
		}
	}
	
	/**
	 * Edges count as touching: box1 at x 0 with width 10 and box2 at x 10 still overlap, since 10
	 * < 10 is false.
	 */
	protected boolean hitCheckBox(Position posBox1,Size sizeBox1,Position posBox2,Size sizeBox2){
		//	X軸で判定
		if(posBox1.x + sizeBox1.width < posBox2.x
			|| posBox1.x > posBox2.x + sizeBox2.width ){
			return false;
		}
		//	Y軸で判定
		if(posBox1.y + sizeBox1.height < posBox2.y
			|| posBox1.y > posBox2.y + sizeBox2.height ){
			return false;
		}

		return true;
	}
}
