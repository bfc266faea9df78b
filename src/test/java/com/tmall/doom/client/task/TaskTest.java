/*
 * Checks TaskType lookup by its type string and by reflection, TaskInfo feature reading with
 * defaults, and AppControlInfo finding tasks by type as its task list changes.
 */
package com.tmall.doom.client.task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class TaskTest {

    @Test
    public void findsTaskTypesByTypeAndField() {
        // The lookup uses the lower-case type string, and an unknown string gives null rather than
        // an exception.
        assertSame(TaskType.ONLINE_REPLAY, TaskType.getByType("online_replay"));
        assertNull(TaskType.getByType("unknown"));
        assertEquals("DEMO_TASK", TaskType.DEMO_TASK.getField().getName());
        assertTrue(TaskType.allTaskTypes().contains(TaskType.CASE_SET_REPLAY));
    }

    @Test
    public void readsFeaturesWithTheirDefaults() {
        // The map keys are the main invoke identities. The line further down expects
        // getMainInvokeIdentities to be exactly that key set.
        TaskInfo taskInfo = new TaskInfo(1L, "replay", Collections.singletonMap("a@b()", 10L));
        assertTrue(taskInfo.getBoolFromFeature("flag", true));
        // A missing int feature reads as -1.
        assertEquals(-1, taskInfo.getIntFromFeature("count"));
        taskInfo.addFeature("flag", "yes");
        taskInfo.addFeature("count", "3");
        assertTrue(taskInfo.getBoolFromFeature("absent", true));
        // "yes" is not read as true, so the result is false even though the default is true.
        assertFalse(taskInfo.getBoolFromFeature("flag", true));
        // The one-argument form defaults to false for a missing feature.
        assertFalse(taskInfo.getBoolFromFeature("absent"));
        assertEquals(3, taskInfo.getIntFromFeature("count"));
        assertEquals(new HashSet<String>(Collections.singleton("a@b()")), taskInfo.getMainInvokeIdentities());
    }

    @Test
    public void findsATaskAddedAfterTheFirstLookUp() {
        AppControlInfo info = new AppControlInfo();
        TaskInfo collect = new TaskInfo(1L, "collect", new HashSet<String>());
        info.addTaskInfo(collect);
        assertSame(collect, info.getTaskIdByType(TaskType.COLLECT));
        assertNull(info.getTaskIdByType(TaskType.REPLAY));

        TaskInfo replay = new TaskInfo(2L, "replay", new HashSet<String>());
        info.addTaskInfo(replay);
        // A task added after an earlier lookup must still be found, so lookups must not rely on
        // stale results.
        assertSame(replay, info.getTaskIdByType(TaskType.REPLAY));

        // Replacing the list with an empty one must also drop the task found before.
        info.setTaskInfoList(new ArrayList<TaskInfo>());
        assertNull(info.getTaskIdByType(TaskType.COLLECT));
    }
}
