package com.ixmenia.sdk.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base class for a movable, rotatable sticker: holds the transformation matrix and the flip flags,
 * while subclasses supply the size and the drawing. All the scratch arrays below are shared by
 * every call, so calls from several threads at once would overwrite each other's intermediate
 * values.
 */
public abstract class Sticker {

  /**
   * Buffer for all nine entries of the 3x3 matrix; getMatrixValue refills it on every call.
   */
  private final float[] matrixValues = new float[9];
  /**
   * Holds the four corners as x,y pairs after containsPoint has undone the rotation.
   */
  private final float[] boundsPoints = new float[8]; // 矩形
  private final float[] touchPoint = new float[2];
  private final float[] cornerPoints = new float[8];
  private final float[] mappedCorners = new float[8]; // 角数组
  private final RectF boundingRect = new RectF();
  private final Matrix matrix = new Matrix(); // 矩阵
  private boolean flipHorizontal;
  private boolean flipVertical;

  /**
   * Draw this {@link Sticker} in the provided {@link Canvas}.
   *
   * @param canvas to draw this {@link Sticker}
   */
  public abstract void draw(@NonNull Canvas canvas);

  /**
   * Get the {@link Drawable} object that will be drawn.
   *
   * @return {@link Drawable} object of this sticker
   */
  @NonNull
  public abstract Drawable getDrawable();

  /**
   * Get width of the sticker in int (px size).
   *
   * @return width
   */
  public abstract int getWidth();

  /**
   * Get height of the sticker in int (px size).
   *
   * @return height
   */
  public abstract int getHeight2();

  /**
   * Shorthand to get the pivot point (center).
   *
   * @param points A pointer to hold the center x,y points of this sticker.
   */
  public void getCenter(@NonNull PointF points) {
    // Center in the sticker's own untransformed coordinates. Multiplying by 1.0f keeps the
    // half-pixel: a width of 101 gives 50.5, not 50.
    points.set(getWidth() * 1.0f / 2, getHeight2() * 1.0f / 2);
  }

  /**
   * Shorthand to get the mapped pivot point (center).
   *
   * @param points Receives the mapped center
   * @param dst The array receiving the mapped points
   * @param mapPoints The array holding the unmapped center
   */
  public void getMappedCenter(@NonNull PointF points, @NonNull float[] dst, @NonNull float[] mapPoints) {
    // Both dst and mapPoints need room for at least two floats. points is first filled with the
    // local center, then overwritten with the mapped one.
    getCenter(points);
    mapPoints[0] = points.x;
    mapPoints[1] = points.y;
    mapPoints(dst, mapPoints);
    points.set(dst[0], dst[1]);
  }

  /**
   * Shorthand to get the four corner points
   *
   * @param points A pointer to hold the four corner points of this sticker.
   */
  public void getCorners(@NonNull float[] points) {
    // points must hold at least 8 floats. Corners come in the order (0,0), (w,0), (0,h), (w,h); a
    // flip only swaps which local corner lands in each slot, so the set of corners and its
    // bounding box stay the same.
    if (!flipHorizontal) {
      if (!flipVertical) {
        points[0] = 0;
        points[1] = 0;
        points[2] = getWidth();
        points[3] = 0;
        points[4] = 0;
        points[5] = getHeight2();
        points[6] = getWidth();
        points[7] = getHeight2();
      } else {
        points[0] = 0;
        points[1] = getHeight2();
        points[2] = getWidth();
        points[3] = getHeight2();
        points[4] = 0;
        points[5] = 0;
        points[6] = getWidth();
        points[7] = 0;
      }
    } else {
      if (!flipVertical) {
        points[0] = getWidth();
        points[1] = 0;
        points[2] = 0;
        points[3] = 0;
        points[4] = getWidth();
        points[5] = getHeight2();
        points[6] = 0;
        points[7] = getHeight2();
      } else {
        points[0] = getWidth();
        points[1] = getHeight2();
        points[2] = 0;
        points[3] = getHeight2();
        points[4] = getWidth();
        points[5] = 0;
        points[6] = 0;
        points[7] = 0;
      }
    }
  }

  /**
   * Set the transformation matrix for this sticker.
   *
   * @param matrix the matrix that holds the transformation to be applied.
   * @return this instance
   */
  public Sticker setMatrix(@Nullable Matrix matrix) {
    // Copies the values instead of keeping the caller's instance; a null argument resets the
    // matrix to identity.
    this.matrix.set(matrix);
    return this;
  }

