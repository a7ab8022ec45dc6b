// Stand-in for list-visibility-utils' ListItem (com.volokh.danylo.visibility_utils; not served by any
// registry here): the interface only, with the methods this app implements.
package com.volokh.danylo.visibility_utils.items;

import android.view.View;

public interface ListItem {

    int getVisibilityPercents(View view);

    void setActive(View newActiveView, int newActiveViewPosition);

    void deactivate(View currentView, int position);
}
