package jp.co.selnovex.satbox.soulcastle.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws a bitmap into a destination rectangle scaled by separate horizontal and vertical factors.
 * Positions passed to the constructor and setPos are multiplied by the same factors.
 */
public class ResizeImage{
	/** Image */
	protected Bitmap my_bitmap;
	/** Display position(left)*/
	protected int x;
	/** Display position(top) */
	protected int y;
	/** image size */
	protected Size mSize;
	
	/** horizontal scale for the client size */
	protected float re_size_width;
	/** vertical scale for the client size */
	protected float re_size_height;
	
	/** Frame data for the image about position */
	protected Rect src; 
	/** Frame data for the image about position */
	protected Rect dst;
	/** Current position */
	protected Position re_position;
	
	/** display flag */
	protected boolean mIsDraw;
	
	/**
	* Constructor.
	* @param _source
	*            of the resize image
	* @param _x
	*            the default position of the image
	* @param _y
	*            the default position of the image
	* @param _r_width
	*            the horizontal scale.
	* @param _r_height
	*            the vertical scale.
	*/
	public ResizeImage(Bitmap _source, int _x, int _y, float _r_width, float _r_height){
		my_bitmap = _source;
		re_size_width = _r_width;
		re_size_height = _r_height;
		
		x = _x;
		y = _y;
		// The scaled size truncates toward zero. For example, a 100x50 bitmap with scales 1.5 and
		// 2.0 gives 150x100.
		mSize = new Size((int)(my_bitmap.getWidth()*re_size_width), (int)(my_bitmap.getHeight()*re_size_height));
		
		src = new Rect(0, 0, my_bitmap.getWidth(), my_bitmap.getHeight());
		// The left edge is x times the horizontal scale, and the right edge adds the scaled width.
		// For example, x=10 at scale 1.5 gives left 15 and right 165.
		dst = new Rect((int)(x*re_size_width), (int)(y*re_size_height), (int)(x*re_size_width+mSize.width), (int)(y*re_size_height+mSize.height));
		// Methods that move or resize dst in place reset re_position to dst's top-left corner.
		re_position = new Position(dst.left, dst.top);
		mIsDraw = true;
	}
	
	/**
	 * Draws the image.
	 * @param canvas the canvas to draw.
	 */
	public void draw(Canvas canvas){
		if (canvas != null && mIsDraw == true && my_bitmap != null && src != null && dst != null) {
			canvas.drawBitmap(my_bitmap, src, dst, null);
		}
	}
	
	/**
	 * Unlike draw(Canvas), this overload ignores the draw flag and needs a non-null canvas.
	 */
	public void draw(Canvas canvas, Paint p){
		if (my_bitmap != null) {
			canvas.drawBitmap(my_bitmap, src, dst, p);
		}
	}
	
	/**
	 * sets the new position.
	 * @param _x the left position of the image.
	 * @param _y the top position of the image.
	 */
	public void setPos(int _x, int _y){
		x = _x;
		y = _y;
		dst.set((int)(x*re_size_width), (int)(y*re_size_height), (int)(x*re_size_width+mSize.width), (int)(y*re_size_height+mSize.height));
		re_position.set(dst.left, dst.top);
	}
	
	/**
	 * sets the new absolute position
	 * @param _x
	 * @param _y
	 */
	public void setDirectPos(int _x, int _y){
		// Unlike setPos, these coordinates are used as-is, without the scale factors.
		x = _x;
		y = _y;
		dst.set(x, y, x+mSize.width, y+mSize.height);
		re_position.set(dst.left, dst.top);
	}
	
	/**
	 * sets the new scale of the image. 
	 * @param _scale the new scale.
	 */
	public void setScale(float _scale){
		// The size is recomputed from the bitmap's own size, so repeated calls do not compound.
		// The top-left corner stays fixed.
		mSize.width = (int)(my_bitmap.getWidth() * _scale * re_size_width);
		mSize.height = (int)(my_bitmap.getHeight() * _scale * re_size_height);
		dst.set(dst.left, dst.top, dst.left+mSize.width, dst.top+mSize.height);
		re_position.set(dst.left, dst.top);
	}
	
	/**
	 * Moves the image by the given amounts.
	 * @param _x the movement data, x.
	 * @param _y the movement data, y.
	 */
	public void move(int _x, int _y){
		// Shifts by raw canvas pixels, without the scale factors. The x and y fields keep their
		// old values.
		dst.left = dst.left +  _x;
		dst.right = dst.right +  _x;
		dst.top = dst.top +  _y;
		dst.bottom = dst.bottom +  _y;
		re_position.set(dst.left, dst.top);
	}
	
	/**
	 * Sets the draw flag.
	 * @param isdraw the new display flag. If this parameter is true, then this starts to display image. Or if this is false, then doesn't display.
	 */
	public void setDrawFlg(boolean isdraw){
		mIsDraw = isdraw;
	}
	
	public int getWidth(){
		return mSize.width;
	}
	
	public int getHeight(){
		return mSize.height;
	}
	
	public Size getSize(){
		return mSize;
	}
	
	/**
	 * Gets the current position.
	 * @return the current position.
	 */
	public Position getPosition(){
		return re_position;
	}
	
	public Rect getSrc(){
		return src;
	}
	
	public Rect getDst(){
		return dst;
	}
	
	public void setDst(Rect _dst){
		// The given rectangle is used as-is. re_position is not updated.
		dst = _dst;
	}

	/**
	 * Replace the bitmap
	 * @param _bitmap
	 */
	public void setBmp(Bitmap _bitmap) {
		my_bitmap = _bitmap;
	}

	/**
	 * It releases the support bitmap
	 */
	public void recycle() {
		if( my_bitmap != null ){
			my_bitmap.recycle();
		}
	}
}
