// Stand-in for CyberLink for Java's UPnP Device (not served): a found UPnP device with its friendly name and description URL; started devices are present on an in-process network that ControlPoint searches.
package org.cybergarage.upnp;

import org.cybergarage.upnp.control.ActionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Device {

    /** Devices started (announced) and not yet stopped: the network a ControlPoint can see. */
    static final List<Device> NETWORK = new ArrayList<>();

    private final String friendlyName;
    private final String location;
    private String deviceType;
    /**
     * A new random UDN for each instance, where CyberLink reads the UDN from the device
     * description.
     */
    private final String udn = "uuid:" + UUID.randomUUID();
    private final List<Service> services = new ArrayList<>();
    private ActionListener actionListener;

    public Device(String friendlyName, String location) {
        this.friendlyName = friendlyName;
        this.location = location;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    /** URL of the device description (the LOCATION of its SSDP answer). */
    public String getLocation() {
        return location;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getUDN() {
        return udn;
    }

    public void addService(Service service) {
        services.add(service);
    }

    /** The service of that type (e.g. "urn:schemas-upnp-org:service:AVTransport:1"), or null. */
    public Service getService(String serviceType) {
        for (Service service : services) {
            if (service.getServiceType().equals(serviceType)) return service;
        }
        return null;
    }

    /** Receives the control actions posted to this device's services. */
    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    ActionListener getActionListener() {
        return actionListener;
    }

    /** Announces the device (ssdp:alive): control points that are running learn of it. */
    public boolean start() {
        synchronized (NETWORK) {
            if (NETWORK.contains(this)) return true;
            NETWORK.add(this);
        }
        // Running control points hear of the device on this thread before start returns, rather
        // than from a multicast ssdp:alive.
        ControlPoint.announce(this, true);
        return true;
    }

    /** Withdraws the device (ssdp:byebye). */
    public boolean stop() {
        synchronized (NETWORK) {
            if (!NETWORK.remove(this)) return true;
        }
        ControlPoint.announce(this, false);
        return true;
    }
}
