/*
 * Holds three mutable limits, maxCount, maxDataSize and maxTimeInternal, set and read through
 * plain accessors with no validation, so any value that is never set stays zero.
 */
package com.tmall.doom.client.collect;

/**
 * 回流的策略
 *
 */
public class CollectStrategy {
    private int maxCount;
    private long maxDataSize;
    private long maxTimeInternal;

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public long getMaxDataSize() {
        return maxDataSize;
    }

    public void setMaxDataSize(long maxDataSize) {
        this.maxDataSize = maxDataSize;
    }

    public long getMaxTimeInternal() {
        return maxTimeInternal;
    }

    public void setMaxTimeInternal(long maxTimeInternal) {
        this.maxTimeInternal = maxTimeInternal;
    }
}
