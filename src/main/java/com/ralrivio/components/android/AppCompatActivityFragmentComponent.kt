/*
 * Contract for a component that injects dependencies into an AppCompatActivity subclass.
 */
package com.ralrivio.components.android

import androidx.appcompat.app.AppCompatActivity

interface AppCompatActivityFragmentComponent<A : AppCompatActivity> {
  fun inject(componentActivity: A)
}
