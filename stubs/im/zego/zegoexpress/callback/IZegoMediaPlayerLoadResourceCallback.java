package im.zego.zegoexpress.callback;

/** Stand-in for ZEGO Express's media-player load callback; 0 means loaded. */
public interface IZegoMediaPlayerLoadResourceCallback {
    void onLoadResourceCallback(int errorCode);
}
