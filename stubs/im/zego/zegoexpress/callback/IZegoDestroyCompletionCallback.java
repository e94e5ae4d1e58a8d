package im.zego.zegoexpress.callback;

/** Stand-in for ZEGO Express's engine-destroyed callback. */
public interface IZegoDestroyCompletionCallback {
    void onDestroyCompletion();
}
