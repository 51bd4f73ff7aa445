/*
 * Runs the player character of a side-scrolling flight game: it loads a per-character set of
 * flight and falling frames, moves the sprite up or down by an accumulated velocity, tests it
 * against the walls, the pillars and the pickups, and plays a falling animation after a crash. The
 * caller builds it with a character index from 0 to 3 and must call init before any update or
 * draw, because init creates the flight sprite. During play it calls update(boolean) and draw each
 * frame; once isGameOver is true it switches to gameoverUpdate until isGameOverEnd. The collision
 * targets and settings are singletons from getInstance, shared with the rest of the game.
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
import android.os.Vibrator;

import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.block.BlockManager;
import jp.co.selnovex.satbox.soulcastle.parts.soul.BlueSoul;
import jp.co.selnovex.satbox.soulcastle.parts.soul.GreenSoul;
import jp.co.selnovex.satbox.soulcastle.parts.soul.RedSoul;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.Position;
import jp.co.selnovex.satbox.soulcastle.util.ResizeImage;
import jp.co.selnovex.satbox.soulcastle.util.Size;

public class Player {

    /**
     * Unscaled start position handed to ResizeImage with the ChangeRate resize rates; init puts
     * the sprite back here on every restart.
     */
    private static final int START_POS_X = 45;
    private static final int START_POS_Y = 200;
    /**
     * The flight frame advances when mAnimeTime exceeds 5, so once every 6 update calls, cycling
     * through 4 frames (0 to 3).
     */
    private static final int ANIME_TIME = 5;
    private static final int ANIME_MAX = 4;
    /**
     * The bat frame advances once every 9 gameoverUpdate calls, and the last of its 6 frames is
     * then held.
     */
    private static final int BAT_ANIME_TIME = 8;
    private static final int BAT_ANIME_MAX = 6;
    private static final int DOWN_ANIME_TIME = 10;
    private static final int DOWN_ANIME_MAX = 5;
    /**
     * Character indices; they also index the four-entry resource arrays, so init throws
     * ArrayIndexOutOfBoundsException for any select outside 0 to 3.
     */
    private static final int CHAR_JACK = 0;
    private static final int CHAR_VAMPIRE = 1;
    private static final int CHAR_GARGOYLE = 2;
    private static final int CHAR_ANGEL = 3;
    /**
     * Velocity change per update: touching subtracts it and releasing adds it. For example, Jack
     * starting at rest without touch gives 0.42, 0.84, 1.26, which moves 0, 0, then 1 pixel once
     * truncated.
     */
    public static final float SPEED_FACTOR_JACK = 0.42f;
    public static final float SPEED_FACTOR_VAMPIRE = 0.5f;
    public static final float SPEED_FACTOR_GARGOYLE = 0.55f;
    public static final float SPEED_FACTOR_ANGEL = 0.4f;
    /**
     * These replace the speed factors while mSetting.mIsRain is true; they are smaller for Jack,
     * Vampire and Gargoyle and larger for Angel (0.5 instead of 0.4).
     */
    public static final float RAIN_FACTOR_JACK = 0.32f;
    public static final float RAIN_FACTOR_VAMPIRE = 0.42f;
    public static final float RAIN_FACTOR_GARGOYLE = 0.45f;
    public static final float RAIN_FACTOR_ANGEL = 0.5f;
    
    /**
     * Returned by getBoostTime for the selected character; the unit is whatever the caller counts
     * in.
     */
    public static final int DURATION_TIME_JACK = 40;
    public static final int DURATION_TIME_VAMPIRE = 65;
    public static final int DURATION_TIME_GARGOYLE = 100;
    public static final int DURATION_TIME_ANGEL = 150;

    private Context mContext;
    /**
     * The flight sprite is rebuilt on each init, while the falling sprite and the bat sprite are
     * created once and reused; the bat is drawn only for the Vampire.
     */
    private ResizeImage mImgPlayer;
    private ResizeImage mImgDown;
    private ResizeImage mImgDownItem;

    /**
     * mPosition and mSize mirror the sprite's scaled screen rectangle, and setHitSize derives the
     * smaller hit box from them.
     */
    private Position mPosition;
    private Size mSize;
    private Position mHitPosition;
    private Size mHitSize;

    private Bitmap mImgBmp1;
    private Bitmap mImgBmp2;
    private Bitmap mImgBmp3;
    private Bitmap mImgBmp4;
    private Bitmap mImgDown1;
    private Bitmap mImgDown2;
    private Bitmap mImgDown3;
    private Bitmap mImgDown4;
    private Bitmap mImgDown5;
    private Bitmap mImgDownBat1;
    private Bitmap mImgDownBat2;
    private Bitmap mImgDownBat3;
    private Bitmap mImgDownBat4;
    private Bitmap mImgDownBat5;
    private Bitmap mImgDownBat6;

    /**
     * Each array holds one animation frame, and its column is the character index.
     */
    private int[] mResource = {R.drawable.player1_1, R.drawable.player2_1, R.drawable.player3_1, R.drawable.player4_1, };
    private int[] mResource2 = {R.drawable.player1_2, R.drawable.player2_2, R.drawable.player3_2, R.drawable.player4_2, };
    private int[] mResource3 = {R.drawable.player1_3, R.drawable.player2_3, R.drawable.player3_3, R.drawable.player4_3, };
    private int[] mResource4 = {R.drawable.player1_4, R.drawable.player2_4, R.drawable.player3_4, R.drawable.player4_4, };
    private int[] mDownResource1 = {R.drawable.player1_d_1, R.drawable.player2_d_1, R.drawable.player3_d_1, R.drawable.player4_d_1, };
    private int[] mDownResource2 = {R.drawable.player1_d_2, R.drawable.player2_d_2, R.drawable.player3_d_2, R.drawable.player4_d_2, };
    private int[] mDownResource3 = {R.drawable.player1_d_3, R.drawable.player2_d_3, R.drawable.player3_d_3, R.drawable.player4_d_3, };
    private int[] mDownResource4 = {R.drawable.player1_d_4, R.drawable.player2_d_4, R.drawable.player3_d_4, R.drawable.player4_d_4, };
    private int[] mDownResource5 = {R.drawable.player1_d_4, R.drawable.player2_d_5, R.drawable.player3_d_5, R.drawable.player4_d_5, };

    /**
     * Set by hitCheck on the first collision and cleared only by init.
     */
    private boolean mGameOver;

    /**
     * mAnimeTime is shared: update(boolean) counts it up for flight frames, and gameoverUpdate
     * counts it down for falling frames.
     */
    private int mAnimeTime;
    private int mAnimeStatus;
    private int mBatAnimeTime;
    private int mBatStatus;
    /**
     * Current falling frame, from 0 to 4, matching mImgDown1 to mImgDown5.
     */
    private int mImgDownState;
    /**
     * Stays 0 until init picks the character's factor, so update before init does not move the
     * sprite.
     */
    private float mSpeedFactor;

    // 効果音再生用
    private SoundPool mSoundPool;
    private int[] mSoundIds;
    // play が返したストリームID (stop に渡す)
    private int[] mStreamIds = new int[2];
    private Vibrator vibrator;

    // アイテムの選択状態
    private int mItem;
    /**
     * Both hold the constructor's select value; some switches read mItem and others mItemSelect.
     */
    private int mItemSelect;
    // ゲームオーバー用カウント
    private boolean mOverFlg;
    /**
     * mOverCount counts gameoverUpdate calls before the fall starts, and mOverFlg turns true once
     * it passes 30.
     */
    private int mOverCount;
    /**
     * Defaults to true; setSeFlg only affects later play calls, not sounds already playing.
     */
    private boolean mSeFlg = true;
    // 天気判定用
    private boolean mRainFlg;

    private GameSetting mSetting;
    private BlueSoul mBlueSoul;
    private RedSoul mRedSoul;
    private GreenSoul mGreenSoul;
    private ItemSpeedUp mItemSpeedUp;
    private ItemSpeedDown1 mItemSpeedDown1;
    private ItemSpeedDown2 mItemSpeedDown2;
    private Map mMap;
    private BlockManager mBlockManager;

    /**
     * mScale is the shrink factor used by update(), and mPositionPlus is the vertical velocity in
     * pixels per frame, which may be fractional or negative.
     */
    private float mScale;
    private float mPositionPlus;

    /**
     * Loads only sounds here; bitmaps are decoded in init, which must run before update or draw.
     */
    public Player(Context context, int select) {
        mContext = context;
        mImgPlayer = null;
        mImgDown = null;
        mImgDownItem = null;
        mPosition = new Position(0, 0);                 // ダミー設定
        mSize = new Size(0, 0);                         // ダミー設定
        mHitPosition = new Position(0, 0);              // ダミー設定
        mHitSize = new Size(0, 0);                      // ダミー設定
        mGameOver = false;
        mItem = select;
        mItemSelect = select;
        mSetting = GameSetting.getInstance(mContext);
        mBlueSoul = BlueSoul.getInstance(mContext);
        mRedSoul = RedSoul.getInstance(mContext);
        mGreenSoul = GreenSoul.getInstance(mContext);
        mItemSpeedUp = ItemSpeedUp.getInstance(mContext);
        mItemSpeedDown1 = ItemSpeedDown1.getInstance(mContext);
        mItemSpeedDown2 = ItemSpeedDown2.getInstance(mContext);
        mMap = Map.getInstance(mContext);
        mBlockManager = BlockManager.getInstance(mContext);
        mPositionPlus = 0;
        mScale = 1.0f;
        mSpeedFactor = 0.0f;
        // 効果音再生用のSoundPoolを準備
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mSoundIds = new int[2];
        // An index outside 0 to 3 leaves mSoundIds[0] at 0, so no fall sound is loaded.
        switch (select) {
            // 落下音の読み込み設定 (落下音はそれぞれ設定)
        case CHAR_JACK:
            mSoundIds[0] = mSoundPool.load(mContext, R.raw.down1, 1);
            break;
        case CHAR_VAMPIRE:
            mSoundIds[0] = mSoundPool.load(mContext, R.raw.down2, 1);
            break;
        case CHAR_GARGOYLE:
            mSoundIds[0] = mSoundPool.load(mContext, R.raw.down3, 1);
            break;
        case CHAR_ANGEL:
            mSoundIds[0] = mSoundPool.load(mContext, R.raw.down4, 1);
            break;
        default:
            break;
        }
        // 衝突音の読み込み設定
        mSoundIds[1] = mSoundPool.load(mContext, R.raw.crash, 1);
        // Used for the 100 ms buzz on a crash.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mOverFlg = false;
        mOverCount = 0;
        mAnimeTime = 0;
        mAnimeStatus = 0;
        mImgDownState = 0;
        mBatAnimeTime = 0;
        mBatStatus = 0;
        mRainFlg = false;
    }

    // 初期化
    public void init() {
        // まだ画像リソースが設定されていない場合は設定しておく
        if (mImgBmp1 == null) {
            // Decoding happens only when the field is null, so a second init reuses the frames,
            // and an init after recycle decodes them again.
            mImgBmp1 = BitmapFactory.decodeResource(mContext.getResources(), mResource[mItemSelect]);
        }
        if (mImgBmp2 == null) {
            mImgBmp2 = BitmapFactory.decodeResource(mContext.getResources(), mResource2[mItemSelect]);
        }
        if (mImgBmp3 == null) {
            mImgBmp3 = BitmapFactory.decodeResource(mContext.getResources(), mResource3[mItemSelect]);
        }
        if (mImgBmp4 == null) {
            mImgBmp4 = BitmapFactory.decodeResource(mContext.getResources(), mResource4[mItemSelect]);
        }
        if (mImgDown1 == null) {
            mImgDown1 = BitmapFactory.decodeResource(mContext.getResources(), mDownResource1[mItemSelect]);
        }
        if (mImgDown2 == null) {
            mImgDown2 = BitmapFactory.decodeResource(mContext.getResources(), mDownResource2[mItemSelect]);
        }
        if (mImgDown3 == null) {
            mImgDown3 = BitmapFactory.decodeResource(mContext.getResources(), mDownResource3[mItemSelect]);
        }
        if (mImgDown4 == null) {
            mImgDown4 = BitmapFactory.decodeResource(mContext.getResources(), mDownResource4[mItemSelect]);
        }
        if (mImgDown5 == null) {
            mImgDown5 = BitmapFactory.decodeResource(mContext.getResources(), mDownResource5[mItemSelect]);
        }
        // A new flight sprite is built at the start position on every init, scaled by the
        // ChangeRate resize factors.
        mImgPlayer = new ResizeImage(mImgBmp1, START_POS_X, START_POS_Y,
                ChangeRate.getInstance(mContext).getResize().x, ChangeRate.getInstance(mContext).getResize().y);
        // The falling sprite is created only once; hitCheck and gameoverUpdate move it to the
        // player's position when needed.
        if (mImgDown == null) {
            mImgDown = new ResizeImage(mImgDown1, START_POS_X, START_POS_Y,
                    ChangeRate.getInstance(mContext).getResize().x, ChangeRate.getInstance(mContext).getResize().y);
        }

        // まだ画像リソースが設定されていない場合は設定しておく
        if (mImgDownBat1 == null) {
            mImgDownBat1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.down_bat_1);
        }
        if (mImgDownBat2 == null) {
            mImgDownBat2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.down_bat_2);
        }
        if (mImgDownBat3 == null) {
            mImgDownBat3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.down_bat_3);
        }
        if (mImgDownBat4 == null) {
            mImgDownBat4 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.down_bat_4);
        }
        if (mImgDownBat5 == null) {
            mImgDownBat5 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.down_bat_5);
        }
        if (mImgDownBat6 == null) {
            mImgDownBat6 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.down_bat_6);
        }
        if (mImgDownItem == null) {
            mImgDownItem = new ResizeImage(mImgDownBat1, START_POS_X, START_POS_Y,
                    ChangeRate.getInstance(mContext).getResize().x, ChangeRate.getInstance(mContext).getResize().y);
        }
        // This resets to the first flight frame at the start position; mPosition and mSize copy
        // the scaled destination rectangle, so the hit box uses screen coordinates.
        mImgPlayer.setBmp(mImgBmp1);
        mImgPlayer.setDirectPos(START_POS_X, START_POS_Y);
        mPosition.set(mImgPlayer.getDst().left, mImgPlayer.getDst().top);
        mSize.set(mImgPlayer.getWidth(), mImgPlayer.getHeight());
        // A restart clears velocity, scale, game-over state and the weather flag, so the next
        // update sets the rain factor again while it still rains.
        mPositionPlus = 0;
        mGameOver = false;
        mScale = 1.0f;
        mImgPlayer.setScale(1.0f);
        mOverFlg = false;
        mOverCount = 0;
        mAnimeTime = 0;
        mRainFlg = false;
        // キャラに応じた落下量設定
        switch (mItem) {
        case CHAR_JACK:
            mSpeedFactor = SPEED_FACTOR_JACK;
            break;
        case CHAR_VAMPIRE:
            mSpeedFactor = SPEED_FACTOR_VAMPIRE;
            break;
        case CHAR_GARGOYLE:
            mSpeedFactor = SPEED_FACTOR_GARGOYLE;
            break;
        case CHAR_ANGEL:
            mSpeedFactor = SPEED_FACTOR_ANGEL;
            break;
        default:
            break;
        }
        // Before any sound has played, the stored IDs are 0, which matches no stream.
        mSoundPool.stop(mStreamIds[0]);
        mSoundPool.stop(mStreamIds[1]);
        mImgDownState = 0;
        mBatAnimeTime = 0;
        mBatStatus = 0;
        // This must follow the mPosition and mSize update above, because the hit box is computed
        // from them.
        setHitSize();
    }

    // 当たり判定用のサイズ設定
    public void setHitSize() {
        switch (mItem) {
        case CHAR_JACK:
            // JACK
            mHitPosition.set(mPosition.x + mSize.width / 5, mPosition.y + mSize.height / 4);
            mHitSize.set(mSize.width / 5 * 2, mSize.height / 10 * 5);
            break;
        case CHAR_VAMPIRE:
            // VAMPIRE
            mHitPosition.set(mPosition.x + mSize.width / 10 * 3, mPosition.y + mSize.height / 3);
            mHitSize.set(mSize.width / 20 * 11, mSize.height / 13 * 7);
            break;
        case CHAR_GARGOYLE:
            // GARGOYLE
            mHitPosition.set(mPosition.x + mSize.width / 10 * 3, mPosition.y + mSize.height / 10 * 2);
            mHitSize.set(mSize.width / 10 * 4, mSize.height / 10 * 5);
            break;
        case CHAR_ANGEL:
            // ANGEL
            mHitPosition.set(mPosition.x + mSize.width / 10 * 3, mPosition.y + mSize.height / 3);
            mHitSize.set(mSize.width / 14 * 6, mSize.height / 13 * 6);
            break;
        // An unknown character leaves the previous box unchanged.
        default:
            break;
        }
    }

    // 更新
    public void update(boolean touch) {
        if (touch) {
            mPositionPlus -= mSpeedFactor;
        } else {
            mPositionPlus += mSpeedFactor;
        }
        // Top and bottom are both shifted in place, so the rectangle keeps its height.
        mImgPlayer.getDst().top += (int) mPositionPlus;
        mImgPlayer.getDst().bottom += (int) mPositionPlus;
        // 表示用座標更新
        mPosition.set(mImgPlayer.getDst().left, mImgPlayer.getDst().top);

        // Cycles the flight frames 0, 1, 2, 3, 0 and so on.
        mAnimeTime++;
        if (mAnimeTime > ANIME_TIME) {
            mAnimeStatus++;
            if (mAnimeStatus > ANIME_MAX - 1) {
                mAnimeStatus = 0;
            }
            switch (mAnimeStatus) {
            case 0:
                mImgPlayer.setBmp(mImgBmp1);
                break;
            case 1:
                mImgPlayer.setBmp(mImgBmp2);
                break;
            case 2:
                mImgPlayer.setBmp(mImgBmp3);
                break;
            case 3:
                mImgPlayer.setBmp(mImgBmp4);
                break;
            default:
                break;
            }
            mAnimeTime = 0;
        }

        // The hit box is recomputed from the new position before hitCheck, so the collision test
        // uses this frame's position.
        setHitSize();
        hitCheck();

        // 天気が変わったら落下量の変更を行う
        if (mSetting.mIsRain != mRainFlg) {
            mRainFlg = mSetting.mIsRain;

            if (mRainFlg) {
                // 雨
                switch (mItem) {
                case CHAR_JACK:
                    mSpeedFactor = RAIN_FACTOR_JACK;
                    break;
                case CHAR_VAMPIRE:
                    mSpeedFactor = RAIN_FACTOR_VAMPIRE;
                    break;
                case CHAR_GARGOYLE:
                    mSpeedFactor = RAIN_FACTOR_GARGOYLE;
                    break;
                case CHAR_ANGEL:
                    mSpeedFactor = RAIN_FACTOR_ANGEL;
                    break;
                default:
                    break;
                }
            } else {
                // 晴れ
                switch (mItem) {
                case CHAR_JACK:
                    mSpeedFactor = SPEED_FACTOR_JACK;
                    break;
                case CHAR_VAMPIRE:
                    mSpeedFactor = SPEED_FACTOR_VAMPIRE;
                    break;
                case CHAR_GARGOYLE:
                    mSpeedFactor = SPEED_FACTOR_GARGOYLE;
                    break;
                case CHAR_ANGEL:
                    mSpeedFactor = SPEED_FACTOR_ANGEL;
                    break;
                default:
                    break;
                }
            }
        }
    }

    // 更新
    public void update() {
        if (mImgPlayer.getPosition().y >= (ChangeRate.getInstance(mContext).getViewSize().bottom / 4 + mImgPlayer.getHeight())) {
            mImgPlayer.move(4, -1);
        } else if (mImgPlayer.getPosition().y <= (ChangeRate.getInstance(mContext).getViewSize().bottom / 4)) {
            mImgPlayer.move(4, 1);
        } else {
            mImgPlayer.move(4, 0);
        }
        // スケールを更新
        mImgPlayer.setScale(mScale);
        if (mScale > 0.0f) {
            mScale -= 0.004f;
        } else {
            mScale = 0.0f;
        }

    }

    // ゲームオーバー時の更新
    public void gameoverUpdate() {
        if (!mOverFlg) {
            mOverCount++;
            if (mOverCount > 30) {
                mOverFlg = true;
                mImgDown.setDirectPos(mImgPlayer.getDst().left, mImgPlayer.getDst().top);
                mImgDownItem.setDirectPos(mImgPlayer.getDst().left, mImgPlayer.getDst().top);
                if (mSeFlg) {
                    mStreamIds[0] = mSoundPool.play(mSoundIds[0], 0.89f, 0.89f, 1, 0, 1.0f);
                }
            }
        } else {
            mImgDown.move(0, 8);
            mImgDownItem.move(1, -1);

            // 落下アニメ
            mAnimeTime--;
            // The countdown is reset to DOWN_ANIME_TIME, so a new falling frame appears every 11
            // calls. Because state 0 was already set by hitCheck, the first advance shows frame 1.
            if (mAnimeTime < 0) {
                mImgDownState++;
                // 各種アイテムで落下アニメ数を制御
                switch (mItemSelect) {
                case CHAR_JACK:
                    if (mImgDownState > 3) {
                        mImgDownState = 2;
                    }
                    break;
                case CHAR_VAMPIRE:
                    if (mImgDownState > 4) {
                        mImgDownState = 3;
                    }
                    break;
                case CHAR_GARGOYLE:
                    if (mImgDownState > 4) {
                        mImgDownState = 4;
                    }
                    break;
                case CHAR_ANGEL:
                    if (mImgDownState > 4) {
                        mImgDownState = 3;
                    }
                    break;
                default:
                    break;
                }
                switch (mImgDownState) {
                case 0:
                    mImgDown.setBmp(mImgDown1);
                    break;
                case 1:
                    mImgDown.setBmp(mImgDown2);
                    break;
                case 2:
                    mImgDown.setBmp(mImgDown3);
                    break;
                case 3:
                    mImgDown.setBmp(mImgDown4);
                    break;
                case 4:
                    mImgDown.setBmp(mImgDown5);
                    break;
                default:
                    break;
                }
                mAnimeTime = DOWN_ANIME_TIME;
            }

            // コウモリのアニメ
            if (mItemSelect == CHAR_VAMPIRE) {
                mBatAnimeTime++;
                if (mBatAnimeTime > BAT_ANIME_TIME) {
                    mBatStatus++;
                    if (mBatStatus > BAT_ANIME_MAX - 1) {
                        mBatStatus = BAT_ANIME_MAX - 1;
                    }
                    switch (mBatStatus) {
                    case 0:
                        mImgDownItem.setBmp(mImgDownBat1);
                        break;
                    case 1:
                        mImgDownItem.setBmp(mImgDownBat2);
                        break;
                    case 2:
                        mImgDownItem.setBmp(mImgDownBat3);
                        break;
                    case 3:
                        mImgDownItem.setBmp(mImgDownBat4);
                        break;
                    case 4:
                        mImgDownItem.setBmp(mImgDownBat5);
                        break;
                    case 5:
                        mImgDownItem.setBmp(mImgDownBat6);
                        break;
                    default:
                        break;
                    }
                    mBatAnimeTime = 0;
                }
            }
        }
    }

    // 当たり判定処理
    private void hitCheck() {
        if (!mGameOver) {
            if (mMap.isUpperCheck(mHitPosition, mSize)) {
                // 上壁の当たり判定
                mGameOver = true;
                if (mSeFlg) {
                    mStreamIds[1] = mSoundPool.play(mSoundIds[1], 0.89f, 0.89f, 1, 0, 1.0f);
                }
                mImgDown.setBmp(mImgDown1);
                mImgDown.setDirectPos(mImgPlayer.getDst().left, mImgPlayer.getDst().top);
                mImgDownItem.setDirectPos(mImgPlayer.getDst().left, mImgPlayer.getDst().top);
                // A crash plays the crash sound, resets the falling sprite to its first frame at
                // the player's position, and vibrates for 100 ms.
                vibrator.vibrate(100);
            } else if (mMap.isDownerCheck(mHitPosition, mSize)) {
                // 下壁の当たり判定
                mGameOver = true;
                if (mSeFlg) {
                    mStreamIds[1] = mSoundPool.play(mSoundIds[1], 0.89f, 0.89f, 1, 0, 1.0f);
                }
                mImgDown.setBmp(mImgDown1);
                mImgDown.setDirectPos(mImgPlayer.getDst().left, mImgPlayer.getDst().top);
                mImgDownItem.setDirectPos(mImgPlayer.getDst().left, mImgPlayer.getDst().top);
                vibrator.vibrate(100);
            } else if (mBlockManager.isHitCheck(mHitPosition, mHitSize)) {
                // 柱の当たり判定
                mGameOver = true;
                if (mSeFlg) {
                    mStreamIds[1] = mSoundPool.play(mSoundIds[1], 0.89f, 0.89f, 1, 0, 1.0f);
                }
                mImgDown.setBmp(mImgDown1);
                mImgDown.setDirectPos(mImgPlayer.getDst().left, mImgPlayer.getDst().top);
                mImgDownItem.setDirectPos(mImgPlayer.getDst().left, mImgPlayer.getDst().top);
                vibrator.vibrate(100);
            }
            // 各アイテムとの衝突判定
            mBlueSoul.isHitCheck(mHitPosition, mHitSize);
            mRedSoul.isHitCheck(mHitPosition, mHitSize);
            mGreenSoul.isHitCheck(mHitPosition, mHitSize);
            mItemSpeedUp.isHitCheck(mHitPosition, mHitSize);
            mItemSpeedDown1.isHitCheck(mHitPosition, mHitSize);
            mItemSpeedDown2.isHitCheck(mHitPosition, mHitSize);
        }
    }

    // 描画
    public void draw(Canvas canvas) {
        if (mGameOver) {
            if(mItemSelect == CHAR_VAMPIRE) {
                mImgDownItem.draw(canvas);
            }
            mImgDown.draw(canvas);
        } else {
            mImgPlayer.draw(canvas);
        }
        // Debug overlay: the hit box is drawn in red at alpha 50 out of 255.
        if (mSetting.mIsDebug) {
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            paint.setAlpha(50);
            canvas.drawRect(
                    new Rect(mHitPosition.x, mHitPosition.y,
                            mHitPosition.x + mHitSize.width,
                            mHitPosition.y + mHitSize.height),
                            paint);
        }
    }

    // ゲームオーバーによる画面外への移動が終わっているかどうかのチェック
    public boolean isGameOverEnd() {
        if ((mImgDown.getPosition().y > ChangeRate.getInstance(mContext).getViewSize().bottom) && mOverFlg) {
            return true;
        }
        return false;
    }
    
    // ゲームオーバー判定
    public boolean isGameOver() {
        return mGameOver;
    }

    // 移動終了しているかどうか
    public boolean isMoveEnd() {
        if (mImgPlayer.getDst().left >= ChangeRate.getInstance(mContext).getViewSize().right / 40 * 30) {
            return true;
        }
        return false;
    }
    // 移動終了させるかどうか(少し手前で判定)
    public boolean isMoveEndDisp() {
        if (mImgPlayer.getDst().left >= ChangeRate.getInstance(mContext).getViewSize().right / 40 * 29) {
            return true;
        }
        return false;
    }

    // 効果音のフラグ設定
    public void setSeFlg(boolean flg) {
        mSeFlg = flg;
    }

    // 効果継続時間を取得
    public int getBoostTime() {
        int ret = 0;
        switch (mItemSelect) {
        case CHAR_JACK:
            ret = DURATION_TIME_JACK;
            break;
        case CHAR_VAMPIRE:
            ret = DURATION_TIME_VAMPIRE;
            break;
        case CHAR_GARGOYLE:
            ret = DURATION_TIME_GARGOYLE;
            break;
        case CHAR_ANGEL:
            ret = DURATION_TIME_ANGEL;
            break;
        default:
            break;
        }
        return ret;
    }

    // 選択キャラ番号取得
    public int getCharNum() {
        return mItemSelect;
    }

    // 解放処理
    public void recycle() {
        if (mImgPlayer != null) {
            mImgPlayer.recycle();
            mImgPlayer = null;
        }
        if (mImgBmp1 != null) {
            mImgBmp1.recycle();
            mImgBmp1 = null;
        }
        if (mImgBmp2 != null) {
            mImgBmp2.recycle();
            mImgBmp2 = null;
        }
        if (mImgBmp3 != null) {
            mImgBmp3.recycle();
            mImgBmp3 = null;
        }
        if (mImgBmp4 != null) {
            mImgBmp4.recycle();
            mImgBmp4 = null;
        }
        if (mImgDown1 != null) {
            mImgDown1.recycle();
            mImgDown1 = null;
        }
        if (mImgDown2 != null) {
            mImgDown2.recycle();
            mImgDown2 = null;
        }
        if (mImgDown3 != null) {
            mImgDown3.recycle();
            mImgDown3 = null;
        }
        if (mImgDown4 != null) {
            mImgDown4.recycle();
            mImgDown4 = null;
        }
        if (mImgDown5 != null) {
            mImgDown5.recycle();
            mImgDown5 = null;
        }
        if (mImgDown != null) {
            mImgDown.recycle();
            mImgDown = null;
        }
        if (mImgDownItem != null) {
            mImgDownItem.recycle();
            mImgDownItem = null;
        }
        if (mSoundPool != null) {
            mSoundPool.stop(mStreamIds[0]);
            mSoundPool.stop(mStreamIds[1]);
            mSoundPool.release();
        }
    }
}
