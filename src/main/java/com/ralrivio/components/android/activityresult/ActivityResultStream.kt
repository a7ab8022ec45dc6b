package com.ralrivio.components.android.activityresult

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * A stream for passing through [Activity.onActivityResult] callbacks to listening components.
 */
class ActivityResultStream {

    /**
     * A PublishSubject replays nothing, so a subscriber only sees results delivered after it
     * subscribes.
     */
    private val activityResultSubject: PublishSubject<ActivityResult> = PublishSubject.create()
    /**
     * Hidden so holders of the observable cannot cast it back and push results.
     */
    private val activityResultObservable: Observable<ActivityResult> = activityResultSubject.hide()

    /**
     * Set the [ActivityResult] to forward through this stream.
     */
    fun setActivityResult(activityResult: ActivityResult) {
        activityResultSubject.onNext(activityResult)
    }

    /**
     * Get the [ActivityResult] as an observable from this stream.
     */
    fun activityResult(): Observable<ActivityResult> = activityResultObservable
}
