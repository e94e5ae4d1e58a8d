/*
 * Receives camera frames from a remote vision server through an ImageReader surface and passes
 * them to a registered listener. start() marks the client started and registers with the Router
 * for server connection changes. It then calls notifyStart, which rebuilds the ImageReader from
 * the size given to setSize and hands its Surface, the size, the center flag, the mode and a
 * client key to VisionManager. Each frame arrives as a single-row RAW_SENSOR image: a 1024-byte
 * header followed by a YUV420 frame, which is copied into a reused array. Status codes sent back
 * through onCommu are posted to the main thread. setSize must come before start, since with no
 * positive size no surface is made and the manager is never asked to start.
 */
package com.alibaba.ailabs.genie.assistant.sdk.vision;

import android.content.Context;
import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.conn.ISvrConn;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class VisionClient extends CommuSvr implements ISvrConn, ImageReader.OnImageAvailableListener{

    public static interface OnDataListerner {
        //帧回调，回调使用的byte数组，每次都会复用，因此不需要在回调内部异步处理，如有异步处理需要拷贝数组
        public void onData(byte[] data);
    }

    public static interface onStatusListerner {
        int OPEN_CAMERA_FAILED = -1;
        int RACE_CAMERA_FAILED = -2;
        int OPEN_CAMERA_SUCCESS = 0;

        /**
         * Runs on the main thread, and only while the client is started; an exception thrown here
         * is caught and printed.
         */
        public void onStatus(int errorCode);
    }

    /**
     * The only method code onCommu handles itself; any other code is passed to the superclass.
     */
    private static final int METHOD_STATUS = 0;
    /**
     * Scene modes are sent to VisionManager under key "m"; while stopped, setMode only stores the
     * value, and the next start sends it.
     */
    public static final int SCENE_MODE_DEFAULT = 0;
    public static final int SCENE_MODE_MONITOR = 1;
    public static final int SCENE_MODE_VOIP = 2;

    private static final String TAG = "VisionClient";
    /**
     * Id generated from the context in the constructor; it identifies this client in every
     * VisionManager call.
     */
    private String mKey;
    /**
     * Optional caller-set key; when empty, getClientKeyInner falls back to a listener's toString.
     */
    private String mClientKey;

    /**
     * True between start and stop; it gates frame delivery and status callbacks, and decides
     * whether a server status change replays start or stop.
     */
    private boolean mStarted;
    private int mWidth;
    private int mHeight;
    private boolean mIsCenter;
    private int mMode = SCENE_MODE_DEFAULT;
    private ImageReader mImageReader;

    /**
     * Held weakly so this client never keeps the listeners alive; once a data listener is
     * collected, frames are only logged.
     */
    private WeakReference<OnDataListerner> mListerner;
    private WeakReference<onStatusListerner> mStatusListerner;

    //frame header 1024 bytes, then frame data
    private final byte[] mFrameHeader = new byte[1024];
    /**
     * Reallocated only when the frame size changes, e.g. 640x480 needs 640*480*3/2 = 460800 bytes.
     */
    private byte[] mFrameData = null;


    private VisionClient() {
        this(null);
    }

    public VisionClient(Context context) {
        super(context);
        mKey = AbstractCommu.generateClientId(context);
    }

    /**
     * Returns null when width or height is not positive or creation throws; notifyStart then skips
     * manager.start.
     */
    private Surface createImageReader() {
        if (mWidth > 0 && mHeight > 0) {
            try {

                //yuv420 frame (12bit per pixel), preceded by a 1024 byte header in a single-row image
                int frameSize = mWidth * mHeight * 3 / 2;
                if (mFrameData == null || mFrameData.length != frameSize) {
                    mFrameData = new byte[frameSize];
                }
                // The image is one row of frameSize + 1024 pixels (461824 for 640x480) so plane 0
                // holds header and frame; up to two images may be held at once.
                mImageReader = ImageReader.newInstance(frameSize + 1024, 1, ImageFormat.RAW_SENSOR, 2);
                // Frame callbacks run on the Router's handler.
                mImageReader.setOnImageAvailableListener(this, Router.getHandler());
                return mImageReader.getSurface();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void destroyImageReader() {
        // The field is cleared before closing, so this object never refers to a closed reader;
        // close failures are only printed.
        ImageReader imageReader = mImageReader;
        mImageReader = null;
        if (imageReader != null) {
            try {
                imageReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public String getClientKey() {
        return mClientKey;
    }

    public onStatusListerner getStatusListerner() {
        if (mStatusListerner != null) {
            return mStatusListerner.get();
        }
        return null;
    }

    /**
     * Priority is the explicit key, then the data listener's toString, then the status listener's;
     * null makes VisionManager leave out "ck".
     */
    private String getClientKeyInner() {
        String clientKey = getClientKey();
        if (!TextUtils.isEmpty(clientKey)) {
            return clientKey;
        }

        OnDataListerner listerner = getListener();
        if (listerner != null) {
            return listerner.toString();
        }

        onStatusListerner statusListerner = getStatusListerner();
        if (statusListerner != null) {
            return statusListerner.toString();
        }

        return null;
    }

    private OnDataListerner getListener() {
        if (mListerner != null) {
            return mListerner.get();
        } else {
            return null;
        }

    }

    /**
     * For METHOD_STATUS it reads int "d" and replies true, even when no status listener is set.
     */
    @Override
    public Bundle onCommu(int method, Bundle bundle) {

        switch (method) {
            case METHOD_STATUS:
                if (getStatusListerner() != null) {
                    final int errorCode = bundle.getInt("d");
                    // Posted to the main handler; onStatus checks mStarted again when it runs, so
                    // a status that arrives after stop is dropped.
                    AbstractCommu.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            onStatus(errorCode);
                        }
                    });
                }
                return AbstractCommu.getBundle(true);
            default:
                return super.onCommu(method, bundle);
        }
    }

    /**
     * Shares this object's lock with start, stop, setSize and the other synchronized methods, so
     * mStarted and the listener are read consistently.
     */
    @Override
    public synchronized void onImageAvailable(ImageReader reader) {
        OnDataListerner listener = getListener();
        // Without a listener, while stopped, or before a buffer exists, no image is acquired; the
        // state is only logged.
        if (listener != null && mStarted && mFrameData != null) {
            Image image = null;
            try {
                image = reader.acquireNextImage();
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                // The header is read first so the buffer position reaches the frame data.
                buffer.get(mFrameHeader, 0, 1024);
                buffer.get(mFrameData, 0, mFrameData.length);
                // The same mFrameData array is passed for every frame.
                listener.onData(mFrameData);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so one of the reader's two image slots is freed even when
                // copying fails.
                if (image != null) {
                    try {
                        image.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } else {
            Log.e(TAG, "fail onImageAvailable clientId = " + mKey + ",width = " + mWidth + ",height = " + mHeight + ",center =" + mIsCenter + ",started =" + mStarted + ",listener= " + listener + ",frameData= " + mFrameData);
        }
    }

    private void onStatus(int errorCode) {
        if (!mStarted) {
            return;
        }

        onStatusListerner listerner = getStatusListerner();
        if (listerner != null) {
            try {
                listerner.onStatus(errorCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The old reader is destroyed first, so each start gets a fresh surface that matches the
     * current size.
     */
    private void notifyStart() {
        VisionManager manager = VisionManager.getInstance(getContext());
        destroyImageReader();
        Surface surface = createImageReader();
        String clientKey = getClientKeyInner();
        if (surface != null) {
            manager.start(mKey, getBinder(), mWidth, mHeight, mIsCenter, surface, mMode, clientKey);
        }

        Log.e(TAG, "notifyStart clientId = " + mKey + ",width = " + mWidth + ",height = " + mHeight + ",center =" + mIsCenter + ", surface=" + (surface != null) + ",mode = " + mMode + ",clientKey = " + clientKey);
    }

    /**
     * The manager is told to stop before the reader is closed.
     */
    private void notifyStop() {
        VisionManager manager = VisionManager.getInstance(getContext());
        manager.stop(mKey);
        destroyImageReader();

        Log.e(TAG, "notifyStop clientId = " + mKey + ",width = " + mWidth + ",height = " + mHeight + ",center =" + mIsCenter + ",clientKey = " + getClientKeyInner());
    }

    private void notifySetCenter() {
        VisionManager manager = VisionManager.getInstance(getContext());
        manager.setCenter(mKey, mIsCenter);
    }



    /**
     * Called by the Router when the server connection changes; replaying start or stop sends the
     * server a new surface after a reconnect.
     */
    @Override
    public synchronized void onServerStatusChange(String serverName, IBinder binder) {
        if (mStarted) {
            start();
        } else {
            stop();
        }

    }

    public void setClientKey(String key) {
        mClientKey = key;
    }

    public void setStatusListerner(onStatusListerner listerner) {
        mStatusListerner = new WeakReference<onStatusListerner>(listerner);
    }

    /**
     * Takes effect at the next start; a running session is not restarted.
     */
    public synchronized void setSize(int width, int height, OnDataListerner listerner) {
        mWidth = width;
        mHeight = height;
        mListerner = new WeakReference<OnDataListerner>(listerner);
    }

    /**
     * Sent to the manager at once, even when the client is not started.
     */
    public synchronized void setCenter(boolean isCenter) {
        mIsCenter = isCenter;
        notifySetCenter();
    }

    public synchronized void setMode(int mode) {
        if (mode != mMode) {
            mMode = mode;
            if (mStarted) {
                VisionManager manager = VisionManager.getInstance(getContext());
                manager.setMode(mKey, mMode);
            }
        }
    }

    /**
     * Calling start again registers again and recreates the reader.
     */
    public synchronized void start() {
        mStarted = true;
        Router router = Router.getInstance(mContext, "com.alibaba.ailabs.genie.assistant.server");
        router.registerServerConnection(VisionManager.getServerName(), this, true);
        notifyStart();
    }

    public synchronized void stop() {
        mStarted = false;
        Router router = Router.getInstance(mContext, "com.alibaba.ailabs.genie.assistant.server");
        router.unregisterServerConnection(VisionManager.getServerName(), this);
        notifyStop();

    }
}
