/*
 * Scrolling obstacle block whose image moves left each update and, once it passes the middle of
 * the view, turns 2 degrees per update and plays a sound effect once. draw rotates the canvas by
 * mAngle around a point near the image's top centre. isHit rebuilds the rotated corners with
 * setHitPos, then tests four inset points of the other object against that quadrilateral through
 * collisionDetection. init must run before update or isHit, because both dereference mImg, which
 * init creates.
 */
package jp.co.selnovex.satbox.soulcastle.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;

import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.parts.Map;
import jp.co.selnovex.satbox.soulcastle.util.ChangeRate;
import jp.co.selnovex.satbox.soulcastle.util.Position;
import jp.co.selnovex.satbox.soulcastle.util.ResizeImage;
import jp.co.selnovex.satbox.soulcastle.util.Size;

public class TopBlock3 extends BlockObject {

	/**
	 * 実際に衝突判定に使用する判定数
	 */
	private static final int HIT_USE = 1;
	/**
	 * テクスチャを判定用に分割する数
	 */
	private static final int HIT_SPLIT = 4;

	/**
	 * 衝突判定用に四角の左上の座標を保持
	 */
	private Position hit_pos_1 = new Position(0, 0);
	/**
	 * 衝突判定用に四角の右上の座標を保持
	 */
	private Position hit_pos_2 = new Position(0, 0);
	/**
	 * 衝突判定用に四角の右下の座標を保持
	 */
	private Position hit_pos_3 = new Position(0, 0);
	/**
	 * 衝突判定用に左下の座標を保持
	 */
	private Position hit_pos_4 = new Position(0, 0);
	/**
	 * 回転角度(ラジアン)
	 */
	private double rad = 0;
	/**
	 * 判定格納用矩形
	 */
	private Rect hit_rect = new Rect(0, 0, 0, 0);
	/**
	 * 回転中心(画像上辺の中点)の座標の格納
	 */
	private Position cur_pos = new Position(0, 0);
	/**
	 * 衝突判定の条件を満たした回数を格納
	 */
	private int hit_count = 0;
	/**
	 * ベクトル回転用の一時変数
	 */
	private int work = 0;
	/**
	 * 内積した場合の格納変数
	 */
	private int dot = 0;
	/**
	 * 各辺の法線ベクトル
	 */
	private Position vec1 = new Position(0, 0);
	/**
	 * 各辺の始点からチェックする座標までのベクトル
	 */
	private Position vec2 = new Position(0, 0);
	
	/**
	 * 回転角度
	 */
	private float mAngle = -60;
	
	/**
	 * 効果音プレイヤー
	 */
	private SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	/**
	 * 効果音ID
	 */
	private int soundId = soundPool.load(mContext,R.raw.guillotine_rotate,1);
	/**
	 * 再生中のストリームID
	 */
	private int streamId;
	/**
	 * サウンド再生済みフラグ
	 */
	private boolean mSoundFlg = false;
	/**
	 * SEを再生するかどうかのFlg
	 */
	private boolean mSeFlg;
	/**
	 * コンストラクタ
	 * 
	 * @param context コンテキスト
	 * @param view_size 描画領域のサイズ
	 * @param se_flg se を再生するかどうかのFlg
	 */
	public TopBlock3(Context context, Rect view_size, boolean se_flg) {
		// The soundPool and soundId field initializers read mContext, and Java runs them only
		// after this super call returns.
		super(context, view_size);
		// Only stored here; update checks it before calling play, so a false flag silences the
		// effect while the rotation still runs.
		mSeFlg = se_flg;
	}

	/**
	 * 初期化処理(画像を指定して)
	 * 
	 * {@inheritDoc}
	 */
	public void init(Bitmap bmp) {

		/* 画像の生成 */
		if (mImg == null) {
			// The image is built only once, so a later init call reuses it and only resets its
			// position and size; the width and height scale factors come from ChangeRate.
			mImg = new ResizeImage(bmp
					, 0
					, 0
					, ChangeRate.getInstance(mContext).getResize().x
					, ChangeRate.getInstance(mContext).getResize().y
			);
		}

		/* 位置の設定 */
		int x = mViewSize.right;
		// The block starts at the right edge of the view, raised above the map top by one
		// fifteenth of the image height; for a 150-pixel-high image that is 10 pixels.
		int y = Map.getInstance(mContext).getTop() - mImg.getHeight() / 15;

		/* サイズの設定 */
		mSize.set(mImg.getWidth(), mImg.getHeight());

		/* 描画位置の設定 */
		mImg.setDirectPos(x, y);

		/* 位置の設定 */
		mPosition.set(x, y);

	}
	
