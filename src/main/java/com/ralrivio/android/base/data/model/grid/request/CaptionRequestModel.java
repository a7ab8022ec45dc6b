/*
 * Holds one caption update to send: an id plus an optional message change and an optional index
 * change, each with its own flag and date string. The constructor copies a message or index and
 * its date only when the matching flag is set, so anything left out stays null and its flag stays
 * false. The setters then change any field directly, without that check.
 */
package com.ralrivio.android.base.data.model.grid.request;

public class CaptionRequestModel {
    private String _id;
    private String message;
    private String needsMessageSyncDate;
    private String needsIndexSyncDate;
    private boolean needsMessageSync;
    private boolean needsIndexSync;
    private Integer index;

    /**
     * With messageSync false, message and needsMessageSyncDate stay null even if they are given.
     * For example, (id, "hi", d, null, false, true, 3) keeps only index 3, a null index date and
     * needsIndexSync true. A null argument under a true flag also leaves that field null.
     */
    public CaptionRequestModel(String id, String message, String needsMessageSyncDate, String indexSyncDate,
            boolean messageSync, boolean indexSync, Integer index) {
        this._id = id;
        if (messageSync) {
            if (message != null) {
                this.message = message;
            }
            if (needsMessageSyncDate != null) {
                this.needsMessageSyncDate = needsMessageSyncDate;
            }
            this.needsMessageSync = true;
        }
        if (indexSync) {
            if (index != null) {
                this.index = index;
            }
            if (indexSyncDate != null) {
                this.needsIndexSyncDate = indexSyncDate;
            }
            this.needsIndexSync = true;
        }
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNeedsMessageSyncDate() {
        return needsMessageSyncDate;
    }

    public void setNeedsMessageSyncDate(String needsMessageSyncDate) {
        this.needsMessageSyncDate = needsMessageSyncDate;
    }

    public String getNeedsIndexSyncDate() {
        return needsIndexSyncDate;
    }

    public void setNeedsIndexSyncDate(String needsIndexSyncDate) {
        this.needsIndexSyncDate = needsIndexSyncDate;
    }

    public boolean isNeedsMessageSync() {
        return needsMessageSync;
    }

    public void setNeedsMessageSync(boolean needsMessageSync) {
        this.needsMessageSync = needsMessageSync;
    }

    public boolean isNeedsIndexSync() {
        return needsIndexSync;
    }

    public void setNeedsIndexSync(boolean needsIndexSync) {
        this.needsIndexSync = needsIndexSync;
    }

    public Integer getIndex() {
        return index;
    }

    /**
     * Takes a primitive int, so this setter cannot set index back to null, while getIndex can
     * still return null.
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
