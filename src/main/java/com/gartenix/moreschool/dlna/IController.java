/*
 * Contract for controlling playback on a UPnP device from the cybergarage library. Each method
 * takes the target Device and either starts, resumes, stops, pauses or seeks media, or reads or
 * sets volume, mute, transport state, duration and position.
 */
package com.gartenix.moreschool.dlna;

import org.cybergarage.upnp.Device;

public interface IController {
	
	/**
	 * 发送远程播放url地址
	 * @param url
	 * @return 如果一切调用正常返回true，否则返回false
	 */
    boolean play(Device device,String url);

	boolean goon(Device device,String url);
    
    boolean stop(Device device);
    
    boolean pause(Device device);
    
    boolean setVoice(Device device,int d);
    
    int getVoice(Device device);

	int getMaxVolumeValue(Device device);
    
    int getMinVolumeValue(Device device);
    
    /**
     * Mute state is passed as a String in both setMute and getMute, not as a boolean.
     */
    boolean setMute(Device device,String desiredMute);
    
    String getMute(Device device);
        
    String getTransportState(Device device);
    
    String getMediaDuration(Device device);
    
    String getPositionInfo(Device device);
    
    boolean seek(Device device,String target);
}
