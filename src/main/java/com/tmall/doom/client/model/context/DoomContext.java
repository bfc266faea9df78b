/*
 * Carries everything one data-replay run needs: up to three InvokeContext instances (online, beta
 * and trigger), a string feature map passed through as-is, trace, task and case-source data, and
 * raw replay bytes. The factory create fills only the online or only the beta context, depending
 * on its flag. Callers coordinate through the shared reference counter and main-invoke-finished
 * flag. Those two, like the counter and time recorder, are transient, and the getters rebuild the
 * first two lazily after Java deserialization. setLocked pushes one lock state to the online and
 * beta contexts, which then refuse new sub invokes and trace logs.
 */
package com.tmall.doom.client.model.context;

import com.tmall.doom.client.casemanage.CaseCategory;
import com.tmall.doom.client.context.trace.TraceDataContext;
import com.tmall.doom.client.model.CountDTO;
import com.tmall.doom.client.task.TaskInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据回放 上下文
 */
public class DoomContext implements Serializable {

    private static final long             serialVersionUID = -3726146884685223128L;
    private InvokeContext                 onlineContext;
    private InvokeContext                 betaContext;
    private InvokeContext                 triggerContext;
    /** 链路追踪信息 */
    private String                        traceId;
    /**
     * Transient, so it is null after Java deserialization and has to be set again with setCounter.
     */
    private transient CountDTO            counter;
    /** 运行数据回放/比较时的任务信息 **/
    private TaskInfo                      taskInfo;
    /** 保存链路追踪的数据 */
    private TraceDataContext              traceDataContext;
    /**
     * Stored as given: the getter and setter hand out the same array, with no copy.
     */
    private byte[]                        replayBytes;
    /** 回放case收集的来源信息 **/
    private CaseCategory                  caseCategory;
    private transient TimeRecorder        timeRecorder; //计时工具

    /**
     * Transient, and deserialization skips field initializers, so this is null on a deserialized
     * object; getRefCount recreates it at zero.
     */
    private transient volatile AtomicInteger refCount = new AtomicInteger(0);                 //引用计数

    /**
     * Also transient; isMainInvokeFinished recreates it as false when it comes back null from
     * deserialization.
     */
    private transient volatile AtomicBoolean    mainInvokeFinishFlag = new AtomicBoolean(false); //主调用是否结束
    
    /**
     * 数据回放的一些特征数据，直接透传即可 例如 case_store_key,
     */
    private Map<String, String>           features         = new HashMap<String, String>();

    /**
     * 上下文 工厂方法
     */
    public static DoomContext create(boolean isBeta) {
        // Only one of the two contexts is created and the other stays null, so callers must check
        // before using the side they did not ask for.
        DoomContext doomContext = new DoomContext();
        if (isBeta) {
            doomContext.setBetaContext(new InvokeContext());
        } else {
            doomContext.setOnlineContext(new InvokeContext());
        }
        return doomContext;
    }

    public DoomContext() {

    }

    public DoomContext(InvokeContext onlineCtx, InvokeContext betaCtx,
                       Map<String, String> features) {
        this.onlineContext = onlineCtx;
        this.betaContext = betaCtx;
        // A null map keeps the empty default, so getFeature and setFeature still have a map to
        // work on; a non-null map is stored by reference, not copied.
        if (features != null) {
            this.features = features;
        }
    }

    public InvokeContext getOnlineContext() {
        return onlineContext;
    }

    public void setOnlineContext(InvokeContext onlineContext) {
        this.onlineContext = onlineContext;
    }

    public InvokeContext getBetaContext() {
        return betaContext;
    }

    public void setBetaContext(InvokeContext betaContext) {
        this.betaContext = betaContext;
    }
    
    public InvokeContext getTriggerContext() {
        return triggerContext;
    }

    public void setTriggerContext(InvokeContext triggerContext) {
        this.triggerContext = triggerContext;
    }

    public String getFeature(String key) {
        return features.get(key);
    }

    public void setFeature(String key, String value) {
        features.put(key, value);
    }

    /**
     * 删除多余的特征值
     */
    public void removeFeature(String key) {
        features.remove(key);
    }

    /**
     * Returns the live map, so changes made by the caller show up in this context.
     */
    public Map<String, String> getFeatures() {
        return features;
    }

    public byte[] getReplayBytes() {
        return replayBytes;
    }

    public void setReplayBytes(byte[] replayBytes) {
        this.replayBytes = replayBytes;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Only the online, beta and feature parts are printed, joined without separators.
        sb.append("onlineContext: " + (onlineContext != null ? onlineContext.toString() : "null"));
        sb.append("betaContext: " + (betaContext != null ? betaContext.toString() : "null"));
        sb.append("features: " + (features != null ? features.toString() : "null"));

        return sb.toString();
    }

    /**
     * 数据回放的 特征数据 目前使用到的字段
     */
    public interface FeatureKeys {
        /**
         * Constant keys for getFeature and setFeature; interface fields are implicitly public
         * static final.
         */
        String BEAN_NAME               = "bean_name";
        /** 主调用标记唯一标识 **/
        String MAIN_INVOKE_IDENTITY    = "mid";
        /** 流量方向　 **/
        String DIRECTION               = "direction";
        /** 回放case存储唯一标识 **/
        String CASE_STORE_KEY          = "cctk";
        /** 回放的标记 http or rpc **/
        String CASE_REPLAY_FLAG        = "case_replay_flag";

        /** 回放case的ID **/
        String CASE_REPLAY_ID          = "case_replay_id";
        /** 回放客户端是否进行结果比较的 标记 **/
        String CLIENT_COMPARE_FLAG     = "ccf";

        String NOTEQUAL                = "notEqual";

        String DIFF_VIEW               = "diff_view";

