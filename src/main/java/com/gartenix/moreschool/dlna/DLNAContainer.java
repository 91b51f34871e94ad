package com.gartenix.moreschool.dlna;

import org.cybergarage.upnp.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * The media renderers (TVs) found by DLNAService, kept for the cast dialog, which is told of each
 * newly found one.
 */
public class DLNAContainer {

    private static final DLNAContainer INSTANCE = new DLNAContainer();

    private final List<Device> mDevices = new ArrayList<>();
    private DeviceChangeListener mDeviceChangeListener;

    private DLNAContainer() {
    }

    public static DLNAContainer getInstance() {
        return INSTANCE;
    }

    /**
     * Devices with the same UDN are kept once. Only a device that was not known yet is passed to
     * the listener, on the caller's thread.
     */
    public void addDevice(Device device) {
        DeviceChangeListener listener;
        synchronized (this) {
            for (Device known : mDevices) {
                if (known.getUDN().equals(device.getUDN())) return;
            }
            mDevices.add(device);
            listener = mDeviceChangeListener;
        }
        if (listener != null) listener.onDeviceChange(device);
    }

    public synchronized void removeDevice(Device device) {
        for (int i = mDevices.size() - 1; i >= 0; i--) {
            if (mDevices.get(i).getUDN().equals(device.getUDN())) mDevices.remove(i);
        }
    }

    /** A copy: devices found later do not appear in it. */
    public synchronized List<Device> getDevices() {
        return new ArrayList<>(mDevices);
    }

    public synchronized void setDeviceChangeListener(DeviceChangeListener deviceChangeListener) {
        mDeviceChangeListener = deviceChangeListener;
    }

    public interface DeviceChangeListener {
        void onDeviceChange(Device device);
    }
}
