package im.zego.zegoexpress.constants;

/** Stand-in for ZEGO Express's room state reasons. */
public enum ZegoRoomStateChangedReason {
    LOGINING, LOGINED, LOGIN_FAILED, RECONNECTING, RECONNECTED, RECONNECT_FAILED
}
