/*
 * Holds the string keys, name suffixes, markers and numeric defaults the client shares for app
 * identity, message topics and groups, replay tagging, trace and context data, case and task
 * features, analysis config and cache expiry. Nothing here is computed beyond compile-time
 * arithmetic. Nested classes group keys for invoke-context features, config names, compare message
 * sources and a library version. Several values repeat or prefix one another, so matching on a
 * value can hit more than one constant.
 */
package com.tmall.doom.client.model.constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件常量类
 *
 */
public class DoomConstants {


    public static final String APP_NAME          = "appName";
    public static final String APP_SOURCE = "source";
    // 应用类型
    public static final String APP_TYPE = "appType";

    public static final String INVOKE_IDENTITY = "invokeIdentity";
    public static final String BIZ_TYPE_EMPTY = "N";

    public static final String DOOM               = "doom";

    // 协议不带冒号
    public static final String ENDPOINT_SCHEME    = "http";

    public static final String DOOM_LOG_PATH      = "DOOM.LOG.PATH";

    public static final String DOOM_DIAMOND_GROUP = "doom.diamond.group";
    public static final String DOOM_APP_DATA_ID   = "doom.app.name";
    public static final String DOOM_APP_SPLIT     = ",";

    /**
     * Appended to a name, so "order" becomes "order-doom-control"; CONFIG_KEY.DOOM_CONTROL holds
     * the same text without the leading dash.
     */
    public static final String APP_CONTROL_POSTFIX = "-doom-control";


    /**
     * Each of these three suffixes starts with a dash and is appended to a base name to give
     * topic, producer group and consumer group names.
     */
    public static final String METAQ_TOPIC_POSTFIX = "-MQ-Doom";
    public static final String GROUP_PRODUCER_POSTFIX = "-DOOM-PRODUCER-GROUP";
    public static final String GROUP_CONSUMER_POSTFIX = "-DOOM-CONSUMER-GROUP";

    public static final String DOOM_HSF_REPLAY_TAG   = "isFromDoomReplay";
    /**
     * Same key as DOOM_HSF_REPLAY_TAG, but written as a ready query fragment that begins with &,
     * so it goes onto a URL that already has a query string.
     */
    public static final String DOOM_HTTP_REPLAY_TAG   = "&isFromDoomReplay=true";

    public static final String BIG_MESSAGE_FLAG = "tair_key";

    public static final String ConfigId = "configId";
    public static final String NameSpace = "nameSpace";

    public static final String DATA_SERVICE_MESSAGE_FLAG = "data_service_key";

    public static final String TRACE_ID_KEY = "doom_trace_id";

    public static final String DOOM_TRACE_DATA_KEY = "doom_trace_data";
    
    public static final String CASE_STORE_KEY_PREFIX = "case_";

    public static final String MESSAGE_TAGS = "tags";

    public static final String DONE_DATA_ID = "doneDataId";

    public static final String DOOM_THREAD_LOCAL_CTX_KEY = "doom_thread_local_ctx";

    public static final String ONLINE_CONTEXT = "rsp_online";

    public static final String BETA_CONTEXT = "rsp_beta";
    
    public static final String COMPARE_CONFIG = "compareConfig";
    
    public static final String COMPARE_CONFIG_SIMPLE = "cc";
    
    public static final String COLLECT_CONFIG = "collectConfig";
    
    /**
     * Has the same value "cc" as COMPARE_CONFIG_SIMPLE, so the two abbreviations cannot be told
     * apart when used as keys in one map.
     */
    public static final String COLLECT_CONFIG_SIMPLE = "cc";
    
    public static final String MAIN_INVOKE = "mainInvoke";
    
    public static final String HIGH_PERFORMANCE_DESC = "STABLE";
    public static final String COMMON_DESC = "COMMON";
    
    public static final String ORIGIN_DOOM_CONTEXT = "origin_context";

    public static final String ISOLATE_REPLAY = "replay";
    
    public static final String ISOLATE_STRICT = "strict";

    public static final String CASE_CATEGORY = "category";

    //case表中哪个字段用来记录pojId
    public static final String TASK_FEATURE_POJ_ID = "pojId";
    //case表中哪个字段用来记录sdk环境类型
    public static final String TASK_FEATURE_EVN_TYPE = "envType";
    //case表中哪个字段用来记录操作类型
    public static final String TASK_FEATURE_OPERATE_TYPE = "operateType";
    //case表中openApi字段
    public static final String OPERATE_TYPE_OPEN_API = "openApi";

