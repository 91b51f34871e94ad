// Stand-in for CyberLink for Java's org.cybergarage.upnp.device.DeviceChangeListener (not served): told of devices a control point finds and loses.
package org.cybergarage.upnp.device;

import org.cybergarage.upnp.Device;

public interface DeviceChangeListener {
    void deviceAdded(Device device);

    void deviceRemoved(Device device);
}