  /**
   * Get the (internal) matrix that handles the transformation.
   *
   * @return the matrix that is currently used.
   */
  @NonNull
  public Matrix getMatrix() {
    // Returns the live internal matrix, so changing it moves the sticker directly.
    return matrix;
  }

  /**
   * Map the given points through the sticker's matrix
   *
   * @param dst The array of destination points
   * @param src The array of source points
   * @see Matrix#mapPoints(float[], float[])
   */
  public void mapPoints(@NonNull float[] dst, @NonNull float[] src) {
    matrix.mapPoints(dst, src);
  }

  /**
   * Get the angle in degrees of the sticker.
   *
   * @return the current angle of this sticker
   */
  public float getRotation() {
    return computeRotation(matrix);
  }

  /**
   * Compute the rotation angle in degrees with the given matrix.
   *
   * @param matrix The matrix.
   * @return the current rotation angle of the given matrix.
   */
  public float computeRotation(@NonNull Matrix matrix) {
    // For a rotation by t with uniform scale s, MSCALE_X = s*cos t and MSKEW_X = -s*sin t, so the
    // scale cancels. Example: a 90 degree rotation gives skewX -1 and scaleX 0, and -atan2(-1, 0)
    // is 90. The result lies in (-180, 180].
    return (float) Math.toDegrees(-Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X), getMatrixValue(matrix, Matrix.MSCALE_X)));
  }

  /**
   * Helper method to get a specific value out of matrix. Lookup {@link Matrix#getValues(float[])} for an idea
   * of what will come out.
   *
   * @param matrix The matrix to retrieve the value from.
   * @param valueIndex The index of the value that to be returned.
   * @return the value
   */
  public float getMatrixValue(@NonNull Matrix matrix, @IntRange(from = 0, to = 9) int valueIndex) {
    // Reads all nine values into the shared buffer each time, even when only one is wanted.
    matrix.getValues(matrixValues);
    return matrixValues[valueIndex];
  }

  /**
   * Get the horizontal "flip" status of this sticker.
   *
   * @return true if this sticker has been flipped horizontally, false otherwise.
   */
  public boolean isFlipHorizontal() {
    return flipHorizontal;
  }

  /**
   * Set whether the sticker is flipped horizontally.
   *
   * @param flipHorizontal true to flip horizontally
   * @return this {@code Sticker} instance
   */
  @NonNull
  public Sticker setFlipHorizontal(boolean flipHorizontal) {
    // Only records the flag. getCorners uses it, and any drawing effect is up to the subclass.
    this.flipHorizontal = flipHorizontal;

    return this;
  }


  /**
   * Get the vertical "flip" status of this sticker.
   *
   * @return true if this sticker has been flipped vertically, false otherwise.
   */
  public boolean isFlipVertical() {
    return flipVertical;
  }

  /**
   * Set whether the sticker is flipped vertically.
   *
   * @param flipVertical true to flip vertically
   * @return this {@code Sticker} instance
   */
  @NonNull
  public Sticker setFlipVertical(boolean flipVertical) {
    this.flipVertical = flipVertical;

    return this;
  }

  /**
   * Check whether the given point touch this {@code Sticker} on the screen or not.
   *
   * @param point The point touched.
   * @return true if the sticker has been touched, false otherwise.
   */
  public boolean containsPoint(@NonNull float[] point) {
    // Rotating both the corners and the touch point back by the sticker's angle about the same
    // origin keeps their relative position. The rotated sticker then becomes an axis-aligned
    // rectangle, so a plain rectangle test works. point must be in the same coordinate space as
    // the mapped corners.
    Matrix tempMatrix = new Matrix();
    tempMatrix.setRotate(-getRotation());

    getCorners(cornerPoints);
    mapPoints(mappedCorners, cornerPoints);

    tempMatrix.mapPoints(boundsPoints, mappedCorners);
    tempMatrix.mapPoints(touchPoint, point);

    // Rotating back leaves float noise in the corners. computeBounds rounds to one decimal so an
    // edge lands on its expected value.
    StickerUtils.computeBounds(boundingRect, boundsPoints);

    // RectF.contains counts the left and top edges as inside and the right and bottom edges as
    // outside. It returns false for an empty rectangle.
    return boundingRect.contains(touchPoint[0], touchPoint[1]);
  }
}
