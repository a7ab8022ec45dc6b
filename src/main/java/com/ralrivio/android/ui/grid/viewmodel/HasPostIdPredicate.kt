/*
 * RxJava filter that keeps only Media with a non-empty postId, so Media with an empty postId are
 * dropped.
 */
package com.ralrivio.android.ui.grid.viewmodel

import com.ralrivio.android.base.data.model.Media
import io.reactivex.functions.Predicate

private object HasPostIdPredicate : Predicate<Media> {
    override fun test(it: Media): Boolean {
        return it.postId.isNotEmpty()
    }
}
