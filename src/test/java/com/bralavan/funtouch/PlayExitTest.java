package com.bralavan.funtouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.websocket.ValbeVoApi;

public class PlayExitTest extends PlayTestBase {
    @Test
    public void theBackButtonAsksAndExitLeavesTheGame() {
        open(1, null);
        click(R.id.back_iv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_confirm_exit).performClick();
        waitFor(() -> activity.isFinishing());
        waitFor(() -> server.last("ClientUserExit") != null);
    }

    @Test
    public void leavingByVoiceAsksTooAndContinueStays() {
        open(1, null);
        assertFalse(activity.shouldProcessNlu("我要退出"));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_confirm_continue).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aDroppedSocketEndsTheScreenOnce() {
        open(1, null);
        socket.drop(ValbeVoApi.clientId);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("网络连接异常，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        new SocketErrorTask(activity.webSocketHandler.client.listener, new Exception("reset")).run();
        later(4);
        assertTrue(activity.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
