/*
 * Draws three status rows for the selected character: a soul animation, a label and a row of marks
 * for each. setMax turns Player constants into target mark counts. update grows the shown count
 * toward that target and moves the soul frames; draw paints whole marks only. reset sets the
 * counts back to zero so the marks grow again after each new choice. recycle frees the bitmaps,
 * and nothing may be drawn or updated after it.
 */
package jp.co.selnovex.satbox.soulcastle.select;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.parts.Player;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.ResizeImage;

/**
 * 選択中キャラクターのステータス表示クラス
 * 速度（落下量）・操作（雨の中の落下量）・守り（アイテム効果時間）を
 * Playerの値から印の数で表し、印は選択のたびに0から伸びていく。
 */
public class Status {

	// 印の最大数
	public static final int MARK_MAX = 10;
	// 1更新（17ms）ごとに伸びる印の数
	private static final float MARK_GROW = 0.25f;
	// 魂のアニメ間隔（更新フレーム数）
	private static final int SOUL_ANIME_TIME = 8;

	// 表示位置（800x480基準）
	private static final int POS_SOUL_X = 330;
	/**
	 * These are base-screen coordinates; ResizeImage scales them with the factors from ChangeRate.
	 */
	private static final int POS_LABEL_X = 370;
	private static final int POS_MARK_X = 500;
	private static final int POS_Y = 315;
	/**
	 * Rows sit at y 315, 365 and 415.
	 */
	private static final int ROW_SPACE = 50;
	/**
	 * The marks start at x 500, so the tenth mark (index 9) is drawn at x 716.
	 */
	private static final int MARK_SPACE = 24;

	// 項目（速度・操作・守り）
	private static final int ROW_SPEED = 0;
	/**
	 * These indices also order the label and soul arrays built in the constructor.
	 */
	private static final int ROW_CONTROL = 1;
	private static final int ROW_GUARD = 2;
	private static final int ROW_MAX = 3;

	private Context mContext;

	// 項目名画像
	private ResizeImage[] mImgLabel;
	// 印画像
	private ResizeImage mImgMark;
	// 項目ごとの魂（青・赤・緑、3コマ）
	private ResizeImage[] mImgSoul;
	private Bitmap[][] mSoulBmp;
	private int mSoulAnimeTime;
	private int mSoulAnimeState;

	// 表示中の印の数と最大数
	private float[] mMarkNum;
	private int[] mMarkMax;

	public Status(Context context, int select) {
		mContext = context;
		Resources r = mContext.getResources();
		// The factors are read once here. A later change to ChangeRate does not move these images.
		float resize_x = ChangeRate.getInstance(mContext).getResize().x;
		float resize_y = ChangeRate.getInstance(mContext).getResize().y;

		int[] labels = { R.drawable.select_speed, R.drawable.select_control, R.drawable.select_guard };
		int[][] souls = {
				{ R.drawable.select_blue_soul_1, R.drawable.select_blue_soul_2, R.drawable.select_blue_soul_3 },
				{ R.drawable.select_red_soul_1, R.drawable.select_red_soul_2, R.drawable.select_red_soul_3 },
				{ R.drawable.select_green_soul_1, R.drawable.select_green_soul_2, R.drawable.select_green_soul_3 } };
		mImgLabel = new ResizeImage[ROW_MAX];
		mImgSoul = new ResizeImage[ROW_MAX];
		mSoulBmp = new Bitmap[ROW_MAX][];
		for (int i = 0; i < ROW_MAX; i++) {
			mImgLabel[i] = new ResizeImage(BitmapFactory.decodeResource(r, labels[i]),
					POS_LABEL_X, POS_Y + ROW_SPACE * i, resize_x, resize_y);
			mSoulBmp[i] = new Bitmap[souls[i].length];
			for (int j = 0; j < souls[i].length; j++) {
				mSoulBmp[i][j] = BitmapFactory.decodeResource(r, souls[i][j]);
			}
			// Each row starts on soul frame 0; update later swaps in the other frames.
			mImgSoul[i] = new ResizeImage(mSoulBmp[i][0], POS_SOUL_X, POS_Y + ROW_SPACE * i, resize_x, resize_y);
		}
		// One mark image serves every mark; draw moves it before each paint.
		mImgMark = new ResizeImage(BitmapFactory.decodeResource(r, R.drawable.select_mark),
				POS_MARK_X, POS_Y, resize_x, resize_y);

		mMarkNum = new float[ROW_MAX];
		mMarkMax = new int[ROW_MAX];
		// The shown counts start at 0 from the new float array, so the marks grow from empty.
		setMax(select);
	}

