/*
 * Manages every red soul pickup on screen through one shared instance. init loads three animation
 * frames and clears the list of soul positions. update scrolls the souls left and steps the frame
 * animation, draw paints each soul and then the pickup effect, and isHitCheck collects souls that
 * overlap a given box. A collected soul adds to the Sheet count, leaves the list, starts a Get
 * effect at its position and, when sound effects are on, plays a pickup sound. recycle frees the
 * bitmaps and the Get resources, so init must run again before the next update or draw.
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
 * 赤の魂クラス
 */
public class RedSoul extends ItemObject {
	/** アニメーションの最大コマ数 */
	private final static int ANIME_MAX = 3;
	/** １コマ当たりのアニメーション描画回数 */
	private final static int ANIME_SPEED = 7;
	/** 自身のインスタンス */
	private static RedSoul mSelf;
	/** アニメーション画像 1コマ目 */
	private Bitmap mImg1;
	/** アニメーション画像 2コマ目 */
	private Bitmap mImg2;
	/** アニメーション画像 3コマ目 */
	private Bitmap mImg3;
	/** 文字獲得クラス */
	private Get mGet;
	/** アニメーション用カウント */
	private int mAnimeCount;
	/** アニメーションのコマ番号 */
	private int mAnimeIndex;
	/** サウンド */
	private SoundPool mSoundPool;
	/** サウンド対応 */
	private int mSoundId;
	/** SEオンOFFフラグ */
	private boolean mSeFlg;

	/**
	 * コンストラクタ
	 */
	private RedSoul(Context context) {
		mContext = context;
		mSeFlg = true;
		mPositions = new ArrayList<Position>();
		mAngle = 0;

		// 設定クラス
		mSetting = GameSetting.getInstance(mContext);
		// Sheetクラス
		mSheet = Sheet.getInstance(mContext);
		// 画面サイズ
		mViewSize = new Rect(0, 0, 0, 0);

		mGet = new Get(context);

		// サウンド
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

		// The pickup sound loads once, with the instance, and isHitCheck plays it by this id.
		mSoundId = mSoundPool.load(mContext, R.raw.soul_get, 1);
	}

	/**
	 * インスタンスを取得する
	 * 
	 * @return
	 */
	public static RedSoul getInstance(Context context) {
		// The first caller's context builds the only instance; later contexts are ignored, and
		// nothing here resets mSelf.
		if (mSelf == null) {
			mSelf = new RedSoul(context);
		}

		return mSelf;
	}

	/**
	 * 初期化
	 */
	public void init() {
		// Each frame is decoded only while its field is null, so repeated init calls reuse the
		// bitmaps until recycle clears them.
		if (mImg1 == null) {
			mImg1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.red_soul_1);
		}

		if (mImg2 == null) {
			mImg2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.red_soul_2);
		}

		if (mImg3 == null) {
			mImg3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.red_soul_3);
		}

		if (mImg == null) {
			// Built on the first init and after recycle, starting on frame 1 and scaled by the
			// ChangeRate resize values.
			mImg = new ResizeImage(mImg1, 0, 0, ChangeRate.getInstance(mContext).getResize().x, ChangeRate
					.getInstance(mContext).getResize().y);
		}

		mViewSize = ChangeRate.getInstance(mContext).getViewSize();

		// Starting again clears every soul left from the previous run and resets the Get effect.
		mPositions.clear();
		mGet.init();
	}

	/**
	 * 更新
	 */
	public void update() {
		Position pos = new Position(0, 0);

		for (int i = 0; i < mPositions.size(); i++) {
			pos = mPositions.get(i);

			// Souls move one pixel per update faster than the scroll; if SCROLL_SPEED were 4, a
			// soul at x 200 would be at x 195 after one call.
			pos.x -= mSetting.SCROLL_SPEED + 1;
		}

		mAngle += 2;

		// The angle rises by 2 per update and wraps to 0 at 360, so it only holds even values from
		// 0 to 358.
		if (mAngle >= 360) {
			mAngle = 0;
		}

		mAnimeCount++;

		// The frame changes only once the count passes ANIME_SPEED, which is every eighth update.
		// The switch shows the frame for the current index before the index advances, so the index
		// runs 0, 1, 2, 0 and each frame stays up for eight updates.
		if (mAnimeCount > ANIME_SPEED) {
			switch (mAnimeIndex) {
			case 0:
				mImg.setBmp(mImg1);
				break;
			case 1:
				mImg.setBmp(mImg2);
				break;
			case 2:
				mImg.setBmp(mImg3);
				break;
			}

			mAnimeCount = 0;
			mAnimeIndex++;

			if (mAnimeIndex > ANIME_MAX - 1) {
				mAnimeIndex = 0;
			}
		}

		// The Get effect advances in the same call as the souls, so its animation keeps pace with
		// theirs.
		mGet.update();
	}

	/**
	 * 描画
	 * 
	 * @params canvas キャンバス
	 */
	public void draw(Canvas canvas) {
		Position pos = new Position(0, 0);

		for (int i = 0; i < mPositions.size(); i++) {
			if (mPositions.size() == 0) {
				return;
			}

			pos = mPositions.get(i);

			// One ResizeImage is shared by all souls, so it is moved to each position before
			// drawing, and every soul shows the same frame.
			mImg.setDirectPos(pos.x, pos.y);
			mImg.draw(canvas, null);

			// In debug mode a translucent red box with alpha 50 marks each soul's image bounds.
			if (mSetting.mIsDebug) {
				Paint paint = new Paint();
				paint.setColor(Color.RED);
				paint.setAlpha(50);

				Rect rect = new Rect(pos.x, pos.y, pos.x + mImg.getWidth(), pos.y + mImg.getHeight());
				canvas.drawRect(rect, paint);
			}
		}

		// The Get effect draws after the souls, so it appears over them.
		mGet.draw(canvas);
	}

	/**
	 * Each soul whose box overlaps the given position and size counts as one red soul, so several
	 * overlapping souls in one call each add 1.
	 */
	public void isHitCheck(Position pos, Size size) {
		for (int i = 0; i < mPositions.size(); i++) {
			if (hitCheckBox(pos, size, mPositions.get(i), mImg.getSize())) {
				mSheet.addRedSoul(1);

				// The effect starts at the soul's horizontal center and top edge; a soul at (100,
				// 40) with a 32 pixel wide image starts it at (116, 40).
				int x = mPositions.get(i).x + mImg.getWidth() / 2;
				int y = mPositions.get(i).y;
				Position set = new Position(x, y);
				mGet.set(set);
				mPositions.remove(i);
				// Stepping i back after the removal keeps the element that shifted into slot i
				// from being skipped.
				i--;

				if (mSeFlg) {
					mSoundPool.play(mSoundId, 0.89f, 0.89f, 1, 0, 1.0f);
				}
			}
		}
	}

	/**
	 * SEオンOFF
	 * 
	 * @params flg フラグ
	 */
	public void setSeFlg(boolean flg) {
		mSeFlg = flg;
	}

	/**
	 * 不要なリソースの削除
	 */
	public void recycle() {
		if (mGet != null) {
			mGet.recycle();
		}

		// The image is nulled with its bitmaps, so the next init builds it again.
		mImg = null;
		// Each bitmap is recycled before it is nulled, so its pixel memory is freed now rather
		// than left to the garbage collector.
		if (mImg1 != null) {
			mImg1.recycle();
			mImg1 = null;
		}

		if (mImg2 != null) {
			mImg2.recycle();
			mImg2 = null;
		}

		if (mImg3 != null) {
			mImg3.recycle();
			mImg3 = null;
		}
	}
}
