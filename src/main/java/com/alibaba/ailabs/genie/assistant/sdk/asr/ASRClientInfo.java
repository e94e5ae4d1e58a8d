/*
 * Holds one client's recognition settings and identity, which ASRClient fills through plain
 * setters and sends to ASRManager on registration. By default the UI is shown, the client is
 * enabled, it is neither a background service nor a window type, and both modes are 0. The key is
 * derived by updateKey and stays null until that method runs.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.text.TextUtils;

/**
 * ASR Client Info
 *
 */
public class ASRClientInfo {
    private boolean isShowUI = true;
    private int resultMode;// see ASRClient.ASR_MODE_DEFAULT
    private int serverMode;
    private boolean isEnable = true;
    private boolean isBackgroundService = false;
    private boolean isWindowType = false;

    /**
     * packageName is filled by ASRClient.init from the context, while pkg comes from
     * ASRClient.setPackageName.
     */
    private String packageName;
    private String pkg;
    private String className;
    /**
     * Left out of toString.
     */
    private String key;

    public String getClassName() {
        return className;
    }

    public String getKey() {
        return key;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPkg() {
        return pkg;
    }

    public int getResultMode() {
        return resultMode;
    }

    public int getServerMode() {
        return serverMode;
    }

    public boolean isBackgroundService() {
        return isBackgroundService;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isShowUI() {
        return isShowUI;
    }

    public boolean isWindowType() {
        return isWindowType;
    }

    public void setBackgroundService(boolean backgroundService) {
        isBackgroundService = backgroundService;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setResultMode(int resultMode) {
        this.resultMode = resultMode;
    }

    public void setServerMode(int serverMode) {
        this.serverMode = serverMode;
    }

    public void setShowUI(boolean showUI) {
        isShowUI = showUI;
    }

    public void setWindowType(boolean windowType) {
        isWindowType = windowType;
    }

    @Override
    public String toString() {
        return "AsrClientinfo{" +
                "isShowUI=" + isShowUI +
                ", resultMode=" + resultMode +
                ", serverMode=" + serverMode +
                ", isEnable=" + isEnable +
                ", isBackgroundService=" + isBackgroundService +
                ", isWindowType=" + isWindowType +
                ", packageName='" + packageName + '\'' +
                ", pkg='" + pkg + '\'' +
                ", className='" + className + '\'' +
                '}';
    }

    /**
     * Prefers packageName joined to className with an underscore, then pkg, then packageName
     * alone. Example: packageName "com.example.app" with className "com.example.app.MainActivity"
     * gives "com.example.app_com.example.app.MainActivity"; with no className and pkg "other", the
     * key is "other". Later field changes do not alter the key until this runs again.
     */
    public void updateKey() {
            String packageName = getPackageName();
            String className = getClassName();
            String pkg = getPkg();
            if (!TextUtils.isEmpty(className)) {
                key = packageName + "_" + className;
            } else if (!TextUtils.isEmpty(pkg)) {
                key = pkg;
            } else {
                key = packageName;
            }
    }
}
