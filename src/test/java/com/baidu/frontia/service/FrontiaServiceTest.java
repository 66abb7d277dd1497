/*
 * Robolectric test that builds FrontiaService through a ServiceController and checks three things:
 * create() sets its serviceImpl field, onStartCommand returns START_STICKY, and onBind hands back
 * a non-null binder.
 */
package com.baidu.frontia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class FrontiaServiceTest {

    @Test
    public void createdStartedAndBoundThroughItsImpl() {
        Intent intent = new Intent();
        ServiceController<FrontiaService> controller = Robolectric.buildService(FrontiaService.class, intent);
        // Only create() goes through the controller; onStartCommand and onBind are then called on
        // the instance directly, after creation has set serviceImpl.
        FrontiaService service = controller.create().get();
        assertNotNull(service.serviceImpl);
        assertEquals(Service.START_STICKY, service.onStartCommand(intent, 0, 1));
        assertNotNull(service.onBind(intent));
    }
}
