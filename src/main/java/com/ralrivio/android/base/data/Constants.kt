/*
 * Holds compile-time string constants: keys and tags grouped by media worker operation (update,
 * upload, delete), plus Android resource URIs for empty grid tiles. Because they are const, their
 * values are inlined into callers, so changing a value takes effect only after every user is
 * recompiled. At runtime the string values are what get matched, not the Kotlin names.
 */
package com.ralrivio.android.base.data

object Constants {
    object Workers {
        /**
         * Shared by all worker groups rather than scoped to one operation.
         */
        const val TASK_SUCCESS = "TASK_SUCCESS"

        object UpdateMedia {
            const val UPDATE_MEDIA_OUTPUT_LOCAL_ID = "UPDATE_MEDIA_OUTPUT_LOCAL_ID"
            const val UPDATE_MEDIA_INPUT_DATE = "UPDATE_MEDIA_INPUT_DATE"
            const val UPDATE_MEDIA_INPUT_LOCAL_ID = "UPDATE_MEDIA_INPUT_LOCAL_ID"
            const val UPDATE_MEDIA_INPUT_LOCAL_IDS = "UPDATE_MEDIA_INPUT_LOCAL_IDS"
            const val UPDATE_MEDIA_TAG = "UPDATE_MEDIA_TAG"
        }

        object UploadMedia {
            const val UPLOAD_MEDIA_TAG = "UPLOAD_MEDIA_TAG"
            const val UPDATE_MEDIA_WORK_NAME = "UPDATE_MEDIA_WORK_NAME"

            const val UPLOAD_MEDIA_INPUT_LOCAL_ID = "UPLOAD_MEDIA_INPUT_LOCAL_ID"
            const val UPLOAD_MEDIA_GRID_ID = "UPLOAD_MEDIA_GRID_ID"
            const val UPLOAD_MEDIA_GRID_IDX = "UPLOAD_MEDIA_GRID_IDX"
            const val UPLOAD_MEDIA_IDX = "UPLOAD_MEDIA_IDX"
            const val UPLOAD_MEDIA_OUTPUT_LOCAL_ID = "UPLOAD_MEDIA_OUTPUT_LOCAL_ID"
            const val UPLOAD_MEDIA_FILE_URI = "UPLOAD_MEDIA_FILE_URI"

            /**
             * The string value is what gets compared, so it must stay exactly as written for data
             * already produced under it to keep matching.
             */
            const val UPLOAD_MEDIA_SUCCESS = "UPLOAD_MEDIA_SUCESS"
            const val UPLOAD_MEDIA_RESULT = "UPLOAD_MEDIA_GRID_ID"
        }

        object DeleteMedia {
            const val DELETE_MEDIA_TAG = "DELETE_MEDIA_TAG"
            const val DELETE_MEDIA_INPUT_LOCAL_ID = "UPDATE_MEDIA_INPUT_LOCAL_ID"
            const val DELETE_MEDIA_LOCAL_IDS= "DELETE_MEDIA_LOCAL_IDS"
        }
    }

    /**
     * Resource URI for a drawable in the com.ralrivio.android package. It resolves only against that
     * package's resources.
     */
    const val GRID_EMPTY_TILE_URI = "android.resource://com.ralrivio.android/drawable/empty_cell"
    /**
     * Holds the same drawable URI as GRID_EMPTY_TILE_URI, so both kinds of empty tile show the
     * same image.
     */
    const val GRID_SECONDARY_EMPTY_TILE_URI = "android.resource://com.ralrivio.android/drawable/empty_cell"
}
