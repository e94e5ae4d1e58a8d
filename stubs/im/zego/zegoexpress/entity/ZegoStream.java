package im.zego.zegoexpress.entity;

/** Stand-in for ZEGO Express's stream entity. */
public final class ZegoStream {
    public String streamID;
}
