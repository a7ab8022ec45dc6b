/*
 * Core-level component contract extending ApplicationComponent, with no members of its own.
 */
package com.ralrivio.android.base

interface CoreApplicationComponent: ApplicationComponent
