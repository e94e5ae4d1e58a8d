package im.zego.zegoexpress.constants;

/** Stand-in for ZEGO Express's list update type. */
public enum ZegoUpdateType {
    ADD, DELETE
}
