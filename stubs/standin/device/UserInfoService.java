// Stand-in for the device assistant's user-info service (com.alibaba.ailabs.genie.assistant.userinfo),
// which cannot be had here. It answers identification requests for the account signed in on the
// device: the openId is per (account, asking app), the unionId per account. Results go back through
// the callback binder of the request on the main thread; a change of account is announced on the
// user-info URI.
package standin.device;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.alibaba.ailabs.ipc.ICommu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UserInfoService extends DeviceService {
    private volatile String mUserAccount = "genie-user";
    private volatile String mDeviceAccount = "genie-device";
    private int mSession;

    UserInfoService(Context context) {
        super(context);
    }

    public boolean signedIn() {
        return mUserAccount != null;
    }

    /**
     * Signs another account in (null: none) and tells the observers of the user-info URI.
     */
    public void changeAccount(Context context, String userAccount) {
        mUserAccount = userAccount;
        context.getContentResolver().notifyChange(AssistantHost.USERINFO_URI, null);
    }

    @Override
    public Bundle onCommu(int method, Bundle args) {
        Bundle reply = new Bundle();
        if (method == 1) {
            reply.putBoolean("v", true);
        } else if (method == 2) {
            IBinder callback = args.getBinder("b");
            String account = "DEVICE_ID".equals(args.getString("st")) ? mDeviceAccount : "USER_ID".equals(args.getString("st")) ? mUserAccount : null;
            reply.putBoolean("v", callback != null && account != null);
            if (callback != null && account != null) {
                answer(callback, account, args.getString("a"));
            }
        }
        return reply;
    }

    private void answer(IBinder callback, String account, String app) {
        final Bundle result = new Bundle();
        synchronized (this) {
            result.putInt("s", ++mSession);
        }
        try {
            JSONObject payload = new JSONObject()
                    .put("openId", id(account + "/" + app))
                    .put("unionIds", new JSONArray().put(new JSONObject().put("unionId", id(account))));
            result.putInt("c", 0);
            result.putString("d", new JSONObject()
                    .put("uuid", id(mDeviceAccount))
                    .put("commands", new JSONArray().put(new JSONObject().put("payload", payload))).toString());
        } catch (JSONException e) {
            result.putInt("c", -1);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                ICommu.Stub.asInterface(callback).onCommu(0, result);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        });
    }

    private static String id(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
