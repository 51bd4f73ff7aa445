/*
 * Runs the character-select screen on its own thread. While active, the loop calls update() once
 * per 17 ms of elapsed time. Each update raises the roof image, slides the four portraits during a
 * scroll, blinks the arrow alpha and advances Status and Arrow. setViewSize must run first: it
 * loads the bitmaps, sets the scaled positions and raises mViewFlg, which update and every draw
 * method check. The touch handlers only set mScrollMoveState, and update carries out the scroll.
 * endThread stops and joins the loop before releasing the images.
 */
package jp.co.selnovex.satbox.soulcastle.select;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.main.MainView;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.Position;
import jp.co.selnovex.satbox.soulcastle.util.ResizeImage;
import jp.co.selnovex.satbox.soulcastle.util.Size;

public class SelectThread extends Thread {

	// メンバー
	private Context mContext;

	/**
	 * The portraits are laid out left to right in this numeric order (design x 305, 570, 835,
	 * 1100). Scrolling left steps the selection up by one and scrolling right steps it down by
	 * one.
	 */
	public static final int SELECT_VAMPIRE = 0;
	public static final int SELECT_JACK = 1;
	public static final int SELECT_ANGEL = 2;
	public static final int SELECT_GARGOYLE = 3;

	// 移動状況
	private static final int MOVE_LEFT = 1;
	/**
	 * MOVE_LEFT slides every portrait left, which brings the next higher SELECT_ value into focus.
	 * MOVE_RIGHT brings the next lower one. MOVE_NONE leaves the portraits still.
	 */
	private static final int MOVE_RIGHT = 2;
	private static final int MOVE_NONE = 0;

	// スクロール中の移動速度
	private static final int SCROLL_SPEED = 16;
	
	// 未選択時の透明度
	private static final int NOT_SELECT_ALPHA = 100;

	// 選択可能範囲(タッチされたらスクロールする領域の範囲)
	private static final int SCROLL_AREA = 40;

	// 背景画像
	public ResizeImage mImgBack;

	/**
	 * The roof starts at the view's bottom edge and rises ROOF_MOVE_SPEED pixels per tick until
	 * its whole height is inside the view.
	 */
	private Position mRoofPosition;
	public Rect mViewSize;
	private static final int ROOF_MOVE_SPEED = 2;
	public ResizeImage mImgRoof;

	// 各キャラクターの位置座標
	private Position mJackPosition;
	/**
	 * These are in screen pixels, already scaled by ChangeRate. update copies them into the images
	 * with setDirectPos.
	 */
	private Position mVampirePosition;
	private Position mGargoylePosition;
	private Position mAngelPosition;
	
	// 開始時の位置座標
	private int mInitialPosition1;
	/**
	 * The four slot x values are 40, 305, 570 and 835, each scaled. Only mInitialPosition2 (305)
	 * marks the focus slot; moveLeft and moveRight test it to end a scroll, and the other slots
	 * are used only when positions are snapped.
	 */
	private int mInitialPosition2;
	private int mInitialPosition3;
	private int mInitialPosition4;
	
	// 各キャラクターの画像
	public ResizeImage mImgJack;
	public ResizeImage mImgVampire;
	public ResizeImage mImgAngle;
	public ResizeImage mImgGargoyle;
	
	// 未選択時のペイント
	public Paint mNotSelectPaint;

	// 選択されているキャラクター
	public int mSelectState;
	// 移動状況
	public int mScrollMoveState;

	// 選択矢印
	public Arrow mArrow;
	/**
	 * mArrowAlpha starts at 255 and falls by 5 per tick until it reaches 0 or less. It then rises
	 * to 200, falls again, and keeps bouncing. mArrowAlphaFlg is true while the value is rising.
	 */
	public int mArrowAlpha;
	public boolean mArrowAlphaFlg;
	public Paint mArrowAlphaPaint;

	// 動作状態
	private boolean mIsActive;
	// 終了要求 (endThread で立てる)
	private volatile boolean mIsEnd;

