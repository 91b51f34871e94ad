// Stand-in for CyberLink for Java's UPnP Device (not served): a found UPnP device with its friendly name and description URL.
package org.cybergarage.upnp;

public class Device {

    private final String friendlyName;
    private final String location;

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
}
