/*
 * Checks that CountDTO counts received and successful items, that DoomCircleQueueSet keeps a fixed
 * number of the newest items and can refuse duplicates, and that TimeRecorder's times start at its
 * base and then follow the clock.
 */
package com.tmall.doom.client.model;

import com.tmall.doom.client.model.context.TimeRecorder;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ModelTest {

    @Test
    public void countsAndSumsWithoutWrapping() {
        CountDTO count = new CountDTO();
        assertFalse(count.isEffective());
        count.receive();
        count.success();
        assertTrue(count.isEffective());
        assertEquals(1, count.getReceiveCount());
        // Each count is 1,500,000,000, so their int sum of 3,000,000,000 would pass
        // Integer.MAX_VALUE (2,147,483,647) and wrap negative. isEffective must still be true.
        count.setReceiveCount(1500000000);
        count.setSuccessCount(1500000000);
        assertTrue(count.isEffective());

        // A counter built with false stays ineffective whatever it receives.
        CountDTO invalid = new CountDTO(false);
        invalid.receive();
        assertFalse(invalid.isEffective());
    }

    @Test
    public void ringQueueOverwritesTheOldest() {
        DoomCircleQueueSet<Integer> queue = new DoomCircleQueueSet<Integer>(4);
        // An empty queue gives null rather than an empty array.
        assertNull(queue.getQueue());
        for (int i = 1; i <= 7; i++) {
            queue.add(i);
        }
        assertTrue(queue.isFull());
        // With capacity 4, adding 1 to 7 keeps only the newest four, 4 to 7.
        assertArrayEquals(new Object[] {4, 5, 6, 7}, queue.getQueue());
        // With true as the second argument, adding 6, which is already held, is refused and
        // returns false.
        assertFalse(queue.add(6, true));
        assertTrue(queue.add(8));
        // Adding 8 replaces 4, the oldest item, in the position 4 held.
        assertEquals(Arrays.asList(8, 5, 6, 7), Arrays.asList(queue.get(0), queue.get(1), queue.get(2), queue.get(3)));
        queue.clear();
        assertTrue(queue.isEmpty());
        DoomCircleQueueSet.main(new String[0]);
    }

    @Test
    public void timeStampsStartAtTheBase() throws Exception {
        TimeRecorder recorder = new TimeRecorder(1000L);
        // The first call returns the base exactly. After a 5 ms sleep the next call is at least
        // base plus 5.
        assertEquals(1000L, recorder.getNextTime());
        Thread.sleep(5);
        assertTrue(recorder.getNextTime() >= 1005L);
    }
}
