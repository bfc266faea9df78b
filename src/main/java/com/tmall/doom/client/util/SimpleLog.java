/*
 * A named logger that drops messages below its level. It writes each remaining message through one
 * LogAppender, one line at a time.
 */
package com.tmall.doom.client.util;

import java.io.IOException;

/**
 * 简单日志，按级别 debug < info < warn < error 过滤后通过 LogAppender 写入文件，未设置级别时为 warn
 */
public class SimpleLog {
    /**
     * The index is the level number: 0 is debug and 3 is error.
     */
    private static final String[] LEVELS = {"debug", "info", "warn", "error"};

    private final String name;
    private final LogAppender appender;
    /**
     * 2 is "warn" in LEVELS.
     */
    private volatile int level = 2;

    public SimpleLog(String name, String logPath) {
        this.name = name;
        this.appender = new LogAppender(logPath);
    }

    /**
     * An unknown or null level keeps the current one.
     */
    public void setLevel(String level) {
        // The match ignores case, so "INFO" sets 1. equalsIgnoreCase(null) is false, so null
        // changes nothing.
        for (int i = 0; i < LEVELS.length; i++) {
            if (LEVELS[i].equalsIgnoreCase(level)) {
                this.level = i;
            }
        }
    }

    public boolean isDebugEnabled() {
        return level <= 0;
    }

    public boolean isInfoEnabled() {
        return level <= 1;
    }

    public boolean isWarnEnabled() {
        return level <= 2;
    }

    public void debug(String message) {
        log(0, message);
    }

    public void info(String message) {
        log(1, message);
    }

    public void warn(String message) {
        log(2, message);
    }

    public void error(String message) {
        log(3, message);
    }

    public void error(String message, Throwable t) {
        log(3, t == null ? message : message + "\n" + CommonUtils.throwableString(t));
    }

    /**
     * synchronized, so lines from different threads reach the appender one at a time.
     */
    private synchronized void log(int messageLevel, String message) {
        // For example, at level 2 info (1) is dropped, while warn (2) and error (3) are written.
        if (messageLevel < level) {
            return;
        }
        try {
            // This yields lines such as "[name] WARN message".
            appender.append("[" + name + "] " + LEVELS[messageLevel].toUpperCase() + " " + message);
        } catch (IOException e) {
            // A failed write goes to standard error instead of being thrown to the caller.
            System.err.println("[doom] write log fail!" + e);
        }
    }
}
