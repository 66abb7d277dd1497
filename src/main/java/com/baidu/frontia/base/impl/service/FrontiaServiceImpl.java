/*
 * Holds the work behind an Android service: it keeps a context and a single binder, and its
 * lifecycle methods return what the service should answer.
 */
package com.baidu.frontia.base.impl.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * What FrontiaService hands each call to. It holds the application context; a bound client gets
 * its binder, and a started service stays started.
 */
public class FrontiaServiceImpl {

    private final Context context;
    /**
     * One plain Binder, the same for every client.
     */
    private final IBinder binder = new Binder();

    public FrontiaServiceImpl(Context context) {
        this.context = context;
    }

    public void onCreate() {
    }

    public IBinder onBind(Intent intent) {
        return binder;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks Android to recreate the service after it is killed and to call
        // onStartCommand again with a null intent.
        return Service.START_STICKY;
    }
}
