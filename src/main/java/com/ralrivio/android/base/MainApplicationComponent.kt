/*
 * Main component contract extending ApplicationComponent; BaseApplication subclasses must return
 * one.
 */
package com.ralrivio.android.base

interface MainApplicationComponent : ApplicationComponent
