/*
 * Holds one application's control state: whether it runs, IP lists, per-identity rates and the
 * task list. taskInfoList is the source of truth, and taskInfoMap is a cache keyed by the task
 * type string. setTaskInfoList and addTaskInfo null the cache, so getTaskIdByType rebuilds it on
 * its next call. setTaskInfoMap writes the cache directly and skips that rebuild.
 */
package com.tmall.doom.client.task;

import com.tmall.doom.client.config.DynamicClientConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用控制信息
 *
 */
public class AppControlInfo {
    private String source = "tmall";
    private boolean isRun = false;
    private Long containerId;
    private List<String> collectIpList = new ArrayList<String>();
    private List<String> betaIpList = new ArrayList<String>();
    private Map<String, Integer> invokeIdentityMaxRateMap;//调用标识与最大采集率
    private boolean isMultiAppMode = false;
    /**
     *  任务控制信息
     */
    protected List<TaskInfo> taskInfoList;
    /**
     * Stays null until getTaskIdByType first runs, so getTaskInfoMap can return null even when
     * tasks exist.
     */
    protected transient Map<String, TaskInfo> taskInfoMap;


    protected DynamicClientConfig dynamicClientConfig;

    private Map<String, Long> ifMaxCollectCountMap = new HashMap<String, Long>();
    boolean analysisMode = false;
    /**
     * 任务更新校验值
     */
    private long taskVerifyValue = 0L;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isRun() {
        return isRun;
    }

    public void setRun(boolean run) {
        isRun = run;
    }

    public List<String> getBetaIpList() {
        return betaIpList;
    }

    public void setBetaIpList(List<String> betaIpList) {
        this.betaIpList = betaIpList;
    }

    public List<String> getCollectIpList() {
        return collectIpList;
    }

    public void setCollectIpList(List<String> collectIpList) {
        this.collectIpList = collectIpList;
    }

    public List<TaskInfo> getTaskInfoList() {
        return taskInfoList;
    }

    public void setTaskInfoList(List<TaskInfo> taskInfoList) {
        // The cache is dropped along with the old list, so the next lookup cannot return tasks
        // from that list.
        this.taskInfoMap = null;
        this.taskInfoList = taskInfoList;
    }

    /**
     * Builds the cache lazily on first use; with duplicate task types the last one in the list
     * wins.
     */
    public TaskInfo getTaskIdByType(TaskType taskType) {
        if (taskInfoMap == null) {
            taskInfoMap = new HashMap<String, TaskInfo>();
            // A null list leaves an empty map, so every lookup returns null until tasks are set or
            // added.
            if (taskInfoList != null) {
                for (TaskInfo info : this.taskInfoList) {
                    taskInfoMap.put(info.getTaskType(), info);
                }
            }
        }
        return taskInfoMap.get(taskType.getType());
    }

    public Map<String, TaskInfo> getTaskInfoMap() {
        return taskInfoMap;
    }

    public void setTaskInfoMap(Map<String, TaskInfo> taskInfoMap) {
        this.taskInfoMap = taskInfoMap;
    }

    public void addTaskInfo(TaskInfo taskInfo) {
        if (taskInfoList == null) {
            taskInfoList = new ArrayList<TaskInfo>();
        }
        taskInfoList.add(taskInfo);
        // Dropping the cache lets the next getTaskIdByType find the task just appended.
        this.taskInfoMap = null;
    }


    public Integer getInvokeIdentityMaxRate(String invokeIdentity) {
        // A null map yields 0, but an identity missing from a non-null map yields null, not 0.
        if (invokeIdentityMaxRateMap == null) {
            return 0;
        }

        return invokeIdentityMaxRateMap.get(invokeIdentity);
    }

    public boolean isMultiAppMode() {
        return isMultiAppMode;
    }

    public void setMultiAppMode(boolean multiAppMode) {
        this.isMultiAppMode = multiAppMode;
    }

    public Map<String, Integer> getInvokeIdentityMaxRateMap() {
        return invokeIdentityMaxRateMap;
    }

    public void setInvokeIdentityMaxRateMap(Map<String, Integer> invokeIdentityMaxRateMap) {
        this.invokeIdentityMaxRateMap = invokeIdentityMaxRateMap;
    }

    public boolean isAnalysisMode() {
        return analysisMode;
    }

    public void setAnalysisMode(boolean analysisMode) {
        this.analysisMode = analysisMode;
    }

    public DynamicClientConfig getDynamicClientConfig() {
        return dynamicClientConfig;
    }

    public void setDynamicClientConfig(DynamicClientConfig dynamicClientConfig) {
        this.dynamicClientConfig = dynamicClientConfig;
    }

    public Long getContainerId() {
        return containerId;
    }

    public void setContainerId(Long containerId) {
        this.containerId = containerId;
    }

    public Map<String, Long> getIfMaxCollectCountMap() {
        return ifMaxCollectCountMap;
    }

    public void setIfMaxCollectCountMap(Map<String, Long> ifMaxCollectCountMap) {
        this.ifMaxCollectCountMap = ifMaxCollectCountMap;
    }

    public long getTaskVerifyValue() {
        return taskVerifyValue;
    }

    public void setTaskVerifyValue(long taskVerifyValue) {
        this.taskVerifyValue = taskVerifyValue;
    }
}
