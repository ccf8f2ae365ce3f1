package com.mibenia.itime.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public abstract class BitmapCornerUtils {
	/**
	 * 对图片进行圆角变形
	 *
	 * @param cornerType
	 * @param src
	 * @param radius     图片弧度
	 * @return
	 */
	public static Bitmap clipBitmapCorners(int cornerType, Bitmap src, int radius) {
		// On any exception the source bitmap is returned unchanged rather than a copy.
		try {
			int width = src.getWidth();
			int height = src.getHeight();

			// ARGB_8888 keeps an alpha channel, so the corners can be transparent.
			Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(dst);
			canvas.drawARGB(0, 0, 0, 0);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			// Only the mask's alpha matters here; the black colour never shows.
			paint.setColor(Color.BLACK);
			if (547120 == cornerType) { // 顶部圆角
				drawTopCorners(canvas, paint, radius, width, height);

			} else if (647120 == cornerType) { // 左边圆角
				drawLeftCorners(canvas, paint, radius, width, height);

			} else if (747120 == cornerType) { // 右边圆角
				drawRightCorners(canvas, paint, radius, width, height);

			} else if (847120 == cornerType) { // 底部圆角
				drawBottomCorners(canvas, paint, radius, width, height);

			} else if (1247120 == cornerType) { // 底部左边圆角
				drawBottomLeftCorner(canvas, paint, radius, width, height);

			} else if (1347120 == cornerType) { // 底部右边圆角
				drawBottomRightCorner(canvas, paint, radius, width, height);

			} else if (1147120 == cornerType) { // 顶部右边圆角
				drawTopRightCorner(canvas, paint, radius, width, height);

			} else if (1047120 == cornerType) { // 顶部左边圆角
				drawTopLeftCorner(canvas, paint, radius, width, height);

			} else {// 正常类型
				drawAllCorners(canvas, paint, radius, width, height);
			}
			// SRC_IN keeps source pixels only where the mask was drawn, so the mask must be drawn
			// first.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			Rect rect = new Rect(0, 0, width, height);
			// The same rect for source and target means no scaling.
			canvas.drawBitmap(src, rect, rect, paint);

			return dst;
		} catch (Exception e) {
			return src;
		}
	}

	/**
	 * 底部圆角
	 *
	 * @param canvas
	 * @param paint
	 * @param radius
	 * @param width
	 * @param height
	 */
	private static void drawBottomCorners(Canvas canvas, Paint paint, int radius, int width, int height) {
		// A plain rect covers all but the bottom radius band, and a round rect 2·radius high
		// supplies the corners. E.g. with height 100 and radius 20, the rect covers 0–80 and the
		// round rect 60–100.
		Rect rect = new Rect(0, 0, width, height - radius);
		canvas.drawRect(rect, paint);

		RectF top = new RectF(0, height - radius * 2, width, height);
		canvas.drawRoundRect(top, radius, radius, paint);
	}

	/**
	 * 左边圆角
	 *
	 * @param canvas
	 * @param paint
	 * @param radius
	 * @param width
	 * @param height
	 */
	private static void drawLeftCorners(Canvas canvas, Paint paint, int radius, int width, int height) {
		Rect rect = new Rect(radius, 0, width, height);
		canvas.drawRect(rect, paint);

		RectF left = new RectF(0, 0, radius * 2, height);
		canvas.drawRoundRect(left, radius, radius, paint);
	}

	/**
	 * 底部左边圆角
	 *
	 * @param canvas
	 * @param paint
	 * @param radius
	 * @param width
	 * @param height
	 */
	private static void drawBottomLeftCorner(Canvas canvas, Paint paint, int radius, int width, int height) {
		Rect rect = new Rect(0, 0, width, height - radius);
		canvas.drawRect(rect, paint);

		// The round rect covers only the left half. The rect from width/2 − 2·radius squares off
		// its right-hand corners.
		RectF left = new RectF(0, height - radius * 2, width / 2, height);
		canvas.drawRoundRect(left, radius, radius, paint);

		rect = new Rect(width / 2 - radius * 2, height - radius * 2, width, height);
		canvas.drawRect(rect, paint);

	}

	/**
	 * 顶部左边圆角
	 *
	 * @param canvas
	 * @param paint
	 * @param radius
	 * @param width
	 * @param height
	 */
	private static void drawTopLeftCorner(Canvas canvas, Paint paint, int radius, int width, int height) {
		// Same method as drawBottomLeftCorner, mirrored to the top. E.g. with width 200 and radius
		// 10, the round rect spans 0–100 and the rect 80–200 squares its right corners.
		Rect rect = new Rect(0, radius, width, height);
		canvas.drawRect(rect, paint);

		RectF right = new RectF(0, 0, width / 2, radius * 2);
		canvas.drawRoundRect(right, radius, radius, paint);

		rect = new Rect(width / 2 - radius * 2, 0, width, height);
		canvas.drawRect(rect, paint);

	}

	/**
	 * 右边圆角
	 *
	 * @param canvas
	 * @param paint
	 * @param radius
	 * @param width
	 * @param height
	 */
	private static void drawRightCorners(Canvas canvas, Paint paint, int radius, int width, int height) {
		Rect rect = new Rect(0, 0, width - radius, height);
		canvas.drawRect(rect, paint);

		RectF right = new RectF(width - radius * 2, 0, width, height);
		canvas.drawRoundRect(right, radius, radius, paint);
	}

	/**
	 * 底部右边圆角
	 *
	 * @param canvas
	 * @param paint
	 * @param radius
	 * @param width
	 * @param height
	 */
	private static void drawBottomRightCorner(Canvas canvas, Paint paint, int radius, int width, int height) {
		Rect rect = new Rect(0, 0, width, height - radius);
		canvas.drawRect(rect, paint);

		// Rounds only the right half. The left rect, reaching width/2 + 2·radius, squares the
		// inner corners.
		RectF left = new RectF(width / 2, height - radius * 2, width, height);
		canvas.drawRoundRect(left, radius, radius, paint);

		rect = new Rect(0, height - radius * 2, width / 2 + radius * 2, height);
		canvas.drawRect(rect, paint);

	}

	/**
	 * 顶部右边圆角
	 *
	 * @param canvas
	 * @param paint
	 * @param radius
	 * @param width
	 * @param height
	 */
	private static void drawTopRightCorner(Canvas canvas, Paint paint, int radius, int width, int height) {
		Rect rect = new Rect(0, radius, width, height);
		canvas.drawRect(rect, paint);

		// Rounds only the right part of the top band. The left-half rect squares the top-left
		// corner.
		RectF right = new RectF(width / 2 - radius * 2, 0, width, radius * 2);
		canvas.drawRoundRect(right, radius, radius, paint);

		rect = new Rect(0, 0, width / 2, height);
		canvas.drawRect(rect, paint);
	}

	/**
	 * 顶部圆角
	 *
	 * @param canvas
	 * @param paint
	 * @param radius
	 * @param width
	 * @param height
	 */
	private static void drawTopCorners(Canvas canvas, Paint paint, int radius, int width, int height) {
		Rect rect = new Rect(0, radius, width, height);
		canvas.drawRect(rect, paint);

		RectF top = new RectF(0, 0, width, radius * 2);
		canvas.drawRoundRect(top, radius, radius, paint);
	}

	/**
	 * 四角圆角
	 *
	 * @param canvas
	 * @param paint
	 * @param radius
	 * @param width
	 * @param height
	 */
	private static void drawAllCorners(Canvas canvas, Paint paint, int radius, int width, int height) {
		RectF top = new RectF(0, 0,  width, height);
		canvas.drawRoundRect(top, radius, radius, paint);
	}
}
