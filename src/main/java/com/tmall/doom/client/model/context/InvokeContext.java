/*
 * Holds the data gathered for one call: the main invoke, sub invokes grouped by identity, custom
 * invokes, distinct executed SQL, user data, recent throwables and features. While recording,
 * addSubInvoke stamps each sub invoke with a stack trace and a sequence number that runs across
 * all identities. During replay, getSubInvoke hands the stored invokes for an identity back in
 * recorded order, keeping a per-identity cursor in subInvokesCount. Once locked, the context takes
 * no more sub invokes or trace logs. The clear methods null subInvokesCount, so they belong after
 * replay lookups are finished.
 */
package com.tmall.doom.client.model.context;

import com.tmall.doom.agent.AgentUtil;
import com.tmall.doom.client.Doom;
import com.tmall.doom.client.model.DoomCircleQueueSet;
import com.tmall.doom.client.model.constants.DoomConstants;
import com.tmall.doom.client.util.CommonUtils;
import com.tmall.doom.client.util.DoomLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 单次调用上下文，目前只收集线程内的数据
 */
public class InvokeContext implements Serializable {

    private static final long           serialVersionUID = -7871820233052654327L;

    /** 主调用 http/dubbo调用 **/
    private Invoke                      mainInvoke;

    /** 子调用包括sql调用等 **/
    private Map<String, List<Invoke>>   subInvokes       = new HashMap<String, List<Invoke>>();

    /** 自定义调用入口 **/
    private Map<String, List<Invoke>>   customInvokes    = new HashMap<String, List<Invoke>>();

    /** 每个子调用已被获取的次数 */
    private Map<String, Integer>        subInvokesCount  = new HashMap<String, Integer>();

    /** 收集到的执行sql **/
    private List<String>                executedSql      = new ArrayList<String>();

    /** 存储线程的变量 **/
    private Map<String, Object>         userDataMap      = new HashMap<String, Object>();

    /** 主调用子调用树状分布 **/
    private InvokeTree                  invokeTree;

    /** 是否被锁定，锁定后不再添加子调用和trace日志 **/
    private transient volatile boolean  isLocked         = false;

    /** trace日志信息用于问题追踪 **/
    private transient volatile List<String> traceLogList     = new ArrayList<String>();

    /**
     * 多app的场景，标识invoke的唯一标记，为0时直接赋值，否则与传入的flag做异或
     */
    private long                        invokeFlag       = 0;

    /** 采集数据所在的HOST **/
    private String                      host;
    /** 采集数据的时间 **/
    private Date                        gmtCreate;

    /**
     * Transient, so it is null after Java deserialization; addSubInvoke recreates it starting at
     * 1.
     */
    private transient AtomicInteger     subInvokeIndex   = new AtomicInteger(1);
    /** 当前一次调用抛出过的异常 **/
    protected DoomCircleQueueSet<Throwable> throwables       = new DoomCircleQueueSet<Throwable>(50);

    /** 一些特征数据 **/
    private Map<String, String>         features         = new HashMap<String, String>();

    public void putUserData(String key, Object userData) {
        userDataMap.put(key, userData);
    }

    public Object getUserData(String key) {
        return userDataMap.get(key);
    }

    public InvokeContext() {
        gmtCreate = new Date();

        // The local IP from the agent becomes the host; a null result is stored as the text
        // unknown.
        host = AgentUtil.localIp();
        if (host == null) {
            host = "unknown";
        }

        if (subInvokeIndex == null) {
            subInvokeIndex = new AtomicInteger(1);
        }
    }

    public Invoke getMainInvoke() {
        return mainInvoke;
    }

    public void setMainInvoke(Invoke mainInvoke) {
        this.mainInvoke = mainInvoke;
    }

    public Map<String, List<Invoke>> getSubInvokes() {
        return subInvokes;
    }

    public Map<String, Integer> getSubInvokesCount() {
        return subInvokesCount;
    }

    public String getHost() {
        return host;
    }

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public List<String> getExecutedSql() {
        return executedSql;
    }

    /**
     * Keeps only the first SQL for each key from CommonUtils.sqlKey: each call recomputes the keys
     * of every stored statement and appends originSql only when its key is new. Example: if two
     * statements map to the same key, only the earlier one is kept; a statement whose key is null
     * is never stored. Synchronized on this context, so two concurrent callers cannot both pass
     * the check for the same key.
     */
    public synchronized void addExecutedSql(String originSql) {
        // 无法识别的sql语句类型 key为null
        String sqlKey = CommonUtils.sqlKey(originSql);
        if (sqlKey != null) {
            if (executedSql.size() > 0) {
                Set<String> existSqlKeys = new HashSet<String>();
                for (String sqlStr : executedSql) {
                    existSqlKeys.add(CommonUtils.sqlKey(sqlStr));
                }
                if (!existSqlKeys.contains(sqlKey)) {
                    executedSql.add(originSql);
                }
            } else {
                executedSql.add(originSql);
            }
        }
    }

