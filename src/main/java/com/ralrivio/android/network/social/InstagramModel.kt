package com.ralrivio.android.network.social

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * One Instagram post of the media feed, read by Gson (keys as in the feed: likes.count,
 * comments.count, images.thumbnail.url, created_time in epoch seconds, tags).
 */
class InstagramModel() : Parcelable, Serializable {

    var likes = Count()
    var comments = Count()
    var images = Images()
    var created_time: String = ""
    var tags: ArrayList<String> = ArrayList()

    /**
     * The post's score, weighed as PostScore does: its likes plus twice its comments.
     */
    val combinedScore: Int
        @JvmName("combinedScoreInt") get() = likes.count + 2 * comments.count

    fun getCombinedScore(): Double = combinedScore.toDouble()

    class Count : Serializable {
        var count = 0
    }

    class Images : Serializable {
        var thumbnail = Thumbnail()
    }

    class Thumbnail : Serializable {
        var url: String = ""
    }

    constructor(parcel: Parcel) : this() {
        likes.count = parcel.readInt()
        comments.count = parcel.readInt()
        images.thumbnail.url = parcel.readString() ?: ""
        created_time = parcel.readString() ?: ""
        parcel.readStringList(tags)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(likes.count)
        parcel.writeInt(comments.count)
        parcel.writeString(images.thumbnail.url)
        parcel.writeString(created_time)
        parcel.writeStringList(tags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InstagramModel> {
        override fun createFromParcel(parcel: Parcel): InstagramModel {
            return InstagramModel(parcel)
        }

        override fun newArray(size: Int): Array<InstagramModel?> {
            return arrayOfNulls(size)
        }
    }
}
