/*
 * An image view that draws its image and then overlays white 2 px lines that split it into a 3 by
 * 3 grid.
 */
package com.ralrivio.android.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TileImageCreation extends AppCompatImageView {
    public TileImageCreation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(android.R.color.white));
        paint.setStrokeWidth(2);
        drawColumLine(canvas, paint);
        drawRowLine(canvas, paint);
    }


    private void drawRowLine(Canvas canvas, Paint paint) {
        int canvasWidth = canvas.getWidth();
        int numberOfRows = 3;
        // Uses integer division: a 300 px tall canvas gives rows of 100 and lines at 100, 200 and
        // 300, and the last one sits on the bottom edge.
        int rowHeight = canvas.getHeight() / numberOfRows;
        int lineY = rowHeight;
        for (int i = 0; i < numberOfRows; i++) {
            canvas.drawLine(0, lineY, canvasWidth, lineY, paint);
            lineY += rowHeight;
        }

    }

    private void drawColumLine(Canvas canvas, Paint paint) {
        // Draws three vertical lines at one, two and three column widths. When the width is not a
        // multiple of 3, the third line falls just inside the right edge: width 301 gives lines at
        // 100, 200 and 300.
        int columnWidth = canvas.getWidth() / 3;
        int numberOfCols = 3;
        int canvasHeight = canvas.getHeight();
        int lineX = columnWidth;
        for (int i = 0; i < numberOfCols; i++) {
            canvas.drawLine(lineX, 0, lineX, canvasHeight, paint);
            lineX += columnWidth;
        }

    }
}
