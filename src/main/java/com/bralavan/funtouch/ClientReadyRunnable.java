/*
 * Sends the clientReady request when run and discards its result through ClientReadyCallback.
 */
package com.bralavan.funtouch;

import app.websocket.ValbeVoApi;

public final class ClientReadyRunnable implements Runnable {
    @Override
    public final void run() {
        ValbeVoApi.clientReady(new ClientReadyCallback());
    }
}
