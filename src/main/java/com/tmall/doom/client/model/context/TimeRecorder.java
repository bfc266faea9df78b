/*
 * Produces millisecond timestamps that advance from baseTime by the System.nanoTime elapsed since
 * the first call, rather than by the wall clock.
 */
package com.tmall.doom.client.model.context;

/**
 * 以基准时间加上首次调用后经过的纳秒时间（换算为毫秒）生成时间戳
 */
public class TimeRecorder {

    public TimeRecorder(Long baseTime) {
        this.baseTime = baseTime;
    }

    private long baseNanoTime = 0L;
    private long baseTime;

    public long getNextTime() {
        synchronized (this) {
            long curNano = System.nanoTime();
            long diffNanoTime = 0;
            // The first call anchors baseNanoTime and returns baseTime. A call 2,500,000 ns later
            // returns baseTime + 2, because integer division drops the remainder.
            if (baseNanoTime != 0L) {
                diffNanoTime = curNano - baseNanoTime;
            } else {
                baseNanoTime = curNano;
            }
            if (diffNanoTime == 0L) {
                return baseTime;
            } else {
                return baseTime + (diffNanoTime / 1000000L);
            }
        }
    }
}