	// 左矢印
	public ResizeImage mImgLeft;
	// 右矢印
	public ResizeImage mImgRight;

	// ステータス画像
	public Status mStatus;
	
	/**
	 * Set at the end of setViewSize and cleared by pauseThread. update and every draw method
	 * return early while it is false, so they never touch images that are not loaded yet.
	 */
	public boolean mViewFlg;

	// コンストラクタ
	public SelectThread(Context context) {
		mContext = context;
		mRoofPosition = new Position(0, 0);

		mJackPosition = new Position(0, 0);
		mVampirePosition = new Position(0, 0);
		mGargoylePosition = new Position(0, 0);
		mAngelPosition = new Position(0, 0);
		
		mNotSelectPaint = new Paint();
		mNotSelectPaint.setAlpha(NOT_SELECT_ALPHA);

		mArrowAlpha = 255;
		mArrowAlphaFlg = false;
		mArrowAlphaPaint = new Paint();
		mArrowAlphaPaint.setAlpha(mArrowAlpha);

		mViewFlg = false;
		
		mSelectState = SelectThread.SELECT_VAMPIRE;
		mScrollMoveState = SelectThread.MOVE_NONE;

		// Requests 16-bit RGB_565 decoding for every bitmap this class loads. This halves memory
		// compared with ARGB_8888, but the decoder treats it only as a preference.
		mOptions = new BitmapFactory.Options();
	    mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
	}

	/**
	 * Fixed-step loop. For example, if 40 ms have passed, update runs twice and the 6 ms remainder
	 * carries over because before becomes current - 6. An interrupt is only printed; only mIsEnd
	 * ends the loop.
	 */
	@Override
	public void run() {

		// 前回更新時間
		long before = System.currentTimeMillis();

		// endThread まで繰り返す
		while (!mIsEnd) {
			// 10ミリ秒待つ
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (!mIsActive) {
				// Resetting the timestamp while inactive stops the paused time from being replayed
				// as a burst of updates on resume.
				before = System.currentTimeMillis();
				continue;
			}

			// 現在時間取得
			long current = System.currentTimeMillis();
			// 経過時間取得
			long elapsedTime = current - before;

			// 経過時間分フレームを回す
			while (elapsedTime >= 17) {
				elapsedTime -= 17;
				update();
			}

			// 余りの時間を残して更新
			before = current - elapsedTime;
		}
	}

	private BitmapFactory.Options mOptions;
	
