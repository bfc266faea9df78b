package com.tmall.doom.client;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LibVersionTest {

    @Test
    public void comparesVersionsByNumber() {
        assertTrue(new LibVersion("5.7.10").isUpperOrEqualThan(LibVersion.DOOM572));
        assertFalse(LibVersion.DOOM572.isUpperOrEqualThan(LibVersion.DOOM5710));
        assertTrue(new LibVersion("5.5.0.1").isUpperOrEqualThan(LibVersion.DOOM_55));
        assertFalse(LibVersion.DOOM_55.isUpperOrEqualThan(new LibVersion("5.5.0.1")));
        assertFalse(new LibVersion("").isUpperOrEqualThan(LibVersion.DOOM_55));
        assertTrue(LibVersion.isDoomV4("4.0"));
        assertFalse(LibVersion.isDoomV4("3.8.9"));
        assertFalse(LibVersion.isSupportCompareConfig(null));
        // Only checks that main runs without throwing.
        LibVersion.main(new String[0]);
    }

    @Test
    public void sortsVersionListNewestFirst() {
        // 5.10.0 comes before 5.3.0, which shows numeric order rather than text order, and the
        // repeated 4.5.5 is kept.
        assertEquals(Arrays.asList("5.10.0", "5.3.0", "4.5.5", "4.5.5"),
            LibVersion.versionListStrToSortedList("5.3.0,4.5.5,5.10.0,4.5.5"));
    }
}
