/*
 * Describes one task: its id, its type string, the main invoke identities it covers with optional
 * per-identity rates, and free-form string features. getIntFromFeature and getBoolFromFeature read
 * features as typed values and fall back to -1 or a default instead of throwing.
 */
package com.tmall.doom.client.task;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 任务信息
 *
 */
public class TaskInfo implements Serializable {

    private long taskId;
    private String taskType;
    private Set<String> mainInvokeIdentities;
    private Map<String, Long> mainInvokeIdentitiesRateMap;
    /**
     * 任务可选参数
     */
    private Map<String, String> features;

    public TaskInfo(long taskId, String taskType, Map<String, Long> mainInvokeIdentitiesRateMap) {
        this.taskId = taskId;
        this.taskType = taskType;
        this.mainInvokeIdentitiesRateMap = mainInvokeIdentitiesRateMap;
        // keySet is a view backed by this map, so the identities follow later changes to the same
        // map. setMainInvokeIdentitiesRateMap does not refresh the set.
        this.mainInvokeIdentities = mainInvokeIdentitiesRateMap.keySet();
    }

    public TaskInfo(long taskId, String taskType, Set<String> mainInvokeIdentities) {
        this.taskId = taskId;
        this.taskType = taskType;
        // This constructor leaves mainInvokeIdentitiesRateMap null.
        this.mainInvokeIdentities = mainInvokeIdentities;
    }

    public TaskInfo(){}

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public Set<String> getMainInvokeIdentities() {
        return mainInvokeIdentities;
    }

    public Map<String, String> getFeatures() {
        return features;
    }

    public void setFeatures(Map<String, String> features) {
        this.features = features;
    }

    public void addFeature(String key, String value) {
        if (this.features == null) {
            // The map is created on the first add; adding an existing key overwrites its value.
            this.features = new HashMap<String, String>();
        }
        this.features.put(key, value);
    }

    public String getFeature(String key) {
        if (this.features == null || key == null) {
            return null;
        }
        return this.features.get(key);
    }

    public int getIntFromFeature(String key) {
        if (this.features != null) {
            String value = this.features.get(key);
            // "12" gives 12. No features, a missing key (parseInt(null) throws) or text such as
            // "abc" all give -1, so a stored "-1" cannot be told apart from absence.
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * An absent key gives def; a present value other than "true" gives false.
     */
    public boolean getBoolFromFeature(String key, boolean def) {
        if (this.features != null) {
            String value = this.features.get(key);
            try {
                return value == null ? def : Boolean.parseBoolean(value);
            } catch (Exception e) {
                return def;
            }
        }
        return def;
    }

    public boolean getBoolFromFeature(String key) {
        return getBoolFromFeature(key, false);
    }

    public void setMainInvokeIdentitiesRateMap(Map<String, Long> mainInvokeIdentitiesRateMap) {
        this.mainInvokeIdentitiesRateMap = mainInvokeIdentitiesRateMap;
    }

    public Map<String, Long> getMainInvokeIdentitiesRateMap() {
        return mainInvokeIdentitiesRateMap;
    }

    public void setMainInvokeIdentities(Set<String> mainInvokeIdentities) {
        this.mainInvokeIdentities = mainInvokeIdentities;
    }
}
