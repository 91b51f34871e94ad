// Stand-in for CyberLink for Java's UPnP StateVariable (not served): a named state variable of a service, with its allowed value range.
package org.cybergarage.upnp;

public class StateVariable {

    private final String name;
    private final AllowedValueRange allowedValueRange;

    public StateVariable(String name, AllowedValueRange allowedValueRange) {
        this.name = name;
        this.allowedValueRange = allowedValueRange;
    }

    public String getName() {
        return name;
    }

    /** Null when the variable declares no range. */
    public AllowedValueRange getAllowedValueRange() {
        return allowedValueRange;
    }
}