	// 更新（印を最大数まで伸ばす・魂のアニメ）
	public void update() {
		for (int i = 0; i < ROW_MAX; i++) {
			// MARK_GROW is 0.25 per update, so a target of 7 is reached after 28 updates. If
			// setMax lowers the target, the clamp cuts the count down on the next update.
			mMarkNum[i] += MARK_GROW;
			if (mMarkNum[i] > mMarkMax[i]) {
				mMarkNum[i] = mMarkMax[i];
			}
		}
		mSoulAnimeTime++;
		// The counter runs from 1 to 9 before it resets, so the frame changes every 9 updates, in
		// the order 0, 1, 2, 0.
		if (mSoulAnimeTime > SOUL_ANIME_TIME) {
			mSoulAnimeTime = 0;
			mSoulAnimeState = (mSoulAnimeState + 1) % 3;
			for (int i = 0; i < ROW_MAX; i++) {
				mImgSoul[i].setBmp(mSoulBmp[i][mSoulAnimeState]);
			}
		}
	}

	// 印を0に戻す
	public void reset() {
		// Only the mark counts reset; the soul animation keeps its phase.
		for (int i = 0; i < ROW_MAX; i++) {
			mMarkNum[i] = 0;
		}
	}

	/**
	 * 選択キャラクター（SelectThreadの番号）の最大値を設定
	 * 各値はキャラクター中最大の値をMARK_MAXとした割合
	 */
	public void setMax(int select) {
		float speed;
		float rain;
		int boost;
		// An unknown number falls through to the vampire values.
		switch (select) {
		case SelectThread.SELECT_JACK:
			speed = Player.SPEED_FACTOR_JACK;
			rain = Player.RAIN_FACTOR_JACK;
			boost = Player.DURATION_TIME_JACK;
			break;
		case SelectThread.SELECT_ANGEL:
			speed = Player.SPEED_FACTOR_ANGEL;
			rain = Player.RAIN_FACTOR_ANGEL;
			boost = Player.DURATION_TIME_ANGEL;
			break;
		case SelectThread.SELECT_GARGOYLE:
			speed = Player.SPEED_FACTOR_GARGOYLE;
			rain = Player.RAIN_FACTOR_GARGOYLE;
			boost = Player.DURATION_TIME_GARGOYLE;
			break;
		case SelectThread.SELECT_VAMPIRE:
		default:
			speed = Player.SPEED_FACTOR_VAMPIRE;
			rain = Player.RAIN_FACTOR_VAMPIRE;
			boost = Player.DURATION_TIME_VAMPIRE;
			break;
		}
		// Each maximum is taken over all four characters, so the best character in a column gets
		// all MARK_MAX marks.
		float maxSpeed = Math.max(Math.max(Player.SPEED_FACTOR_JACK, Player.SPEED_FACTOR_VAMPIRE),
				Math.max(Player.SPEED_FACTOR_GARGOYLE, Player.SPEED_FACTOR_ANGEL));
		float maxRain = Math.max(Math.max(Player.RAIN_FACTOR_JACK, Player.RAIN_FACTOR_VAMPIRE),
				Math.max(Player.RAIN_FACTOR_GARGOYLE, Player.RAIN_FACTOR_ANGEL));
		int maxBoost = Math.max(Math.max(Player.DURATION_TIME_JACK, Player.DURATION_TIME_VAMPIRE),
				Math.max(Player.DURATION_TIME_GARGOYLE, Player.DURATION_TIME_ANGEL));
		// For example, a factor two thirds of the largest gives 6.67, which rounds to 7 marks.
		mMarkMax[ROW_SPEED] = Math.round(speed / maxSpeed * MARK_MAX);
		mMarkMax[ROW_CONTROL] = Math.round(rain / maxRain * MARK_MAX);
		// The cast avoids integer division, which would give 0 for every character below the
		// maximum.
		mMarkMax[ROW_GUARD] = Math.round((float) boost / maxBoost * MARK_MAX);
	}

	// 描画
	public void draw(Canvas canvas) {
		for (int i = 0; i < ROW_MAX; i++) {
			mImgSoul[i].draw(canvas);
			mImgLabel[i].draw(canvas);
			// The cast truncates, so a count of 6.75 shows 6 marks.
			for (int j = 0; j < (int) mMarkNum[i]; j++) {
				mImgMark.setPos(POS_MARK_X + MARK_SPACE * j, POS_Y + ROW_SPACE * i);
				mImgMark.draw(canvas);
			}
		}
	}

	// 解放
	public void recycle() {
		for (int i = 0; i < ROW_MAX; i++) {
			if (mImgLabel[i] != null) {
				mImgLabel[i].recycle();
				mImgLabel[i] = null;
			}
			// The soul images share these bitmaps, so recycling the arrays frees them and mImgSoul
			// only needs clearing. The null checks let recycle run twice without harm.
			for (int j = 0; j < mSoulBmp[i].length; j++) {
				if (mSoulBmp[i][j] != null) {
					mSoulBmp[i][j].recycle();
					mSoulBmp[i][j] = null;
				}
			}
			mImgSoul[i] = null;
		}
		if (mImgMark != null) {
			mImgMark.recycle();
			mImgMark = null;
		}
	}
}
