// Stand-in for CyberLink for Java's org.cybergarage.upnp.control.ActionListener (not served): the device side of a control action.
package org.cybergarage.upnp.control;

import org.cybergarage.upnp.Action;

public interface ActionListener {
    /** Handles the action, setting its out arguments; false answers with an error. */
    boolean actionControlReceived(Action action);
}
