// Stand-in for the device assistant's MMI (multi-modal interaction) service
// (com.alibaba.ailabs.genie.assistant.mmi), which cannot be had here. Each app's MmiClient reports
// its front page; a key press, gesture or voice event the device takes goes to the client that
// reported last, and its response comes back.
package standin.device;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;
import com.alibaba.ailabs.ipc.ICommu;

public class MmiService extends DeviceService {
    private IBinder mFront;
    private String mPage;

    MmiService(Context context) {
        super(context);
    }

    /** The page the front client reported, or null. */
    public synchronized String page() {
        return mPage;
    }

    /** Sends the event to the front client; null when there is none. */
    public MmiEventResponse dispatch(MmiEvent event) {
        IBinder front;
        synchronized (this) {
            front = mFront;
        }
        if (front == null) {
            return null;
        }
        try {
            return MmiEventResponse.toMmiEventResponse(ICommu.Stub.asInterface(front).onCommu(0, MmiEvent.toBundle(event)));
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    public synchronized Bundle onCommu(int method, Bundle args) {
        if (method == 1) {
            mFront = args.getBinder("b");
            mPage = args.getString("page");
            return new Bundle();
        }
        return super.onCommu(method, args);
    }
}