	/**
	 * Bitmaps are decoded only when their field is null, so a repeat call reuses them. Every call
	 * recomputes the slots and portrait positions, putting Vampire back in the focus slot, and
	 * moves the roof back to the bottom. Status and Arrow are created with the current
	 * mSelectState only if they do not exist yet.
	 */
	public void setViewSize(Rect view_size) {
		// ビューのサイズ設定
		mViewSize = view_size;

	    Resources r = mContext.getResources();

		// 各種ファイルからの読み込み
		if (mImgBack == null) {
			mImgBack = new ResizeImage(BitmapFactory.decodeResource(r, R.drawable.select_back, mOptions), 0, 0, 
					ChangeRate.getInstance(mContext).getResize().x, ChangeRate.getInstance(mContext).getResize().y);
		}
		if (mImgRoof == null) {
			mImgRoof = new ResizeImage(BitmapFactory.decodeResource(r,R.drawable.select_roof, mOptions), 0, 500, 
					ChangeRate.getInstance(mContext).getResize().x, ChangeRate.getInstance(mContext).getResize().y);
		}
		if (mImgVampire == null) {
			mImgVampire = new ResizeImage(BitmapFactory.decodeResource(r, R.drawable.select_vampire, mOptions), 305, 5, 
					ChangeRate.getInstance(mContext).getResize().x, ChangeRate.getInstance(mContext).getResize().y);
		}
		if (mImgJack == null) {
			mImgJack = new ResizeImage(BitmapFactory.decodeResource(r, R.drawable.select_jack, mOptions), 570, 5, 
					ChangeRate.getInstance(mContext).getResize().x, ChangeRate.getInstance(mContext).getResize().y);
		}
		if (mImgAngle == null) {
			mImgAngle = new ResizeImage(BitmapFactory.decodeResource(r, R.drawable.select_angel, mOptions), 835, 5, 
					ChangeRate.getInstance(mContext).getResize().x, ChangeRate.getInstance(mContext).getResize().y);
		}
		if (mImgGargoyle == null) {
			mImgGargoyle = new ResizeImage(BitmapFactory.decodeResource(r, R.drawable.select_gargoyle, mOptions), 1100, 5, 
					ChangeRate.getInstance(mContext).getResize().x, ChangeRate.getInstance(mContext).getResize().y);
		}

		// キャラクター初期位置を設定
		mInitialPosition1 = (int) (40 * ChangeRate.getInstance(mContext).getResize().x);
		mInitialPosition2 = (int) (305 * ChangeRate.getInstance(mContext).getResize().x);
		mInitialPosition3 = (int) (570 * ChangeRate.getInstance(mContext).getResize().x);
		mInitialPosition4 = (int) (835 * ChangeRate.getInstance(mContext).getResize().x);
		// Uses the same design coordinates as the image constructors. For example, with resize.x =
		// 1.5, Vampire x = (int)(305 * 1.5) = 457, which equals mInitialPosition2, so Vampire
		// starts in focus.
		mVampirePosition.set((int) (305 * ChangeRate.getInstance(mContext).getResize().x), (int) (5 * ChangeRate.getInstance(mContext).getResize().y));
		mJackPosition.set((int) (570 * ChangeRate.getInstance(mContext).getResize().x), (int) (5 * ChangeRate.getInstance(mContext).getResize().y));
		mAngelPosition.set((int) (835 * ChangeRate.getInstance(mContext).getResize().x), (int) (5 * ChangeRate.getInstance(mContext).getResize().y));
		mGargoylePosition.set((int) (1100 * ChangeRate.getInstance(mContext).getResize().x), (int) (5 * ChangeRate.getInstance(mContext).getResize().y));

		// 矢印画像
		if (mImgLeft == null) {
			mImgLeft = new ResizeImage(BitmapFactory.decodeResource(r, R.drawable.select_left, mOptions), 315, 90, 
					ChangeRate.getInstance(mContext).getResize().x, ChangeRate.getInstance(mContext).getResize().y);
		}
		if (mImgRight == null) {
			mImgRight = new ResizeImage(BitmapFactory.decodeResource(r, R.drawable.select_right, mOptions), 430, 90, 
					ChangeRate.getInstance(mContext).getResize().x, ChangeRate.getInstance(mContext).getResize().y);
		}

		if (mStatus == null) {
			mStatus = new Status(mContext, mSelectState);
		}

		if (mArrow == null) {
			mArrow = new Arrow(mContext);
			mArrow.setSelect(mSelectState);
		}

		// 最初の幕の初期位置(画面下)を設定
		mRoofPosition.set(0, mViewSize.bottom);
		// The roof is placed just below the visible area, and update then slides it up into view.
		mImgRoof.setPos(mRoofPosition.x, mRoofPosition.y);

		mViewFlg = true;
	}

