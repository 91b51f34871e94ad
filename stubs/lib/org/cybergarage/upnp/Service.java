// Stand-in for CyberLink for Java's UPnP Service (not served): a service of a device, with its actions and state variables.
package org.cybergarage.upnp;

import java.util.LinkedHashMap;
import java.util.Map;

public class Service {

    private final Device device;
    private final String serviceType;
    private final Map<String, String[]> actions = new LinkedHashMap<>();
    private final Map<String, StateVariable> stateVariables = new LinkedHashMap<>();

    public Service(Device device, String serviceType) {
        this.device = device;
        this.serviceType = serviceType;
    }

    public Device getDevice() {
        return device;
    }

    public String getServiceType() {
        return serviceType;
    }

    /** Declares an action and the names of its arguments (in and out). */
    public void addAction(String name, String... argumentNames) {
        actions.put(name, argumentNames);
    }

    /** A fresh action to fill and post, or null when the service has no action of that name. */
    public Action getAction(String name) {
        String[] argumentNames = actions.get(name);
        return argumentNames == null ? null : new Action(this, name, argumentNames);
    }

    public void addStateVariable(StateVariable stateVariable) {
        stateVariables.put(stateVariable.getName(), stateVariable);
    }

    public StateVariable getStateVariable(String name) {
        return stateVariables.get(name);
    }
}
