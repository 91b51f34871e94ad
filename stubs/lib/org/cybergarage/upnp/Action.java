// Stand-in for CyberLink for Java's UPnP Action (not served): a control action whose arguments are set, posted to the device, and whose out arguments are read back.
package org.cybergarage.upnp;

import org.cybergarage.upnp.control.ActionListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class Action {

    private final Service service;
    private final String name;
    private final Map<String, String> arguments = new LinkedHashMap<>();

    Action(Service service, String name, String[] argumentNames) {
        this.service = service;
        this.name = name;
        for (String argumentName : argumentNames) arguments.put(argumentName, null);
    }

    public String getName() {
        return name;
    }

    public Service getService() {
        return service;
    }

    /** Ignored for a name the action does not declare, as an unknown argument is not sent. */
    public void setArgumentValue(String name, String value) {
        if (arguments.containsKey(name)) arguments.put(name, value);
    }

    public void setArgumentValue(String name, int value) {
        setArgumentValue(name, String.valueOf(value));
    }

    public String getArgumentValue(String name) {
        return arguments.get(name);
    }

    /**
     * Sends the action to the device; true when the device answered with success, after which the
     * out arguments hold its answer. A device that is not on the network does not answer.
     */
    public boolean postControlAction() {
        Device device = service.getDevice();
        synchronized (Device.NETWORK) {
            if (!Device.NETWORK.contains(device)) return false;
        }
        ActionListener listener = device.getActionListener();
        // No SOAP request is made: the device's listener runs on the calling thread, whereas
        // CyberLink posts the action over HTTP to the device's control URL.
        return listener != null && listener.actionControlReceived(this);
    }
}
