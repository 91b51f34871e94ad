// Stand-in for CyberLink AV's MediaRenderer (not served), i.e. a TV on the LAN: an AVTransport and RenderingControl device that takes the URL it is told to play, keeps transport state, position, volume and mute, and decodes nothing.
package org.cybergarage.upnp.std.av.renderer;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.AllowedValueRange;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.StateVariable;
import org.cybergarage.upnp.control.ActionListener;

public class MediaRenderer extends Device implements ActionListener {

    public static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";
    public static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    public static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";

    private String uri;
    private String transportState = "NO_MEDIA_PRESENT";
    private long positionMillis;
    private long playingSinceNanos;
    private int volume = 20;
    private boolean mute;

    public MediaRenderer(String friendlyName) {
        super(friendlyName, "inproc://" + friendlyName + "/description.xml");
        setDeviceType(DEVICE_TYPE);
        Service avTransport = new Service(this, AV_TRANSPORT);
        avTransport.addAction("SetAVTransportURI", "InstanceID", "CurrentURI", "CurrentURIMetaData");
        avTransport.addAction("Play", "InstanceID", "Speed");
        avTransport.addAction("Pause", "InstanceID");
        avTransport.addAction("Stop", "InstanceID");
        avTransport.addAction("Seek", "InstanceID", "Unit", "Target");
        avTransport.addAction("GetTransportInfo", "InstanceID", "CurrentTransportState", "CurrentTransportStatus", "CurrentSpeed");
        avTransport.addAction("GetMediaInfo", "InstanceID", "MediaDuration", "CurrentURI");
        avTransport.addAction("GetPositionInfo", "InstanceID", "TrackDuration", "TrackURI", "RelTime", "AbsTime");
        addService(avTransport);
        Service renderingControl = new Service(this, RENDERING_CONTROL);
        renderingControl.addAction("SetVolume", "InstanceID", "Channel", "DesiredVolume");
        renderingControl.addAction("GetVolume", "InstanceID", "Channel", "CurrentVolume");
        renderingControl.addAction("SetMute", "InstanceID", "Channel", "DesiredMute");
        renderingControl.addAction("GetMute", "InstanceID", "Channel", "CurrentMute");
        renderingControl.addStateVariable(new StateVariable("Volume", new AllowedValueRange("0", "100")));
        // No ConnectionManager service is added, though a UPnP MediaRenderer, CyberLink's
        // included, also offers one, so getService for its type gives null here.
        addService(renderingControl);
        setActionListener(this);
    }

    @Override
    public synchronized boolean actionControlReceived(Action action) {
        switch (action.getName()) {
            case "SetAVTransportURI": {
                String newUri = action.getArgumentValue("CurrentURI");
                if (newUri == null || newUri.isEmpty()) return false;
                uri = newUri;
                positionMillis = 0;
                transportState = "STOPPED";
                return true;
            }
            // Speed is never read, so playback always advances at 1x: position() just adds the
            // wall-clock time since playingSinceNanos.
            case "Play":
                if (uri == null) return false;
                if (!"PLAYING".equals(transportState)) {
                    playingSinceNanos = System.nanoTime();
                    transportState = "PLAYING";
                }
                return true;
            case "Pause":
                if (!"PLAYING".equals(transportState)) return false;
                positionMillis = position();
                transportState = "PAUSED_PLAYBACK";
                return true;
            case "Stop":
                if (uri == null) return false;
                positionMillis = 0;
                transportState = "STOPPED";
                return true;
            case "Seek": {
                String unit = action.getArgumentValue("Unit");
                long target = parseTime(action.getArgumentValue("Target"));
                if (uri == null || target < 0 || !("REL_TIME".equals(unit) || "ABS_TIME".equals(unit))) return false;
                positionMillis = target;
                playingSinceNanos = System.nanoTime();
                return true;
            }
            case "GetTransportInfo":
                action.setArgumentValue("CurrentTransportState", transportState);
                action.setArgumentValue("CurrentTransportStatus", "OK");
                action.setArgumentValue("CurrentSpeed", "1");
                return true;
            case "GetMediaInfo":
                // Nothing is decoded, so the length of the media is not known.
                action.setArgumentValue("MediaDuration", "00:00:00");
                action.setArgumentValue("CurrentURI", uri == null ? "" : uri);
                return true;
            case "GetPositionInfo":
                action.setArgumentValue("TrackDuration", "00:00:00");
                action.setArgumentValue("TrackURI", uri == null ? "" : uri);
                action.setArgumentValue("RelTime", formatTime(position()));
                action.setArgumentValue("AbsTime", formatTime(position()));
                return true;
            case "SetVolume":
                try {
                    int desired = Integer.parseInt(action.getArgumentValue("DesiredVolume"));
                    if (desired < 0 || desired > 100) return false;
                    volume = desired;
                    return true;
                } catch (NumberFormatException e) {
                    return false;
                }
            case "GetVolume":
                action.setArgumentValue("CurrentVolume", volume);
                return true;
            case "SetMute": {
                String desired = action.getArgumentValue("DesiredMute");
                if ("1".equals(desired) || "true".equalsIgnoreCase(desired)) mute = true;
                else if ("0".equals(desired) || "false".equalsIgnoreCase(desired)) mute = false;
                else return false;
                return true;
            }
            case "GetMute":
                action.setArgumentValue("CurrentMute", mute ? "1" : "0");
                return true;
            default:
                return false;
        }
    }

    private long position() {
        if (!"PLAYING".equals(transportState)) return positionMillis;
        // While PLAYING the position keeps growing with no end of track, since no duration is
        // known, where a real renderer goes to STOPPED when the media ends.
        return positionMillis + (System.nanoTime() - playingSinceNanos) / 1_000_000;
    }

    /** "H:MM:SS" (hours may have more digits) to milliseconds; -1 when it is not such a time. */
    private static long parseTime(String time) {
        if (time == null) return -1;
        String[] parts = time.trim().split(":");
        if (parts.length != 3) return -1;
        try {
            long hours = Long.parseLong(parts[0]);
            long minutes = Long.parseLong(parts[1]);
            double seconds = Double.parseDouble(parts[2]);
            if (hours < 0 || minutes < 0 || minutes > 59 || seconds < 0 || seconds >= 60) return -1;
            return (hours * 3600 + minutes * 60) * 1000 + (long) (seconds * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(java.util.Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
