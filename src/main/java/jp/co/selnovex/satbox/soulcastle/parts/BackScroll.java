/*
 * Scrolls a list of background images to the left each frame and slides a semi-transparent score
 * banner across the screen. The banner has a back plate, a label and a number. init resets the
 * countdown and builds the banner images off-screen the first time. update moves the images, drops
 * those past the left edge, and counts down toward addBackImage while the add flag is set.
 * setScoreScroll starts one banner pass and bumps the counter that drawScroll shows. Speed and
 * randomness come from the shared GameSetting, so init must run before update or setScoreScroll.
 */
package jp.co.selnovex.satbox.soulcastle.parts;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.title.ModeSelect;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.ReSizeNumber;
import jp.co.selnovex.satbox.soulcastle.util.ResizeImage;

public class BackScroll {
	private Context mContext;
	private ArrayList<ResizeImage> mImgBack;
	
	private GameSetting mSetting;
	
	private Rect mViewSize;
	private int mNextScroll;
	
	private boolean mAddFlg;
	
	private ResizeImage mImgScoreBack;
	private ResizeImage mImgScore;
	
	private ReSizeNumber mImgScoreNumber;
	
	private int mScrollCount;
	private boolean mScrollFlg;
	
	private Paint mScrollPaint;
	
	
	public BackScroll(Context con){
		mContext = con;
		mViewSize = new Rect(0,0,0,0);
		
		mImgBack = new ArrayList<ResizeImage>();
		
		mNextScroll = 0;
		mSetting = GameSetting.getInstance(mContext);
		mAddFlg = true;
		
		mScrollFlg = false;
		
		mScrollPaint = new Paint();
		// Paint alpha is 0 to 255, so 120 draws the banner at a bit under half opacity.
		mScrollPaint.setAlpha(120);
	}
	
	public void init(){
		mImgBack.clear();
		//背景の決定
		int kind = mSetting.mRand.nextInt(7);
		if(mSetting.mGameMode != ModeSelect.GAME_ENDLESS && kind == 4){
			kind++;
		}
		
		mViewSize = ChangeRate.getInstance(mContext).getViewSize();
		
		// update lowers this once per call, so addBackImage is first reached after 500 updates.
		// Nothing here resets it, so from then on it runs on every update while mAddFlg is true.
		mNextScroll = 500;
		mAddFlg = true;
		
		if(mImgScoreBack == null){
			mImgScoreBack = new ResizeImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.score_scroll),
					-mViewSize.right, 50,ChangeRate.getInstance(mContext).getResize().x,ChangeRate.getInstance(mContext).getResize().y);
		}
		if(mImgScore == null){
			mImgScore = new ResizeImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.scroll_score),
					-mViewSize.right, 50,ChangeRate.getInstance(mContext).getResize().x,ChangeRate.getInstance(mContext).getResize().y);
		}
		if(mImgScoreNumber == null){
			mImgScoreNumber = new ReSizeNumber(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.result_number),
					-mViewSize.right, 50,ChangeRate.getInstance(mContext).getResize().x,ChangeRate.getInstance(mContext).getResize().y);
		}
		
		mImgScoreNumber.setNum(30, 30, 30);
		
		mScrollFlg = false;
		mScrollCount = 0;
	}
	
	public void update(){
		// Removing at i shifts the later images down, so i-- makes the next pass check the one
		// that moved into slot i.
		for(int i=0;i<mImgBack.size();i++){
			ResizeImage img = mImgBack.get(i);
			img.getDst().left -= mSetting.BACK_SCROLL_SPEED;
			img.getDst().right -= mSetting.BACK_SCROLL_SPEED;
			
			// An image is dropped only once its right edge is fully past the view's left edge.
			if(img.getDst().right < mViewSize.left){
				img.recycle();
				mImgBack.remove(i);
				i--;
			}
		}
		
		mNextScroll--;
		
		if(mNextScroll <= 0 && mAddFlg){
			addBackImage();
		}
		
		//スコアスクロール
		if(mScrollFlg){
			// The banner parts move 9 px per update, and the pass ends when the back plate's right
			// edge leaves the view.
			mImgScoreBack.move(-9, 0);
			mImgScore.move(-9, 0);
			mImgScoreNumber.move(-9, 0);
			if(mImgScoreBack.getDst().right < mViewSize.left){
				mScrollFlg = false;
			}
		}
		
	}
	
	private void addBackImage(){
	}

	public void setScoreScroll(){
		mScrollFlg = true;
		// All parts start just past the right edge with fixed offsets. For example, with a view
		// right of 800 the plate is at 800, the label at 880 and the number at 950.
		mImgScoreBack.setPos(mViewSize.right, 130);
		mImgScore.setPos(mViewSize.right+80, 180);
		mImgScoreNumber.setPos(mViewSize.right+150, 235);
		
		//スコア加算
		mScrollCount++;
	}
	
	public void draw(Canvas canvas){
		for(ResizeImage img : mImgBack){
			img.draw(canvas);
		}
	}
	
	public void drawScroll(Canvas canvas){
		if(mScrollFlg){
			mImgScoreBack.draw(canvas, mScrollPaint);
			mImgScore.draw(canvas, mScrollPaint);
			// The shown value is 1000 per pass started, so after three setScoreScroll calls it
			// reads 3000.
			int num = mScrollCount*1000;
			mImgScoreNumber.draw(canvas, num, 120);
		}
	}
	
	public void setAddFlg(boolean flg){
		mAddFlg = flg;
	}
	
	/**
	 * After this mImgBack is null, and init only clears the list, so this object can't be updated
	 * or drawn again.
	 */
	public void recycle(){
		
		for(ResizeImage img : mImgBack){
			img.recycle();
		}
		if(mImgScoreBack != null) mImgScoreBack.recycle();
		if(mImgScore != null) mImgScore.recycle();
		if(mImgScoreNumber != null) mImgScoreNumber.recycle();
		mImgBack.removeAll(mImgBack);
		mImgBack = null;
	}
}
