// Stand-in for CyberLink for Java's UPnP Device (not served): a found UPnP device with its name, type, UDN and description URL.
package org.cybergarage.upnp;

public class Device {

    private String friendlyName;
    private String deviceType;
    private String udn;
    private String location;

    public Device() {
    }

    public Device(String friendlyName, String location) {
        this.friendlyName = friendlyName;
        this.location = location;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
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

    public void setUDN(String udn) {
        this.udn = udn;
    }

    /** URL of the device description (the LOCATION of its SSDP answer). */
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return friendlyName + " (" + location + ")";
    }
}
