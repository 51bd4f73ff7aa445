/*
 * Shows a short pop-up: a text image rising, with a rotating glow behind it, both fading out. set
 * centres the text on a position, centres the glow on the text and starts the effect. Each update
 * then moves both up 1 px, lowers each alpha by 15 and turns the glow 5 degrees, until the text
 * alpha reaches 0. draw paints only while the effect is active. Subclasses reuse these fields with
 * other bitmaps, and init must run before set.
 */
package jp.co.selnovex.satbox.soulcastle.parts;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.Position;
import jp.co.selnovex.satbox.soulcastle.util.ResizeImage;

public class FontEffect {
	protected Context mContext;
	protected ResizeImage mImg;
	protected ResizeImage mImgBack;
	
	protected Paint mPaint;
	protected Paint mPaintBack;
	
	protected boolean mSetFlg;
	
	protected int mAlpha;
	protected int mAlphaBack;
	
	protected float mAngleBack;
	
	public FontEffect(Context context){
		mContext = context;
		mSetFlg = false;
		mAlpha = 255;
		mAlphaBack = 150;
		mAngleBack = 0;
		
		mPaint = new Paint();
		mPaintBack = new Paint();
		
		mPaint.setAlpha(mAlpha);
		mPaint.setAlpha(mAlphaBack);
	}
	
	public void init(){
		
		if(mImg == null){
			mImg = new ResizeImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.speedup),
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
	
	public void update(){
		if(mSetFlg){
			mImg.move(0, -1);
			mImgBack.move(0, -1);
			
			// Starting from 255, 17 updates bring the alpha to 0; the 18th finds it below 15 and
			// ends the effect.
			if(mAlpha >= 15){
				mAlpha -= 15;
			}else{
				mAlpha = 0;
				mSetFlg = false;
			}
			mPaint.setAlpha(mAlpha);
			// The glow fades at the same pace, but its reaching 0 does not end the effect.
			if(mAlphaBack >= 15){
				mAlphaBack -= 15;
			}else{
				mAlphaBack = 0;
			}
			
			mPaintBack.setAlpha(mAlphaBack);
			mAngleBack += 5;
		}
	}
	
	public void draw(Canvas canvas){
		if(mSetFlg){
			// Rotation is about the glow's centre; save and restore keep it to the glow, so the
			// text is drawn upright.
			canvas.save();
			canvas.rotate(mAngleBack,mImgBack.getDst().left+mImgBack.getWidth()/2,mImgBack.getDst().top+mImgBack.getHeight()/2);	
			mImgBack.draw(canvas, mPaintBack);
			canvas.restore();
			mImg.draw(canvas, mPaint);
		}
	}
	
	public void set(Position pos){
		mImg.setDirectPos(pos.x-mImg.getWidth()/2, pos.y);
		// The glow's top-left is set so its centre matches the text's centre, whatever their
		// sizes.
		mImgBack.setDirectPos(
				mImg.getPosition().x+mImg.getWidth()/2-mImgBack.getWidth()/2, mImg.getPosition().y+mImg.getHeight()/2-mImgBack.getHeight()/2);
		mAlpha = 255;
		mSetFlg = true;
		mAlphaBack = 255;
	}
}
