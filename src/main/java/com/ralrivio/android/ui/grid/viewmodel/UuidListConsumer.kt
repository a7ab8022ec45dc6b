/*
 * Accepts a list of UUIDs and does nothing with it.
 */
package com.ralrivio.android.ui.grid.viewmodel

import io.reactivex.functions.Consumer
import java.util.UUID

private object UuidListConsumer : Consumer<List<UUID>> {
    override fun accept(list: List<UUID>) {
    }
}
