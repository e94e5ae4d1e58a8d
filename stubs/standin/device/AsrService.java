// Stand-in for the device assistant's speech-recognition service, which cannot be had here (its
// server name is the SDK's ASRManager.getServerName()). Apps register a client under a key with
// their settings and callback binder; what the device hears goes to them: status to every enabled
// client, commands and requests to the newest enabled one.
package standin.device;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.ailabs.ipc.ICommu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AsrService extends DeviceService {
    private final Map<String, Bundle> mClients = new LinkedHashMap<>();

    AsrService(Context context) {
        super(context);
    }

    /** A registered client's settings (keys as ASRManager sends them), or null. */
    public synchronized Bundle client(String key) {
        return mClients.get(key);
    }

    /** The recogniser's status ("start_recording", ...) to every enabled client. */
    public void status(String status) {
        Bundle data = new Bundle();
        data.putString("status", status);
        for (Bundle client : enabled()) {
            call(client, 1, data);
        }
    }

    /** A recognised utterance, as the NLU result JSON, to the front client; returns its answer. */
    public Bundle command(String nlp) {
        Bundle data = new Bundle();
        data.putString("nlp", nlp);
        Bundle reply = call(front(), 4, data);
        return reply != null ? reply.getBundle("d") : null;
    }

    /** A request (its "id" and fields) to the front client; returns its answer. */
    public Bundle toClient(Bundle request) {
        return call(front(), 3, request);
    }

    /** Asks the front client for its context data (JSON). */
    public String appContext() {
        Bundle reply = call(front(), 2, new Bundle());
        return reply != null ? reply.getString("e") : null;
    }

    private synchronized List<Bundle> enabled() {
        List<Bundle> list = new ArrayList<>();
        for (Bundle client : mClients.values()) {
            if (client.getBoolean("enable")) {
                list.add(client);
            }
        }
        return list;
    }

    private Bundle front() {
        List<Bundle> list = enabled();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private static Bundle call(Bundle client, int id, Bundle data) {
        if (client == null) {
            return null;
        }
        try {
            return ICommu.Stub.asInterface(client.getBinder("b")).onCommu(id, data);
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    public synchronized Bundle onCommu(int method, Bundle args) {
        String key = args.getString("e");
        Bundle reply = new Bundle();
        boolean ok;
        switch (method) {
            case 1:
                IBinder binder = args.getBinder("b");
                ok = key != null && binder != null;
                if (ok) {
                    mClients.remove(key);
                    mClients.put(key, args);
                }
                break;
            case 2:
                ok = mClients.remove(key) != null;
                break;
            case 3:
                if (args.getInt("id") == 10003) {
                    reply.putBoolean("is_need_bind", !AssistantHost.userInfo().signedIn());
                }
                return reply;
            case 4: case 5: case 6: case 7: case 8: case 9:
                Bundle client = mClients.get(key);
                ok = client != null;
                if (ok) {
                    args.remove("e");
                    client.putAll(args);
                }
                break;
            default:
                return super.onCommu(method, args);
        }
        reply.putBoolean("r", ok);
        return reply;
    }
}
