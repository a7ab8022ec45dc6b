/*
 * Request body that carries an item id, its album index and a flag telling whether the album index
 * needs syncing. Plain getters and setters expose each value.
 */
package com.ralrivio.android.model.request;

public class AlbumImageSwapRequestModel {
    String _id;
    /**
     * Read and written through isAlbumIndexSync and setAlbumIndexSync, whose names drop the
     * "needs" prefix.
     */
    boolean needsAlbumIndexSync;
    int album_index;

    public AlbumImageSwapRequestModel(String _id, boolean needsAlbumIndexSync, int album_index) {
        this._id = _id;
        this.needsAlbumIndexSync = needsAlbumIndexSync;
        this.album_index = album_index;
    }

    public boolean isAlbumIndexSync() {
        return needsAlbumIndexSync;
    }

    public void setAlbumIndexSync(boolean albumIndexSync) {
        needsAlbumIndexSync = albumIndexSync;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public int getAlbumIndex() {
        return album_index;
    }

    public void setAlbumIndex(int albumIndex) {
        album_index = albumIndex;
    }
}
