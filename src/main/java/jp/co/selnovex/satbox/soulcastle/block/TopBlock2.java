/*
 * A falling blade block that scrolls leftward from the right edge with most of its height above
 * the map top. Once its left edge reaches two fifths of the view width, it drops, playing a
 * one-shot sound if sound effects are on. The drop speeds up after ten frames and stops with a
 * ninth of its height above the map top. Each instance owns its own SoundPool, loaded at
 * construction, which recycle stops and releases. Field initializers run after the base
 * constructor, so the load uses the context the base class stored.
 */
package jp.co.selnovex.satbox.soulcastle.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;

import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.parts.Map;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.Position;
import jp.co.selnovex.satbox.soulcastle.util.ResizeImage;
import jp.co.selnovex.satbox.soulcastle.util.Size;

//-------------------------------------------------------
//ブロック処理　上部２
//-------------------------------------------------------

public class TopBlock2 extends BlockObject
{

//---------------------------------------------------
// ワーク変数

	// 上部ブロック移動
	private int MOVE_SPEED = 2;
	// 上部ブロック目的地
	private int mTargetY = 0;
	// ギロチン移動カウント
	private int mMoveCount = 0;

	// サウンドプール
	private SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	// サウンドID
	private int soundId = soundPool.load(mContext, R.raw.guillotine_move, 1);
	// 再生中のストリームID
	private int streamId;
	// サウンド再生フラグ
	private boolean mSoundFlg = false;
	// サウンドＯＮＯＦＦ
	private boolean mSeFlg;

//---------------------------------------------------
// コンストラクタ
	public TopBlock2(Context context, Rect view_size, boolean se_flg)
	{
		//　基底クラス
		super(context, view_size);
		// サウンドＯＮＯＦＦ
		mSeFlg = se_flg;

	}

	//---------------------------------------------------
	// 初期化
	public void init(Bitmap bmp)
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

		// ブロック位置自動設定
		int nX = mViewSize.right;
		// The drop ends with a ninth of the height above the map top, while it starts with two
		// thirds above; with top 100 and height 90 it starts at 40 and stops at 90.
		mTargetY = Map.getInstance(mContext).getTop() - mImg.getHeight()/9;
		int nY = Map.getInstance(mContext).getTop() - (mImg.getHeight()/3)*2;
		mSize.set( mImg.getWidth() , mImg.getHeight() );
		mImg.setDirectPos(nX, nY);
		mPosition.set(nX, nY);
	}

	//---------------------------------------------------
	// 当り判定
	@Override
	public boolean isHit(Position pos, Size size)
	{
		return super.isHit(pos, size);
	}

	//---------------------------------------------------
	// 更新処理
	@Override
	public void update()
	{
		mWorkRect = mImg.getDst();
		mWorkRect.left	-= mSetting.SCROLL_SPEED;
		mWorkRect.right	-= mSetting.SCROLL_SPEED;

		//上部ブロック移動
		if(mWorkRect.left <=(mViewSize.right/5)*2){

			// mSoundFlg is set even with sound off, so play is tried at most once per block.
			if(!mSoundFlg){
				if(mSeFlg){ // サウンドＯＮ
					// サウンド再生
					streamId = soundPool.play(soundId, 0.99f, 0.99f, 1, 0, 1.0f);
				}
				mSoundFlg = true;
			}

			mMoveCount++;
			// Equality means the speed rises only once, on the tenth drop frame: 2 for nine
			// frames, then 10 after that. From 40 toward 90, the top reaches 58 after nine frames,
			// then 68, 78 and 88, and 98 is clamped to 90.
			if(mMoveCount == 10){
				MOVE_SPEED += 8;
			}

			mWorkRect.top += MOVE_SPEED;
			mWorkRect.bottom += MOVE_SPEED;

			// Clamp to the target and rebuild the bottom from the stored height so the rectangle
			// keeps its size.
			if(mWorkRect.top>mTargetY){
				mWorkRect.top = mTargetY;
				mWorkRect.bottom = mWorkRect.top + mSize.height;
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
		// The box is inset a seventh of the width and an eighth of the height, and is seven tenths
		// wide and seven eighths tall; 70x80 at (200,40) gives (210,50) sized 49x70.
		mHitPosition.set(mPosition.x +(mSize.width/7), mPosition.y +(mSize.height/8));
		mHitSize.set((mSize.width/10)*7, (mSize.height/8)*7);
	}

	@Override
	//--------------------------------------------------------------
	// リサイクル
	//--------------------------------------------------------------
	public void recycle()
	{
		// Stops the stream started by the drop and then releases the pool; streamId stays 0 if
		// play was never called.
		if( soundPool != null ){
			soundPool.stop(streamId);
			soundPool.release();
		}
	}

}
