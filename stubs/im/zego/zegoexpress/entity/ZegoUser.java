package im.zego.zegoexpress.entity;

/** Stand-in for ZEGO Express's room user. */
public final class ZegoUser {
    public final String userID;

    public ZegoUser(String userID) {
        this.userID = userID;
    }
}
