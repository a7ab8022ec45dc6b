package com.ralrivio.android.helper;

import androidx.fragment.app.Fragment;

/**
 * A child fragment hands itself to its host through this, so the host can keep a reference to it.
 */
public interface GetFragmentObject {
    void getFragment(Fragment fragment);
}
