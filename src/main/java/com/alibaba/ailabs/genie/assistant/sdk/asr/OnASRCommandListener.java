/*
 * The callback contract an app implements for the ASR service. The two enums name the command
 * domains a listener takes and the recognition phases that arrive through onASRStatusUpdated, each
 * with a Bundle of details.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.os.Bundle;

/**
 * The app's side of the ASR service: recognised commands, raw requests, its context and the
 * recognition status.
 */
public interface OnASRCommandListener {

    /**
     * Which command domains a listener receives; see ASRClient.processAction.
     */
    enum ASRListenerType {
        DEFAULT_LISTENER,
        MUSIC_LISTENER,
        MOVIE_LISTENER,
        ELECTRICAL_LISTENER,
        TVSHOW_LISTENER
    }

    enum ASRStatus {
        ASR_STATUS_NULL,
        ASR_STATUS_RECORD_START,
        ASR_STATUS_RECORD_END,
        ASR_STATUS_RECOGNIZE_START,
        ASR_STATUS_RECOGNIZE_END,
        ASR_STATUS_VOLUME_UPDATE,
        ASR_STATUS_ERROR
    }

    /**
     * domain and command come from the action uri "Action://domain/command"; param is the
     * action_param JSON.
     */
    ASRCommandReturn onNLUResult(String domain, String command, String param, Bundle data);

    Bundle asrToClient(Bundle data);

    /**
     * Receives an AppContextData to fill through put; the method returns nothing, so the answer is
     * whatever was put into that object.
     */
    void getAppContextData(AppContextData data);

    void onASRStatusUpdated(ASRStatus status, Bundle data);
}
