/*
 * Process-wide singleton that forwards VisionClient requests to the remote vision server as
 * asynchronous method calls. Each request packs the client id and its parameters into a Bundle
 * under short keys and sends it with a numeric method code. The binder comes from the Router's
 * server lookup by SERVER_NAME. Every public request method returns true without waiting for a
 * reply.
 */
package com.alibaba.ailabs.genie.assistant.sdk.vision;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Surface;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class VisionManager extends CommuClient {
    private static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.vision";
    private static final int VISION_START = 1;
    private static final int VISION_STOP = 2;
    private static final int VISION_CENTER = 3;
    private static final int VISION_MODE = 4;
    /**
     * Created once with the first context passed to getInstance; later calls return this instance
     * whatever context they pass.
     */
    private static VisionManager sInstance;

    public static VisionManager getInstance(Context context) {
        if(null == sInstance) {
            synchronized(VisionManager.class) {
                if(null == sInstance) {
                    sInstance = new VisionManager(context);
                }
            }
        }
        return sInstance;
    }

    public static String getServerName() {
        return SERVER_NAME;
    }

    private VisionManager(Context context) {
        super(context);
    }

    @Override
    public IBinder onGetCommu(Context context) {
        return (IBinder)Router.getInstance(context, "com.alibaba.ailabs.genie.assistant.server").getServer(SERVER_NAME);
    }

    /**
     * The base bundle carries the surface, client id and binder; "w", "h", "c" and "m" hold size,
     * center flag and mode, and "ck" is added only when the key is non-null.
     */
    public boolean start(String clientId, IBinder binder, int width, int height, boolean isCenter, Surface window, int visionMode, String clientKey) {
        Bundle bundle = AbstractCommu.getBundle(window, clientId, binder);
        bundle.putInt("w", width);
        bundle.putInt("h", height);
        bundle.putBoolean("c", isCenter);
        bundle.putInt("m", visionMode);
        if (clientKey != null) {
            bundle.putString("ck", clientKey);
        }
        callAsynMethod(VISION_START, bundle);
        return true;

    }

    public boolean stop(String clientId) {
        callAsynMethod(VISION_STOP, AbstractCommu.getBundle(clientId));
        return true;

    }

    /**
     * The center flag goes under "d" here, while start sends the same flag under "c".
     */
    public boolean setCenter(String clientId, boolean isCenter) {
        Bundle bundle = AbstractCommu.getBundle(clientId);
        bundle.putBoolean("d", isCenter);
        callAsynMethod(VISION_CENTER, bundle);
        return true;
    }

    /**
     * Uses the same "m" key as start.
     */
    public boolean setMode(String clientId, int mode) {
        Bundle bundle = AbstractCommu.getBundle(clientId);
        bundle.putInt("m", mode);
        callAsynMethod(VISION_MODE, bundle);
        return true;
    }

}
