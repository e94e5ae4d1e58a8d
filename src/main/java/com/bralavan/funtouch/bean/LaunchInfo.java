/*
 * Launch settings: API and socket URLs, auth type, user and device identifiers, and a free voice
 * duration.
 */
package com.bralavan.funtouch.bean;

public class LaunchInfo {
    public String apiUrl;
    public String socketUrl;
    public String authType;
    public String userId;
    public String deviceId;
    public String deviceSn;
    public int freeVoiceDuration;
}
