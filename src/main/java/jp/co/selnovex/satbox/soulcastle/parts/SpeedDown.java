/*
 * Shows the slow-down pop-up through its parent effect. init builds the slow-down caption and the
 * backing board only when they are absent, scales both by the screen ratio, and resets the effect
 * to unset with a full-opacity caption and a fainter board. recycle frees both images and nulls
 * them, so the next init decodes them again.
 */
package jp.co.selnovex.satbox.soulcastle.parts;

import android.content.Context;
import android.graphics.BitmapFactory;

import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.ResizeImage;

/**
 *  減速エフェクトを表示する
 *
 */
public class SpeedDown extends FontEffect{

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public SpeedDown(Context context){
		super(context);
	}

	/**
	 * 初期化する
	 */
	@Override
	public void init(){

		// スピードダウン
		if (mImg == null) {
			mImg = new ResizeImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.speedown),
					0,
					0,
					ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y);
		}

		// エフェクトの後ろのボード
		if (mImgBack == null) {
			mImgBack = new ResizeImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.get_effect),
					0,
					0,
					ChangeRate.getInstance(mContext).getResize().x,
					ChangeRate.getInstance(mContext).getResize().y);
		}

		mSetFlg = false;

		mAlpha = 255;
		mPaint.setAlpha(mAlpha);

		// 後ろのボードは薄めに
		mAlphaBack = 150;
		mPaint.setAlpha(mAlphaBack);
	}

	/**
	 * 画像を開放する
	 */
	public void recycle(){
		if (mImg != null) {
			mImg.recycle();
			mImg = null;
		}

		if (mImgBack != null) {
			mImgBack.recycle();
			mImgBack = null;
		}
	}
}
