/*
 * Rotates a list of integers left by one through adjacent swaps, then hands the same list to
 * swapCallBack, so [a,b,c] becomes [b,a,c] and then [b,c,a]. The constructor runs this at once,
 * and the state lives in static fields shared by all instances.
 */
package com.ralrivio.android.helper;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

public class SwapTiles {
    private static ArrayList<Integer> tilesTobeSwapped;
    static Callbacks.SwapCallBack swapCallBack;

    public SwapTiles(ArrayList<Integer> positons, Callbacks.SwapCallBack swapCallBack) {
        tilesTobeSwapped = positons;
        SwapTiles.swapCallBack = swapCallBack;
        swapTiles();
    }

    public static void swapTiles() {
        for (int i = 0; i < tilesTobeSwapped.size() - 1; i++) {
            swapPositions(i);
        }
        swapCallBack.swapItems(tilesTobeSwapped);
    }

    private static void swapPositions(int i) {
        Log.d("TILE_SWAP", "TILE: " + i + " : " + (i + 1));
        Log.d("TILE_SWAP", "arr: " + tilesTobeSwapped);
        Collections.swap(tilesTobeSwapped, i, i + 1);
    }

}
