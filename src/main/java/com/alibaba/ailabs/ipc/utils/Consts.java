/*
 * Holds the IPC connection type codes, the bundle key names and a retry delay table.
 * getNextRetryCount keeps a retry counter inside the table, and getRetryTimeout turns that counter
 * into a randomized delay in milliseconds.
 */
package com.alibaba.ailabs.ipc.utils;

/**
 * 常量
 */
public final class Consts {

    /** 类型 */
    public static final String TYPE = "type";
    public static final int TYPE_BINDER = 0;
    public static final int TYPE_CONTENT_PROVIDER = 1;
    public static final int TYPE_SERVICE = 2;
    public static final int TYPE_LOCAL_OBJECT = 3;

    /** Action */
    public static final String ACTION = "action";

    /** URI */
    public static final String URI = "uri";

    /** 目标进程包名 */
    public static final String PACKAGE_NAME = "packageName";

    /** 重试时间间隔措施 */
    public static final long[] RETRY_TIMEOUT =
        {50, 500, 1200, 1500, 1700, 1500, 2000, 3000, 5000, 8000, 15000, 50000, 90000};

    /**
     * Returns retryCount + 1 clamped to 1..len-2, which is 1..11 for 13 entries. So 0 gives 1 and
     * 20 gives 11, and Integer.MAX_VALUE wraps negative and also gives 1.
     */
    public static int getNextRetryCount(final int retryCount) {
        int nextRetryCount = retryCount + 1;
        final int len = RETRY_TIMEOUT.length;
        if (nextRetryCount < 1) {
            nextRetryCount = 1;
        } else if (nextRetryCount > len - 2) {
            nextRetryCount = len - 2;
        }

        return nextRetryCount;
    }

    /**
     * 计算一个校验后的重试时间间隔
     * @param retryCount 当前重试的次数(1次..)
     * @return 重试时间间隔
     */
    public static long getRetryTimeout(final int retryCount) {
        long[] timeouts = Consts.RETRY_TIMEOUT;
        int len = timeouts.length;
        int rc = retryCount;
        if (rc < 1) {
            rc = 1;
        } else if (rc > len - 2){
            rc = len - 2;
        }
        // Uses the two neighbours around rc as bounds: rc=1 spans 50..1200 and rc=6 spans
        // 1500..3000.
        long bottom = timeouts[rc - 1];
        long top = timeouts[rc + 1];
        // The swap keeps bottom as the smaller bound if the table is not ascending.
        if (bottom > top) {
            long aux = top;
            top = bottom;
            bottom = aux;
        }

        return (long)(bottom + Math.random() * (top - bottom));
    }

}
