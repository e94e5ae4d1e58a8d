// Stand-in for the device assistant's vision (camera) service
// (com.alibaba.ailabs.genie.assistant.vision), which cannot be had here. One client at a time owns
// the camera; it gets its status through its binder (0 opened, -1 open failed, -2 camera taken) and
// its frames in the Surface it handed over (not written here: Robolectric's ImageReader images
// carry no pixel planes).
package standin.device;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.ailabs.genie.assistant.sdk.vision.VisionClient;
import com.alibaba.ailabs.ipc.ICommu;

public class VisionService extends DeviceService {
    private String mOwner;
    private Bundle mRequest;

    VisionService(Context context) {
        super(context);
    }

    /** The client id that owns the camera, or null. */
    public synchronized String owner() {
        return mOwner;
    }

    /** The owner's last start request, with center and mode changes applied. */
    public synchronized Bundle request() {
        return mRequest;
    }

    @Override
    public synchronized Bundle onCommu(int method, Bundle args) {
        String client = args.getString("e");
        switch (method) {
            case 1: {
                int status;
                if (mOwner != null && !mOwner.equals(client)) {
                    status = VisionClient.onStatusListerner.RACE_CAMERA_FAILED;
                } else if (args.getInt("w") <= 0 || args.getInt("h") <= 0 || args.getParcelable("d") == null) {
                    status = VisionClient.onStatusListerner.OPEN_CAMERA_FAILED;
                } else {
                    status = VisionClient.onStatusListerner.OPEN_CAMERA_SUCCESS;
                    mOwner = client;
                    mRequest = args;
                }
                Bundle result = new Bundle();
                result.putInt("d", status);
                try {
                    ICommu.Stub.asInterface(args.getBinder("b")).onCommu(0, result);
                } catch (RemoteException | RuntimeException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 2:
                if (client != null && client.equals(mOwner)) {
                    mOwner = null;
                    mRequest = null;
                }
                break;
            case 3:
                if (client != null && client.equals(mOwner)) {
                    mRequest.putBoolean("c", args.getBoolean("d"));
                }
                break;
            case 4:
                if (client != null && client.equals(mOwner)) {
                    mRequest.putInt("m", args.getInt("m"));
                }
                break;
            default:
                return super.onCommu(method, args);
        }
        return new Bundle();
    }
}
