/*
 * A text sticker that draws a background drawable and a block of text over it, both through the
 * sticker's transformation matrix, with the drawable's intrinsic size fixing the sticker's width
 * and height. fitTextToBounds chooses a text size by stepping down from the maximum until the
 * wrapped text fits the height of textBounds, cuts the text with an ellipsis if even the minimum
 * size is too tall, and stores the resulting StaticLayout. draw then reads that layout, so
 * fitTextToBounds has to run before the first draw and again after any setter whose change should
 * appear.
 */
package com.ixmenia.sdk.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixmenia.sdk.R;

/**
 * <p>A {@link TextSticker} is a {@link Sticker} that holds the text.</p>
 */
public class TextSticker extends Sticker {

  private final Context context; // 上下文
  /**
   * Area the background drawable fills; the constructor and setDrawable set it to the drawable's
   * full intrinsic size.
   */
  private final Rect realBounds; // 真实宽和高
  /**
   * Area the text is fitted into: its width becomes the layout's wrap width and its height is the
   * limit fitTextToBounds shrinks the text to meet.
   */
  private final Rect textBounds; // 文本宽和高
  private final TextPaint textPaint; // 文本画笔
  private Drawable drawable; // 可绘制对象
  /**
   * Assigned only in fitTextToBounds; setText, setAlignment and the paint setters do not rebuild
   * it.
   */
  private StaticLayout layout; // 静态布局
  private String text;
  private Layout.Alignment alignment;
  private float maxTextSize;
  private float minTextSize;
  private float lineSpacingMultiplier = 1.0f; // 行间距乘数
  private float lineSpacingExtra = 0.0f; // 行间距追加

  public TextSticker(@NonNull Context context) {
    this(context, null);
  }

  public TextSticker(@NonNull Context context, @Nullable Drawable drawable) {
    this.context = context; // 上下文
    this.drawable = drawable;
    if (drawable == null) {
      // With no drawable given, a transparent background resource is loaded so the sticker still
      // has an intrinsic size.
      this.drawable = ContextCompat.getDrawable(context, R.drawable.sticker_transparent_background);
    }
    this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG); // 文本画笔，抗锯齿
    // getWidth and getHeight2 read the drawable, so it has to be assigned above before these
    // bounds are built.
    this.realBounds = new Rect(0, 0, getWidth(), getHeight2()); // 贴图宽和高
    this.textBounds = new Rect(0, 0, getWidth(), getHeight2()); // 文本宽和高
    // Both sizes scale with the font scale; at a scaledDensity of 2.0 these become 12px and 64px.
    this.minTextSize = spToPx(6); // 最小文本大小
    this.maxTextSize = spToPx(32); // 最大文本大小
    this.alignment = Alignment.ALIGN_CENTER; // 对齐方式
    this.textPaint.setTextSize(maxTextSize); // 设置最大文本大小
  }

  private float spToPx(float sp) {
    return sp * context.getResources().getDisplayMetrics().scaledDensity;
  }

  /**
   * Leaves textPaint at the measured size as a side effect; font padding is included, as in the
   * layout fitTextToBounds finally builds.
   */
  protected int measureHeight(@NonNull CharSequence text, int width, float textSize) {
    this.textPaint.setTextSize(textSize);
    StaticLayout layout = new StaticLayout(text, textPaint, width,
        Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);
    return layout.getHeight();
  }

  @NonNull
  public TextSticker setTextColor(@ColorInt int color) {
    this.textPaint.setColor(color);
    return this;
  }

  @NonNull
  public TextSticker setTypeface(@Nullable Typeface typeface) {
    this.textPaint.setTypeface(typeface);
    return this;
  }

  public TextSticker setDrawable(@NonNull Drawable drawable) {
    this.drawable = drawable;
    // Both areas follow the new drawable's size, but the layout keeps its old wrap width until
    // fitTextToBounds runs again.
    this.realBounds.set(0, 0, getWidth(), getHeight2());
    this.textBounds.set(0, 0, getWidth(), getHeight2());

    return this;
  }

  @NonNull
  public TextSticker setAlignment(@NonNull Alignment alignment) {
    this.alignment = alignment;
    return this;
  }

  @NonNull
  public TextSticker setText(@Nullable String text) {
    this.text = text;
    return this;
  }

  @Nullable
  public String getText() {
    return this.text;
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    Matrix matrix = getMatrix();
    // 画底图
    canvas.save();
    canvas.concat(matrix);
    if (drawable != null) {
      drawable.setBounds(realBounds);
      drawable.draw(canvas);
    }
    canvas.restore();

    // 画文本
    canvas.save();
    canvas.concat(matrix);
    // A full-width text area centres the text vertically in the whole sticker with integer halves:
    // height 200 and layout height 120 give a shift of 100 - 60 = 40.
    if (textBounds.width() == getWidth()) {
      canvas.translate(0, getHeight2() / 2 - layout.getHeight() / 2);
    } else {
      canvas.translate(textBounds.left, textBounds.top + textBounds.height() / 2 - layout.getHeight() / 2);
    }
    layout.draw(canvas); // 画文本
    canvas.restore();
  }

  @NonNull
  public TextSticker fitTextToBounds() { // 合适的文本边界
    int textHeight = textBounds.height();
    int textWidth = textBounds.width();
    CharSequence text = getText();
    // On these early returns the layout is left unchanged, and stays unset if fitTextToBounds has
    // never passed this check.
    if (null == text || text.length() <= 0 || textHeight <= 0 || textWidth <= 0 || maxTextSize <= 0) {
      return this;
    }

    float targetTextSize = maxTextSize;
    int height = measureHeight(text, textWidth, targetTextSize);

    while (height > textHeight && targetTextSize > minTextSize) {
      // Math.max clamps the last step to exactly minTextSize, which is what lets the equality test
      // below match; with 64 and 13 the sizes go 64, 62, ..., 14, 13.
      targetTextSize = Math.max(targetTextSize - 2, minTextSize);
      height = measureHeight(text, textWidth, targetTextSize);
    }

    // Still too tall at the minimum size: cut the text at the last visible line and add an ellipsis
    if (targetTextSize == minTextSize && height > textHeight) {
      TextPaint paint = new TextPaint(textPaint);
      paint.setTextSize(targetTextSize);
      StaticLayout layout = new StaticLayout(text, paint, textWidth,
          Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);
      if (layout.getLineCount() > 0) {
        int lastLine = layout.getLineForVertical(textHeight) - 1;
        if (lastLine >= 0) {
          int start = layout.getLineStart(lastLine);
          int end = layout.getLineEnd(lastLine);
          float lineWidth = layout.getLineWidth(lastLine);
          float ellipseWidth = paint.measureText("\u2026");

          while (textWidth < lineWidth + ellipseWidth) {
            // Each pass decrements end and then measures the line from start up to end + 1,
            // continuing while that width plus the ellipsis is wider than the text area.
            lineWidth = paint.measureText(text.subSequence(start, --end + 1).toString());
          }
          // The stored text itself is replaced, so a later fitTextToBounds works from the
          // shortened text rather than the original.
          setText(text.subSequence(0, end) + "\u2026");
        }
      }
    }
    textPaint.setTextSize(targetTextSize);
    layout = new StaticLayout(this.text, textPaint, textBounds.width(), alignment, lineSpacingMultiplier, lineSpacingExtra, true);

    return this;
  }

  @NonNull
  @Override
  public Drawable getDrawable() {
    return drawable;
  }

  @Override
  public int getWidth() {
    return drawable.getIntrinsicWidth();
  }

  @Override
  public int getHeight2() {
    return drawable.getIntrinsicHeight();
  }
}
