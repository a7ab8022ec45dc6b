/*
 * Part of the stand-in for the app's backend (not app code): the posts as the legacy grid and stories call them (/v1, /v2, /v3 posts, updates, story).
 */
package com.ralrivio.stubs.server;

import java.io.IOException;

final class LegacyPostEndpoints implements BackendServer.Endpoints {

    private final Store store;

    LegacyPostEndpoints(Store store) {
        this.store = store;
    }

    @Override
    public boolean route(Call c) throws IOException {
        return false;
    }
}