    public void setGmtCreate(Date gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void addSubInvoke(Invoke invoke) {
        // A null invoke yields a null identity here and is then dropped by the overload.
        addSubInvoke(invoke == null ? null : invoke.getIdentity(), invoke);
    }

    /**
     * The identity may differ from invoke.getIdentity(), so a caller can file an invoke under a
     * key of its own choosing.
     */
    public void addSubInvoke(String invokeIdentity, Invoke invoke) {
        if (invoke == null) {
            return;
        }
        // The lock check comes before any change, so a locked context leaves the invoke untouched,
        // with no stack trace and no index.
        if (isLocked) {
            DoomLogger.info("addSubInvoke[" + invoke.getIdentity()
                + "]failed,InvokeContext is locked!@" + Doom.getTraceId());
            return;
        }

        invoke.setStackTrace(CommonUtils.buildStackTrace());

        List<Invoke> invokes = subInvokes.get(invokeIdentity);
        if (invokes == null) {
            invokes = new ArrayList<Invoke>();
            subInvokes.put(invokeIdentity, invokes);
        }
        // Transient and null after deserialization; rebuilt starting at 1.
        if (subInvokeIndex == null) {
            subInvokeIndex = new AtomicInteger(1);
        }
        // One counter spans all identities: recording an SQL call, then an HTTP call, then another
        // SQL call gives indexes 1, 2 and 3.
        invoke.setIndex(subInvokeIndex.getAndIncrement());
        invokes.add(invoke);
    }

    /**
     * 获取子调用
     */
    public Invoke getSubInvoke(String identity) {
        // Each call advances the per-identity cursor, even past the end. Example: with two invokes
        // stored for X, the first two calls return them in order; the third logs a warning and
        // returns null, and the count becomes 3. Locking on the list keeps two lookups of the same
        // identity from taking the same position.
        List<Invoke> invokes = subInvokes.get(identity);
        if (invokes != null) {
            synchronized (invokes) {
                Integer invokeCnt = subInvokesCount.get(identity);
                int idx = 0;
                if (invokeCnt != null) {
                    idx = invokeCnt.intValue();
                }
                subInvokesCount.put(identity, idx + 1);
                if (idx >= invokes.size()) {
                    DoomLogger.warn("getSubInvoke " + identity + " failed,cur index is " + idx
                                   + ",current size is " + invokes.size());
                    return null;
                }
                return invokes.get(idx);
            }
        }

        // Also null for an identity never recorded, and then its count is not touched.
        return null;
    }

    /**
     * Unlike addSubInvoke, this ignores the lock and sets neither stack trace nor index.
     */
    public void addCustomInvoke(Invoke invoke) {
        if (invoke == null) {
            return;
        }
        String identity = invoke.getIdentity();
        List<Invoke> invokes = customInvokes.get(identity);
        if (invokes == null) {
            invokes = new ArrayList<Invoke>();
            customInvokes.put(identity, invokes);
        }

        invokes.add(invoke);
    }

    /**
     * 清理子调用
     */
    public void clearSubInvoke() {
        // Also drops the host and the lookup counts; getSubInvoke then finds no list and returns
        // null. Sorting puts the SQL into natural string order, so the list no longer reflects
        // execution order.
        subInvokes.clear();
        host = null;
        subInvokesCount = null;
        if(executedSql!=null && executedSql.size()>1){
            Collections.sort(executedSql);
        }
    }

    /**
     * 清理子调用响应数据
     */
    public void clearSubInvokeResponse() {
        // Requests stay and responses go, and every index is reset to 0. subInvokesCount becomes
        // null here as well, so getSubInvoke must not be called afterwards while sub invokes
        // remain.
        for (List<Invoke> list : subInvokes.values()) {
            for (Invoke invoke : list) {
                if (invoke != null) {
                    invoke.clearResponse();
                    invoke.setIndex(0);
                }
            }
        }

        host = null;
        subInvokesCount = null;
        if(executedSql!=null && executedSql.size()>1){
            Collections.sort(executedSql);
        }
    }

    public Map<String, Object> getUserDataMap() {
        return userDataMap;
    }

    public void setUserDataMap(Map<String, Object> userDataMap) {
        this.userDataMap = userDataMap;
    }

    /**
     * 回放module 多app场景
     *
     * @param flag invokeFlag为0时直接赋值，否则与invokeFlag异或
     * @return 返回当前的xor结果是否为0
     */
    public boolean xorInvokeFlagAndCheckIfFlagZero(long flag) {
        // Example: flags 6, 3 and 5 in turn give 6 (assigned because the field was 0), then 6^3=5,
        // then 5^5=0, so only the third call returns true. After reaching 0, the next flag is
        // assigned directly again.
        if (invokeFlag == 0) {
            this.invokeFlag = flag;
        } else {
            this.invokeFlag = this.invokeFlag ^ flag;
        }
        return invokeFlag == 0;
    }

    /**
     * 获取invokeFlag
     */
    public long getInvokeFlag() {
        return invokeFlag;
    }

    /**
     * 设置invokeFlag
     */
    public void setInvokeFlag(long invokeFlag) {
        this.invokeFlag = invokeFlag;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("mainInvoke: " + (mainInvoke != null ? mainInvoke.toString() : "null"));
        sb.append("subInvokes: " + (subInvokes != null ? subInvokes.toString() : "null"));
        sb.append("subInvokesCount: " + (subInvokesCount != null ? subInvokesCount.toString() : "null"));
        sb.append("host: " + host);
        sb.append("gmtCreate: " + gmtCreate);
        return sb.toString();
    }

    public Map<String, List<Invoke>> getCustomInvokes() {
        return customInvokes;
    }

    public void setSubInvokes(Map<String, List<Invoke>> subInvokes) {
        this.subInvokes = subInvokes;
    }

    public DoomCircleQueueSet<Throwable> getThrowables() {
        return throwables;
    }

    public void setThrowables(DoomCircleQueueSet<Throwable> throwables) {
        this.throwables = throwables;
    }

    /**
     * 将异常转为可读栈，按位置放入特征数据
     */
    public void fillInThrowableStack() {
        // Walks positions 0 to size()-1 of the throwable queue. Each key is the prefix followed by
        // the position, and null slots get no entry, so the keys can have gaps.
        for (int i = 0; i < throwables.size(); i++) {
            Throwable throwable = throwables.get(i);
            if (throwable != null) {
                features.put(DoomConstants.EXCEPTION_STATCK_PREFIX + i, CommonUtils.throwableString(throwable));
            }
        }
    }

    public void addThrowable(Throwable throwable) {
        throwables.add(throwable);
    }

    public void addThrowableSet(Throwable throwable) {
        throwables.add(throwable, true);
    }

    public Map<String, String> getFeatures() {
        return features;
    }

    /**
     * Puts one entry, unlike the Map overload that replaces the whole map.
     */
    public void setFeatures(String key, String val) {
        features.put(key, val);
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public boolean isTraceLogOpen() {
        // Depends only on the logger level, not on the lock.
        return DoomLogger.isInfoEnabled();
    }

    public void addTraceLogInfo(String logInfo) {
        // A locked context drops log lines silently.
        if (isLocked()) {
            return;
        }

        // The list is transient and null after deserialization, so it is recreated on first use.
        if (traceLogList == null) {
            traceLogList = new ArrayList<String>();
        }
        traceLogList.add(logInfo);
    }

    public List<String> getTraceLogList() {
        return traceLogList;
    }

    public InvokeTree getInvokeTree() {
        return invokeTree;
    }

    public void setInvokeTree(InvokeTree invokeTree) {
        this.invokeTree = invokeTree;
    }

    public void setCustomInvokes(Map<String, List<Invoke>> customInvokes) {
        this.customInvokes = customInvokes;
    }

    public void setSubInvokesCount(Map<String, Integer> subInvokesCount) {
        this.subInvokesCount = subInvokesCount;
    }

    public void setExecutedSql(List<String> executedSql) {
        this.executedSql = executedSql;
    }

    public void setTraceLogList(List<String> traceLogList) {
        this.traceLogList = traceLogList;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public AtomicInteger getSubInvokeIndex() {
        return subInvokeIndex;
    }

    public void setSubInvokeIndex(AtomicInteger subInvokeIndex) {
        this.subInvokeIndex = subInvokeIndex;
    }

    public void setFeatures(Map<String, String> features) {
        this.features = features;
    }


    public int getSubInvokeCount(){
        // Counts every invoke in every identity list, leaving custom invokes out. Example: two
        // invokes under one identity and one under another give 3; a null or empty map gives 0.
        int count = 0;
        if(this.subInvokes == null || this.subInvokes.size() == 0){
            return count;
        }
        for(List<Invoke> invokes : this.subInvokes.values()){
            count += invokes.size();
        }
        return count;
    }
}
