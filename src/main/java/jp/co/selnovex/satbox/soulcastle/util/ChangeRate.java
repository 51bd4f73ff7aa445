/*
 * Keeps one shared copy of the view size and its scale factors against an 800×480 base layout.
 * Views set the size, and image classes read the factors through getResize.
 */
package jp.co.selnovex.satbox.soulcastle.util;

import android.content.Context;
import android.graphics.Rect;

/**
 * 端末ごとの画面サイズへの変換の倍率を取得するクラス
 */
public class ChangeRate {
	
	/** デフォルト画面サイズ X */
	private final static int DEF_WIDTH = 800;
	/** デフォルト画面サイズ Y */
	private final static int DEF_HEIGHT = 480;

	private Rect	mViewSize = new Rect(0,0,0,0);
	/**
	 * getResize hands out this same object, and setViewSize overwrites its fields in place, so
	 * holders of it see every later update.
	 */
	private Resize	mResize = new Resize(0.0f,0.0f);
	
	//唯一のインスタンス
	private static ChangeRate mSelf;

	/**
	 * The context is not stored; only the first call creates the instance.
	 */
	static public ChangeRate getInstance(Context context) {
		if ( mSelf == null ) {
			mSelf = new ChangeRate(context);
		}
		return mSelf;
	}
	
	private ChangeRate(Context context) {
	}
	
	//画面サイズの倍率を計算
	public void setViewSize(Rect _view){
		// Stores the caller's Rect itself, not a copy. right and bottom are used as width and
		// height, which treats left and top as zero.
		this.mViewSize = _view;
		
		// Each factor divides the larger side by the smaller, so it is never below 1. A width of
		// 480 gives 800/480 ≈ 1.67; a width of 1280 gives 1280/800 = 1.6.
		if ( DEF_WIDTH >= mViewSize.right ){
			this.mResize.x = (float)DEF_WIDTH  / (float)mViewSize.right;
		} else {
			this.mResize.x = (float)mViewSize.right  / (float)DEF_WIDTH;
		}
		if ( DEF_HEIGHT >= mViewSize.bottom ){
			this.mResize.y = (float)DEF_HEIGHT / (float)mViewSize.bottom;
		} else {
			this.mResize.y = (float)mViewSize.bottom / (float)DEF_HEIGHT;
		}
	}
	//画像サイズの変換比率を取得
	public Resize getResize(){ return this.mResize; }
	//画面の大きさを取得
	public Rect getViewSize(){ return this.mViewSize; }
}