	public void update() {

		if(mViewFlg == false){
			return;
		}
		// 幕をスクロールさせる
		if (mRoofPosition.y > (mViewSize.bottom - mImgRoof.getHeight())) {
			// Example: with bottom 720 and a roof height of 200, y falls 2 per tick from 720 and
			// stops once it is no longer above 520. That takes 100 ticks.
			mRoofPosition.y -= ROOF_MOVE_SPEED;
			mImgRoof.setDirectPos(mRoofPosition.x, mRoofPosition.y);
		}

		// 選択の移動状態を調べる
		switch (mScrollMoveState) {

		case MOVE_LEFT:
			// 左にスクロールする
			moveLeft();
			break;

		case MOVE_RIGHT:
			// 右にスクロールする
			moveRight();
			break;

		default:
			break;
		}

		// 矢印を点滅させる
		if (mArrowAlphaFlg == true) {
			// The bounds are checked after the step, so the value can reach 200 or 0 exactly
			// before it turns.
			mArrowAlpha += 5;
			if (mArrowAlpha >= 200) {
				mArrowAlphaFlg = false;
			}
		} else {
			mArrowAlpha -= 5;
			if (mArrowAlpha <= 0) {
				mArrowAlphaFlg = true;
			}
		}

		// ステータスを動かして行く
		mStatus.update();

		mArrow.update();

		// ペイントに透明度を適用
		mArrowAlphaPaint.setAlpha(mArrowAlpha);
		
		// 各キャラクターにpositionを適用
	    mImgJack.setDirectPos(mJackPosition.x, mJackPosition.y);
	    // The portrait images move only here. Scroll steps and snaps made earlier in this tick
	    // become visible together.
	    mImgVampire.setDirectPos(mVampirePosition.x, mVampirePosition.y);
	    mImgGargoyle.setDirectPos(mGargoylePosition.x, mGargoylePosition.y);
	    mImgAngle.setDirectPos(mAngelPosition.x, mAngelPosition.y);
	}

	// 選択状態を左にスクロールさせる
	private void moveLeft() {

		// スクロールさせる
		mJackPosition.x -= SCROLL_SPEED;
		// All four portraits shift by the same amount each tick. The switch ends the scroll once
		// the portrait to the right of the current selection passes the focus slot x. Callers must
		// not set MOVE_LEFT while Gargoyle is selected, because no case here ends that scroll;
		// onSingleTapUp and onScroll both check for it.
		mVampirePosition.x -= SCROLL_SPEED;
		mGargoylePosition.x -= SCROLL_SPEED;
		mAngelPosition.x -= SCROLL_SPEED;
		
		// 現在の選択状態を調べる
		switch (mSelectState) {

		// ヴァンパイア選択状態の場合
		case SELECT_VAMPIRE:
			// Example: with slot 2 at 305 and Jack starting at 570, after 17 ticks of 16 px Jack
			// is at 298, which is below 305. Only this case snaps all four portraits onto slots 1
			// to 4; the Jack and Angel cases leave them where the last step put them.
			if (mJackPosition.x < mInitialPosition2) {

				// ヴァンパイアを左へ(画面切れ切れに)
				mVampirePosition.set(mInitialPosition1, mImgVampire.getPosition().y);
				// ジャックを画面中央へ
				mJackPosition.set(mInitialPosition2, mImgJack.getPosition().y);
				//エンジェルを右へ
				mAngelPosition.set(mInitialPosition3, mImgAngle.getPosition().y);
				//ガーゴイルをさらに右へ
				mGargoylePosition.set(mInitialPosition4, mImgGargoyle.getPosition().y);
				

				// スクロールを終了
				mScrollMoveState = MOVE_NONE;

				// ジャック選択状態へ
				mSelectState = SELECT_JACK;

				// ステータスをリセット
				mStatus.reset();
				// Status is reset before setMax receives the new selection, and Arrow is updated
				// last. The same order is used in every branch.
				mStatus.setMax(mSelectState);

				// 選択状態を変更
				mArrow.setSelect(mSelectState);
			}
			break;

		case SELECT_JACK:
			// エンジェルが画面中央に移動した場合
			if (mAngelPosition.x < mInitialPosition2) {

				// スクロールを終了
				mScrollMoveState = MOVE_NONE;

				// エンジェル選択状態に変更
				mSelectState = SELECT_ANGEL;

				// ステータスをリセット
				mStatus.reset();
				mStatus.setMax(mSelectState);

				// 選択状態を変更
				mArrow.setSelect(mSelectState);
			}
			break;

		case SELECT_ANGEL:
			// ガーゴイルが画面中央に移動した場合
			if (mGargoylePosition.x < mInitialPosition2) {

				// スクロールを終了
				mScrollMoveState = MOVE_NONE;

				// ガーゴイル選択状態に変更
				mSelectState = SELECT_GARGOYLE;

				// ステータスをリセット
				mStatus.reset();
				mStatus.setMax(mSelectState);

				// 選択状態を変更
				mArrow.setSelect(mSelectState);
			}
			break;

		default:
			break;
		}
	}

