/*
 * Marker interface that serves as the common supertype of the application component interfaces.
 */
package com.ralrivio.android.base

interface ApplicationComponent
