/*
 * A callback that receives a session, a status code and the answer data.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agis;

public interface IResponseCallback {
    /**
     * data is the server's JSON answer, with its "uuid" removed.
     */
    void onResponseCallback(int session, int statusCode, String data);
}
