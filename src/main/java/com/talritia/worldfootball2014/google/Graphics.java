/*
 * Lets MIDP-style game code draw on an Android Canvas. setCanvas records the canvas state that
 * every later setClip returns to, and translate shifts every coordinate passed to later calls.
 * clipRect narrows the stored clip and then goes through setClip, so setCanvas must run on a
 * canvas before any clip call. The Paint's colour carries over from one drawing call to the next,
 * and each call sets its own fill or stroke style.
 */
package com.talritia.worldfootball2014.google;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * MIDP drawing calls over an Android Canvas. Coordinates are taken relative to the translation;
 * the clip is kept in canvas coordinates and set by restoring the canvas state saved in
 * setCanvas, since Android 9 and later refuse to replace a clip.
 */
public class Graphics {
	private Canvas canvas;
	private final Paint paint = new Paint();
	/**
	 * Save count taken by setCanvas or by the last setClip; restoring to it drops the clip that is
	 * currently set.
	 */
	private int baseState;
	private int translateX, translateY;
	/**
	 * Kept in canvas coordinates, with the translation already added.
	 */
	private int clipX, clipY, clipWidth, clipHeight;

	public Graphics(Canvas c) {
		setCanvas(c);
	}

	public void setCanvas(Canvas c) {
		canvas = c;
		baseState = canvas.save();
		translateX = translateY = 0;
		clipX = clipY = 0;
		clipWidth = canvas.getWidth();
		clipHeight = canvas.getHeight();
	}

	public void translate(int x, int y) {
		translateX += x;
		translateY += y;
	}

	public int getTranslateX() {
		return translateX;
	}

	public int getTranslateY() {
		return translateY;
	}

	public void setClip(int x, int y, int width, int height) {
		clipX = x + translateX;
		clipY = y + translateY;
		clipWidth = width;
		clipHeight = height;
		// Restoring and then saving again lets the next setClip undo this clip. Without the new
		// save, baseState would name a level that has already been popped.
		canvas.restoreToCount(baseState);
		baseState = canvas.save();
		canvas.clipRect(clipX, clipY, clipX + clipWidth, clipY + clipHeight);
	}

	public void clipRect(int x, int y, int width, int height) {
		// Intersects the current clip with the new rectangle in canvas coordinates. Example: clip
		// (0,0,100,100), translation (10,0), clipRect(80,20,50,50) gives left 90, top 20, right
		// 100, bottom 70, so setClip(80,20,10,50). Rectangles that do not overlap end with a width
		// or height of 0.
		int left = Math.max(clipX, x + translateX);
		int top = Math.max(clipY, y + translateY);
		int right = Math.min(clipX + clipWidth, x + translateX + width);
		int bottom = Math.min(clipY + clipHeight, y + translateY + height);
		setClip(left - translateX, top - translateY, Math.max(0, right - left), Math.max(0, bottom - top));
	}

	public int getClipX() {
		// Takes the translation away again, undoing what setClip added.
		return clipX - translateX;
	}

	public int getClipY() {
		return clipY - translateY;
	}

	public int getClipWidth() {
		return clipWidth;
	}

	public int getClipHeight() {
		return clipHeight;
	}

	public void setColor(int rgb) {
		// MIDP colours carry no alpha, so the top byte is forced to opaque: 0x123456 becomes
		// 0xFF123456.
		paint.setColor(0xFF000000 | rgb);
	}

	public void setColor(int red, int green, int blue) {
		// Each part is masked to 8 bits, so 256 adds nothing.
		setColor(((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF));
	}

	public void fillRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x + translateX, y + translateY, x + translateX + width, y + translateY + height, paint);
	}

	public void drawRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x + translateX, y + translateY, x + translateX + width, y + translateY + height, paint);
	}

	// MIDP angles run counter-clockwise from three o'clock, Android's clockwise
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawArc(new RectF(x + translateX, y + translateY, x + translateX + width, y + translateY + height), -startAngle, -arcAngle, true, paint);
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawArc(new RectF(x + translateX, y + translateY, x + translateX + width, y + translateY + height), -startAngle, -arcAngle, false, paint);
	}

	// anchor 0 is the top left corner, 3 (HCENTER | VCENTER) the centre
	public void drawImage(Image img, int x, int y, int anchor) {
		drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_NONE, x, y, anchor);
	}

	public void drawRegion(Image img, int xSrc, int ySrc, int width, int height, int transform, int x, int y, int anchor) {
		// Bits 1 and 2 move the region back by half its size. Example: width 20 at x 50 with
		// anchor 3 puts the left edge at 40.
		if ((anchor & 1) != 0)
			x -= width / 2;
		if ((anchor & 2) != 0)
			y -= height / 2;
		x += translateX;
		y += translateY;
		canvas.save();
		// Clipping to the region hides the rest of the bitmap outside the source rectangle.
		canvas.clipRect(x, y, x + width, y + height);
		canvas.translate(x, y);
		if (transform == Sprite.TRANS_MIRROR)
			canvas.scale(-1, 1, width / 2f, 0);
		else if (transform == Sprite.TRANS_ROT180)
			canvas.rotate(180, width / 2f, height / 2f);
		// The negative offset puts the source point (xSrc, ySrc) at the region's corner.
		canvas.drawBitmap(img.bitmap, -xSrc, -ySrc, null);
		// Undoes this call's clip and transforms, so the clip set by setClip stays in force.
		canvas.restore();
	}
}
