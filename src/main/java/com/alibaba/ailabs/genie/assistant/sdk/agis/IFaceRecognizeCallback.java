/*
 * A single callback that receives a face recognition result as one string.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agis;

public interface IFaceRecognizeCallback {
    void onFaceRecognize(String info);
}
