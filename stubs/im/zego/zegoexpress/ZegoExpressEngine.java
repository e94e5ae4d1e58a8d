/*
 * Holds one engine in a static field and records AEC, the logged-in room, the published stream,
 * the played streams and the media players in public fields for callers to read. Nothing here
 * connects to ZEGO's service.
 */
package im.zego.zegoexpress;

import android.os.Handler;
import android.os.Looper;

import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoRoomLoginCallback;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for ZEGO Express's ZegoExpressEngine (voice rooms; the SDK is not on Maven Central).
 * It has only the members the app calls. Room login reports LOGINING then LOGINED on the main
 * thread; publishing and playing are recorded; updateRemoteStreams lets a caller add or remove
 * remote streams as the room would.
 */
public final class ZegoExpressEngine {
    private static ZegoExpressEngine engine;

    public final ZegoEngineProfile profile;
    public IZegoEventHandler eventHandler;
    public boolean aecEnabled;
    public String loggedInRoom;
    public String publishingStreamId;
    public final Set<String> playingStreamIds = new LinkedHashSet<>();
    public final ArrayList<ZegoMediaPlayer> mediaPlayers = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private ZegoExpressEngine(ZegoEngineProfile profile, IZegoEventHandler handler) {
        this.profile = profile;
        this.eventHandler = handler;
    }

    public static ZegoExpressEngine createEngine(ZegoEngineProfile profile, IZegoEventHandler handler) {
        engine = new ZegoExpressEngine(profile, handler);
        return engine;
    }

    public static ZegoExpressEngine getEngine() {
        return engine;
    }

    public static void destroyEngine(IZegoDestroyCompletionCallback callback) {
        engine = null;
        if (callback != null) {
            callback.onDestroyCompletion();
        }
    }

    public void enableAEC(boolean enable) {
        aecEnabled = enable;
    }

    public void setEventHandler(IZegoEventHandler handler) {
        eventHandler = handler;
    }

    public ZegoMediaPlayer createMediaPlayer() {
        ZegoMediaPlayer player = new ZegoMediaPlayer();
        mediaPlayers.add(player);
        return player;
    }

    public void destroyMediaPlayer(ZegoMediaPlayer player) {
        if (player != null) {
            player.stop();
            mediaPlayers.remove(player);
        }
    }

    /**
     * Any room id, user and token succeed in this stub. The room is set at once, and on a later
     * main-thread turn LOGINING, LOGINED and login result 0 follow. ZEGO's engine logs in through
     * its service and can report failure.
     */
    public void loginRoom(String roomID, ZegoUser user, ZegoRoomConfig config, IZegoRoomLoginCallback callback) {
        loggedInRoom = roomID;
        main.post(() -> {
            if (eventHandler != null) {
                eventHandler.onRoomStateChanged(roomID, ZegoRoomStateChangedReason.LOGINING, 0, new org.json.JSONObject());
                eventHandler.onRoomStateChanged(roomID, ZegoRoomStateChangedReason.LOGINED, 0, new org.json.JSONObject());
            }
            if (callback != null) {
                callback.onRoomLoginResult(0, new org.json.JSONObject());
            }
        });
    }

    public void logoutRoom(String roomID) {
        if (roomID != null && roomID.equals(loggedInRoom)) {
            loggedInRoom = null;
        }
    }

    public void startPlayingStream(String streamID) {
        playingStreamIds.add(streamID);
    }

    public void stopPlayingStream(String streamID) {
        playingStreamIds.remove(streamID);
    }

    public void startPublishingStream(String streamID) {
        publishingStreamId = streamID;
    }

    public void stopPublishingStream() {
        publishingStreamId = null;
    }

    /** Reports other users' streams joining (ADD) or leaving (DELETE) the room, as the service does. */
    public void updateRemoteStreams(ZegoUpdateType type, String... streamIDs) {
        ArrayList<ZegoStream> streams = new ArrayList<>();
        for (String id : streamIDs) {
            ZegoStream stream = new ZegoStream();
            stream.streamID = id;
            streams.add(stream);
        }
        if (eventHandler != null) {
            eventHandler.onRoomStreamUpdate(loggedInRoom, type, streams, new org.json.JSONObject());
        }
    }
}
