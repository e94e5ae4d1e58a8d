/*
 * Has no appSign field, unlike ZEGO's profile.
 */
package im.zego.zegoexpress.entity;

import android.app.Application;

import im.zego.zegoexpress.constants.ZegoScenario;

/** Stand-in for ZEGO Express's engine profile. */
public final class ZegoEngineProfile {
    public long appID;
    public ZegoScenario scenario;
    public Application application;
}
