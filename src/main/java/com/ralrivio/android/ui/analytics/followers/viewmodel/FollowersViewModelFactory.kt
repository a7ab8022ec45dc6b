/*
 * Lets the lifecycle library construct FollowersViewModel with its two interactors, both backed by
 * the single FollowersRepository this factory creates.
 */
package com.ralrivio.android.ui.analytics.followers.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.ralrivio.android.ui.analytics.followers.interactor.MonthFollowersByInteractorImpl
import com.ralrivio.android.ui.analytics.followers.interactor.WeekFollowersByInteractorImpl
import com.ralrivio.android.ui.analytics.followers.repository.FollowersRepository

class FollowersViewModelFactory(context: Context) : ViewModelProvider.Factory {

    private val followersRepository = FollowersRepository(context)

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom passes for FollowersViewModel or any supertype such as ViewModel; every
        // other class throws.
        if (!modelClass.isAssignableFrom(FollowersViewModel::class.java)) {
            throw IllegalArgumentException("Must be FollowersViewModel class")
        }

        // Unchecked cast, valid because the check above guarantees T accepts a FollowersViewModel.
        return FollowersViewModel(MonthFollowersByInteractorImpl(followersRepository), WeekFollowersByInteractorImpl(followersRepository)) as T
    }
}
