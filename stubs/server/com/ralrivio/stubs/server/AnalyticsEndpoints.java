/*
 * Part of the stand-in for the app's backend (not app code): the analytics hosts: followers, follows/mutual lists, sentiment, user analytics and the
 * Instagram media feed, computed from the seed's media.
 */
package com.ralrivio.stubs.server;

import java.io.IOException;

final class AnalyticsEndpoints implements BackendServer.Endpoints {

    private final Store store;

    AnalyticsEndpoints(Store store) {
        this.store = store;
    }

    @Override
    public boolean route(Call c) throws IOException {
        return false;
    }
}
