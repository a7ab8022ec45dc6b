/*
 * Declares a Dagger scope annotation for the top navigation feature.
 */
package com.ralrivio.android.home.top_nav

import javax.inject.Scope

@Scope
annotation class TopNavScope
