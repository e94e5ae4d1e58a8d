package im.zego.zegoexpress.entity;

/** Stand-in for ZEGO Express's room config (login token). */
public final class ZegoRoomConfig {
    public String token = "";
}
