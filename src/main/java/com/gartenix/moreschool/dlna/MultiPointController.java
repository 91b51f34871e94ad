package com.gartenix.moreschool.dlna;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.AllowedValueRange;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.StateVariable;

/**
 * IController over UPnP AV: AVTransport for the media, RenderingControl for the volume. Every
 * call is a network round trip, so call it off the UI thread.
 */
public class MultiPointController implements IController {

    private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";

    /** Sets the URL on the renderer and starts it. */
    @Override
    public boolean play(Device device, String url) {
        Action setUri = action(device, AV_TRANSPORT, "SetAVTransportURI");
        if (setUri == null || url == null) return false;
        setUri.setArgumentValue("InstanceID", 0);
        setUri.setArgumentValue("CurrentURI", url);
        setUri.setArgumentValue("CurrentURIMetaData", "");
        if (!setUri.postControlAction()) return false;
        return resume(device);
    }

    /** Resumes a paused renderer; otherwise plays url from the start. */
    @Override
    public boolean goon(Device device, String url) {
        if ("PAUSED_PLAYBACK".equals(getTransportState(device))) return resume(device);
        return play(device, url);
    }

    private boolean resume(Device device) {
        Action play = action(device, AV_TRANSPORT, "Play");
        if (play == null) return false;
        play.setArgumentValue("InstanceID", 0);
        play.setArgumentValue("Speed", "1");
        return play.postControlAction();
    }

    @Override
    public boolean stop(Device device) {
        Action stop = action(device, AV_TRANSPORT, "Stop");
        if (stop == null) return false;
        stop.setArgumentValue("InstanceID", 0);
        return stop.postControlAction();
    }

    @Override
    public boolean pause(Device device) {
        Action pause = action(device, AV_TRANSPORT, "Pause");
        if (pause == null) return false;
        pause.setArgumentValue("InstanceID", 0);
        return pause.postControlAction();
    }

    @Override
    public boolean setVoice(Device device, int d) {
        Action setVolume = action(device, RENDERING_CONTROL, "SetVolume");
        if (setVolume == null) return false;
        setVolume.setArgumentValue("InstanceID", 0);
        setVolume.setArgumentValue("Channel", "Master");
        setVolume.setArgumentValue("DesiredVolume", d);
        return setVolume.postControlAction();
    }

    /** -1 when the renderer does not answer. */
    @Override
    public int getVoice(Device device) {
        Action getVolume = action(device, RENDERING_CONTROL, "GetVolume");
        if (getVolume == null) return -1;
        getVolume.setArgumentValue("InstanceID", 0);
        getVolume.setArgumentValue("Channel", "Master");
        if (!getVolume.postControlAction()) return -1;
        return toInt(getVolume.getArgumentValue("CurrentVolume"));
    }

    /** The top of the renderer's Volume range; -1 when it declares none. */
    @Override
    public int getMaxVolumeValue(Device device) {
        AllowedValueRange range = volumeRange(device);
        return range == null ? -1 : toInt(range.getMaximum());
    }

    /** The bottom of the renderer's Volume range; -1 when it declares none. */
    @Override
    public int getMinVolumeValue(Device device) {
        AllowedValueRange range = volumeRange(device);
        return range == null ? -1 : toInt(range.getMinimum());
    }

    @Override
    public boolean setMute(Device device, String desiredMute) {
        Action setMute = action(device, RENDERING_CONTROL, "SetMute");
        if (setMute == null) return false;
        setMute.setArgumentValue("InstanceID", 0);
        setMute.setArgumentValue("Channel", "Master");
        setMute.setArgumentValue("DesiredMute", desiredMute);
        return setMute.postControlAction();
    }

    /** "1" muted, "0" not; null when the renderer does not answer. */
    @Override
    public String getMute(Device device) {
        Action getMute = action(device, RENDERING_CONTROL, "GetMute");
        if (getMute == null) return null;
        getMute.setArgumentValue("InstanceID", 0);
        getMute.setArgumentValue("Channel", "Master");
        return getMute.postControlAction() ? getMute.getArgumentValue("CurrentMute") : null;
    }

    /** PLAYING, PAUSED_PLAYBACK, STOPPED, …; null when the renderer does not answer. */
    @Override
    public String getTransportState(Device device) {
        Action info = action(device, AV_TRANSPORT, "GetTransportInfo");
        if (info == null) return null;
        info.setArgumentValue("InstanceID", 0);
        return info.postControlAction() ? info.getArgumentValue("CurrentTransportState") : null;
    }

    /** "H:MM:SS"; null when the renderer does not answer. */
    @Override
    public String getMediaDuration(Device device) {
        Action info = action(device, AV_TRANSPORT, "GetMediaInfo");
        if (info == null) return null;
        info.setArgumentValue("InstanceID", 0);
        return info.postControlAction() ? info.getArgumentValue("MediaDuration") : null;
    }

    /** The position in the current track, "H:MM:SS"; null when the renderer does not answer. */
    @Override
    public String getPositionInfo(Device device) {
        Action info = action(device, AV_TRANSPORT, "GetPositionInfo");
        if (info == null) return null;
        info.setArgumentValue("InstanceID", 0);
        return info.postControlAction() ? info.getArgumentValue("RelTime") : null;
    }

    /** target is a time in the track, "H:MM:SS". */
    @Override
    public boolean seek(Device device, String target) {
        Action seek = action(device, AV_TRANSPORT, "Seek");
        if (seek == null) return false;
        seek.setArgumentValue("InstanceID", 0);
        seek.setArgumentValue("Unit", "REL_TIME");
        seek.setArgumentValue("Target", target);
        return seek.postControlAction();
    }

    private static Action action(Device device, String serviceType, String name) {
        if (device == null) return null;
        Service service = device.getService(serviceType);
        return service == null ? null : service.getAction(name);
    }

    private static AllowedValueRange volumeRange(Device device) {
        if (device == null) return null;
        Service service = device.getService(RENDERING_CONTROL);
        StateVariable volume = service == null ? null : service.getStateVariable("Volume");
        return volume == null ? null : volume.getAllowedValueRange();
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
