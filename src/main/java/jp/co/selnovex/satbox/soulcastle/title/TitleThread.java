/*
 * Runs the title screen of an Android game as a background thread. setViewSize decodes the
 * background, spirit, logo and title bitmaps, creates the ModeSelect and turns on mViewFlg. After
 * that, run calls update in fixed 17 ms steps while mIsActive is set. Each update fades in the
 * title, cycles the background through four frames after random waits, and pulses twelve spirit
 * alphas up and down. Key and touch input goes to ModeSelect, and its per-frame result is exposed
 * as mNextFlg. endThread stops the loop and waits for it before it recycles every image.
 */
package jp.co.selnovex.satbox.soulcastle.title;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Random;

import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.Position;
import jp.co.selnovex.satbox.soulcastle.util.ResizeImage;
import jp.co.selnovex.satbox.soulcastle.util.Size;

public class TitleThread extends Thread{
	// --------------------------------------------
	// 定数宣言.
	// --------------------------------------------
	// アニメーション最大数.
	private static final int ANIME_MAX = 4;	
	// アニメーションの時間隔。単位：更新フレーム数.
	private static final int ANIME_TIME = 10;
	
	/**
	 * Set by resumeThread and cleared by pauseThread. Both run and update check it before doing
	 * any work.
	 */
	public boolean mIsActive;		// メイン処理continue判定用フラグ.
	/**
	 * Checked on every pass of the run loop. volatile makes the write from the thread that calls
	 * endThread visible to the loop thread.
	 */
	private volatile boolean mIsEnd;	// 終了要求 (endThread で立てる).
	private Context mContext;		// コンテキスト.
	/**
	 * Stored by setViewSize but not read anywhere in this class.
	 */
	public Rect mViewSize;			// ビューサイズ.
	/**
	 * Gates update entirely. Only setViewSize sets it true, and pauseThread sets it false, so
	 * after a pause resumeThread alone does not restart updates.
	 */
	private boolean mViewFlg; 		// イベントを有効にするスイッチ.
	/**
	 * Overwritten every active update with the return value of mModeSelect.update(). setViewSize
	 * resets it to false.
	 */
	public boolean mNextFlg;		// 次画面遷移用フラグ.
	/**
	 * Kept within 0..255. It rises by 2 per update, so the title becomes fully opaque after 128
	 * updates, about 2.2 s at 17 ms per step.
	 */
	private int mTitleAlpha;		// タイトルアルファ値.
	public Paint mTitlePaint;		// タイトルペイント.
	private Random mRand;			// 乱数.
	/**
	 * mSoulPaint, mSoulAlpha and mSoulFlg are parallel arrays of 12, indexed by the same spirit
	 * number in the constructor and in update.
	 */
	public Paint[] mSoulPaint;		// 精霊ペイント.
	private int[] mSoulAlpha;		// 精霊アルファ値.
	private boolean[] mSoulFlg;		// 精霊アルファ増加・減少切替フラグ.
	/**
	 * Shared by every decodeResource call in setViewSize.
	 */
	private BitmapFactory.Options mOptions;	// リソース取得オプション	
	/**
	 * mImgBack_1 to mImgBack_4 are the raw animation frames. update swaps them into mImgBack with
	 * setBmp; they are never drawn directly here.
	 */
	private Bitmap	mImgBack_1;			// 背景1
	private Bitmap	mImgBack_2;			// 背景2
	private Bitmap	mImgBack_3;			// 背景3
	private Bitmap	mImgBack_4;			// 背景4
	
	// アニメーション 状態管理.
	private int mAnimeState;
	// アニメはじまるまでの時間を取得.
	private int mAnimeTime;
	// アニメ周期チェック用フラグ.
	private boolean mAnimeFlg;
	// アニメ間隔.
	private int mAnimeInv;
	
	// 背景画像.
	public ResizeImage mImgBack;
	// 精霊画像.
	public ResizeImage mImgSoul_1;
	public ResizeImage mImgSoul_2;
	public ResizeImage mImgSoul_3;
	public ResizeImage mImgSoul_4;
	public ResizeImage mImgSoul_5;
	public ResizeImage mImgSoul_6;
	public ResizeImage mImgSoul_7;
	public ResizeImage mImgSoul_8;
	public ResizeImage mImgSoul_9;
	public ResizeImage mImgSoul_10;
	public ResizeImage mImgSoul_11;
	public ResizeImage mImgSoul_12;
	// ロゴ画像.
	public ResizeImage mImgLogo;
	// タイトル画像.
	public ResizeImage mImgTitle;
	// モード選択.
	public ModeSelect mModeSelect;
	