	// 選択状態を右にスクロールさせる
	private void moveRight() {

		// スクロールさせる
		mJackPosition.x += SCROLL_SPEED;
		// Mirror of moveLeft. The scroll ends once the portrait to the left of the current
		// selection moves past the focus slot x. There is no Vampire case, and the entry points
		// never start MOVE_RIGHT while Vampire is selected.
		mVampirePosition.x += SCROLL_SPEED;
		mGargoylePosition.x += SCROLL_SPEED;
		mAngelPosition.x += SCROLL_SPEED;
		
		// 現在の選択状態を調べる
		switch (mSelectState) {

		// ジャック選択状態の場合
		case SELECT_JACK:
			if (mVampirePosition.x > mInitialPosition2) {

				// スクロールを終了
				mScrollMoveState = MOVE_NONE;

				// ヴァンパイア選択状態へ
				mSelectState = SELECT_VAMPIRE;

				// ステータスをリセット
				mStatus.reset();
				mStatus.setMax(mSelectState);
				
				// 選択状態を変更
				mArrow.setSelect(mSelectState);
			}
			break;
		case SELECT_ANGEL:
			if (mJackPosition.x > mInitialPosition2) {

				// スクロールを終了
				mScrollMoveState = MOVE_NONE;

				// ジャック選択状態へ
				mSelectState = SELECT_JACK;

				// ステータスをリセット
				mStatus.reset();
				mStatus.setMax(mSelectState);
				
				// 選択状態を変更
				mArrow.setSelect(mSelectState);
			}
			break;
		case SELECT_GARGOYLE:
			// エンジェルが画面中央に移動した場合
			if (mAngelPosition.x > mInitialPosition2) {
				
				// Only this right-scroll case snaps positions: Jack to slot 1, Angel to the focus
				// slot and Gargoyle to slot 3. Vampire keeps its shifted x.
				mJackPosition.set(mInitialPosition1, mImgJack.getPosition().y);
				mGargoylePosition.set(mInitialPosition3, mImgGargoyle.getPosition().y);
				mAngelPosition.set(mInitialPosition2, mImgAngle.getPosition().y);

				// スクロールを終了
				mScrollMoveState = MOVE_NONE;

				// エンジェル選択状態に変更
				mSelectState = SELECT_ANGEL;

				// ステータスをリセット
				mStatus.reset();
				mStatus.setMax(mSelectState);
				
				// 選択状態を変更
				mArrow.setSelect(mSelectState);
				
			}
			break;
		}
	}
	
	// タッチ処理(点)
	public boolean onSingleTapUp(MotionEvent e) {

		if (mImgVampire == null || mImgAngle == null
				|| mImgJack == null || mImgGargoyle == null) {
			return false;
		}

		// タッチポイント
		Position pos = new Position((int) e.getX(), (int) e.getY());
		// The touch is treated as a 10x10 box whose top-left corner is the touch point.
		Size size = new Size(10, 10);
		// フォーカス中の画像とポイントの当たり判定を調べる
		if (hitCheckBox(pos, size, getFocusPos(), getFocusSize()) == true) {
			// フォーカス中がタッチされていた場合
			return true;
		} else {
			// 左矢印タッチされていた場合
			if (hitCheckBox(pos, size, mArrow.getLeftPos(), mArrow.getLeftSize()) == true &&
					(mSelectState != SELECT_VAMPIRE)) {
				// 右にスクロール
				mScrollMoveState = MOVE_RIGHT;
			}
			// 右矢印タッチされていた場合
			if (hitCheckBox(pos, size, mArrow.getRightPos(), mArrow.getRightSize()) == true &&
					(mSelectState != SELECT_GARGOYLE)) {
				// 左にスクロール
				mScrollMoveState = MOVE_LEFT;
			}
		}
		// A tap on the focused portrait returns true. An arrow tap only sets the scroll direction
		// and returns false. If both arrow boxes contain the tap, MOVE_LEFT wins because the right
		// arrow is checked second.
		return false;
	}

