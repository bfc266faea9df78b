/*
 * Carries per-thread trace data (app name, task, invoke flag, trace id, data key, replay flag,
 * context key and thread type) and turns it into one semicolon-joined string and back.
 * toSimpleString writes eight fields in a fixed order, and fromSimpleString reads them back by
 * position. So the two methods must change together, and no value may contain ';'. isValid accepts
 * a context only when it has a non-empty app name.
 */
package com.tmall.doom.client.context.trace;

import org.apache.commons.lang3.StringUtils;

/**
 * 收集、回放数据的存储上下文
 */
public class TraceDataContext {
    /**
     * Values for threadType; these are not final, so any code can reassign them.
     */
    public static int THREAD_COLLECT = 1;
    public static int THREAD_REPLAY = 2;

    /**
     * Starts at 0, meaning neither collect nor replay has been set.
     */
    private int threadType = 0; //0:未知，1:采集、2:回放

    private String multiAppName;
    private Long taskId;
    private Long invokeFlag;
    private String traceId;
    private String dataKey;
    private boolean isNeedReplay;
    private String contextKey;

    public int getThreadType() {
        return threadType;
    }

    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }

    public String getMultiAppName() {
        return multiAppName;
    }

    public void setMultiAppName(String multiAppName) {
        this.multiAppName = multiAppName;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Long getInvokeFlag() {
        return invokeFlag;
    }

    public void setInvokeFlag(Long invokeFlag) {
        this.invokeFlag = invokeFlag;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public boolean isNeedReplay() {
        return isNeedReplay;
    }

    public void setNeedReplay(boolean isNeedReplay) {
        this.isNeedReplay = isNeedReplay;
    }

    /**
     * Null fields become empty slots, except contextKey, which is appended as-is and so writes the
     * text "null". For example, app "m", task 7, replay false, no context key and thread type 1
     * give "m;7;;;;false;null;1".
     */
    public String toSimpleString() {
        StringBuilder sb = new StringBuilder();
        if (multiAppName != null) {
            sb.append(multiAppName);
        }
        sb.append(";");
        if (taskId != null) {
            sb.append(taskId);
        }
        sb.append(";");
        if (invokeFlag != null) {
            sb.append(invokeFlag);
        }
        sb.append(";");
        if (traceId != null) {
            sb.append(traceId);
        }
        sb.append(";");
        if (dataKey != null) {
            sb.append(dataKey);
        }
        sb.append(";");
        sb.append(isNeedReplay);
        sb.append(";");
        sb.append(contextKey);
        sb.append(";");
        sb.append(threadType);
        return sb.toString();
    }

    /**
     * Returns null for a null or empty input.
     */
    public static TraceDataContext fromSimpleString(String str) {
        if (StringUtils.isEmpty(str)) {
            return null;
        }
        // split drops trailing empty strings, so "m;7;;" yields two elements; the length checks
        // below leave the missing fields unset.
        String[] arr = str.split(";");
        try {
            TraceDataContext traceDataContext = new TraceDataContext();
            if (arr.length > 0 && arr[0].length() > 0) {
                traceDataContext.setMultiAppName(arr[0]);
            }
            if (arr.length > 1 && arr[1].length() > 0) {
                traceDataContext.setTaskId(Long.parseLong(arr[1]));
            }
            if (arr.length > 2 && arr[2].length() > 0) {
                traceDataContext.setInvokeFlag(Long.parseLong(arr[2]));
            }
            if (arr.length > 3 && arr[3].length() > 0) {
                traceDataContext.setTraceId(arr[3]);
            }
            if (arr.length > 4 && arr[4].length() > 0) {
                traceDataContext.setDataKey(arr[4]);
            }
            if (arr.length > 5 && arr[5].length() > 0) {
                // Any text other than "true" in any case parses as false.
                traceDataContext.setNeedReplay(Boolean.parseBoolean(arr[5]));
            }
            // Skips the literal "null" that toSimpleString writes for a missing contextKey and
            // threadType, so the round trip leaves them unset.
            if (arr.length > 6 && arr[6].length() > 0 && !"null".equals(arr[6].toLowerCase())) {
                traceDataContext.setContextKey(arr[6]);
            }
            if (arr.length > 7 && arr[7].length() > 0 && !"null".equals(arr[7].toLowerCase())) {
                traceDataContext.setThreadType(Integer.valueOf(arr[7]));
            }
            return traceDataContext;
        } catch (Exception e) {
            return null;
        }
    }

    public String getContextKey() {
        return contextKey;
    }

    public void setContextKey(String contextKey) {
        this.contextKey = contextKey;
    }

    /**
     * Null, or a context without a non-empty app name, counts as invalid; other fields are not
     * checked.
     */
    public static boolean isValid(TraceDataContext traceDataContext) {
        if (traceDataContext == null) {
            return false;
        }
        return StringUtils.isNotEmpty(traceDataContext.getMultiAppName());
    }

}
