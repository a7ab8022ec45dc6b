package com.ralrivio.android.ui.analytics.followers.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.crashlytics.android.Crashlytics
import com.ralrivio.android.base.data.retrofit.APIResponse
import com.ralrivio.android.model.FollowersByTime
import com.ralrivio.android.model.OverallFollowers
import com.ralrivio.android.ui.analytics.followers.interactor.FollowersByInteractor
import com.ralrivio.android.ui.analytics.followers.interactor.MonthFollowersByInteractorImpl
import com.ralrivio.android.ui.analytics.followers.interactor.WeekFollowersByInteractorImpl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.UnknownHostException
import java.util.Calendar
import java.util.TimeZone

import retrofit2.HttpException

class FollowersViewModel(private val monthFollowersInteractorImpl: MonthFollowersByInteractorImpl,
                         private val weekFollowersInteractorImpl: WeekFollowersByInteractorImpl) : ViewModel() {

    private var graphType: String? = null

    private val followerAllLiveData = MutableLiveData<APIResponse<OverallFollowers>>()
    /**
     * Each result is paired with the graph type it was requested for, so observers can tell which
     * graph a response belongs to.
     */
    private val followerByTimeLiveData = MutableLiveData<Pair<APIResponse<List<FollowersByTime>>, String>>()

    private val disposables = CompositeDisposable()

    fun getFollowersOverTime() = followerByTimeLiveData

    fun getOverallFollowers() = followerAllLiveData

    // This will hold all of the followers. The interval that will be used is by week
    fun loadOverallFollowersByWeek(graphType: String) {
        this.graphType = graphType
        getFollowersByTime(monthFollowersInteractorImpl, graphType, 7)
    }

    /**
     * This will hold all of the followers. The interval that will be used is per month. In order to
     * do this we will need to get all of the current date. For instance, if the current date is September 30,
     * we would want to know all of the days between January 1 and September 30. This will give us the number of
     * days required to determine allFollowers per month.
     */
    fun loadOverallFollowersByMonth(graphType: String) {
        val currentTime = Calendar.getInstance(TimeZone.getDefault())
        val beginningOfTheYear = Calendar.getInstance(TimeZone.getDefault())
        // Only the day of year changes, so this calendar keeps the current time of day. The gap
        // between the two instants is then a whole number of days, unless a daylight-saving change
        // falls in between.
        beginningOfTheYear.set(Calendar.DAY_OF_YEAR, 1) // set day of year to 1, therefore, the first day
        beginningOfTheYear.set(Calendar.YEAR, currentTime.get(Calendar.YEAR)) // set the current year

        val currentDate = BigDecimal(currentTime.timeInMillis)
        val beginningOfTheYearTime = BigDecimal(beginningOfTheYear.timeInMillis)

        // The day will be an interval of 86 million, making all values be in days, instead of milliseconds.
        val diffInDays = currentDate.subtract(beginningOfTheYearTime)
                .divide(BigDecimal(86400000), RoundingMode.CEILING)
        // On 30 September in a non-leap year this gives 272 days. On 1 January it gives 0. A
        // daylight-saving change leaves a fractional day, and CEILING rounds it up.
        getFollowersByTime(weekFollowersInteractorImpl, graphType, diffInDays.toInt())
    }

    private fun getFollowersByTime(followersByInteractor: FollowersByInteractor, graphType: String, numberOfDays: Int) {
        try {
            val tz = TimeZone.getDefault()
            val id = tz.id
            // The request runs on the io scheduler and results arrive on the main thread, where
            // LiveData.value may be set.
            disposables.add(followersByInteractor.getFollowersBy(numberOfDays, graphType, id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        followerByTimeLiveData.value = Pair(APIResponse.ok(it), graphType)
                    }, {
                        // UnknownHostException is a subclass of IOException, so it must be
                        // checked first or it would be reported as IO. Errors of any other type
                        // post nothing.
                        when (it) {
                            is UnknownHostException -> followerByTimeLiveData.value =
                                Pair(APIResponse.error(APIResponse.Error.NO_NETWORK), graphType)
                            is IOException -> followerByTimeLiveData.value = Pair(
                                APIResponse.error(
                                    APIResponse.Error.IO
                                ), graphType
                            )
                            is HttpException -> followerByTimeLiveData.value = Pair(
                                APIResponse.error(
                                    APIResponse.Error.HTTP
                                ), graphType
                            )
                        }
                    }))
        } catch (classCastException: ClassCastException) {
            Crashlytics.logException(classCastException)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing pending requests stops results from being posted after the ViewModel is
        // cleared.
        disposables.clear()
    }
}
