/*
 * A single shared speed-down item that adds a two-frame animated image, a SpeedDown object and a
 * sound to the base item. isHitCheck removes each touched item, sets the shared speed-down flag,
 * places the SpeedDown object at the item and plays the sound when sound is on. update and draw
 * also drive that object. Bitmaps are decoded in init and freed in recycle, and the next init
 * rebuilds them. The SoundPool and SpeedDown object last as long as the instance.
 */
package jp.co.selnovex.satbox.soulcastle.parts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;

import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.Position;
import jp.co.selnovex.satbox.soulcastle.util.ResizeImage;
import jp.co.selnovex.satbox.soulcastle.util.Size;

public class ItemSpeedDown1 extends ItemObject{
	private Bitmap mImg1;
	private Bitmap mImg2;
	private SpeedDown mSpeedDown;
	
	/**
	 * Created on the first getInstance call with that context and kept for later calls.
	 */
	private static ItemSpeedDown1 mSelf;
	private boolean mSeFlg;
	
	private int mAnimeCount;
	private int mAnimeIndex;
	
	private static final int ANIME_SPEED = 7;				//	変化までのフレーム数
	private static final int ANIME_MAX = 3;				// アニメーションのパターン数
	
	private SoundPool mSoundPool;
	private int mSoundId;
	
	private ItemSpeedDown1(Context con){
		mContext = con;
		mSeFlg = true;
		mPositions = new ArrayList<Position>();
		mAngle = 0.0f;
		
		mSetting = GameSetting.getInstance(mContext);
		mSheet = Sheet.getInstance(mContext);
		mViewSize = new Rect(0,0,0,0);
		
		mSpeedDown = new SpeedDown(con);
		
		// The pool plays one stream at a time.
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// load returns the id at once while decoding goes on in the background.
		mSoundId = mSoundPool.load(mContext, R.raw.speeddown,1);
		
		mAnimeCount = 0;
		mAnimeIndex = 0;
	}
	
	public static ItemSpeedDown1 getInstance(Context con){
		if(mSelf == null){
			mSelf = new ItemSpeedDown1(con);
		}
		return mSelf;
	}
	
	public void init(){
		if(mImg1 == null){
			mImg1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.item_speeddown_1_1);
		}
		if(mImg2 == null){
			mImg2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.item_speeddown_1_2);
		}
		
		// mImg starts with mImg1, also after recycle; the animation swaps bitmaps into it.
		if(mImg == null){
			mImg = new ResizeImage(mImg1,
					0, 0,ChangeRate.getInstance(mContext).getResize().x,ChangeRate.getInstance(mContext).getResize().y);
		}
		
		mViewSize = ChangeRate.getInstance(mContext).getViewSize();
		mPositions.clear();
		
		mSpeedDown.init();

	}

	public void update(){
		new Position(0,0);
		for(int i=0;i<mPositions.size();i++){
			Position pos = mPositions.get(i);
			pos.x -= mSetting.SCROLL_SPEED+1;
		}
		
		mAngle += 2.0f;
		if(mAngle >= 360){
			mAngle = 0.0f;
		}

		mSpeedDown.update();
		
		// A swap happens every 8 updates and the index cycles 0, 1, 2. Index 2 has no case, so
		// after the first swap each 24-update cycle shows mImg1 for 8 updates and mImg2 for 16.
		mAnimeCount++;
		if(mAnimeCount > ANIME_SPEED){
			switch(mAnimeIndex){
			case 0:mImg.setBmp(mImg1);break;
			case 1:mImg.setBmp(mImg2);break;
			}
			mAnimeCount = 0;
			mAnimeIndex++;
			if(mAnimeIndex > ANIME_MAX-1){
				mAnimeIndex = 0;
			}
			
		}

	}
	
	public void draw(Canvas canvas){
		new Position(0,0);
		for(int i=0;i<mPositions.size();i++){
			if(mPositions.size() == 0)return;
			Position pos = mPositions.get(i);
			mImg.setDirectPos(pos.x, pos.y);
			// Unlike the base draw, no rotation is applied here, though mAngle still advances in
			// update.
			mImg.draw(canvas, null);
			
			//当たり判定チェック用
			if(mSetting.mIsDebug){
				Paint paint = new Paint();
				paint.setColor(Color.RED);
				paint.setAlpha(50);
				canvas.drawRect(new Rect(pos.x,pos.y,pos.x+mImg.getWidth(),pos.y+mImg.getHeight()), paint);
			}
		}

		mSpeedDown.draw(canvas);

	}
	
	/**
	 * Passes the item's horizontal centre and top to the SpeedDown object. Removing at i with i--
	 * rechecks the item that shifted into that slot. Each item touched in the same frame sets the
	 * flag and plays the sound again.
	 */
	@Override
	public void isHitCheck(Position pos,Size size){
		for(int i=0;i<mPositions.size();i++){
			if(hitCheckBox(pos, size,mPositions.get(i),mImg.getSize())){
				mSetting.setSpeedDown(true);
				Position set = new Position(mPositions.get(i).x+mImg.getWidth()/2, mPositions.get(i).y);
				mSpeedDown.set(set);
				mPositions.remove(i);
				i--;
				// Plays at volume 0.89 on both channels, priority 1, no loop, normal rate.
				if(mSeFlg) mSoundPool.play(mSoundId, 0.89f, 0.89f, 1, 0, 1.0f);
			}
		}
	}
	
	public void setSeFlg(boolean flg){
		mSeFlg = flg;
	}
	
	public void recycle(){
		// The singleton is not cleared, so getInstance returns this same object, and init must run
		// again before it is used.
		if(mSpeedDown != null){
			mSpeedDown.recycle();
		}
		
		// The image is nulled with its bitmaps, so the next init builds it again.
		mImg = null;
		if(mImg1 != null){
			mImg1.recycle();
			mImg1 = null;
		}
		if(mImg2 != null){
			mImg2.recycle();
			mImg2 = null;
		}
	}
}
