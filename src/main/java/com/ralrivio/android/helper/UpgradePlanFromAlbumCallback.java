/*
 * Declares one callback, subscribeNewPlan, that takes no arguments and returns nothing.
 */
package com.ralrivio.android.helper;

public interface UpgradePlanFromAlbumCallback {

public abstract void subscribeNewPlan();

}
