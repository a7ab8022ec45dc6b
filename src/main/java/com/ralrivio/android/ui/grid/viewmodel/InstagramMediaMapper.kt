/*
 * Tags a media list with false, giving the (flag, list) pair that MediaPostsSubscriber reads as
 * isLocal and media.
 */
package com.ralrivio.android.ui.grid.viewmodel

import com.ralrivio.android.base.data.model.Media
import io.reactivex.functions.Function

private object InstagramMediaMapper : Function<List<Media>, Pair<Boolean, List<Media>>> {
    override fun apply(it: List<Media>): Pair<Boolean, List<Media>> {
        return Pair(false, it)
    }
}
