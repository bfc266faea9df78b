/*
 * Acts as an open enumeration of task types. Each constant, and any subclass instance, adds itself
 * to ALL_TYPES in its constructor, so getByType and allTaskTypes see every instance created.
 * Static fields initialize in declaration order, which puts ALL_TYPES and ALL_FIELDS in place
 * before the constants are built. getField maps a constant back to its reflective Field, and
 * annotations such as VersionRange and EnvLimit can be read from that Field.
 */
package com.tmall.doom.client.task;

import com.tmall.doom.client.config.anno.EnvLimit;
import com.tmall.doom.client.config.anno.VersionRange;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务类型TaskType
 * 告诉客户端，当前任务需要执行什么操作（采集或回归）
 *
 */
public class TaskType {
    private static List<TaskType> ALL_TYPES = new ArrayList<TaskType>();
    protected static List<Field> ALL_FIELDS = new ArrayList<Field>();
    protected static volatile Map<TaskType, Field> FIELD_MAP = new IdentityHashMap<TaskType, Field>();

    static {
        // getDeclaredFields returns every field declared here, including the registry lists and
        // the instance fields. getField keeps only the fields whose type is TaskType.
        for (Field field : TaskType.class.getDeclaredFields()) {
            ALL_FIELDS.add(field);
        }
    }

    public static TaskType COMPARE = new TaskType("compare", "实时回归", "task_edit");
    public static TaskType REAL_TIME_COLLECT = new TaskType("real_time_collect", "实时采集", "task_edit");
    public static TaskType REAL_TIME_REPLAY = new TaskType("real_time_replay", "实时回归", "task_edit");
    public static TaskType COLLECT = new TaskType("collect", "数据采集", "task_edit");
    public static TaskType REPLAY = new TaskType("replay", "离线回归", "task_edit");
    public static TaskType ONLINE_REPLAY = new TaskType("online_replay", "线下回归", "task_edit");
    public static TaskType PRE_ONLINE_REPLAY = new TaskType("pre_online_replay", "预发线下回归", "task_edit");
    @VersionRange(startVersion = "5.1.0", endVersion = "")
    public static TaskType ANALYSIS = new TaskType("analysis", "智能接入任务", "analysis_view");
    @VersionRange(startVersion = "5.2.0", endVersion = "")
    public static TaskType CASE_SET_REPLAY = new TaskType("case_set_replay", "用例集回归", "task_edit");
    @EnvLimit("dev")
    public static TaskType DEMO_TASK = new TaskType("demo", "演示任务", "task_demo");

    private String type;
    private String name;
    private String taskEditView;

    protected TaskType(String type, String name, String taskEditView) {
        this.type = type;
        this.name = name;
        this.taskEditView = taskEditView;
        // Takes the same class lock as the static synchronized getByType and allTaskTypes, so
        // registration never interleaves with a scan or a copy.
        synchronized (TaskType.class) {
            ALL_TYPES.add(this);
        }
    }

    public String getType() {
        return type;
    }

    /**
     * Setters change shared constants. After setType, getByType matches the new string, while the
     * identity-keyed FIELD_MAP is unaffected.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTaskEditView() {
        return taskEditView;
    }

    public void setTaskEditView(String taskEditView) {
        this.taskEditView = taskEditView;
    }

    /**
     * Lazily maps each constant to its declaring field by identity, checked twice so only one
     * thread fills it, and published whole once filled. Only fields declared on TaskType are
     * seen, so subclass constants get null.
     */
    public Field getField() {
        if (FIELD_MAP.size() == 0) {
            synchronized (TaskType.class) {
                if (FIELD_MAP.size() == 0) {
                    Map<TaskType, Field> fieldMap = new IdentityHashMap<TaskType, Field>();
                    for (Field field : ALL_FIELDS) {
                        try {
                            if (TaskType.class.isAssignableFrom(field.getType())) {
                                TaskType taskType = (TaskType) field.get(null);
                                fieldMap.put(taskType, field);
                            }
                        } catch (IllegalAccessException e) {
                            //do nothing
                        }
                    }
                    FIELD_MAP = fieldMap;
                }
            }
        }
        return FIELD_MAP.get(this);
    }

    public static synchronized TaskType getByType(String type) {
        // Linear scan in registration order. The first instance with an equal type string wins, so
        // getByType("replay") returns REPLAY, and an unknown string gives null.
        for (TaskType taskType : ALL_TYPES) {
            if (taskType.getType().equals(type)) {
                return taskType;
            }
        }
        return null;
    }

    public static synchronized List<TaskType> allTaskTypes() {
        // Returns a copy, so callers can iterate or modify it without holding the lock or changing
        // the registry.
        return new ArrayList<TaskType>(ALL_TYPES);
    }
}
