/*
 * Android service that forwards binding and start commands to a FrontiaServiceImpl, which it
 * builds from the application context when the service is created.
 */
package com.baidu.frontia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.frontia.base.impl.service.FrontiaServiceImpl;

public class FrontiaService extends Service {

    /**
     * Set in onCreate, which the platform runs before onBind or onStartCommand, so both delegating
     * calls find it assigned.
     */
    FrontiaServiceImpl serviceImpl = null;
    
    @Override
    public IBinder onBind(Intent intent) {
        return serviceImpl.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        serviceImpl = new FrontiaServiceImpl(getApplicationContext());
        serviceImpl.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return serviceImpl.onStartCommand(intent, flags, startId);
    }
}
