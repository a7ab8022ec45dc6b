package com.ixmenia.sdk.sticker;

import android.graphics.RectF;

import androidx.annotation.NonNull;

/**
 * Provides the utility methods for stickers.
 */
class StickerUtils {

  /**
   * Compute the specific bounding rectangle based on the given points.
   *
   * @param rect The destination rect to receive the computed bounds.
   * @param points The points to be based on.
   */
  public static void computeBounds(@NonNull RectF rect, @NonNull float[] points) {
    // Starts inverted at infinity so the first pair sets every edge. With fewer than two values
    // the loop never runs, and sort() turns this into a rectangle covering the whole plane.
    rect.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);

    // Walks x,y pairs; an odd trailing value is ignored.
    for (int i = 1; i < points.length; i += 2) {
      // Rounds to 0.1: 12.345 becomes 123.45, then 123, then 12.3. Math.round returns an int, so
      // coordinates beyond about 214 million saturate.
      float x = Math.round(points[i - 1] * 10) / 10f;
      float y = Math.round(points[i] * 10) / 10f;

      rect.left = x < rect.left ? x : rect.left;
      rect.top = y < rect.top ? y : rect.top;
      rect.right = x > rect.right ? x : rect.right;
      rect.bottom = y > rect.bottom ? y : rect.bottom;
    }

    rect.sort();
  }
}
