package com.ralrivio.android.base;

/**
 * Values shared across screens that change with the signed-in user's plan.
 */
public class AppConstants {
    /**
     * The number of grid tiles the user's plan allows. It stays 0 until a login, session or plan
     * response sets it.
     */
    public static int NUMBER_OF_TILES = 0;

    public static void setNumberOfTiles(int numberOfTiles) {
        NUMBER_OF_TILES = numberOfTiles;
    }
}
