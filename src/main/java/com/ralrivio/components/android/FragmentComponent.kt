/*
 * Self-typed contract for a component that injects dependencies into its DependencyFragment.
 */
package com.ralrivio.components.android

interface FragmentComponent<Self : FragmentComponent<Self, D>, D : DependencyFragment<D, Self>> {
  fun inject(dependencyFragment: D)
}
