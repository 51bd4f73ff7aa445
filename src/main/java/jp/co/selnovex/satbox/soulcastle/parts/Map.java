/*
 * A single shared map holding four top and four bottom wall strips, sized from the current view
 * when init runs. Callers call init before anything that reads the view bounds, then call update
 * once per frame to advance a counter. The two checks report whether an object has gone far enough
 * past the view's top or bottom edge.
 */
package jp.co.selnovex.satbox.soulcastle.parts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.Position;
import jp.co.selnovex.satbox.soulcastle.util.RectPath;
import jp.co.selnovex.satbox.soulcastle.util.Resize;
import jp.co.selnovex.satbox.soulcastle.util.Size;

public class Map{
	private static Map mSelf;
	private Context mContext;
	private RectPath[] mMapTop;		//上の壁
	private RectPath[] mMapBottom;	//下の壁
	private Paint mPaint;
	private int mUnitWidth;
	private Rect mViewSize;
	private Resize mResize;
	private int mFrame;
	private BitmapFactory.Options mOptions;
	
	private static final int MAP_MAX = 4;
	private static final int HEIGHT_VALUE = 50;

	private Map(Context context)
	{
		mContext = context;

		mMapTop = new RectPath[MAP_MAX];
		for (int idx=0; idx<MAP_MAX; idx++) {
			mMapTop[idx] = new RectPath();
		}

		mMapBottom = new RectPath[MAP_MAX];
		for (int idx=0; idx<MAP_MAX; idx++) {
			mMapBottom[idx] = new RectPath();
		}

		mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mUnitWidth = 0;
		mResize = new Resize(1.0f, 1.0f);
		mFrame = 0;

		mOptions = new BitmapFactory.Options();
		mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
	}
	
	/**
	 * Only the first call's context is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static Map getInstance(Context context)
	{
		if(mSelf == null) {
			mSelf = new Map(context);
		}
		return mSelf;
	}
	
	/**
	 * mViewSize stays null until this runs, so the checks and getters need init first.
	 */
	public void init(int stage_lenght)
	{		
		mViewSize = ChangeRate.getInstance(mContext).getViewSize();
		// Each strip is half the view width, so a right edge of 800 gives strips at 0-400,
		// 400-800, 800-1200 and 1200-1600.
		mUnitWidth = (mViewSize.right / 2) * 1;
		mResize.set(ChangeRate.getInstance(mContext).getResize());
		
		// Wall thickness is 50 times the vertical resize factor, truncated; a factor of 1.5 gives
		// 75.
		mMapTop[0].set(mViewSize.left, mViewSize.top, mUnitWidth, (int)(HEIGHT_VALUE * mResize.y));
		mMapTop[1].set(mUnitWidth, mViewSize.top, mUnitWidth * 2, (int)(HEIGHT_VALUE * mResize.y));
		mMapTop[2].set(mUnitWidth * 2, mViewSize.top, mUnitWidth * 3, (int)(HEIGHT_VALUE * mResize.y));
		mMapTop[3].set(mUnitWidth * 3, mViewSize.top, mUnitWidth * 4, (int)(HEIGHT_VALUE * mResize.y));
		mMapBottom[0].set(mViewSize.left, (mViewSize.bottom - (int)(HEIGHT_VALUE * mResize.y)), mUnitWidth, mViewSize.bottom);
		mMapBottom[1].set(mUnitWidth, (mViewSize.bottom - (int)(HEIGHT_VALUE * mResize.y)), mUnitWidth * 2, mViewSize.bottom);
		mMapBottom[2].set(mUnitWidth * 2, (mViewSize.bottom - (int)(HEIGHT_VALUE * mResize.y)), mUnitWidth * 3, mViewSize.bottom);
		mMapBottom[3].set(mUnitWidth * 3, (mViewSize.bottom - (int)(HEIGHT_VALUE * mResize.y)), mUnitWidth * 4, mViewSize.bottom);

		mFrame = 0;
	}
	
	public void draw(Canvas canvas)
	{
	}
	
	public void update()
	{
		mFrame++;
	}
	public boolean isUpperCheck(Position _pos, Size _size)
	{
		// With top 0 and height 90, this is true only when y is below -30.
		if((mViewSize.top - _size.height / 3) > _pos.y)
			return true;
		
		return false;
	}
	public boolean isDownerCheck(Position _pos, Size _size)
	{
		// With bottom 480 and height 90, this is true only when y exceeds 435.
		if((mViewSize.bottom + _size.height / 2) < (_pos.y + _size.height))
			return true;
		return false;
	}
	public int getTop()
	{
		return mViewSize.top;
	}
	public int getBottom()
	{
		return mViewSize.bottom;
	}
}
