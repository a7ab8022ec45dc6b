/*
 * Callback interfaces for reporting an operation's success or failure with untyped payloads, and
 * for reporting a delete result.
 */
package com.ralrivio.android.base;

import androidx.annotation.Nullable;

public class GenericCallbacks {
    public interface GenericCallback {

        void onSuccess(@Nullable Object response);
        void onFail(@Nullable Object response);
    }

    public interface DeleteCallBack {
        void deleteRespone(String response);
        void onFail(Object response);
    }
}
