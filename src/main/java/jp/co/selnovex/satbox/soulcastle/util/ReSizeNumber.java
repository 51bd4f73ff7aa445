/*
 * Draws integers from a strip of ten digit glyphs, 0 to 9 from left to right. The constructor
 * narrows the destination width to a tenth of the image. setNum must be called before drawing to
 * give each glyph's source width and height and the step between digits. Digits are drawn from the
 * ones place leftward: the ones digit goes furthest right, and each higher digit is one step to
 * the left.
 */
package jp.co.selnovex.satbox.soulcastle.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 数値表示用クラス
 */
public class ReSizeNumber extends ResizeImage {
	private int blank_width;	//空白Ｘサイズ
	private int width;	//サイズ
	private int height;	//サイズ

	//コンストラクタ
	public ReSizeNumber(Bitmap _source, int _x, int _y, float _r_width, float _r_height) {
		super(_source, _x, _y, _r_width, _r_height);
		// The strip holds ten glyphs side by side, so one digit is a tenth of the scaled width.
		this.mSize.width  = (int)(this.mSize.width/10.0f);
		this.dst.set((int)(this.x * re_size_width),
				   (int)(this.y  * re_size_height),
				   (int)(this.x * re_size_width  + this.mSize.width), 
				   (int)(this.y * re_size_height + this.mSize.height));
		this.width = 0;
		this.height = 0;
		this.blank_width = 0;
	}

	//画像からどう数値を探してくるかを決める
	public void setNum(int w, int h, int b_w) {
		width = w;
		height = h;
		blank_width = b_w;
	}

	//数値の描画
	public void draw(Canvas canvas, int number) {
		Rect draw = new Rect(this.dst);
		int add_size = (int)(blank_width * re_size_width);
		int num = number;
		int digit = 0;
		int work;

		// The digit count comes from the decimal string, so 0 draws one digit.
		digit = String.valueOf(number).length();
		
		//桁分ずらして表示の準備
		draw.left  += digit * add_size;
		draw.right += digit * add_size;
		//１の位から描画
		for( int i = 0; i < digit; i++ ) {
			work = num % 10; 
			num = num / 10;
			// Selects glyph work from the strip: digit 7 with width 20 takes source x 140 to 160.
			this.src.set( width * work,0,width * work + width,height);
			if ( my_bitmap != null ){
				canvas.drawBitmap(my_bitmap, this.src, draw, null);
			}
			//位を戻す
			draw.left  -= add_size;
			draw.right -= add_size;
		}
	}
	
	//数値の描画（alpha有り）
	public void draw(Canvas canvas, int number, int alpha ){
		Rect draw = new Rect(this.dst);
		int add_size = (int)(blank_width * re_size_width);
		int num = number;
		int digit = 0;
		int work;
		// Same layout as draw(Canvas,int), with a new Paint of the given alpha on each call.
		Paint paint = new Paint();
		paint.setAlpha(alpha);
		
		digit = String.valueOf(number).length();
		
		//桁分ずらして表示の準備
		draw.left  += digit * add_size;
		draw.right += digit * add_size;
		//１の位から描画
		for( int i = 0; i < digit; i++ ) {
			work = num % 10; 
			num = num / 10;
			this.src.set( width * work,0,width * work + width,height);
			if ( my_bitmap != null ){
				canvas.drawBitmap(my_bitmap, this.src, draw, paint);
			}
			//位を戻す
			draw.left  -= add_size;
			draw.right -= add_size;
		}
	}
	
	/**
	 * set_length of -1 draws every digit of time. Otherwise it draws exactly set_length places,
	 * keeping leading zeros unless zero_calc is set.
	 */
	public void drawTime(Canvas canvas, int time, int set_length, boolean zero_calc) {
		Rect draw = new Rect(this.dst);
		int add_size = (int)(blank_width * re_size_width);
		int num = time;
		int digit = 0;
		int work;
		int zero_digit = 0;
		int work_digit = 0;

		//数値の桁数カウント
		if ( set_length == -1 ) {
			digit = String.valueOf(time).length();
			zero_digit = digit;
		}
		else {
			digit = set_length;
			// zero_digit ends as the highest place among the first set_length that holds a
			// non-zero digit. Places above it are left blank but still take up space. For 45 with
			// length 4, digits 5,4,0,0 give zero_digit=1, so only the 5 and the 4 are drawn; for 0
			// it stays 0 and one 0 is drawn.
			if ( zero_calc ){
				work_digit = num;
				for( int i = 0; i < set_length; i++ ) {
					work = work_digit % 10; 
					work_digit = work_digit / 10;
					if ( work > 0 ) zero_digit = i;
				}
			} else {
				// Without zero_calc every place is drawn, so 7 with length 2 shows as 07.
				zero_digit = set_length;
			}
		}
		
		
		//桁分ずらして表示の準備
		draw.left  += digit * add_size;
		draw.right += digit * add_size;
		//１の位から描画
		for( int i = 0; i < digit; i++ ) {
			work = num % 10; 
			num = num / 10;
			//時計で使う時のために下位以外の数字が０のときは飛ばす
			if ( i <= zero_digit ) {
				this.src.set( width * work,0,width * work + width,height);
				if ( my_bitmap != null ){
					canvas.drawBitmap(my_bitmap, this.src, draw, null);
				}
			} 

			//位を戻す
			draw.left  -= add_size;
			draw.right -= add_size;
		}
	}
}
