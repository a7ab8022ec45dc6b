/*
 * A mutable pair of an int index and a DraftModel, with plain getters and setters. Neither value
 * is checked, so any index, including a negative one, and a null draft are stored as given.
 */
package com.ralrivio.android.model;

import com.ralrivio.android.network.session.DraftModel;

public class PhanthomModel
{
    int index;
    DraftModel draftModel;

    public PhanthomModel(int index, DraftModel draftModel) {
        this.index = index;
        this.draftModel = draftModel;
    }

    public DraftModel getDraftModel()
    {
        return draftModel;
    }

    public void setDraftModel(DraftModel draftModel)
    {
        this.draftModel = draftModel;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
