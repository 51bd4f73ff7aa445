/*
 * Draws one bitmap stretched over the whole view. It is decoded once in RGB_565, with no alpha and
 * 2 bytes per pixel, and kept until recycle. init must run before draw; after recycle the next
 * init decodes it again.
 */
package jp.co.selnovex.satbox.soulcastle.parts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;

public class Background {
	private Context mContext;
	private Bitmap mImgBack;
	private BitmapFactory.Options mOptions;
	private Rect mImgSrc;
	private Rect mImgDst;
	
	public Background(Context context){
		mContext = context;
		mOptions = new BitmapFactory.Options();
		mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		mImgSrc = new Rect(0, 0, 0, 0);
		mImgDst = new Rect(0, 0, 0, 0);
	}

	public void init(){
		if(mImgBack == null){
			mImgBack = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.main_back, mOptions);
		}
		
		// The source is the whole bitmap and the destination is the view rect, so drawBitmap
		// scales it to fill the screen whatever its own size.
		mImgSrc.set(0, 0, mImgBack.getWidth(), mImgBack.getHeight());
		mImgDst.set(ChangeRate.getInstance(mContext).getViewSize());
	}
	
	public void update(){
		
	}
	
	public void draw(Canvas canvas){
		canvas.drawBitmap(mImgBack, mImgSrc, mImgDst, null);
	}
	
	public void recycle(){
		if(mImgBack != null){
			mImgBack.recycle();
			mImgBack = null;
		}
	}
}
