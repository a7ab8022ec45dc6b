/*
 * Merges a first media list, passed to invoke with its isLocal flag, with the list an Instagram
 * Maybe emits, and loads the result into GridViewModel. The Maybe runs on the IO scheduler, and
 * its results are handled on the main thread, where the LiveData values are set. On both success
 * and error, the selection is cleared, isLocal is set and the grid map is rebuilt before
 * updateMediaList runs.
 */
package com.ralrivio.android.ui.grid.viewmodel

import com.ralrivio.android.base.data.model.Media
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import timber.log.Timber

internal class MediaPostsSubscriber(
        private val viewModel: GridViewModel,
        private val instagramMediaCall: Maybe<Pair<Boolean, List<Media>>>,
        private val numTiles: Int,
        private val gridId: String) : (Pair<Boolean, List<Media>>) -> Unit {
    override fun invoke(isLocalAndMediaList: Pair<Boolean, List<Media>>) {
        // If the Maybe completes with no value, only the empty third lambda runs, and the grid is
        // left untouched.
        instagramMediaCall.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // The Instagram pair's own flag is discarded, so isLocal comes only
                            // from the first pair.
                            val (_, mediaList2) = it
                            viewModel.getClearSelection().value = true
                            val (isLocal, mediaList1) = isLocalAndMediaList
                            Timber.d("Returns a list of Instagram and Grid data.")
                            viewModel.isLocal().value = isLocal
                            // The first list leads. With 3 first-list items and 2 Instagram items,
                            // the combined list holds 5, with the 3 ahead of the 2.
                            viewModel.mapMediaToArrayMap(
                                    mediaList1 + mediaList2,
                                    numTiles,
                                    gridId
                            )
                            viewModel.updateMediaList()
                        },
                        {
                            viewModel.getClearSelection().value = true
                            val (isLocal, mediaList) = isLocalAndMediaList
                            Timber.d("Returns a list of Instagram and Grid data.")
                            viewModel.isLocal().value = isLocal
                            viewModel.mapMediaToArrayMap(
                                    mediaList,
                                    numTiles,
                                    gridId
                            )
                            viewModel.updateMediaList()

                            // the local media is still shown even if instagram media could not be fetched
                            Timber.e(it)
                            // Only an HTTP 400 sets the OAuth exception. Other errors are only
                            // logged.
                            if (it is HttpException && it.code() == 400) {
                                // if we don't already have an exception, propagate the error
                                if (viewModel.getInstagramOAuthExceptionLiveData().value == null) {
                                    viewModel.getInstagramOAuthExceptionLiveData().value =
                                            GridViewModel.InstagramOAuthException()
                                }
                            }
                        },
                        {}
                )
    }
}
