/*
 * Declares a Dagger module with no bindings, which CoreComponent installs.
 */
package com.ralrivio.android.base.di

import dagger.Module

@Module
class CoreModule
