/*
 * Answers whether the cached feature flag media_upload_refactor is on, looking it up through the
 * application component on each call.
 */
package com.ralrivio.android.ui.grid.viewmodel

import com.ralrivio.android.UnumApplication

private object MediaRefactorEnabled : () -> Boolean {
    override fun invoke(): Boolean {
        return UnumApplication.instance.mainApplicationComponent()
                .cachedFeatures()
                .isEnabled("media_upload_refactor")
    }
}
