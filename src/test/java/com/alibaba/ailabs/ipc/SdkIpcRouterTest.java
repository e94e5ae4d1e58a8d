/*
 * Robolectric tests of the IPC router against the host reached under AssistantHost.AUTHORITY. A
 * server registered through the Router singleton must be found by a separate LocalRouter and must
 * disappear on unregister. Published events must reach the other registered local routers but not
 * the process that published them. Server-connection listeners must hear a server appear and then
 * die. Each test calls host() before creating routers. hostRouter() talks to that same host
 * directly through its binder, to check host-side state or to inject registrations the client
 * routers don't expose.
 */
package com.alibaba.ailabs.ipc;

import static com.bralavan.funtouch.MainTestBase.waitFor;
import static com.alibaba.SdkTests.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import com.alibaba.ailabs.ipc.bean.RegisterInfo;
import com.alibaba.ailabs.ipc.client.LocalRouter;
import com.alibaba.ailabs.ipc.conn.ISvrConn;
import com.alibaba.ailabs.ipc.event.Event;
import com.alibaba.ailabs.ipc.remote.CommuSvr;
import com.alibaba.ailabs.ipc.utils.Utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.device.AssistantHost;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkIpcRouterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private IMultiRouter hostRouter() {
        // Fetches the host binder from the content provider on every call and wraps it as
        // IMultiRouter, so assertions read what the host holds rather than anything cached in a
        // Router.
        return IMultiRouter.Stub.asInterface(Utils.getBinderFromProvider(app, AssistantHost.AUTHORITY));
    }

    @Test
    public void aServerRegisteredThroughTheHostIsFoundAndCalledFromAnotherRouterUntilUnregistered() throws Exception {
        host();
        Router router = Router.getInstance(app, AssistantHost.AUTHORITY);
        CommuSvr echo = new CommuSvr(app) {
            @Override
            public Bundle onCommu(int method, Bundle data) {
                // The test reads the reply with getString("e") and also reads the request's "hi"
                // from "e", so getBundle stores its string under "e"; for example, onCommu(7,
                // getBundle("hi")) returns a bundle holding "echo 7 hi".
                return getBundle("echo " + method + " " + data.getString("e"));
            }
        };
        router.registerServer("test.echo", new RegisterInfo(false, echo.getBinder()));

        // The lookup goes through a fresh LocalRouter rather than the Router that registered the
        // server, so the binder found does not come from the registering object.
        IBinder found = (IBinder) new LocalRouter(app, AssistantHost.AUTHORITY).getServer("test.echo");
        assertEquals("echo 7 hi", ICommu.Stub.asInterface(found).onCommu(7, CommuSvr.getBundle("hi")).getString("e"));

        router.unregisterServer("test.echo");
        // After unregistering, both the host and a new LocalRouter must return null for the name.
        assertNull(hostRouter().getServer("test.echo"));
        assertNull(new LocalRouter(app, AssistantHost.AUTHORITY).getServer("test.echo"));

        // A LocalRouter aimed at an authority with no provider behind it: registering and
        // unregistering must not throw, and the lookup must return null.
        LocalRouter noHost = new LocalRouter(app, "test.no.host");
        noHost.setKeepConnection(false);
        noHost.registerServer("test.echo", new RegisterInfo(false, echo.getBinder()));
        noHost.unregisterServer("test.echo");
        assertNull(noHost.getServer("test.echo"));
    }

    @Test
    public void eventsReachTheOtherProcessesButNotTheirPublisher() throws Exception {
        host();
        Router router = Router.getInstance(app, AssistantHost.AUTHORITY);
        List<String> here = new CopyOnWriteArrayList<>();
        router.subscribe("game.start", e -> here.add(e.getPackageName() + ":" + e.getData().getString("room")));
        List<String> there = new CopyOnWriteArrayList<>();
        // A pid one above this process's, so the stub is registered as a different process from
        // the publisher.
        int otherPid = Process.myPid() + 1;
        // Only onEvent records anything; the stub's other callbacks do nothing, and onCommu
        // returns null.
        hostRouter().registerLocalRouter(otherPid, "com.example.other", new ILocalRouter.Stub() {
            public void onConnMultiRouter(IBinder multiRouter) {
            }

            public void onEvent(Event event) {
                there.add(event.getPackageName() + ":" + event.getData().getString("room"));
            }

            public void onUnregisterRemoteServer(String serverName) {
            }

            public Bundle onCommu(int id, Bundle param) {
                return null;
            }
        }, null);

        Bundle room = new Bundle();
        room.putString("room", "12");
        // Published from this process: it must reach this process's own subscriber and the other
        // pid's stub.
        router.publish(new Event("game.start", room));
        // A copy of the room bundle, marked with the other pid and package as if that process had
        // published it.
        Event fromOther = new Event("game.start", new Bundle(room));
        fromOther.setPid(otherPid);
        fromOther.setPackageName("com.example.other");
        // Waiting for the first delivery before the second publish fixes the order that the list
        // assertion below depends on.
        waitFor(() -> here.size() == 1);
        // Sent straight to the host. This process's subscriber must receive it, but the stub
        // registered under the same pid must not, so "there" keeps a single entry.
        hostRouter().publish(fromOther);

        waitFor(() -> here.size() == 2);
        // Entries read "package:room", e.g. "com.example.other:12" for the event marked with the
        // other process.
        assertEquals(List.of(app.getPackageName() + ":12", "com.example.other:12"), here);
        assertEquals(List.of(app.getPackageName() + ":12"), there);
    }

    /** A server binder whose death the test decides. */
    static class DyingBinder extends Binder {
        /**
         * Volatile so that a die() on the test thread is seen by any other thread calling
         * isBinderAlive.
         */
        volatile boolean alive = true;
        /**
         * Filled by linkToDeath; the copy-on-write list lets die() iterate over a snapshot while
         * other threads add to it.
         */
        final List<DeathRecipient> recipients = new CopyOnWriteArrayList<>();

        @Override
        public boolean isBinderAlive() {
            return alive;
        }

        @Override
        public void linkToDeath(DeathRecipient recipient, int flags) {
            // Only records the recipient; none is called until die().
            recipients.add(recipient);
        }

        void die() {
            // Marked dead before the recipients run, so any of them that checks isBinderAlive sees
            // false.
            alive = false;
            for (DeathRecipient r : recipients) {
                r.binderDied();
            }
        }
    }

    @Test
    public void aConnectionListenerHearsTheServerComeAndGo() throws Exception {
        host();
        Router router = Router.getInstance(app, AssistantHost.AUTHORITY);
        List<Object> status = new CopyOnWriteArrayList<>();
        // Logs the binder on connect and "gone" when called with null, so the expected sequence is
        // [server, "gone"].
        ISvrConn listener = (name, binder) -> status.add(binder == null ? "gone" : binder);
        router.registerServerConnection("test.status", listener, true);
        DyingBinder server = new DyingBinder();
        // Registered on the host directly, not through the Router, yet the Router's listener must
        // still hear of it.
        hostRouter().registerRemoteServer("test.status", server, null);

        waitFor(() -> !status.isEmpty());
        assertSame(server, status.get(0));
        // Death must make the host drop the server and call the listener with a null binder.
        server.die();
        waitFor(() -> status.size() == 2);
        assertEquals("gone", status.get(1));
        assertNull(hostRouter().getServer("test.status"));
        router.unregisterServerConnection("test.status", listener);
    }
}
