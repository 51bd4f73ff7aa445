/*
 * A pop-up that reuses FontEffect's rise, fade and rotation with a different text bitmap, plus a
 * recycle that frees both images.
 */
package jp.co.selnovex.satbox.soulcastle.parts;

import android.content.Context;
import android.graphics.BitmapFactory;

import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.ResizeImage;

public class Get extends FontEffect{
	
	public Get(Context context){
		super(context);
	}
	
	public void init(){
		
		// Images are built only when null, so after recycle the next init decodes them again.
		if(mImg == null){
			mImg = new ResizeImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.get),
					0, 0,ChangeRate.getInstance(mContext).getResize().x,ChangeRate.getInstance(mContext).getResize().y);
		}
		if(mImgBack == null){
			mImgBack = new ResizeImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.get_effect),
					0, 0,ChangeRate.getInstance(mContext).getResize().x,ChangeRate.getInstance(mContext).getResize().y);
		}
		
		mSetFlg = false;
		mAlpha = 255;
		mPaint.setAlpha(mAlpha);
		mAlphaBack = 150;
		mPaint.setAlpha(mAlphaBack);
	}
	
	/**
	 * Nulling after recycle keeps draw and a second recycle away from freed bitmaps until init
	 * rebuilds them.
	 */
	public void recycle(){
		if(mImg != null){
			mImg.recycle();
			mImg = null;
		}
		if(mImgBack != null){
			mImgBack.recycle();
			mImgBack = null;
		}
	}
}
