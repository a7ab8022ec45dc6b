/*
 * Part of the stand-in for the app's backend (not app code): plans and the Stripe customer (billing answers unpaid), and the reminders (/v1/schedules).
 */
package com.ralrivio.stubs.server;

import java.io.IOException;

final class PlanEndpoints implements BackendServer.Endpoints {

    private final Store store;

    PlanEndpoints(Store store) {
        this.store = store;
    }

    @Override
    public boolean route(Call c) throws IOException {
        return false;
    }
}
