/*
 * Accumulates counts of received, successful, failed, discarded and exception outcomes for one
 * app, tagged with identity, biz type, task id and an int timestamp. The five increment methods
 * each bump one counter, but only while the transient isValid flag is true, so a DTO built with
 * new CountDTO(false) ignores them. The setters overwrite counts directly, whatever the flag says.
 * isEffective tells whether anything was counted, and toString renders the counts as a
 * tab-separated VALUES line.
 */
package com.tmall.doom.client.model;

import java.io.Serializable;

/**
 * 增量类
 *
 */
public class CountDTO implements Serializable {
    
    private Long          appId;
    
    private String        identity;
    
    /** 记录时间戳 */
    private int           timestamp;
    
    private int receiveCount;
    
    private int successCount;
    
    private int failedCount;
    
    private int discardCount;
    
    private int exceptionCount;
    
    private long taskId;
    
    private String bizType;


    /**
     * Transient, so Java serialization skips it; a deserialized copy gets the default false rather
     * than this initializer's true, and its increment methods do nothing until setValid(true) is
     * called.
     */
    private transient boolean isValid = true;

    public void receive(){
        if(isValid){
            receiveCount++;
        }

    }

    public void success(){
        if(isValid){
            successCount++;
        }
    }

    public void exception(){
        if(isValid){
            exceptionCount++;
        }
    }

    public void discard(){
        if(isValid){
            discardCount++;
        }
    }

    public void failed(){
        if(isValid){
            failedCount++;
        }
    }


    public String getIdentity() {
        return identity;
    }
    
    public void setIdentity(String identity) {
        this.identity = identity;
    }
    
    public int getTimestamp() {
        return timestamp;
    }
    
    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }
    
    public int getReceiveCount() {
        return receiveCount;
    }
    
    public void setReceiveCount(int receiveCount) {
        this.receiveCount = receiveCount;
    }
    
    public int getSuccessCount() {
        return successCount;
    }
    
    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }
    
    public int getFailedCount() {
        return failedCount;
    }
    
    public void setFailedCount(int failedCount) {
        this.failedCount = failedCount;
    }
    
    public int getDiscardCount() {
        return discardCount;
    }
    
    public void setDiscardCount(int discardCount) {
        this.discardCount = discardCount;
    }
    
    public int getExceptionCount() {
        return exceptionCount;
    }
    
    public void setExceptionCount(int exceptionCount) {
        this.exceptionCount = exceptionCount;
    }
    
    public Long getAppId() {
        return appId;
    }
    
    public void setAppId(Long appId) {
        this.appId = appId;
    }
    
    @Override
    public String toString() {
        // Column order is appId, identity, receive, success, failed, exception, discard, bizType;
        // exception comes before discard, unlike the field order, and timestamp and taskId are
        // left out.
        return String.format("VALUES\t%d\t%s\t%d\t%d\t%d\t%d\t%d\t%s", appId, identity, receiveCount,
            successCount, failedCount, exceptionCount, discardCount, bizType);
    }
    
    public boolean isEffective() {
        // Widened to long before adding so large counts cannot wrap: five values of
        // Integer.MAX_VALUE sum to 10,737,418,235 instead of a negative int. A single receive and
        // nothing else gives 1, so the result is true.
        long sum = (long) receiveCount + successCount + failedCount + exceptionCount + discardCount;
        return sum > 0;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }


    public CountDTO() {
    }

    public CountDTO(boolean isValid) {
        this.isValid = isValid;
    }
}