	/**
	 * 外部と当たっているかの判定を行う
	 * このメソッドはパーツと当たっているかではなくどのブロックと当たっているかを調べる為のもの
	 * @param pos 相手の位置
	 * @param size 相手の大きさ
	 * @return 当たっている場合true
	 */
	@Override
	public boolean isHit(Position pos, Size size) {
		// Each check below runs only while no earlier point has hit, so the result becomes true as
		// soon as any one of the four points is inside.
		boolean hit_flg = false;
		Position check_pos = new Position(0, 0);
		
		// Refreshes hit_pos_1 to hit_pos_4 from the current angle and image position, since
		// collisionDetection reads only those fields.
		setHitPos();
		
		
		// Each point sits a quarter of the other object's size inside one of its corners, using
		// integer division; with pos (100, 200) and size 40x80 the points are (110, 220), (130,
		// 220), (130, 260) and (110, 260).
		check_pos.x = pos.x + size.width/HIT_SPLIT * HIT_USE;
		check_pos.y = pos.y + size.height/ HIT_SPLIT * HIT_USE;
		if(hit_flg == false)
		{
			hit_flg = collisionDetection(check_pos);
		}
		check_pos.x = pos.x + size.width- size.width/HIT_SPLIT * HIT_USE;
		check_pos.y = pos.y + size.height/ HIT_SPLIT * HIT_USE;
		if(hit_flg == false)
		{
			hit_flg = collisionDetection(check_pos);
		}
		check_pos.x = pos.x + size.width- size.width/HIT_SPLIT * HIT_USE;
		check_pos.y = pos.y + size.height- size.height/HIT_SPLIT * HIT_USE;
		if(hit_flg == false)
		{
			hit_flg = collisionDetection(check_pos);
		}
		check_pos.x = pos.x + size.width/HIT_SPLIT * HIT_USE;
		check_pos.y = pos.y + size.height- size.height/HIT_SPLIT * HIT_USE;
		if(hit_flg == false)
		{
			hit_flg = collisionDetection(check_pos);
		}
		return hit_flg;
	}
	
	/**
	 * 描画処理
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void draw(Canvas canvas) {
		if (mImg != null) {
			canvas.save();
			// The pivot is the image's horizontal centre, one fifteenth of its height above its
			// top edge; save and restore keep this rotation from affecting later drawing on the
			// same canvas.
			canvas.rotate(mAngle, mImg.getPosition().x + mImg.getWidth() / 2, mImg.getPosition().y - mImg.getHeight() / 15);
			mImg.draw(canvas);
			canvas.restore();
			
		}
	}

	/**
	 * 更新
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void update() {
			/* 画像をスクロール */
			mImg.setDirectPos(
				mImg.getPosition().x - mSetting.SCROLL_SPEED
				, mImg.getPosition().y
			);

			/* 位置の更新 */
			mPosition.set(mImg.getPosition().x, mImg.getPosition().y);

		/* 当たり判定矩形の設定 */
		setHitArea();

