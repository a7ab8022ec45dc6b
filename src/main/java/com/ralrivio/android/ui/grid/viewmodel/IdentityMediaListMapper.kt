/*
 * RxJava map step that returns the very same list instance unchanged, with no copy made.
 */
package com.ralrivio.android.ui.grid.viewmodel

import com.ralrivio.android.base.data.model.Media
import io.reactivex.functions.Function

private object IdentityMediaListMapper : Function<List<Media>, List<Media>> {
    override fun apply(it: List<Media>): List<Media> {
        return it
    }
}
