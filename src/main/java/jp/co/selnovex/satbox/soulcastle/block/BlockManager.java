/*
 * Keeps the single shared list of live blocks for the game screen and runs their life cycle. init
 * clears the list, takes the view rectangle from ChangeRate and decodes the block bitmaps.
 * addTower and addAirborne then build a randomly chosen block, hand it the shared view rectangle
 * and its bitmaps, and append it. Each frame, update moves the blocks and drops those whose isOver
 * is true, draw paints them, and isHitCheck tests a caller's box against their hit areas. init
 * must run before the add methods, because until then the view rectangle is empty and the image
 * fields are null; recycle empties the list and nulls freed bitmaps so the next init decodes them
 * again.
 */
package jp.co.selnovex.satbox.soulcastle.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Random;

import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.parts.GameSetting;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.Position;
import jp.co.selnovex.satbox.soulcastle.util.Size;

/**
 * ブロック管理クラス
 */
public class BlockManager {

	// メンバ変数宣言
	private Context 			mContext;
	/**
	 * Live blocks in spawn order. update removes entries from it, and draw paints them in this
	 * order, so later blocks are drawn over earlier ones.
	 */
	private ArrayList<BlockObject> 	mObject;			// ブロックオブジェクト
	/**
	 * Scratch reference reused by update and draw to hold the current element; nothing relies on
	 * its value between calls.
	 */
	private BlockObject			mWorkObj;
	/**
	 * Starts as an empty rectangle and is replaced by init. Each block receives this same Rect
	 * instance when it is built: BottomBlock1 and BottomBlock2 spawn at its right edge, and
	 * BlockObject.isOver compares against its left edge.
	 */
	private Rect 				mViewSize;
	private GameSetting			mSetting;
	/**
	 * Holds the result of isHitCheck, which resets it to false at the start of every call.
	 */
	private boolean				mWorkFlg;
	/**
	 * Passed by value into the constructors of the block types that take it, so a later setSeFlg
	 * changes only blocks created after that call.
	 */
	private boolean				mSeFlg;

	// 画像読込用領域
	private Bitmap				mImgBottomBlock1;	// 木の箱（荷物８）
	/**
	 * Passed to both BottomBlock2 and BottomBlock6, so one decoded bitmap serves both block types.
	 */
	private Bitmap				mImgBottomBlock2;	// 木の箱（荷物４）
	private Bitmap				mImgBottomBlock3;	// TVボックス
	private Bitmap				mImgBottomBlock4;	// エアコンボックス
	private Bitmap				mImgBottomBlock5_1;	// ブロック
	private Bitmap				mImgBottomBlock5_2;	// ブロック
	private Bitmap				mImgBottomBlock5_3;	// ブロック
	private Bitmap				mImgBottomBlock5_4;	// ブロック
	/**
	 * Passed to TopBlock1 and also to BottomBlock6 as its second image.
	 */
	private Bitmap				mImgTopBlock1;	    // 木の箱（小）荷物4
	private Bitmap				mImgTopBlock2;	    // エアコンボックス（小）荷物4
	private Bitmap				mImgTopBlock3;      // TVボックス（小）荷物4
	private Bitmap				mImgCenterBlock1;	// 手裏剣
	private Bitmap				mImgCenterBlock2;	// 太い丸太
	private Bitmap				mImgCenterBlock3;	// 氷柱
	private Bitmap				mImgCenterBlock4_1;	// 普通の雲
	private Bitmap				mImgCenterBlock4_2;	// 普通の雲
	private Bitmap				mImgCenterBlock4_3;	// 普通の雲
	private Bitmap				mImgCenterBlock4_4;	// 普通の雲
	private Bitmap				mImgCenterBlock5;	// 大岩
	private Bitmap				mImgCenterBlock6;	// 鳥
	private Bitmap				mImgCenterBlock7;	// ヒドラ(口)
	private Bitmap				mImgCenterBlock8;	// おに(黒)
	private Bitmap				mImgCenterBlock9;	// おに(赤)
	private Bitmap				mImgCenterBlock10_1;// 枝
	private Bitmap				mImgCenterBlock10_2;// 枝
	private Bitmap				mImgCenterBlock11_1;// 雲（足付近が丸い）
	private Bitmap				mImgCenterBlock11_2;// 雲（足付近が丸い）
	private Bitmap				mImgCenterBlock11_3;// 雲（足付近が丸い）
	/**
	 * Decoded from the block20 drawables and handed only to CenterBlock12, which addAirborne can
	 * pick only at a score of 5000 or more.
	 */
	private Bitmap				mImgCenterBlock12_1;
	private Bitmap				mImgCenterBlock12_2;
	private Bitmap				mImgCenterBlock12_3;

