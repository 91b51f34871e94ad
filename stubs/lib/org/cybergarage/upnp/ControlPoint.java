// Stand-in for CyberLink for Java's UPnP ControlPoint (not served): finds the devices present on an in-process network instead of SSDP; the TVs there are the MediaRenderers named in the system property org.cybergarage.upnp.renderers (comma-separated friendly names) plus any a test starts.
package org.cybergarage.upnp;

import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.std.av.renderer.MediaRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ControlPoint {

    /** The setting that puts renderers on the network: their friendly names, comma-separated. */
    public static final String RENDERERS_PROPERTY = "org.cybergarage.upnp.renderers";

    private static final List<ControlPoint> RUNNING = new ArrayList<>();
    private static final Map<String, MediaRenderer> CONFIGURED = new HashMap<>();

    private final List<DeviceChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Device> known = new HashSet<>();

    public void addDeviceChangeListener(DeviceChangeListener listener) {
        listeners.add(listener);
    }

    public void removeDeviceChangeListener(DeviceChangeListener listener) {
        listeners.remove(listener);
    }

    /** Starts listening for announcements and searches once. */
    public boolean start() {
        synchronized (RUNNING) {
            if (!RUNNING.contains(this)) RUNNING.add(this);
        }
        search();
        return true;
    }

    public boolean stop() {
        synchronized (RUNNING) {
            RUNNING.remove(this);
        }
        synchronized (known) {
            known.clear();
        }
        return true;
    }

    /** M-SEARCH: every device on the network answers; listeners hear of those not known yet. */
    public void search() {
        synchronized (RUNNING) {
            if (!RUNNING.contains(this)) return;
        }
        switchOnConfiguredRenderers();
        List<Device> found;
        synchronized (Device.NETWORK) {
            found = new ArrayList<>(Device.NETWORK);
        }
        // Listeners hear of each device on this thread before search returns, whereas CyberLink's
        // answers come later, on its SSDP listener threads.
        for (Device device : found) added(device);
    }

    /** A device went on (alive) or off (byebye): running control points update. */
    static void announce(Device device, boolean alive) {
        List<ControlPoint> running;
        synchronized (RUNNING) {
            running = new ArrayList<>(RUNNING);
        }
        for (ControlPoint controlPoint : running) {
            if (alive) controlPoint.added(device);
            else controlPoint.removed(device);
        }
    }

    private void added(Device device) {
        synchronized (known) {
            if (!known.add(device)) return;
        }
        for (DeviceChangeListener listener : listeners) listener.deviceAdded(device);
    }

    private void removed(Device device) {
        synchronized (known) {
            if (!known.remove(device)) return;
        }
        for (DeviceChangeListener listener : listeners) listener.deviceRemoved(device);
    }

    /** Each name in the setting gets one renderer, switched on the first time a search sees it. */
    private static void switchOnConfiguredRenderers() {
        String names = System.getProperty(RENDERERS_PROPERTY);
        if (names == null) return;
        for (String name : names.split(",")) {
            name = name.trim();
            if (name.isEmpty()) continue;
            MediaRenderer renderer;
            synchronized (CONFIGURED) {
                if (CONFIGURED.containsKey(name)) continue;
                renderer = new MediaRenderer(name);
                CONFIGURED.put(name, renderer);
            }
            renderer.start();
        }
    }
}
