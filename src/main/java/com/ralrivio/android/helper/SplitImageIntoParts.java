package com.ralrivio.android.helper;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class SplitImageIntoParts {

    Bitmap bitmap;
    Bitmap scaledBitmap;
    // Splits the image into 9 parts, returned as a list of bitmaps.

    public SplitImageIntoParts(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Cuts the bitmap into a 3x3 grid, added row by row from the top-left, so index = row * 3 +
     * column.
     */
    public ArrayList<Bitmap> splitImage() {
        int chunkNumbers = 9;
        ArrayList<Bitmap> bitmapList = new ArrayList<>(chunkNumbers);

        //For the number of rows and columns of the grid to be displayed
        int rows,cols;

        //For height and width of the small image chunks
        int chunkHeight,chunkWidth;

        scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
        int m = (int)Math.sqrt(9);
        int n = m;
        rows = m;
        cols = n;
        // Integer division drops leftover pixels: a width of 1000 gives chunks 333 wide, and the
        // last pixel column is never used.
        chunkHeight = bitmap.getHeight()/rows;
        chunkWidth = bitmap.getWidth()/cols;

        int yCoord = 0;
        for(int x=0; x<rows; x++){
            int xCoord = 0;
            for(int y=0; y<cols; y++){
                bitmapList.add(Bitmap.createBitmap(scaledBitmap, xCoord, yCoord, chunkWidth, chunkHeight));
                xCoord += chunkWidth;
            }
            yCoord += chunkHeight;
        }
        return bitmapList;
    }
}