	// 焦点位置を取得
	private Position getFocusPos() {

		// The live Position object is returned, so it reflects the portrait's current scroll
		// offset. An unknown state falls back to Vampire.
		Position pos;
		switch (mSelectState) {

		case SELECT_VAMPIRE:
			pos = mVampirePosition;
			break;

		case SELECT_JACK:
			pos = mJackPosition;
			break;

		case SELECT_ANGEL:
			pos = mAngelPosition;
			break;

		case SELECT_GARGOYLE:
			pos = mGargoylePosition;
			break;

		default:
			pos = mVampirePosition;
			break;
		}
		return pos;
	}

	// 焦点サイズを取得
	private Size getFocusSize() {

		// Uses the same fallback to Vampire as getFocusPos, so the position and size always belong
		// to the same portrait.
		Size size;
		switch (mSelectState) {

		case SELECT_VAMPIRE:
			size = mImgVampire.getSize();
			break;

		case SELECT_JACK:
			size = mImgJack.getSize();
			break;

		case SELECT_ANGEL:
			size = mImgAngle.getSize();
			break;

		case SELECT_GARGOYLE:
			size = mImgGargoyle.getSize();
			break;

		default:
			size = mImgVampire.getSize();
			break;
		}
		return size;
	}

	// スワイプによる速度でも画面スクロールさせれるようにする
	public void onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
		// タッチ起点が画像の外の場合
		if (e1.getY() >= (mImgVampire.getPosition().y + mImgVampire.getHeight())
				|| e1.getY() < mImgVampire.getPosition().y) {
			// Only the Vampire image's vertical band is tested. All portraits share the same
			// scaled y of 5.
			return;
		}
		
		// The start point's raw x minus the current raw x: a positive value means the finger moved
		// left.
		int distance = (int) (e1.getRawX() - e2.getRawX()); 
		
