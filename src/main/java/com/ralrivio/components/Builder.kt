/*
 * Base for builders that keep a dependency of type D for subclasses.
 */
package com.ralrivio.components

abstract class Builder<out R : Router<*, *, *>, out D>
constructor(protected val dependency: D)
