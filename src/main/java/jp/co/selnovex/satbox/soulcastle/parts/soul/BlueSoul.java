/*
 * Keeps one shared set of blue gem pickups that scroll across the field, animate over three frames
 * and are collected when the player's box overlaps them. init loads the frames and clears the gem
 * list. update moves every gem left and advances the animation. draw paints each gem and then the
 * pickup effect. isHitCheck adds each touched gem to the sheet, starts the effect, plays a sound
 * and removes the gem. After recycle, init must run again before the next update or draw.
 */
package jp.co.selnovex.satbox.soulcastle.parts.soul;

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
import jp.co.selnovex.satbox.soulcastle.parts.GameSetting;
import jp.co.selnovex.satbox.soulcastle.parts.Get;
import jp.co.selnovex.satbox.soulcastle.parts.ItemObject;
import jp.co.selnovex.satbox.soulcastle.parts.Sheet;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.Position;
import jp.co.selnovex.satbox.soulcastle.util.ResizeImage;
import jp.co.selnovex.satbox.soulcastle.util.Size;

/**
 *
 * 青命石を表現（表示、獲得）する
 *
 */
public class BlueSoul extends ItemObject{

	/**
	 * One shared instance is made on the first getInstance call; later calls ignore their context.
	 */
	private static BlueSoul mSelf = null;
	private static final int ANIME_MAX = 3;	// アニメーションのコマ数
	private static final int ANIME_SPEED = 7;// アニメーションのスピード

	//--------------------------
	// 表示
	//--------------------------
	private Bitmap mImg1;		// 画像1
	private Bitmap mImg2;		// 画像2
	private Bitmap mImg3;		// 画像3
	private int mAnimeCount; 	// アニメーションカウンタ
	private int mAnimeIndex; 	// アニメーション素材のインデックス

	//--------------------------
	// 獲得
	//--------------------------
	private Get mGet;			// 青命石獲得
	private boolean mSeFlg;		// SE鳴らすか
	private SoundPool mSoundPool;	// 獲得SE用のサウンドプール
	private int mSoundId;		// 獲得SEのID

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	private BlueSoul(Context context){


		mContext = context;
		mSeFlg = true;

		mPositions = new ArrayList<Position>();
		mAngle = 0;

		mSetting = GameSetting.getInstance(mContext);
		mSheet = Sheet.getInstance(mContext);
		mViewSize = new Rect(0, 0, 0, 0);

		mGet = new Get(context);
		// The pool holds one stream, so a new pickup sound may cut off one that is still playing.
		mSoundPool = new SoundPool(1,AudioManager.STREAM_MUSIC,0);
		mSoundId = mSoundPool.load(mContext,R.raw.soul_get, 1);
	}

	/**
	 * インスタンスを取得する
	 * @return インスタンス
	 */
	public static BlueSoul getInstance(Context context){
		if(mSelf == null){
			mSelf = new BlueSoul(context);
		}
		return mSelf;
	}

	@Override
	public void init() {

		if(mImg1 == null){
			mImg1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.blue_soul_1);
		}

		if(mImg2 == null){
			mImg2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.blue_soul_2);
		}

		if(mImg3 == null){
			mImg3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.blue_soul_3);
		}

		if(mImg == null){

			// Created from the first frame, and again after recycle. update swaps later frames into
			// it with setBmp.
			mImg = new ResizeImage(mImg1,
					0,
					0,
					ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y);
		}

		// 画面サイズに合わせる
		mViewSize = ChangeRate.getInstance(mContext).getViewSize();
		// Gems left over from a previous run are dropped on every init.
		mPositions.clear();

		mGet.init();
	}

	@Override
	public void update() {

		Position pos = new Position(0, 0);
		for(int i = 0;i < mPositions.size();i++){

			pos = mPositions.get(i);

			// Gems move one pixel per update faster than the scroll speed.
			pos.x -= (mSetting.SCROLL_SPEED + 1);
		}

		// 回転アングル
		mAngle += 2;
		// The angle steps 0, 2, ..., 358 and then wraps from 360 to 0.
		if(mAngle >= 360){
			mAngle = 0;
		}

		mAnimeCount++;

		// The count must pass 7, so each frame shows for 8 updates and the three-frame cycle takes
		// 24.
		if(mAnimeCount > ANIME_SPEED){

			// The frame is picked by the index before it advances, so the index runs 0, 1, 2 and
			// back to 0.
			switch(mAnimeIndex){
			case 0:	mImg.setBmp(mImg1); break;
			case 1:	mImg.setBmp(mImg2); break;
			case 2:	mImg.setBmp(mImg3); break;
			}

			mAnimeCount = 0;
			mAnimeIndex++;

			if(mAnimeIndex > ANIME_MAX - 1){
				mAnimeIndex = 0;
			}
		}

		mGet.update();
	}

	@Override
	public void draw(Canvas canvas) {

		Position pos = new Position(0, 0);
		for(int i = 0;i < mPositions.size();i++){

			if (mPositions.size() == 0) {
				return;
			}

			pos = mPositions.get(i);
			mImg.setDirectPos(pos.x, pos.y);
			mImg.draw(canvas,null);

			// 当たり判定のボックスを見えるようにするか
			if (mSetting.mIsDebug) {
				Paint paint = new Paint();
				paint.setColor(Color.RED);
				paint.setAlpha(50);
				// This red translucent box covers the same area the hit check uses and appears
				// only in debug mode.
				canvas.drawRect(new Rect(pos.x, pos.y, pos.x + mImg.getWidth(), pos.y + mImg.getHeight()), paint);
			}
		}

		mGet.draw(canvas);
	}

	@Override
	public void isHitCheck(Position playerPos, Size playerSize) {

		// 自分とプレイヤーの当たり判定(ボックス)
		for (int i = 0; i < mPositions.size(); i++) {

			boolean hitFlg = hitCheckBox(playerPos,
					playerSize,
					mPositions.get(i),
					mImg.getSize());

			// 当たった場合
			if (hitFlg) {

				// Each overlapping gem adds one, so two gems touched in one check add two.
				mSheet.addBlueSoul(1);

				// 獲得Effect
				Position pos = new Position(mPositions.get(i).x + mImg.getWidth() / 2,
						mPositions.get(i).y);
				// The effect starts at the gem's horizontal middle and top edge.
				mGet.set(pos);
				mPositions.remove(i);
				// Stepping back keeps the gem that slid into this index from being skipped.
				i--;

				// The sound plays once at 0.89 volume on both sides and at normal speed.
				if (mSeFlg) {
					// 獲得SE
					mSoundPool.play(mSoundId,
							0.89f,
							0.89f,
							1,
							0,
							1.0f);
				}
			}
		}
	}

	/**
	 * SEを鳴らすかどうか設定する
	 * @param flg	SEフラグ
	 */
	public void setSeFlg(boolean flg){
		mSeFlg = flg;
	}

	@Override
	public void recycle(){

		// The pickup effect is recycled but the object is kept, unlike the frame images.
		if(mGet != null){
			mGet.recycle();
		}

		// Bitmaps and the image that shows them are nulled so the next init builds them again.
		mImg = null;
		if(mImg1 != null){
			mImg1.recycle();
			mImg1 = null;
		}

		if(mImg2 != null){
			mImg2.recycle();
			mImg2 = null;
		}

		if(mImg3 != null){
			mImg3.recycle();
			mImg3 = null;
		}
	}
}
