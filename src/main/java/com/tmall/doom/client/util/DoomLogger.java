/*
 * Static facade over a single SimpleLog file logger that sets itself up lazily. Each logging and
 * level-check call goes through checkStatus, which calls initDoomLog while the logger is null.
 * initDoomLog runs its body only once, so if setup fails, logging stays off and those calls do
 * nothing. The log location comes from ClientConfig when one is available, otherwise from system
 * properties, and loggerLevel records the level last applied.
 */
package com.tmall.doom.client.util;

import com.tmall.doom.client.Doom;
import com.tmall.doom.client.config.ClientConfig;
import com.tmall.doom.client.model.constants.DoomConstants;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

public class DoomLogger {
    /**
     * Guards one-time setup; it is flipped before the attempt, so it stays true even when setup
     * fails.
     */
    private static final AtomicBoolean inited=new AtomicBoolean(false);

    private static SimpleLog LOGGER =null;
    /**
     * Last level applied; with this initial value, setLoggerLevel("warn") returns early until a
     * different level has been set.
     */
    private static volatile String loggerLevel="warn";
    public static void info(String message) {
        if(checkStatus())
           LOGGER.info(message);
    }

    public static void warn(String message) {
        if(checkStatus())
           LOGGER.warn(message);
    }

    public static void error(String message, Throwable t) {
        if(checkStatus())
           LOGGER.error(message,t);
    }

    public static void error(String message) {
        if(checkStatus())
          LOGGER.error(message);
    }
    public static void debug(String message){
        if(checkStatus())
           LOGGER.debug(message);
    }
    public static void initDoomLog() throws Exception{
        if(inited.compareAndSet(false,true)) {
            try {
                String appName = null;
                ClientConfig clientConfig = Doom.getClientConfig();
                // App name is the non-empty ClientConfig app name, else the project.name system
                // property. If neither is set, the IllegalArgumentException below is caught by the
                // catch block of this same method.
                if (clientConfig != null && clientConfig.getAppName() != null && !clientConfig.getAppName().isEmpty()) {
                    appName = clientConfig.getAppName();
                } else {
                    appName = System.getProperty("project.name");
                }
                if (appName == null)
                    throw new IllegalArgumentException("appName can't be null!");
                // Default directory is <user.home>/<appName>/logs, replaced by a non-empty
                // configured log directory. The file is doom.log when a config exists and
                // doom-client.log when it doesn't.
                String dir = System.getProperty("user.home") + "/" + appName + "/logs";
                if (clientConfig != null && clientConfig.getLogDir() != null && !clientConfig.getLogDir().isEmpty())
                    dir = clientConfig.getLogDir();
                String logPath = dir + (clientConfig == null ? "/doom-client.log" : "/doom.log");
                LOGGER = new SimpleLog("D", logPath);
                if (clientConfig != null) {
                    // The level is applied only with a config; otherwise the SimpleLog keeps
                    // whatever level it starts with.
                    setLoggerLevel(clientConfig.getLogLevel());
                }
                System.out.println("[doom] create logFile @" + logPath);
                // Publishes the chosen path as a system property under
                // DoomConstants.DOOM_LOG_PATH.
                System.setProperty(DoomConstants.DOOM_LOG_PATH, logPath);
            } catch (Throwable e) {
                // Any failure, including a missing app name, is reported on standard error and
                // leaves LOGGER null instead of propagating.
                System.err.println("[doom] create log fail!" + e.getCause());
                e.printStackTrace(System.err);
                LOGGER = null;
            }
        }
    }
    /**
     * Returns whether a logger exists, trying setup first if not. After the first attempt,
     * initDoomLog does nothing, so a null logger stays null.
     */
    private static boolean checkStatus(){
        if(LOGGER ==null){
            try {
                initDoomLog();
            }catch(Exception e){
                Exception ex=new IllegalStateException("init doom log error!");
                ex.printStackTrace();
            }
        }
        return LOGGER !=null;
    }
    public static boolean isInfoEnabled(){
        if(checkStatus()){
            return LOGGER.isInfoEnabled();
        }else{
            return false;
        }
    }
    public static boolean isDebugEnabled(){
        if(checkStatus()){
            return LOGGER.isDebugEnabled();
        }else{
            return false;
        }
    }
    public static boolean isWarnEnabled(){
        if(checkStatus()){
            return LOGGER.isWarnEnabled();
        }else{
            return false;
        }
    }
    /**
     * Does nothing if the level equals the recorded one or no logger exists yet. It does not
     * trigger setup, so a call before any logging call leaves loggerLevel unchanged.
     */
    public static void setLoggerLevel(String logLevel){
        if(StringUtils.equals(logLevel,loggerLevel)){
            return ;
        }
        if(LOGGER ==null)
            return ;
        // Locks on the logger instance so the level change and the recorded loggerLevel are
        // updated together.
        synchronized (LOGGER){
            LOGGER.setLevel(logLevel);
            loggerLevel=logLevel;
        }
    }
    public static String getLoggerLevel() {
        return loggerLevel;
    }

    /**
     * Manual demo: sets project.name so setup finds an app name, logs once, switches the level to
     * info and logs again.
     */
    public static void main(String[] args) {
        System.setProperty("project.name","doom");
        DoomLogger.info("hello info---");
        DoomLogger.warn("hello warn");
        DoomLogger.setLoggerLevel("info");
        DoomLogger.info("hello info");
        System.out.printf("%03d",0);
    }

    public static SimpleLog getLOGGER() {
        return LOGGER;
    }
}
