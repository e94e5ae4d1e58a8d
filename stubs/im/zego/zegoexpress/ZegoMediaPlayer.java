/*
 * Plays no audio: it only records the resource, the repeat flag and whether start() was called
 * with a resource loaded.
 */
package im.zego.zegoexpress;

import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;

/** Stand-in for ZEGO Express's media player: records the loaded resource and whether it plays. */
public final class ZegoMediaPlayer {
    public String resource;
    public boolean repeat;
    public boolean playing;

    public void loadResource(String path, IZegoMediaPlayerLoadResourceCallback callback) {
        resource = path;
        playing = false;
        if (callback != null) {
            callback.onLoadResourceCallback(path == null || path.isEmpty() ? 1 : 0);
        }
    }

    public void enableRepeat(boolean enable) {
        repeat = enable;
    }

    public void start() {
        playing = resource != null;
    }

    public void stop() {
        playing = false;
    }
}
