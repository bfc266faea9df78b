/*
 * Appends timestamped lines to a file and rotates the file when the day changes. Each append
 * computes a day flag, which is the date one day before now, and compares it with the flag stored
 * when the file was last opened. When the flag differs, the current file is closed and renamed to
 * logPath.<flag>, and a new writer is opened at logPath. The first append opens the file lazily.
 * Writes go through a BufferedWriter that isFlush decides when to flush.
 */
package com.tmall.doom.client.util;

import com.tmall.doom.client.model.constants.DoomConstants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogAppender {
    FileOutputStream outputStream;
    BufferedWriter logWriter = null;
    SimpleDateFormat DATE_FORMAT = null;
    String logPath;
    File logFile;
    /**
     * yyyy-MM-dd flag for the day before the current file was opened; it is null until the first
     * append.
     */
    String timeFlag;
    private int count;
    private long lastWriteTime;

    public LogAppender(String logPath){
        this.logPath = logPath;
        DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
    /**
     * Records the new day flag, moves any open file aside, then reopens logPath in append mode if
     * it exists, or creates it otherwise.
     */
    private synchronized void createLogWriter(Date date) throws IOException{
        timeFlag = createFlag(date);
        if(logFile!=null){// 先关流 再重命名
            // The flag was just recomputed for the new date, so it names the previous day, the day
            // the outgoing file covered. For example, a file opened on day N has flag N-1; on day
            // N+1 the flag becomes N and the file is renamed to logPath.N.
            String hisLogFile = logPath + "." + timeFlag;
            File newFile = new File(hisLogFile);
            outputStream.close();
            logFile.renameTo(newFile);
        }
        logFile = new File(logPath);
        if(logFile.exists()) {
            outputStream = new FileOutputStream(logFile, true);
        }else{
            File parent = new File(logFile.getParent());
            // Missing parent directories are created before createNewFile, which needs them to
            // exist.
            if(parent!=null && !parent.exists()){
                parent.mkdirs();
            }
            System.out.println("[doom]create new log file:"+logFile.getAbsolutePath());
            logFile.createNewFile();
            outputStream = new FileOutputStream(logFile);
        }
        logWriter = new BufferedWriter(new OutputStreamWriter(outputStream));
    }
    /**
     * Shifting back by one day only changes the label; the flag still changes at local midnight,
     * as the date itself does.
     */
    private String createFlag(Date date){
        //date的前一天
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(date.getTime()-DoomConstants.ONE_DAY_MILLIS));
    }
    /**
     * Rotates first if the day flag changed, then writes "yyyy-MM-dd HH:mm:ss.NNN - str" plus a
     * newline, where NNN is the count field padded to three digits.
     */
    public void append(String str) throws IOException{
        Date date = new Date();
        if(timeFlag==null){
            createLogWriter(date);
        }else{
            String flag = createFlag(date);
            if(!timeFlag.equals(flag)){
                createLogWriter(date);
            }
        }
         logWriter.append(String.format("%s.%03d - %s\n"
                , DATE_FORMAT.format(date), count,str));
        if(isFlush(date.getTime())){
            logWriter.flush();
        }
    }

    /**
     * Closing the BufferedWriter also closes the file stream under it.
     */
    public void close() throws IOException {
        if(logWriter != null)
            logWriter.close();
    }
    private boolean isFlush(long t) {
        if (count++ % 100 == 0) {
            count = 0;
            lastWriteTime = t;
            return true;
        } else if (t - lastWriteTime > 1000l) {
            lastWriteTime = t;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Manual check: the second createLogWriter, with a date one day later, goes through the rename
     * path. File does not expand "~", so the path is taken relative to the working directory.
     */
    public static void main(String[] args) throws IOException {
        LogAppender appender = new LogAppender("~/doomlog/abc.log");
        appender.createLogWriter(new Date());
        appender.append("hello");

        appender.createLogWriter(new Date(System.currentTimeMillis()+DoomConstants.ONE_DAY_MILLIS));
        appender.append("hello2");
        appender.close();
    }
}
