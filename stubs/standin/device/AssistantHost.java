// Stand-in for the device's AliGenie assistant app, which cannot be had here: its IPC host provider
// (authority com.alibaba.ailabs.genie.assistant.server), run on the SDK's own server side
// (MultiProvider/MultiRouter), serving the assistant's userinfo, agis, vision, ASR and MMI services.
// The services live in the assistant's service process: made once, registered again by every host
// instance, and made anew after stopServices().
package standin.device;

import android.content.Context;
import android.net.Uri;

import com.alibaba.ailabs.agui.mmi.MmiClient;
import com.alibaba.ailabs.genie.assistant.sdk.account.UserInfoManager;
import com.alibaba.ailabs.genie.assistant.sdk.asr.ASRManager;
import com.alibaba.ailabs.genie.assistant.sdk.vision.VisionManager;
import com.alibaba.ailabs.ipc.server.MultiProvider;
import com.alibaba.ailabs.ipc.server.MultiRouter;
import com.alibaba.ailabs.ipc.server.MultiRouters;

public class AssistantHost extends MultiProvider {
    public static final String AUTHORITY = "com.alibaba.ailabs.genie.assistant.server";
    /** The user-info change notification the SDK observes. */
    public static final Uri USERINFO_URI = Uri.parse("content://com.alibaba.ailabs.genie.assistant.provider/userinfo");
    private static UserInfoService sUserInfo;
    private static AgisService sAgis;
    private static VisionService sVision;
    private static AsrService sAsr;
    private static MmiService sMmi;

    @Override
    public void onInit() {
        Context context = getContext();
        synchronized (AssistantHost.class) {
            if (sUserInfo == null) {
                // the assistant's service process (re)starts
                sUserInfo = new UserInfoService(context);
                sAgis = new AgisService(context);
                sVision = new VisionService(context);
                sAsr = new AsrService(context);
                sMmi = new MmiService(context);
            }
        }
        MultiRouter router = MultiRouters.getInstance(context).getMultiRouter(this, Uri.parse("content://" + AUTHORITY));
        router.registerRemoteServer(UserInfoManager.SERVER_NAME, sUserInfo.getBinder());
        router.registerRemoteServer("com.alibaba.ailabs.genie.assistant.agis", sAgis.getBinder());
        router.registerRemoteServer(VisionManager.getServerName(), sVision.getBinder());
        router.registerRemoteServer(ASRManager.getServerName(), sAsr.getBinder());
        router.registerRemoteServer(MmiClient.SERVER_NAME, sMmi.getBinder());
    }

    /**
     * The assistant's service process dies: every service binder dies, and the next host instance
     * starts them anew.
     */
    public static synchronized void stopServices() {
        if (sUserInfo != null) {
            for (DeviceService service : new DeviceService[]{sUserInfo, sAgis, sVision, sAsr, sMmi}) {
                service.die();
            }
            sUserInfo = null;
        }
    }

    public static UserInfoService userInfo() {
        return sUserInfo;
    }

    public static AgisService agis() {
        return sAgis;
    }

    public static VisionService vision() {
        return sVision;
    }

    public static AsrService asr() {
        return sAsr;
    }

    public static MmiService mmi() {
        return sMmi;
    }
}
