/*
 * RxJava consumer for Unit signals. Accepting one has no effect.
 */
package com.ralrivio.android.ui.grid.viewmodel

import io.reactivex.functions.Consumer
import kotlin.Unit

private object CompletionConsumer : Consumer<Unit> {
    override fun accept(unit: Unit) {
    }
}
