/*
 * A mutable answer of two fields, sent back as a Bundle.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.os.Bundle;

/**
 * The app's answer to a recognised command, sent back to the ASR service as a Bundle.
 */
public class ASRCommandReturn {
    /**
     * isHandled defaults to false, so a return never set is reported as unhandled; spokenMessage
     * defaults to null.
     */
    private boolean isHandled;
    private String spokenMessage;

    public ASRCommandReturn() {
    }

    public void setHandled(boolean handled) {
        isHandled = handled;
    }

    public void setSpokenMessage(String spokenMessage) {
        this.spokenMessage = spokenMessage;
    }

    public Bundle getReturnEx() {
        // A new Bundle is built on each call, so later setter calls do not change a bundle already
        // returned.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHandled", isHandled);
        bundle.putString("spokenMessage", spokenMessage);
        return bundle;
    }

    @Override
    public String toString() {
        return "ASRCommandReturn{isHandled=" + isHandled + ", spokenMessage='" + spokenMessage + "'}";
    }
}
