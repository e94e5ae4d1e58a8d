// Stand-in for the device assistant's AGIS service (com.alibaba.ailabs.genie.assistant.agis), which
// cannot be had here: the session of the last TTS that ended, a face library with recognition (the
// camera "sees" an image through seeFace), and open-API access tokens. Results go back through the
// request's callback binder on the main thread.
package standin.device;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.ICommu;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AgisService extends DeviceService {
    private final Map<String, String> mFaces = new LinkedHashMap<>();
    private boolean mFaceInit;
    private IBinder mRecognizer;
    private int mSession;
    private int mPreviousEndTts = -1;

    AgisService(Context context) {
        super(context);
    }

    /** The device finished speaking the TTS of this session. */
    public synchronized void ttsEnded(int session) {
        mPreviousEndTts = session;
    }

    /** The camera sees the face in this image; a running recognition reports who it is. */
    public synchronized void seeFace(String imgPath) {
        String member = null;
        for (Map.Entry<String, String> e : mFaces.entrySet()) {
            if (e.getValue().equals(imgPath)) {
                member = e.getKey();
            }
        }
        if (mRecognizer != null) {
            face(mRecognizer, "recognize", member, member != null);
        }
    }

    @Override
    public synchronized Bundle onCommu(int method, Bundle args) {
        Bundle reply = new Bundle();
        IBinder callback = args != null ? args.getBinder("b") : null;
        String member = args != null ? args.getString("groupId") + "/" + args.getString("memberId") : null;
        boolean ok = mFaceInit;
        switch (method) {
            case 2:
                reply.putInt("s", mPreviousEndTts);
                return reply;
            case 60:
                ok &= !TextUtils.isEmpty(args.getString("imgPath"));
                if (ok) {
                    mFaces.put(member, args.getString("imgPath"));
                }
                face(callback, "register", member, ok);
                break;
            case 61:
                ok &= mFaces.remove(member) != null;
                face(callback, "delete", member, ok);
                break;
            case 62:
                mRecognizer = ok ? callback : null;
                break;
            case 63:
                ok = mRecognizer != null;
                mRecognizer = null;
                break;
            case 64:
                ok = mFaceInit = true;
                break;
            case 65:
                mFaceInit = false;
                mRecognizer = null;
                ok = true;
                break;
            case 66:
                mFaces.clear();
                face(callback, "deleteAll", null, ok);
                break;
            case 80: {
                int session = ++mSession;
                reply.putInt("s", session);
                Bundle result = new Bundle();
                result.putInt("s", session);
                result.putInt("c", 0);
                result.putString("d", json("uuid", UUID.randomUUID().toString(), "accessToken", UUID.randomUUID().toString(), "args", args.getString("args")));
                send(callback, result);
                return reply;
            }
            default:
                return super.onCommu(method, args);
        }
        reply.putBoolean("r", ok);
        return reply;
    }

    private void face(IBinder callback, String type, String member, boolean ok) {
        Bundle result = new Bundle();
        result.putString("fr", json("type", type, "member", member, "code", ok ? "0" : "-1"));
        send(callback, result);
    }

    private static String json(String... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    private static void send(IBinder callback, Bundle result) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                ICommu.Stub.asInterface(callback).onCommu(0, result);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        });
    }
}