    //case表中哪个字段用来记录全选录制或者重放
    public static final String TASK_FEATURE_ALL_SELECT = "allSelect";

    public static final String RELATED_CONTAINER_ID = "related_container_id";

    public static final String CONTAINER_ID = "container_id";

    public static final String MSG_CHANNEL = "msg_channel";

    //case表中哪个字段用来记录出入口统计的key前缀
    public static final String TASK_FEATURE_STATISTIC_KEY_PREFIX = "statistic_key_prefix";

    public static final String CASE_FEATURE_ISSUE_ID = "issueId";

    public static final String SENDER_APP = "sender_app";

    public static final int TASK_REPORT_PERIOD_OF_TIME = 7;

    public static final String CASE_REPLAY_ID = "case_replay_id";

    /**
     * 一天的毫秒数
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * Any startsWith check against this value also matches the version and successcount prefixes
     * below, since both begin with "analysis_config".
     */
    public static final String ANALYSIS_CONFIG_KEY_PREFIX = "analysis_config";

    public static final String ANALYSIS_CONFIG_VERSION_KEY_PREFIX = "analysis_config_version";

    public static final String ANALYSIS_CONFIG_SUCCESSCOUNT_KEY_PREFIX = "analysis_config_successcount";

    public static final String ANALYSIS_TASK_globalRate = "globalRate";

    //是否忽略子调用比对
    public static final String ANALYSIS_TASK_isIgnoreSubInvokeCompare = "isIgnoreSubInvokeCompare";
    //是否拦截HSF Provider调用
    public static final String ANALYSIS_TASK_isInterceptProvider = "isInterceptProvider";

    //被拦截调用的特征串，正则语法
    public static final String ANALYSIS_TASK_mainInvokeInterceptPattern = "mainInvokeInterceptPattern";

    public static final String REPALY_CONTAINER_ID = "replay_container_id";
    public static final String REPALY_TASKTYPE = "replay_task_type";
    public static final String HTTP_INVOKE_RESPONSE_STATUS = "response_status";

    /**
     * Held as a class-name string, so no MyBatis import is needed here.
     */
    public static final String MYBATIS_MAPPER_CLASS = "org.apache.ibatis.binding.MapperMethod";

    public static final int TASK_RUN = 4;

    public static final int TASK_STOP = 5;
    
    public static class LibUpgradeVersion {
        public static final String start_monitor = "4.5.0";
    }

    /**
     * Not static, yet its String fields are compile-time constants, so they are read as
     * DoomConstants.CompareMessageSourceType.DIRECT without any instance.
     */
    public class CompareMessageSourceType {
        public static final String DIRECT = "direct";
        public static final String RECALL = "recall";
    }

    /**
     * APP_NAME in here has the same value as the outer APP_NAME, so either constant yields the
     * same key.
     */
    public static class InvokeContextFeatureKey {
        public static final String MESSAGE_SOURCE = "msgSource";
        
        public static final String REQUEST_ID = "requestId";

        /**
         * 业务实体id标识
         */
        public static final String BIZ_ENTITY_ID = "bizEntityId";
        
        /**
         * 应用名
         */
        public static final String APP_NAME = "appName";
    }

    public static class CONFIG_KEY {
        public static final String DOOM_CONTROL = "doom-control";
        public static final String SCRIPTS = "doom-scripts";
        public static final String ANALYSIS = "doom-analysis";
    }

    /**
     * 子调用前缀
     * 缓存操作，统一为@cache
     */
    public static final String SUB_INVOKE_PREFIX = "@subInvoke";
    public static final String SUB_CACHE_PREFIX = "@cache";

    /**
     * 断连，统一为@disconnect
     */
    public static final String SUB_DISCONNECT_PREFIX = "@disconnect";


    public static final String PreDoomDomainOnline = "preDoomDomainOnline";

    public static final String EXCEPTION_STATCK_PREFIX = "doom-ex-";




    /**
     * final fixes only the reference: the raw ArrayList itself is mutable and shared by every
     * caller, so an element added through it is seen everywhere.
     */
    public static final List EMPTY_LIST = new ArrayList();

    public static final int AUTOCONFIG_CACHE_EXPIRETIMEDEFAULT = 7200;

    /**
     * 24 * 3600 is 86,400, twelve times the 7200 of the default above.
     */
    public static final int AUTOCONFIG_SUCCESSCOUNT_CACHE_EXPIRETIMEDEFAULT = 24 * 3600;
}
