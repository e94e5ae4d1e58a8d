/*
 * A plain holder of two string properties, both null until set. MmiClient copies them into its
 * set-info bundle under pkg and page.
 */
package com.alibaba.ailabs.agui.bean;

/**
 * The page that voice events are meant for: its package and page (activity) name.
 */
public class VoiceInfo {
    private String packageName;
    private String pageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
