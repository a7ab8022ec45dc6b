package com.ralrivio.android.helper;

/**
 * Type of the listener handed over with the saved captions.
 */
public interface NoConnectionCallback {
}
