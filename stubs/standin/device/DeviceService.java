// Part of the device stand-ins (see AssistantHost): a service of the device's assistant process,
// whose binder dies with that process.
package standin.device;

import android.content.Context;

import com.alibaba.ailabs.ipc.remote.CommuSvr;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceService extends CommuSvr {

    /**
     * A local Android Binder reports itself alive and ignores death links; this one keeps
     * recipients, and die() kills it and calls them.
     */
    static class ServiceBinder extends CommuSvr.CommuStub {
        private volatile boolean mAlive = true;
        private final List<DeathRecipient> mRecipients = new CopyOnWriteArrayList<>();

        ServiceBinder(CommuSvr svr) {
            super(svr);
        }

        @Override
        public boolean isBinderAlive() {
            return mAlive;
        }

        @Override
        public boolean pingBinder() {
            return mAlive;
        }

        @Override
        public void linkToDeath(DeathRecipient recipient, int flags) {
            mRecipients.add(recipient);
        }

        @Override
        public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
            return mRecipients.remove(recipient);
        }

        void die() {
            mAlive = false;
            for (DeathRecipient recipient : mRecipients) {
                recipient.binderDied();
            }
        }
    }

    DeviceService(Context context) {
        super(context);
        mBinder = new ServiceBinder(this);
    }

    void die() {
        ((ServiceBinder) mBinder).die();
    }
}
