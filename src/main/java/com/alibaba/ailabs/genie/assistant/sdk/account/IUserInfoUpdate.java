/*
 * A single no-argument notification, onUserinfUpdate, for user info updates.
 */
package com.alibaba.ailabs.genie.assistant.sdk.account;

public interface IUserInfoUpdate {
    void onUserinfUpdate();
}
