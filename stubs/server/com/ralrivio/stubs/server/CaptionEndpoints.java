/*
 * Part of the stand-in for the app's backend (not app code): saved captions (the caption host, /v1/hashtag), recent tags and the tag/user search.
 */
package com.ralrivio.stubs.server;

import java.io.IOException;

final class CaptionEndpoints implements BackendServer.Endpoints {

    private final Store store;

    CaptionEndpoints(Store store) {
        this.store = store;
    }

    @Override
    public boolean route(Call c) throws IOException {
        return false;
    }
}
