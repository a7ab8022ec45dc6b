/*
 * Declares three positionSelected overloads that pass a position, optionally with a view and a
 * tag.
 */
package com.ralrivio.android.helper;

import android.view.View;

public interface SuggestedRecyclerViewOnItemClick {

     void positionSelected(int position, View view, String tag);

     void positionSelected(int position);

     void positionSelected(int position, String tag);
}