	// --------------------------------------------
	// コンストラクタ.
	// --------------------------------------------
	public TitleThread(Context context){
		// コンテキスト取得.
		this.mContext = context;

		// 表示用フラグ初期化.
		this.mViewFlg = false;
		
		// アルファ値初期化.
		this.mTitleAlpha = 0;
		
		// ☆ 初期化 :タイトルペイント☆ //
		this.mTitlePaint = new Paint();
		// Starts at alpha 0, so the title is invisible until update fades it in.
		this.mTitlePaint.setAlpha(this.mTitleAlpha);
		
		// 乱数初期化.
		this.mRand = new Random();
		// ☆ 初期化 :精霊ペイント☆ //
		this.mSoulPaint		= new Paint[12];
		// Initial alphas come from nextInt(120), giving 0..119, so the spirits start partly faded
		// and at different levels.
		this.mSoulAlpha	 	= new int[12];
		this.mSoulFlg		= new boolean[12];
		// 精霊分配列数分乱数を回す.
		for(int i=0; i<12; i++) {
			// アルファ値初期化：乱数.
			this.mSoulAlpha[i] = this.mRand.nextInt(120);
			// 精霊追加モード：乱数.
			if(this.mRand.nextInt(2) == 0){
				// false means the alpha rises on each update and true means it falls. Picking it
				// at random keeps the spirits from pulsing in step.
				this.mSoulFlg[i] = false;
			}
			else{
				this.mSoulFlg[i] = true;
			}
			// ペイント初期化.
			this.mSoulPaint[i] = new Paint();
			// アルファ値初期化：乱数.
			this.mSoulPaint[i].setAlpha(this.mSoulAlpha[i]);
		}
		
		// mOptions is always null at this point in the constructor, so this block always runs.
		// RGB_565 decodes at 2 bytes per pixel with no alpha channel.
		if(mOptions == null){
			mOptions = new BitmapFactory.Options();
			mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		}
		
		// アニメ状態を初期化.
		this.mAnimeState = 0;
		// アニメ時間を初期化.
		this.mAnimeTime = 0;
		// フラグ初期化。false:アニメ待機　true:アニメ動作中.
		this.mAnimeFlg = false;
		// アニメ開始までの待機間隔.
		this.mAnimeInv = 30;
	}
	
