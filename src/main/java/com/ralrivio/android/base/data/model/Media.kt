/*
 * Media is a Room entity stored in the "media" table and keyed by localId, and it can also be
 * passed as a Parcelable. The parcel constructor reads fields in exactly the order writeToParcel
 * writes them. The index field doubles as a marker: -1, -2 and Int.MAX_VALUE flag the Instagram,
 * grid-shift and error tiles that the companion factories build.
 */
package com.ralrivio.android.base.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "media")
data class Media(
        var isSync: Boolean,
        var isVideo: Boolean,
        var isInsta: Boolean,
        var postImageURI: String,
        var std_uri: String?,
        val postId: String,
        val draftId: String,
        var message: String?,
        @PrimaryKey val localId: String,
        val isDownloading: Boolean,
        var index: Int,
        val thumbnailUrl: String?,
        val type: String
) : Parcelable {
    /**
     * Booleans travel as bytes, and any nonzero byte is true; non-null strings fall back to "",
     * while std_uri, message and thumbnailUrl stay nullable.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString() ?: ""
    ) {
    }

    /**
     * The order must match the parcel constructor, because moving one write shifts every later
     * read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isSync) 1 else 0)
        parcel.writeByte(if (isVideo) 1 else 0)
        parcel.writeByte(if (isInsta) 1 else 0)
        parcel.writeString(postImageURI)
        parcel.writeString(std_uri)
        parcel.writeString(postId)
        parcel.writeString(draftId)
        parcel.writeString(message)
        parcel.writeString(localId)
        parcel.writeByte(if (isDownloading) 1 else 0)
        parcel.writeInt(index)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(type)
    }

    override fun describeContents(): Int = 0

    /**
     * It is declared outside the constructor, so equals, hashCode and copy ignore it, and it is
     * never written to the parcel.
     */
    @Transient
    var isSelected: Boolean = false

    /**
     * It checks index == -1 and ignores the isInsta flag.
     */
    val isInstagram get() = index == INSTAGRAM

    /**
     * It is true only for the empty_cell thumbnail that emptyShiftTile and emptyTile set;
     * emptyTileNoThumbnail uses "", so it returns false.
     */
    fun isEmpty(): Boolean = (thumbnailUrl == "android.resource://com.ralrivio.android/drawable/empty_cell" || thumbnailUrl == "android.resource://com.ralrivio.android/drawable/empty_cell")

    /**
     * Besides emptyShiftTile, emptyTile called with index -2 also counts.
     */
    val isGridShiftTile: Boolean
        get() = index == EMPTY

    val isError: Boolean
        get() = index == ERROR

    /**
     * The companion is named CREATOR so that it serves as the Parcelable creator, and it also
     * holds the index markers.
     */
    companion object CREATOR : Parcelable.Creator<Media> {
        const val INSTAGRAM = -1
        const val EMPTY = -2
        const val ERROR = Int.MAX_VALUE

        override fun createFromParcel(parcel: Parcel): Media {
            return Media(parcel)
        }

        override fun newArray(size: Int): Array<Media?> {
            return arrayOfNulls(size)
        }

        fun emptyShiftTile(isMain: Boolean): Media = Media(
            false,
            false,
            false,
            "",
            "",
            "",
            "",
            "",
            "",
            true,
            EMPTY, // -2
            "android.resource://com.ralrivio.android/drawable/empty_cell",
            "photo"
        )

        /**
         * It builds a placeholder at the given index for draftId, with blank ids and isDownloading
         * true.
         */
        fun emptyTile(draftId: String, index: Int, isMain: Boolean): Media =
            Media(
                isSync = false,
                isVideo = false,
                isInsta = false,
                postImageURI = "",
                std_uri = "",
                postId = "",
                draftId = draftId,
                message = "",
                localId = "",
                isDownloading = true,
                index = index,
                thumbnailUrl = "android.resource://com.ralrivio.android/drawable/empty_cell",
                type = "photo"
            )


        /**
         * It matches emptyTile, but thumbnailUrl is "", so isEmpty() is false.
         */
        fun emptyTileNoThumbnail(draftId: String, index: Int): Media = Media(
            false,
            false,
            false,
            "",
            "",
            "",
            draftId,
            "",
            "",
            true,
            index,
            "",
            "photo"
        )

        /**
         * Unlike the tiles, it has isDownloading false and type "".
         */
        fun error(): Media = Media(
            false,
            false,
            false,
            "",
            "",
            "",
            "",
            "",
            "",
            false,
            ERROR,
            "",
            ""
        )
    }

}
