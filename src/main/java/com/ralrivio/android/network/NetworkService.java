/*
 * Holds one Volley request queue for the app behind a static instance. getInstance creates that
 * instance on its first call and returns it on later calls. The queue is created lazily from the
 * stored context.
 */
package com.ralrivio.android.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class NetworkService {

    private static NetworkService networkService;
    private static Context networkContext;
    private RequestQueue requestQueue;

    public NetworkService(Context context) {
        networkContext = context;
        requestQueue = getRequestQueue();
    }

    /**
     * The context passed on any call after the first is ignored, because the instance already
     * exists.
     */
    public static synchronized NetworkService getInstance(Context context) {
        if (networkService == null) {
            networkService = new NetworkService(context);
        }
        return networkService;
    }

    /**
     * Builds the queue from the application context rather than the passed one, so the queue does
     * not hold on to an activity. Returns null while no context is stored.
     */
    public RequestQueue getRequestQueue() {
        if (networkContext != null){
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(networkContext.getApplicationContext());
            }
            return requestQueue;
        }else {
            return null;
        }

    }
}
