/*
 * Application subclass that keeps a static reference to itself, set in onCreate, so any code can
 * reach the shared Volley queue through getInstance. The queue is created on the first
 * addToRequestQueue and reused for every later request.
 */
package com.valbetor.flatupkeeps.app;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The Application: holds the one Volley queue that the screens send their requests through.
 */
public class AppController extends Application {
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs, so nothing may call it before the
        // Application is created.
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Tags the request and queues it. The queue is made when first needed.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        if (this.mRequestQueue == null) {
            this.mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        // Volley can cancel all queued requests with one tag together, for example every
        // "req_list".
        req.setTag(tag);
        this.mRequestQueue.add(req);
    }
}
