package com.gartenix.moreschool.dlna;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.DeviceChangeListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Searches the LAN for media renderers while it runs and puts them into DLNAContainer. UPnP
 * traffic runs on one worker thread, so a stop never overtakes the search before it.
 */
public class DLNAService extends Service {

    private static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";

    private ControlPoint mControlPoint;
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        mControlPoint = new ControlPoint();
        mControlPoint.addDeviceChangeListener(new DeviceChangeListener() {
            @Override
            public void deviceAdded(Device device) {
                if (MEDIA_RENDERER.equals(device.getDeviceType())) {
                    DLNAContainer.getInstance().addDevice(device);
                }
            }

            @Override
            public void deviceRemoved(Device device) {
                DLNAContainer.getInstance().removeDevice(device);
            }
        });
    }

    /**
     * Every start searches again; renderers that switch on later are heard while the service
     * runs.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final ControlPoint controlPoint = mControlPoint;
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                controlPoint.start();
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        final ControlPoint controlPoint = mControlPoint;
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                controlPoint.stop();
            }
        });
        mWorker.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
