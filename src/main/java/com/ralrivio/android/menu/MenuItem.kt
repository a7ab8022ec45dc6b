/*
 * Holds one menu row's title and optional subtitle, which is null for rows that have none.
 */
package com.ralrivio.android.menu

data class MenuItem(val title: String, val subTitle: String?)
