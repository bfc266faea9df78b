/*
 * Checks that SimpleLog writes only messages at or above its level, with a throwable's stack on
 * the lines after the message. It also checks that LogAppender moves the previous content into a
 * dated file, and that DoomLogger writes its client log and follows a level set through
 * DynamicClientConfig.
 */
package com.tmall.doom.client.util;

import com.tmall.doom.client.config.DynamicClientConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void writesOnlyAtOrAboveItsLevel() throws Exception {
        // The logs folder does not exist yet, so the log is expected to create the parent folder
        // itself.
        File file = new File(folder.getRoot(), "logs/test.log");
        SimpleLog log = new SimpleLog("T", file.getPath());
        // A new log starts above info, so debug and info lines are dropped while warn and error
        // lines are written.
        assertFalse(log.isInfoEnabled());
        log.debug("debug one");
        log.info("info one");
        log.warn("warn one");
        log.error("error one", new IllegalStateException("cause one"));
        log.setLevel("debug");
        // An unknown level name leaves the level at debug, which is why "debug two" is expected in
        // the file.
        log.setLevel("unknown");
        log.debug("debug two");
        log.setLevel("error");
        log.warn("warn two");

        String text = read(file);
        assertFalse(text.contains("debug one"));
        assertFalse(text.contains("info one"));
        assertTrue(text.contains("[T] WARN warn one"));
        assertTrue(text.contains("[T] ERROR error one\njava.lang.IllegalStateException: cause one"));
        assertTrue(text.contains("[T] DEBUG debug two"));
        assertFalse(text.contains("warn two"));
    }

    @Test
    public void rollsToADatedFileOnANewDay() throws Exception {
        // java.io.File does not expand "~", so this is a folder literally named "~" under the
        // working folder.
        File dir = new File("~/doomlog");
        // The old file is removed first, so its contents from an earlier run cannot satisfy the
        // checks below.
        new File(dir, "abc.log").delete();
        LogAppender.main(new String[0]);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The earlier line "hello" is expected in a file named with today's date, while "hello2"
        // stays in the current file.
        assertTrue(read(new File(dir, "abc.log." + today)).endsWith(" - hello\n"));
        assertTrue(read(new File(dir, "abc.log")).endsWith(" - hello2\n"));
    }

    @Test
    public void doomLoggerWritesTheClientLog() throws Exception {
        File file = new File(System.getProperty("user.home"), "doom/logs/doom-client.log");
        file.delete();
        DoomLogger.main(new String[0]);
        String text = read(file);
        assertTrue(text.contains("hello warn"));
        assertTrue(text.contains("hello info\n"));
        // The text "hello info---" must not appear, which shows that this call's output was not
        // written to the file.
        assertFalse(text.contains("hello info---"));
        assertEquals("info", DoomLogger.getLoggerLevel());

        // Setting the level through a new DynamicClientConfig is expected to change DoomLogger's
        // level too.
        new DynamicClientConfig().setLogLevel("debug");
        assertTrue(DoomLogger.isDebugEnabled());
    }
}