        String DOOMCONTEXTBYTES        = "doomContextBytes";

        String LOCALCOMPAREERROR       = "localCompareError";

        /** 比较任务的ID **/
        String COMPARE_TASK_ID         = "compare_task_id";

        /** 收集任务的ID **/
        String COLLECT_TASK_ID         = "collect_task_id";

        /** 任务类型 **/
        String TASK_TYPE               = "task_type";
        
        /** 多app共轭标记 **/
        String MULTI_APP_INVOKE_FLAG   = "multiAppInvokeFlag";
        /** 多app场景，case所在app的名字 **/
        String APP_NAME                 = "app_name";
        /** 多app场景，case所在app的ID **/
        String APP_ID                  = "app_id";
        /** 多app场景 标记 **/
        String IS_MULTI_APP_FLAG       = "is_multi_app_flag";
        /** 数据是否是通过数据收集系统收集来的 **/
        String IS_COLLECTED_DATA       = "isCollected";
        /** 回放的时候存储beta的traceID **/
        String BETA_TRACE_ID           = "betaTraceId";
        /** 回放结果成功 **/
        String CASE_REPLAY_RESULT_SUCCESS = "replay_result_success";

        /** 真实的比较配置 **/
        String CASE_REPLAY_REAL_COMPARE_CONFIG = "r_compare_config";

        /**
         * Online and beta outcomes are flagged under separate keys; each key below with a _BETA
         * suffix is the beta counterpart of the key before it.
         */
        String EXCEPTION_FLAG          = "online_exception_flag";
        String EXCEPTION_FLAG_BETA     = "beta_exception_flag";
        String LINK_NOT_COMPLETE_FLAG  = "link_not_complete_flag"; //未完全录制
        String LINK_NOT_COMPLETE_FLAG_BETA = "link_not_complete_flag_beta"; 
        String SCRIPT_NOT_PASS         = "script_not_pass"; //脚本不合适，被排除
        String SCRIPT_NOT_PASS_BETA    = "script_not_pass_beta"; //脚本不合适，被排除
        String CASE_HIT_RULEIS         = "case_hit_rules";//case被规则命中

        /** 回放次数 **/
        String ONLNE_REPLAY_TIMES      = "ort";
        
        /** 录制案例的时候 找不到子调用 **/
        String SUB_INVOKE_NOT_FOUND    = "sinf";
        /** 线上拉取回来case的 id **/
        String CASE_ID                 = "case_id";
        /** 线上拉取回来case的来源 **/
        String CASE_FROM               = "caseFrom";
        /**
         * A feature-map key, separate from the traceId field of this class that getTraceId reads.
         */
        String TRACE_ID                = "traceId";
        /** 主调入口唯一key **/
        String ITEM_KEY                = "itemKey";
        /** 线上录制的trace id **/
        String ONLINE_TRACE_ID       = "online_trace_id";
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * Stores the given map by reference, replacing the current one.
     */
    public void setFeatures(Map<String, String> features) {
        this.features = features;
    }

    public TraceDataContext getTraceDataContext() {
        return traceDataContext;
    }

    public void setTraceDataContext(TraceDataContext traceDataContext) {
        this.traceDataContext = traceDataContext;
    }

    public Long getFeatureLong(String key, Long defaultValue) {
        // Parses the stored text as a decimal long: "42" gives 42, while a missing key or text
        // such as "4x" falls back to defaultValue, which may itself be null.
        String val = getFeature(key);
        if (val != null) {
            try {
                return Long.parseLong(val);
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * 多app模式下，case所属主调用实例的id
     */
    public Long getMultiAppInvokeFlag() {
        // Reads only the online context; an online flag of 0 comes back as 0, so null means that
        // no online context exists.
        if (onlineContext == null) {
            return null;
        }
        return onlineContext.getInvokeFlag();
    }

    public CaseCategory getCaseCategory() {
        return caseCategory;
    }

    public void setCaseCategory(CaseCategory caseCategory) {
        this.caseCategory = caseCategory;
    }

    /**
     * 锁定数据
     */
    public void setLocked(boolean isLocked) {
        // The trigger context is not touched; each non-null side gets the same lock state.
        if (onlineContext != null) {
            onlineContext.setLocked(isLocked);
        }
        if (betaContext != null) {
            betaContext.setLocked(isLocked);
        }
    }

    /**
     * 获取主调用的唯一identity
     */
    public String getMainInvokeIdentity() {
        // Taken from the online main invoke only; for an HttpInvoke this is its URL.
        if (onlineContext != null && onlineContext.getMainInvoke() != null) {
            return onlineContext.getMainInvoke().getIdentity();
        }
        return null;
    }

    
    public AtomicInteger getRefCount() {
        // Rebuilt at zero when null, which happens after Java deserialization because the field is
        // transient; the same instance is then shared, so callers count with its atomic methods.
        if (refCount == null) {
            refCount = new AtomicInteger(0);
        }
        return refCount;
    }

    public AtomicBoolean isMainInvokeFinished() {
        // Returns the flag object itself rather than its value, so callers read it with get and
        // change it with set or compareAndSet; a null left by deserialization is replaced by a new
        // false flag.
        if (mainInvokeFinishFlag == null) {
            mainInvokeFinishFlag = new AtomicBoolean(false);
        }
        return mainInvokeFinishFlag;
    }

    public CountDTO getCounter() {
        return counter;
    }

    public void setCounter(CountDTO counter) {
        this.counter = counter;
    }

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    /**
     * Transient like the counter, so null after deserialization until set again.
     */
    public TimeRecorder getTimeRecorder() {
        return timeRecorder;
    }

    public void setTimeRecorder(TimeRecorder timeRecorder) {
        this.timeRecorder = timeRecorder;
    }
    
}