	// クラス共通変数
	private static BlockManager mSelf;

	/**
	 * コンストラクタ
	 * @param context
	 */
	private BlockManager(Context context){
		// Private, so instances come only from getInstance; the image fields stay null until init
		// runs.
		mContext = context;
	    mObject = new ArrayList<BlockObject>();
	    mViewSize = new Rect(0,0,0,0);
	    // Settings singleton; draw reads its debug flag.
	    mSetting = GameSetting.getInstance(mContext);
	    mWorkFlg = false;
	    mSeFlg = true;
	}
	/**
	 * インスタンス生成
	 * @param context
	 * @return
	 */
	public static BlockManager getInstance(Context context) {
		// The context from the first call is kept for the life of the singleton, and contexts
		// passed on later calls are ignored.
		if (mSelf == null) {
			mSelf = new BlockManager(context);
		}
		return mSelf;
	}
	/**
	 * 初期化
	 */
	public void init() {
		// 配列のクリア
		mObject.clear();
		// Viewサイズ取得
		mViewSize = ChangeRate.getInstance(mContext).getViewSize();
		// 画像のロード
        if (mImgBottomBlock1 == null)
            mImgBottomBlock1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block1);
        // Each decode runs only while its field is null. A second init reuses bitmaps already
        // loaded, while fields nulled by recycle are decoded again.
        if (mImgBottomBlock2 == null)
            mImgBottomBlock2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block2);
        if (mImgBottomBlock3 == null)
            mImgBottomBlock3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block3);
        if (mImgBottomBlock4 == null)
            mImgBottomBlock4 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block4);
        if (mImgBottomBlock5_1 == null)
            mImgBottomBlock5_1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block5_1);
        if (mImgBottomBlock5_2 == null)
            mImgBottomBlock5_2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block5_2);
        if (mImgBottomBlock5_3 == null)
            mImgBottomBlock5_3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block5_3);
        if (mImgBottomBlock5_4 == null)
            mImgBottomBlock5_4 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block5_4);
        if (mImgTopBlock1 == null)
            mImgTopBlock1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block6);
        if (mImgTopBlock2 == null)
            mImgTopBlock2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block7);
        if (mImgTopBlock3 == null)
            mImgTopBlock3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block8);
        if (mImgCenterBlock1 == null)
            mImgCenterBlock1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block9);
        if (mImgCenterBlock2 == null)
            mImgCenterBlock2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block10);
        if (mImgCenterBlock3 == null)
            mImgCenterBlock3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block11);
        if (mImgCenterBlock4_1 == null)
            mImgCenterBlock4_1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block12_1);
        if (mImgCenterBlock4_2 == null)
            mImgCenterBlock4_2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block12_2);
        if (mImgCenterBlock4_3 == null)
            mImgCenterBlock4_3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block12_3);
        if (mImgCenterBlock4_4 == null)
            mImgCenterBlock4_4 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block12_4);
        if (mImgCenterBlock5 == null)
            mImgCenterBlock5 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block13);
        if (mImgCenterBlock6 == null)
            mImgCenterBlock6 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block14);
        if (mImgCenterBlock7 == null)
            mImgCenterBlock7 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block15);
        if (mImgCenterBlock8 == null)
            mImgCenterBlock8 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block16);
        if (mImgCenterBlock9 == null)
            mImgCenterBlock9 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block17);
        if (mImgCenterBlock10_1 == null)
            mImgCenterBlock10_1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block18_1);
        if (mImgCenterBlock10_2 == null)
            mImgCenterBlock10_2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block18_2);
        if (mImgCenterBlock11_1 == null)
            mImgCenterBlock11_1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block19_1);
        if (mImgCenterBlock11_2 == null)
            mImgCenterBlock11_2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block19_2);
        if (mImgCenterBlock11_3 == null)
            mImgCenterBlock11_3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block19_3);
        if (mImgCenterBlock12_1 == null)
            mImgCenterBlock12_1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block20_1);
        if (mImgCenterBlock12_2 == null)
            mImgCenterBlock12_2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block20_2);
        if (mImgCenterBlock12_3 == null)
            mImgCenterBlock12_3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.block20_3);
	}
	/**
	 * タワーのセット
	 */
	public void addTower() {
		// ブロックの選別
		int block_type = new Random().nextInt(9);
		// nextInt(9) yields 0 to 8 with equal chance, so each of the nine types below comes up
		// about one time in nine. A new Random is created on every call.
		switch (block_type) {
		case 0:
			BottomBlock1 block = new BottomBlock1(mContext, mViewSize);
			block.init(mImgBottomBlock1);
			mObject.add(block);
			break;
		case 1:
			BottomBlock2 block2 = new BottomBlock2(mContext, mViewSize);
			block2.init(mImgBottomBlock2);
			mObject.add(block2);
			break;
		case 2:
			// Only the types built with mSeFlg receive the flag's current value; the other types
			// are constructed without it.
			BottomBlock3 block3 = new BottomBlock3(mContext, mViewSize, mSeFlg);
			block3.init(mImgBottomBlock3);
			mObject.add(block3);
			break;
		case 3:
			BottomBlock4 block4 = new BottomBlock4(mContext, mViewSize, mSeFlg);
			block4.init(mImgBottomBlock4);
			mObject.add(block4);
			break;
		case 4:
			BottomBlock5 block5 = new BottomBlock5(mContext, mViewSize);
			block5.init(mImgBottomBlock5_1,mImgBottomBlock5_2,mImgBottomBlock5_3,mImgBottomBlock5_4);
			mObject.add(block5);
			break;
		case 5:
			BottomBlock6 block6 = new BottomBlock6(mContext, mViewSize);
			// BottomBlock6 reuses the bitmaps already decoded for BottomBlock2 and TopBlock1
			// rather than having images of its own.
			block6.init(mImgBottomBlock2,mImgTopBlock1);
			mObject.add(block6);
			break;
		case 6:
			TopBlock1 block7 = new TopBlock1(mContext, mViewSize);
			block7.init(mImgTopBlock1);
			mObject.add(block7);
			break;
		case 7:
			TopBlock2 block8 = new TopBlock2(mContext, mViewSize, mSeFlg);
			block8.init(mImgTopBlock2);
			mObject.add(block8);
			break;
		case 8:
			TopBlock3 block9 = new TopBlock3(mContext, mViewSize, mSeFlg);
			block9.init(mImgTopBlock3);
			mObject.add(block9);
			break;
		}
	}
	/**
	 * 上空ブロックの追加
	 * @param score スコア
	 */
	public void addAirborne(int score) {
		// The thresholds are tested from the highest down, so only the first match applies. For
		// example, 3200 fails 5000, 4000 and 3500, meets 3000, and draws from 0 to 8, which never
		// reaches CenterBlock10, 11 or 12.
		Random rand = new Random();
		int block_type;
		// 出現するブロックをスコアによって変更
		if (5000 <= score) {			// パターン6
			block_type = rand.nextInt(12);		// 0～11
		} else if (4000 <= score) {		// パターン5
			// The range widens by one type per tier: CenterBlock10 becomes possible from 3500,
			// CenterBlock11 from 4000 and CenterBlock12 from 5000.
			block_type = rand.nextInt(11);		// 0～10
		} else if (3500 <= score) {		// パターン4
			block_type = rand.nextInt(10);		// 0～9
		} else if (3000 <= score){		// パターン3
			block_type = rand.nextInt(9);		// 0～8
		} else if (1500 <= score){		// パターン2
			block_type = rand.nextInt(8);		// 0～7
		} else {						// パターン1
			// Below 1500 no airborne block is spawned. A score of exactly 1500 already falls into
			// the 0 to 7 range.
			return;
		}
		/* ブロックの生成と初期化を処理 */
		switch (block_type) {
		case 0:
			CenterBlock1 center1 = new CenterBlock1(mContext, mViewSize);
			center1.init(mImgCenterBlock1);
			mObject.add(center1);
			break;
		case 1:
			CenterBlock2 center2 = new CenterBlock2(mContext, mViewSize);
			center2.init(mImgCenterBlock2);
			mObject.add(center2);
			break;
		case 2:
			CenterBlock3 center3 = new CenterBlock3(mContext, mViewSize);
			center3.init(mImgCenterBlock3);
			mObject.add(center3);
			break;
		case 3:
			CenterBlock4 center4 = new CenterBlock4(mContext, mViewSize);
			center4.init(mImgCenterBlock4_1,mImgCenterBlock4_2,mImgCenterBlock4_3,mImgCenterBlock4_4);
			mObject.add(center4);
			break;
		case 4:
			CenterBlock5 center5 = new CenterBlock5(mContext, mViewSize);
			center5.init(mImgCenterBlock5);
			mObject.add(center5);
			break;
		case 5:
			CenterBlock6 center6 = new CenterBlock6(mContext, mViewSize);
			center6.init(mImgCenterBlock6);
			mObject.add(center6);
			break;
		case 6:
			CenterBlock7 center7 = new CenterBlock7(mContext, mViewSize);
			center7.init(mImgCenterBlock7);
			mObject.add(center7);
			break;
		case 7:
			CenterBlock8 center8 = new CenterBlock8(mContext, mViewSize);
			center8.init(mImgCenterBlock8);
			mObject.add(center8);
			break;
		case 8:
			CenterBlock9 center9 = new CenterBlock9(mContext, mViewSize);
			center9.init(mImgCenterBlock9);
			mObject.add(center9);
			break;
		case 9:
			// CenterBlock10 is the only airborne type given mSeFlg.
			CenterBlock10 center10 = new CenterBlock10(mContext, mViewSize, mSeFlg);
			center10.init(mImgCenterBlock10_1,mImgCenterBlock10_2);
			mObject.add(center10);
			break;
		case 10:
			CenterBlock11 center11 = new CenterBlock11(mContext, mViewSize);
			center11.init(mImgCenterBlock11_1,mImgCenterBlock11_2,mImgCenterBlock11_3);
			mObject.add(center11);
			break;
		case 11:
			CenterBlock12 center12 = new CenterBlock12(mContext, mViewSize);
			center12.init(mImgCenterBlock12_1,mImgCenterBlock12_2,mImgCenterBlock12_3);
			mObject.add(center12);
			break;
		}
	}

	/**
	 * ヒットチェック
	 * @param pos
	 * @param size
	 */
	public boolean isHitCheck(Position pos, Size size) {
		// Reset first, because the field still holds the previous call's result.
		mWorkFlg = false;

		// The loop does not stop at the first hit, so isHit runs on every block on each call. Null
		// entries are skipped, and an empty list yields false.
		for (BlockObject obj : mObject) {
			if (obj != null) {
				if (obj.isHit(pos, size)) {
					mWorkFlg = true;
				}
			}
		}
		return mWorkFlg;
	}
	/**
	 * 更新
	 */
	public void update() {

		// Every block is moved first and only then checked for removal, so isOver sees each
		// block's position after this frame's move.
		for (int i = 0; i < mObject.size(); i++) {
			mWorkObj = mObject.get(i);
			mWorkObj.update();

		}

		for (int i = 0; i < mObject.size(); i++) {
			mWorkObj = mObject.get(i);
			if (mWorkObj.isOver()) {
				mWorkObj.recycle();
				mWorkObj = null;
				// Removing an entry shifts later elements down one index, and i-- makes the next
				// pass read index i again. For example, with [A,B,C] and B removed at index 1, C
				// now sits at index 1 and is checked next instead of being skipped.
				mObject.remove(i);
				i--;
			}
		}

	}
	/**
	 * 描画処理
	 * @param canvas
	 */
	public void draw(Canvas canvas) {

		for (int i = 0; i < mObject.size(); i++) {
			mWorkObj = mObject.get(i);
			mWorkObj.draw(canvas);

			// debugDraw is called only in debug mode, and BlockObject.debugDraw tests the same
			// flag again before drawing.
			if (mSetting.mIsDebug) {
				mWorkObj.debugDraw(canvas);
			}
		}
	}

	/** Seフラグセット */
	public void setSeFlg(boolean flg) {
		mSeFlg = flg;
	}

	/**
	 * リソース解放
	 */
	public void recycle() {
		// Clearing the list drops the blocks without calling each block's recycle, unlike removal
		// in update.
		mObject.clear();

		// Each bitmap is freed and its field set to null, so init, which tests for null, decodes
		// it again. A second recycle call skips fields that are already null.
		if (mImgBottomBlock1 != null) {
			mImgBottomBlock1.recycle();
			mImgBottomBlock1 = null;
		}
		if (mImgBottomBlock2 != null) {
			mImgBottomBlock2.recycle();
			mImgBottomBlock2 = null;
		}
		if (mImgBottomBlock3 != null) {
			mImgBottomBlock3.recycle();
			mImgBottomBlock3 = null;
		}
		if (mImgBottomBlock4 != null) {
			mImgBottomBlock4.recycle();
			mImgBottomBlock4 = null;
		}
		if (mImgBottomBlock5_1 != null) {
			mImgBottomBlock5_1.recycle();
			mImgBottomBlock5_1 = null;
		}
		if (mImgBottomBlock5_2 != null) {
			mImgBottomBlock5_2.recycle();
			mImgBottomBlock5_2 = null;
		}
		if (mImgBottomBlock5_3 != null) {
			mImgBottomBlock5_3.recycle();
			mImgBottomBlock5_3 = null;
		}
		if (mImgTopBlock1 != null) {
			mImgTopBlock1.recycle();
			mImgTopBlock1 = null;
		}
		if (mImgTopBlock2 != null) {
			mImgTopBlock2.recycle();
			mImgTopBlock2 = null;
		}
		if (mImgTopBlock3 != null) {
			mImgTopBlock3.recycle();
			mImgTopBlock3 = null;
		}
		if (mImgBottomBlock5_4 != null) {
			mImgBottomBlock5_4.recycle();
			mImgBottomBlock5_4 = null;
		}
		if (mImgCenterBlock1 != null) {
			mImgCenterBlock1.recycle();
			mImgCenterBlock1 = null;
		}
		if (mImgCenterBlock2 != null) {
			mImgCenterBlock2.recycle();
			mImgCenterBlock2 = null;
		}
		if (mImgCenterBlock3 != null) {
			mImgCenterBlock3.recycle();
			mImgCenterBlock3 = null;
		}
		if (mImgCenterBlock4_1 != null) {
			mImgCenterBlock4_1.recycle();
			mImgCenterBlock4_1 = null;
		}
		if (mImgCenterBlock4_2 != null) {
			mImgCenterBlock4_2.recycle();
			mImgCenterBlock4_2 = null;
		}
		if (mImgCenterBlock4_3 != null) {
			mImgCenterBlock4_3.recycle();
			mImgCenterBlock4_3 = null;
		}
		if (mImgCenterBlock4_4 != null) {
			mImgCenterBlock4_4.recycle();
			mImgCenterBlock4_4 = null;
		}
		if (mImgCenterBlock5 != null) {
			mImgCenterBlock5.recycle();
			mImgCenterBlock5 = null;
		}
		if (mImgCenterBlock6 != null) {
			mImgCenterBlock6.recycle();
			mImgCenterBlock6 = null;
		}
		if (mImgCenterBlock7 != null) {
			mImgCenterBlock7.recycle();
			mImgCenterBlock7 = null;
		}
		if (mImgCenterBlock8 != null) {
			mImgCenterBlock8.recycle();
			mImgCenterBlock8 = null;
		}
		if (mImgCenterBlock9 != null) {
			mImgCenterBlock9.recycle();
			mImgCenterBlock9 = null;
		}
	}

}
