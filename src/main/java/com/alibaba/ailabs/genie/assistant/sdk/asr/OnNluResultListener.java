/*
 * Callback that receives raw NLU result text and may answer it.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

public interface OnNluResultListener {
    /**
     * Returns the answer sent back to the ASR service, or null for none.
     */
    String onNluResult(String data);
}
