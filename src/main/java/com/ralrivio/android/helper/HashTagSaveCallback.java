package com.ralrivio.android.helper;

/**
 * Type of the saved-caption editor's save listener field.
 */
public interface HashTagSaveCallback {
}
