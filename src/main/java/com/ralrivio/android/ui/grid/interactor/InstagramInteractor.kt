/*
 * Passes Instagram repository calls through and converts fetched Instagram posts into the app's
 * Media model.
 */
package com.ralrivio.android.ui.grid.interactor

import com.ralrivio.android.base.data.model.Media
import com.ralrivio.android.model.instagram.Self
import com.ralrivio.android.ui.grid.repository.InstagramRepository
import io.reactivex.Maybe

class InstagramInteractor(private val instagramRepository: InstagramRepository) {
    fun getSelf(accessToken: String): Maybe<Self> {
        return instagramRepository.getSelf(accessToken)
    }

    fun getPosts(authToken: String): Maybe<List<Media>> {
        return instagramRepository.getPosts(authToken).map { instagramData ->
            instagramData.instagramData.map {
                // Every post uses its standard-resolution URL for both URL slots plus its
                // thumbnail URL, with empty id and text fields, index -1 and type "photo". Because
                // the index is -1, GridInteractor's tile-range filter would reject these items.
                Media(
                    false,
                    false,
                    false,
                    it.images.standardResolution.url,
                    it.images.standardResolution.url,
                    "",
                    "",
                    "",
                    "",
                    false,
                    -1,
                    it.images.thumbnail.url,
                    "photo"
                )
            }
        }
    }
}