		// The threshold is 40 * 0.6 = 24 px. Example: a drag from 300 to 270 gives 30, which is
		// over 24, so MOVE_LEFT is set and the next character is brought in.
		if (distance < -(SCROLL_AREA * 0.6)) {
			if (mSelectState != SELECT_VAMPIRE) {
				mScrollMoveState = MOVE_RIGHT;
			}
		} else if (distance > SCROLL_AREA * 0.6
				) {
			if (mSelectState != SELECT_GARGOYLE) {
				mScrollMoveState = MOVE_LEFT;
			}
		}
	}

	// 各キャラを描く
	public void drawItems(Canvas canvas) {

		if(mViewFlg == false){
			return;
		}
		
		// ヴァンパイアを描く
		if(mSelectState != SELECT_VAMPIRE){
			// Unselected portraits are drawn with the alpha-100 paint. Later portraits in this
			// order are painted over earlier ones where they overlap.
			mImgVampire.draw(canvas, mNotSelectPaint);
		}else{
			mImgVampire.draw(canvas);
		}
		
		// ジャックを描く
		if(mSelectState != SELECT_JACK){
			mImgJack.draw(canvas, mNotSelectPaint);
		}else{
			mImgJack.draw(canvas);
		}
		
		// アンジュを描く
		if(mSelectState != SELECT_ANGEL){
			mImgAngle.draw(canvas, mNotSelectPaint);
		}else{
			mImgAngle.draw(canvas);
		}
		
		// ガーゴイルを描く
		if(mSelectState != SELECT_GARGOYLE){
			mImgGargoyle.draw(canvas, mNotSelectPaint);
		}else{
			mImgGargoyle.draw(canvas);
		}
		
	}
	
	// ステータス画像を描く
	public void drawStatus(Canvas canvas) {

		if(mViewFlg == false){
			return;
		}
		// ステータス文字を描く
		mStatus.draw(canvas);
	}

	// 雲画像の描画(描画処理なし)
	public void drawCloud(Canvas canvas) {

		if(mViewFlg == false){
			return;
		}
	}
	
	// 矢印を表示
	public void drawArrow(Canvas canvas) {
		if(mViewFlg == false){
			return;
		}
		// Arrow draws itself; the blink alpha computed in update is kept only in mArrowAlphaPaint.
		mArrow.draw(canvas);
	}

	// 画面再開時の使用
	public void resumeThread() {
		// スレッド動作状態にする
		mIsActive = true;
	}

	// 画面が裏周りした際の使用
	public void pauseThread() {

		// スレッドの動作を停止
		mIsActive = false;
		// シーン関連の画像の描画を止める
		mViewFlg = false;
	}
	
	/**
	 * Must be called from another thread, because a thread that joins itself waits forever. If the
	 * thread was never started, join returns at once.
	 */
	public void endThread(){
		// The loop is ended and waited for, so no update runs while the images are released.
		mIsEnd = true;
		try {
			join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if(mImgBack!= null){
			mImgBack.recycle();
			mImgBack = null;
		}
		if(mImgRoof!= null){
			mImgRoof.recycle();
			mImgRoof = null;
		}
		if(mImgJack!= null){
			mImgJack.recycle();
			mImgJack = null;
		}
		if(mImgVampire!= null){
			mImgVampire.recycle();
			mImgVampire = null;
		}
		if(mImgGargoyle!= null){
			mImgGargoyle.recycle();
			mImgGargoyle = null;
		}
		if(mImgAngle!= null){
			mImgAngle.recycle();
			mImgAngle = null;
		}
		if(mImgLeft!= null){
			mImgLeft.recycle();
			mImgLeft = null;
		}
		if(mImgRight!= null){
			mImgRight.recycle();
			mImgRight = null;
		}
		if(mStatus!= null){
			mStatus.recycle();
			mStatus = null;
		}
	}

	// 選択されたキャラクタを返す
	public int getSelectChar() {
		// This is the game's character numbering (MainView.MAIN_SELECT_), not the SELECT_
		// constants. Any other state maps to Jack.
		int selectIndex;
		// 選択インデックスを調べる
		switch (mSelectState) {

		case SELECT_GARGOYLE:
			selectIndex = MainView.MAIN_SELECT_GARGOYLE;
			break;

		case SELECT_ANGEL:
			selectIndex = MainView.MAIN_SELECT_ANGEL;
			break;

		case SELECT_JACK:
			selectIndex = MainView.MAIN_SELECT_JACK;
			break;

		case SELECT_VAMPIRE:
			selectIndex = MainView.MAIN_SELECT_VAMPIRE;
			break;

		default:
			selectIndex = MainView.MAIN_SELECT_JACK;
			break;
		}
		// Only the four SELECT_ values are produced by the code that sets mSelectState, so the
		// default branch is reached only if the field is set from outside.
		return selectIndex;
	}

	// 当たり判定
	protected boolean hitCheckBox(Position pos, Size size, Position pos2,
			Size size2) {

		// Edges count as touching: a box at x 100 with width 10 meets one at x 110, because 110 >=
		// 110.
		if (((pos.x + size.width) >= pos2.x) && (pos.x <= (pos2.x + size2.width))
				&& ((pos.y + size.height) >= pos2.y) && pos.y <= (pos2.y + size2.height)) {
			return true;
		}

		
		return false;
	}

}
