/*
 * Supplies, on request, the MmiInfo that describes the page in front.
 */
package com.alibaba.ailabs.agui.event;

import com.alibaba.ailabs.agui.mmi.MmiInfo;

public interface OnMmiEventInfoCallback {
    MmiInfo onGetEventInfo();
}
