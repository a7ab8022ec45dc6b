/*
 * Turns the repository's post list into two chart series, likes and comments, emitted together as
 * one Maybe; the mapping runs only if getPosts emits a value.
 */
package com.ralrivio.android.ui.analytics.main.interactor

import com.github.mikephil.charting.data.Entry
import com.ralrivio.android.ui.grid.repository.InstagramRepository
import io.reactivex.Maybe
import kotlin.math.abs

class LikesAndCommentsInteractor(private val instagramRepository: InstagramRepository) {

    fun buildLikesAndCommentsList(accessToken: String): Maybe<Pair<List<Entry>, List<Entry>>> {
        return instagramRepository.getPosts(accessToken).map {
            // Use at most 12 posts, plotted in reverse list order
            val size = if (it.instagramData.size > 12) 12 else it.instagramData.size
            val likes: MutableList<Entry> = mutableListOf()
            val comments: MutableList<Entry> = mutableListOf()
            // For size 3, i runs 2, 1, 0 and gives x values 0, 1, 2, so the first post in the list
            // sits at the right end; with no posts the loop never runs and both lists stay empty.
            for (i in size - 1 downTo 0) {
                likes.add(Entry(abs(size - 1 - i).toFloat(), it.instagramData[i].likes.count.toFloat()))
                comments.add(Entry(abs(size - 1 - i).toFloat(), it.instagramData[i].comments.count.toFloat()))
            }
            Pair(likes, comments)
        }
    }
}
