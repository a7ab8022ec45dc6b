/*
 * Declares a listener with two no-argument callbacks, confirm and cancel.
 */
package com.ralrivio.android.helper;

public interface TypeLisenter {

     void confirm ();
     void cancel();
}
