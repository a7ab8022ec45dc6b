/*
 * Room stores one row per gridId in the empty_grid table, holding that grid's count of empty
 * slots.
 */
package com.ralrivio.android.base.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "empty_grid")
data class EmptyGrid(
    @PrimaryKey val gridId: String,
    val emptyGridCount: Int
)