		// Rotation begins once the image's left x reaches half the view width, and it continues on
		// every update after that while the image keeps scrolling.
		if ((mImg.getPosition().x <= mViewSize.right / 2)) {
			/* 太軸を回転させる */
			/* 効果音を再生 */
			if( mSoundFlg == false ){
				if( mSeFlg == true ){
					// Plays at near-full volume on both channels, with priority 1, no loop and
					// normal rate; the returned stream id is kept so recycle can stop it.
					streamId = soundPool.play(soundId, 0.99f, 0.99f, 1, 0, 1.0f);
				}
				// Set even when mSeFlg is false, so each block tries its sound at most once.
				mSoundFlg = true;
			}
			// From the initial -60 the angle climbs in steps of 2; it reaches 360 after 210
			// rotating updates, resets to 0 and keeps turning.
			mAngle += 2;
			if (mAngle >= 360) {
				mAngle = 0;
			}
		}

	}

	/**
	 * 当たり判定の矩形を設定
	 */
	private void setHitArea() {
		// The hit box is inset by a ninth of the width and an eighth of the height; a 90x80 block
		// at (0, 0) gets a box at (10, 10) of size 80x70.
		mHitPosition.set(
			mPosition.x + mSize.width / 9
			, mPosition.y + mSize.height / 8
		);
		mHitSize.set(
			mSize.width / 9 * 8
			, mSize.height / 8 * 7
		);
	}
	
	/**
	 * 当たり判定の矩形を回転
	 */
	private void setHitPos() 
	{
		
			// Converts the degree angle that draw also uses into radians, because Math.cos and
			// Math.sin take radians.
			rad = Math.toRadians(mAngle);
			hit_rect = new Rect( mImg.getPosition().x
					,mImg.getPosition().y
					,mImg.getPosition().x + mImg.getSize().width
					,mImg.getPosition().y + mImg.getSize().height
					);
			
			//四隅の座標を回転中心(上辺の中点)が原点となるように移し、回転後、元の位置に戻す。
			cur_pos = new Position(mImg.getPosition().x + mImg.getSize().width / 2,hit_rect.top );
			// Moving the unrotated rectangle so that the top-edge midpoint becomes the origin lets
			// the standard rotation x' = x cos - y sin, y' = x sin + y cos turn it about that
			// point.
			hit_rect.left -= cur_pos.x ;
			hit_rect.right -= cur_pos.x ;
			hit_rect.top -= cur_pos.y;
			hit_rect.bottom -= cur_pos.y;
			
			// Corners go top-left, top-right, bottom-right, bottom-left, and each is cast to int
			// before the pivot is added back; collisionDetection depends on this order.
			hit_pos_1.x = (int)((hit_rect.left * Math.cos(rad)) - (hit_rect.top * Math.sin(rad))) + cur_pos.x;
			hit_pos_1.y = (int)((hit_rect.left * Math.sin(rad)) + (hit_rect.top * Math.cos(rad))) + cur_pos.y;
			
			hit_pos_2.x = (int)((hit_rect.right * Math.cos(rad)) - (hit_rect.top * Math.sin(rad))) + cur_pos.x;
			hit_pos_2.y = (int)((hit_rect.right * Math.sin(rad)) + (hit_rect.top * Math.cos(rad))) + cur_pos.y;
			
			hit_pos_3.x = (int)((hit_rect.right * Math.cos(rad)) - (hit_rect.bottom * Math.sin(rad))) + cur_pos.x;
			hit_pos_3.y = (int)((hit_rect.right * Math.sin(rad)) + (hit_rect.bottom * Math.cos(rad))) + cur_pos.y;
			
			hit_pos_4.x = (int)((hit_rect.left * Math.cos(rad)) - (hit_rect.bottom * Math.sin(rad))) + cur_pos.x;
			hit_pos_4.y = (int)((hit_rect.left * Math.sin(rad)) + (hit_rect.bottom * Math.cos(rad))) + cur_pos.y;
	}
	
	/**
	 * 衝突判定
	 * @param check_pos チェックする座標
	 * @return 当たっている場合true、当たっていない場合false;
	 */
    public boolean collisionDetection(Position check_pos) {
        
    	// The result depends only on check_pos and the corners stored by the last setHitPos call,
    	// so callers other than isHit must call setHitPos first.
    	hit_count = 0;
    	work = 0;
    	dot = 0;
    	vec1.set(0, 0);
    	vec2.set(0, 0);
    	/*
		 * 各辺のベクトルを90度回転させた法線と、
		 * 辺の始点からチェックする座標へのベクトルの内積で内側かどうかを判定する
		 */
    	
    	vec1.x = hit_pos_1.x - hit_pos_2.x;
    	// Each edge vector, start minus end, is turned 90 degrees to (-y, x) to form a normal; its
    	// dot product with the vector from the edge start to the point is negative when the point
    	// lies on the inner side.
    	vec1.y = hit_pos_1.y - hit_pos_2.y;
    	work = vec1.x;
    	vec1.x = -vec1.y;
    	vec1.y = work;
    	vec2.x = check_pos.x - hit_pos_1.x;
    	vec2.y = check_pos.y - hit_pos_1.y;
        //内積の計算
    	dot = (vec1.x * vec2.x) + (vec1.y * vec2.y);
    	// This first edge also counts a zero product, meaning a point on its line, while the other
    	// three edges need a strictly negative product.
    	if(dot <= 0){
    		hit_count += 1;
		}
    	
    	vec1.x = hit_pos_2.x - hit_pos_3.x;
    	vec1.y = hit_pos_2.y - hit_pos_3.y;
    	work = vec1.x;
    	vec1.x = -vec1.y;
    	vec1.y = work;
    	vec2.x = check_pos.x - hit_pos_2.x;
    	vec2.y = check_pos.y - hit_pos_2.y;
        //内積の計算
    	dot = (vec1.x * vec2.x) + (vec1.y * vec2.y);
    	if(dot < 0){
    		hit_count += 1;
    	}
    	
    	
    	vec1.x = hit_pos_3.x - hit_pos_4.x;
    	vec1.y = hit_pos_3.y - hit_pos_4.y;
    	work = vec1.x;
    	vec1.x = -vec1.y;
    	vec1.y = work;
    	vec2.x = check_pos.x - hit_pos_3.x;
    	vec2.y = check_pos.y - hit_pos_3.y;
        //内積の計算
    	dot = (vec1.x * vec2.x) + (vec1.y * vec2.y);
    	if(dot < 0){
    		hit_count += 1;
    	}
    	
    	vec1.x  = hit_pos_4.x - hit_pos_1.x;
    	vec1.y  = hit_pos_4.y - hit_pos_1.y;
    	work = vec1.x;
    	vec1.x = -vec1.y;
    	vec1.y = work;
    	vec2.x = check_pos.x - hit_pos_4.x;
    	vec2.y = check_pos.y - hit_pos_4.y;
        //内積の計算
    	dot = (vec1.x * vec2.x) + (vec1.y * vec2.y);
    	if(dot < 0){
    		hit_count += 1;
    	}
    	
    	// The point is inside only when all four edges count it. For corners (0,0), (10,0),
    	// (10,10), (0,10), the point (5,5) gives -50 on every edge and hits, while (15,5) gives
    	// +50 on the second edge and misses.
    	return (hit_count == 4);
    }
    @Override
    public void recycle(){
    	// Stops the stream started in update and releases the pool, so the block cannot play its
    	// sound after this call.
    	if( soundPool != null ){
    		soundPool.stop(streamId);
    		soundPool.release();
    	}
    }
}
