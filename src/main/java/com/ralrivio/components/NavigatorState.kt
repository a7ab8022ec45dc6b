/*
 * A state only has to report its name through name().
 */
package com.ralrivio.components

interface NavigatorState {

    fun name(): String
}
