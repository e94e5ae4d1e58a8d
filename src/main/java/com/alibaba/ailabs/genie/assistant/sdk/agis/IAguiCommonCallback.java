package com.alibaba.ailabs.genie.assistant.sdk.agis;

/**
 * Marks the callbacks that AGUI calls back through their binder.
 */
public interface IAguiCommonCallback {
}