	// ---------------------------------------------------
    // リスナーイベント.
    // ---------------------------------------------------
	// ==============================================
	// キーを取得
    // ===============================================
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// モード選択のキー処理を実行.
    	if(mModeSelect != null)
    		return mModeSelect.onKeyDown(keyCode, event);
    	else
    		return false;
    }
    
    // ==============================================
    // Viewサイズ変更に伴う呼び出し
    // ===============================================
        /**
         * Viewサイズ設定.
         * @param view_size ViewのSize情報.
         */
        public void setViewSize(Rect view_size) {
        	// Viewサイズ設定.
    		this.mViewSize = view_size;  
    		
    		// リソース取得.
    		Resources r = mContext.getResources();
    		
    		// Each image is decoded only while its field is null, so a later call reuses the
    		// bitmaps already loaded. mModeSelect, by contrast, is replaced on every call.
    		if(mImgBack_1 == null){
	    		mImgBack_1
	    			= BitmapFactory.decodeResource(r,
	    					R.drawable.title_back_1,
	    					mOptions);
    		}
    		if(mImgBack_2 == null){
    			mImgBack_2
    				= BitmapFactory.decodeResource(r,
    						R.drawable.title_back_2,
    						mOptions);
    		}
    		if(mImgBack_3 == null){
    			mImgBack_3
				= BitmapFactory.decodeResource(r,
						R.drawable.title_back_3,
						mOptions);
    		}
    		if(mImgBack_4 == null){
    			mImgBack_4
				= BitmapFactory.decodeResource(r,
						R.drawable.title_back_4,
						mOptions);
    		}
    		if(mImgBack_4 == null){
        		mImgBack_4
        				= BitmapFactory.decodeResource(r,
        						R.drawable.title_back_4,
        						mOptions);
        	}
        	// mImgBack wraps its own decode of title_back_1, separate from mImgBack_1. It is
        	// placed at 0,0 with the x and y factors from ChangeRate, like every ResizeImage
        	// below.
        	if(mImgBack == null){ 
        		mImgBack = new ResizeImage(
        					BitmapFactory.decodeResource(r,
        								R.drawable.title_back_1,
        								mOptions),
        					0, 0,
        					ChangeRate.getInstance(mContext).getResize().x,
        					ChangeRate.getInstance(mContext).getResize().y
        					);
        	}
        	// The twelve spirit images are built the same way, each with fixed coordinates passed
        	// to ResizeImage along with the ChangeRate factors.
        	if(mImgSoul_1 == null){
        		mImgSoul_1 = new ResizeImage(
        					BitmapFactory.decodeResource(r,
        								R.drawable.title_soul_1,
        								mOptions),
        					30, 191,
        					ChangeRate.getInstance(mContext).getResize().x,
        					ChangeRate.getInstance(mContext).getResize().y
        					);
        	}
        	if(mImgSoul_2 == null){
        		mImgSoul_2 = new ResizeImage(
        					BitmapFactory.decodeResource(r,
        								R.drawable.title_soul_2,
        								mOptions),
        					70, 236,
        					ChangeRate.getInstance(mContext).getResize().x,
        					ChangeRate.getInstance(mContext).getResize().y
        					);	
        	}
        	if(mImgSoul_3 == null){
        		mImgSoul_3 = new ResizeImage(
        				BitmapFactory.decodeResource(r,
        						R.drawable.title_soul_3,
        						mOptions),
        				112, 162,
        				ChangeRate.getInstance(mContext).getResize().x,
        				ChangeRate.getInstance(mContext).getResize().y
        				);
        	}
        	if(mImgSoul_4 == null){
        		mImgSoul_4 = new ResizeImage(
        				BitmapFactory.decodeResource(r,
        						R.drawable.title_soul_4,
        						mOptions),
        				145, 308,
        				ChangeRate.getInstance(mContext).getResize().x,
        				ChangeRate.getInstance(mContext).getResize().y
        				);
        	}
        	if(mImgSoul_5 == null){
        		mImgSoul_5 = new ResizeImage(
        				BitmapFactory.decodeResource(r,
        						R.drawable.title_soul_5,
        						mOptions),
        				241, 256,
        				ChangeRate.getInstance(mContext).getResize().x,
        				ChangeRate.getInstance(mContext).getResize().y
        				);
        	}
        	if(mImgSoul_6 == null){
        		mImgSoul_6 = new ResizeImage(
        				BitmapFactory.decodeResource(r,
        						R.drawable.title_soul_6,
        						mOptions),
        				303, 196,
        				ChangeRate.getInstance(mContext).getResize().x,
        				ChangeRate.getInstance(mContext).getResize().y
        				);
        	}
        	if(mImgSoul_7 == null){
        		mImgSoul_7 = new ResizeImage(
        				BitmapFactory.decodeResource(r,
        						R.drawable.title_soul_7,
        						mOptions),
        				497, 233,
        				ChangeRate.getInstance(mContext).getResize().x,
        				ChangeRate.getInstance(mContext).getResize().y
        				);
        	}
        	if(mImgSoul_8 == null){
        		mImgSoul_8 = new ResizeImage(
        				BitmapFactory.decodeResource(r,
        						R.drawable.title_soul_8,
        						mOptions),
        				560, 236,
        				ChangeRate.getInstance(mContext).getResize().x,
        				ChangeRate.getInstance(mContext).getResize().y
        				);
        	}
        	if(mImgSoul_9 == null){
        		mImgSoul_9 = new ResizeImage(
        				BitmapFactory.decodeResource(r,
        						R.drawable.title_soul_9,
        						mOptions),
        				609, 150,
        				ChangeRate.getInstance(mContext).getResize().x,
        				ChangeRate.getInstance(mContext).getResize().y
        				);
        	}
        	if(mImgSoul_10 == null){
        		mImgSoul_10 = new ResizeImage(
        				BitmapFactory.decodeResource(r,
        						R.drawable.title_soul_10,
        						mOptions),
        				663, 216,
        				ChangeRate.getInstance(mContext).getResize().x,
        				ChangeRate.getInstance(mContext).getResize().y
        				);
        	}
        	if(mImgSoul_11 == null){
        		mImgSoul_11 = new ResizeImage(
        				BitmapFactory.decodeResource(r,
        						R.drawable.title_soul_11,
        						mOptions),
        				729, 147,
        				ChangeRate.getInstance(mContext).getResize().x,
        				ChangeRate.getInstance(mContext).getResize().y
        				);
        	}
        	if(mImgSoul_12 == null){
        		mImgSoul_12 = new ResizeImage(
        				BitmapFactory.decodeResource(r,
        						R.drawable.title_soul_12,
        						mOptions),
        				744, 248,
        				ChangeRate.getInstance(mContext).getResize().x,
        				ChangeRate.getInstance(mContext).getResize().y
        				);
        	}
        	// The logo's position and size are what isHitLogo tests touches against.
        	if(mImgLogo == null){
        		mImgLogo = new ResizeImage(
        				BitmapFactory.decodeResource(r,
        						R.drawable.pc_satbox,
        						mOptions),
        				670, 315,
        				ChangeRate.getInstance(mContext).getResize().x,
        				ChangeRate.getInstance(mContext).getResize().y
        				);
        	}
        	if(mImgTitle == null){
        		mImgTitle = new ResizeImage(
        				BitmapFactory.decodeResource(r,
        						R.drawable.title_logo,
        						mOptions),
        				75, 5,
        				ChangeRate.getInstance(mContext).getResize().x,
        				ChangeRate.getInstance(mContext).getResize().y
        				);
        	} 
        	// モード選択を生成.
        	mModeSelect = new ModeSelect(mContext);
        	
        	// フラグ設定.
        	// 描画フラグをON.
    		this.mViewFlg = true;
    		
    		//next flag.
    		this.mNextFlg = false;	
    }

    // ---------------------------------------------------
    // 各自の必要な処理（毎フレーム毎呼び出し）.
    // ---------------------------------------------------
    public void update() {
    	// Nothing happens before setViewSize has loaded the images and created mModeSelect, or
    	// after pauseThread clears the flag.
    	if(this.mViewFlg == true){	
        	if(this.mIsActive == true){
        		// モード選択の処理を実行.
        		this.mNextFlg = mModeSelect.update();
        		
        		// アルファ値.
        		this.mTitleAlpha+=2;
        		// Clamps the alpha because Paint alpha is limited to 0..255. Starting from 0 in
        		// steps of 2, the 128th update would give 256 and is clamped here.
        		if(this.mTitleAlpha > 255)
        			this.mTitleAlpha = 255;

        		this.mTitlePaint.setAlpha(this.mTitleAlpha);
        		
        		// アニメ用周期カウント増加.
        		this.mAnimeTime++;
        		
        		// アニメ状態管理フラグが初期化状態の時はwait状態.
        		if(this.mAnimeFlg == false){
        			// 指定したアニメ周期間隔時間までwaitさせる.
        			if(this.mAnimeTime > this.mAnimeInv){
        				// 指定した時間待機したら動作中にする
        				this.mAnimeFlg = true;
        				// Waiting phase. mAnimeTime must exceed mAnimeInv, so the first wait of 30
        				// lasts 31 updates before the frames start to change. The counter restarts
        				// for the running phase.
        				this.mAnimeTime= 0;
        			}	
        		}
        		// 動作中の場合.
        		else{
        			// 動作フレーム周期以上の場合.
        			if(this.mAnimeTime > ANIME_TIME){
	        			// アニメ状態をずらす.
        				this.mAnimeState++;
	        			// アニメ状態が指定数を超えていたら初期化.
		        		if(this.mAnimeState >= ANIME_MAX){
		        			// Running phase. The state advances once every 11 updates, because the
		        			// check is > 10. Reaching 4 ends the cycle and sets a new wait of
		        			// 170..199 updates.
		        			this.mAnimeFlg = false;
		        			// nextInt(30) gives 0..29, so adding 170 spreads later waits between
		        			// 170 and 199 updates and keeps the flicker from looking regular.
		        			this.mAnimeInv = this.mRand.nextInt(30) + 170;
		        			this.mAnimeState = 0;
		        		}
		        		
		        		// アニメ状態に応じて背景画像を切り替える.
		        		switch(this.mAnimeState){
		        			// Trace: title_back_1 stays up during the wait, then back_2, back_3
		        			// and back_4 each show for 11 updates. When the state wraps to 0,
		        			// back_1 is restored.
		        			case 0:this.mImgBack.setBmp(this.mImgBack_1); break;
		        			case 1:this.mImgBack.setBmp(this.mImgBack_2); break;
		        			case 2:this.mImgBack.setBmp(this.mImgBack_3); break;
		        			case 3:this.mImgBack.setBmp(this.mImgBack_4); break;
		        		}
	        			// Restarts the frame counter only after a step, so each frame is held for
	        			// the full ANIME_TIME span.
	        			this.mAnimeTime= 0;
        			}	
        		}
	        			
        		// 精霊分配列数分乱数を回す.
        		for(int i=0; i<12; i++) {
        			// フラグチェック.
        			// アルファ値増加モードの場合.
        			if(this.mSoulFlg[i] == false){
        				// アルファ値加算：乱数.
        				this.mSoulAlpha[i] += this.mRand.nextInt(3) + 1;
        				// アルファ値最大確認.
        				if(this.mSoulAlpha[i] > 255){
        					// A rising alpha grows by 1..3 per update. On passing 255 it is
        					// clamped and the spirit turns to fading.
        					this.mSoulAlpha[i] = 255;
        					// フラグを反転してアルファ減少へ.
        					this.mSoulFlg[i] = true;	
        				}
        			}
        			// アルファ値減少モードの場合.
        			else{
        				// アルファ値減算：乱数.
        				this.mSoulAlpha[i] -= this.mRand.nextInt(3) + 3;
        				// アルファ値最小確認.
        				if(this.mSoulAlpha[i] < 0){
        					// A falling alpha drops by 3..5 per update, so spirits fade out faster
        					// than they appear. On going below 0 it is clamped and turns back to
        					// rising.
        					this.mSoulAlpha[i] = 0;	
        					// フラグを反転してアルファ増加へ.
        					this.mSoulFlg[i] = false;	
        				}
        			}
        			
        			// アルファ値変更
        			this.mSoulPaint[i].setAlpha(this.mSoulAlpha[i]);
        		}
        	}
        }
    }
    
    // ---------------------------------------------------
    // 処理スレッド
    // ---------------------------------------------------
    @Override
    public void run(){
    	// Baseline for the fixed-step timing. It is moved forward by whole 17 ms steps, or reset
    	// while paused.
    	long lastUpdateTime = System.currentTimeMillis();
    	
        // The loop runs until endThread. An interrupt only prints its trace and carries on.
        while(!mIsEnd){
	        // The 10 ms sleep keeps the loop from spinning and bounds how often elapsed time is
	        // checked.
	        try{
	            Thread.sleep(10);
	        }
	        catch(InterruptedException e){
	            // An interrupt does not end the loop; only mIsEnd does.
	            e.printStackTrace();
	        }
	        
	        // Pause or Resume.
	        if(!mIsActive)
	        {
	        	// Keeps moving the baseline while paused, so resuming does not trigger a burst of
	        	// catch-up updates for the paused time.
	        	lastUpdateTime = System.currentTimeMillis();
	        	continue;
	        }
	        
	        long nowTime = System.currentTimeMillis();
			long difference = nowTime - lastUpdateTime;
			
			// Runs one update per whole 17 ms elapsed. For example, 40 ms elapsed gives two
			// updates and 6 ms left over.
			while(difference >= 17){
				difference -= 17;
				update();
			}
			
			// Carries the leftover time into the next pass. In the example the baseline becomes
			// now minus 6 ms, so no time is lost or double-counted.
			lastUpdateTime = nowTime - difference;
        }
    }
    
	// -------------------------------------------------
    // タッチイベントのキャッチ
    // -------------------------------------------------
    public boolean onTouchEvent(MotionEvent e){
		// Returns false before setViewSize creates mModeSelect and after endThread releases it.
		if(mModeSelect != null)
			return mModeSelect.onTouchEvent(e);
		else
			return false;
	}
   
    // -------------------------------------------------
    // ロゴにタッチがあったかどうかを返す.
    // -------------------------------------------------
    public boolean isHitLogo(MotionEvent e){
		if(mImgLogo == null)
	    	return false;
	    // The touch is treated as a 10 by 10 box whose top-left corner is the touch point.
	    Position pos1 = new Position((int)e.getX(), (int)e.getY());
	    Size size1 = new Size(10,10);
	    
	    // Checks that box for overlap with the logo's own position and size.
	    return this.hitCheckBox(pos1,
							    size1,
							    mImgLogo.getPosition(),
							    mImgLogo.getSize());
    }
    
    // モード選択取得.
    public int getSelectMode(){
    	// Requires setViewSize to have run and endThread not to have run, because mModeSelect is
    	// null otherwise.
    	return mModeSelect.getSelectMode();
    }
    
    // ---------------------------------------------------
    // Thread
    // ---------------------------------------------------
    public void resumeThread() {
        // Lets run resume calling update. Drawing of updates also depends on mViewFlg, which this
        // does not set.
        mIsActive = true;
    }

    public void pauseThread() {
        mIsActive = false;
        // Clearing mViewFlg means update stays idle after resumeThread until setViewSize is called
        // again.
        this.mViewFlg = false;
    }

    public void endThread() {
    	// The loop is ended and waited for, so no update runs while the images are released.
    	mIsEnd = true;
    	try {
    		// Waits for run to return before any image is recycled. It must not be called from
    		// this thread itself, since join would then wait forever.
    		join();
    	} catch (InterruptedException e) {
    		e.printStackTrace();
    	}
    	// Each image is recycled and then set to null, so a second call to endThread skips what is
    	// already released.
    	if(this.mImgBack_1 != null){
    		this.mImgBack_1.recycle();
    		this.mImgBack_1 = null;
    	}
    	if(this.mImgBack_2 != null){
    		this.mImgBack_2.recycle();
    		this.mImgBack_2 = null;
    	}
    	if(this.mImgBack_3 != null){
    		this.mImgBack_3.recycle();
    		this.mImgBack_3 = null;
    	}
    	if(this.mImgBack_4 != null){
    		this.mImgBack_4.recycle();
    		this.mImgBack_4 = null;
    	}
    	if(this.mImgSoul_1 != null){
    		this.mImgSoul_1.recycle();
    		this.mImgSoul_1 = null;
    	}
    	if(this.mImgSoul_2 != null){
    		this.mImgSoul_2.recycle();
    		this.mImgSoul_2 = null;
    	}
    	if(this.mImgSoul_3 != null){
    		this.mImgSoul_3.recycle();
    		this.mImgSoul_3 = null;
    	}
    	if(this.mImgSoul_4 != null){
    		this.mImgSoul_4.recycle();
    		this.mImgSoul_4 = null;
    	}
    	if(this.mImgSoul_5 != null){
    		this.mImgSoul_5.recycle();
    		this.mImgSoul_5 = null;
    	}
    	if(this.mImgSoul_6 != null){
    		this.mImgSoul_6.recycle();
    		this.mImgSoul_6 = null;
    	}
    	if(this.mImgSoul_7 != null){
    		this.mImgSoul_7.recycle();
    		this.mImgSoul_7 = null;
    	}
    	if(this.mImgSoul_8 != null){
    		this.mImgSoul_8.recycle();
    		this.mImgSoul_8 = null;
    	}
    	if(this.mImgSoul_9 != null){
    		this.mImgSoul_9.recycle();
    		this.mImgSoul_9 = null;
    	}
    	if(this.mImgSoul_10 != null){
    		this.mImgSoul_10.recycle();
    		this.mImgSoul_10 = null;
    	}
    	if(this.mImgSoul_11 != null){
    		this.mImgSoul_11.recycle();
    		this.mImgSoul_11 = null;
    	}
    	if(this.mImgSoul_12 != null){
    		this.mImgSoul_12.recycle();
    		this.mImgSoul_12 = null;
    	}
    	if(this.mImgTitle != null){
    		this.mImgTitle.recycle();
    		this.mImgTitle = null;
    	}
    	
    	// mImgBack is released separately from the four frame bitmaps it may have been pointed at.
    	if(this.mImgBack != null){
    		this.mImgBack.recycle();
    		this.mImgBack = null;
    	}
    	if(this.mImgLogo != null){
    		this.mImgLogo.recycle();
    		this.mImgLogo = null;
    	}
    	
    	// ModeSelect is released last and set to null, which makes onKeyDown and onTouchEvent
    	// return false from then on.
    	if(mModeSelect != null){
    		mModeSelect.recycle();
    		mModeSelect = null;
    	}
    }
    
    // ---------------------------------------------------
	// Hit Check.
	// ---------------------------------------------------
    protected boolean hitCheckBox(Position pos1, Size size1,
					    				Position pos2, Size size2){
        // Axis-aligned box overlap with inclusive edges, so boxes that only touch still count as a
        // hit. Example: pos1 (100,100) with size 10 against pos2 (105,95) with size 20 gives
        // 110>=105, 100<=125, 110>=95 and 100<=115, so it returns true.
        return ((((pos1.x + size1.width) >= pos2.x)
			        && (pos1.x <= (pos2.x + size2.width)))
			        &&
			        ((pos1.y + size1.height >= pos2.y)
			                && (pos1.y <= (pos2.y + size2.height))));
    }
}
