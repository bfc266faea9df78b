/*
 * Holds the client's runtime settings as a mutable bean in which each setting is a private field
 * with a getter and a setter. Most fields carry annotations that declare a title, allowed values
 * or defaults, a version range and a field group. Nothing in this class reads those annotations,
 * so an annotation's defaultValue never initialises its field. Only setLogLevel does more than
 * store its argument: it also pushes the level to DoomLogger. Collections and maps are stored and
 * returned by reference, so callers share and can mutate the same instances.
 */
package com.tmall.doom.client.config;

import com.tmall.doom.client.collect.CollectStrategy;
import com.tmall.doom.client.config.anno.BooleanValue;
import com.tmall.doom.client.config.anno.FieldInfo;
import com.tmall.doom.client.config.anno.MultiSel;
import com.tmall.doom.client.config.anno.MultiValues;
import com.tmall.doom.client.config.anno.SingleSel;
import com.tmall.doom.client.config.anno.Text;
import com.tmall.doom.client.config.anno.VersionRange;
import com.tmall.doom.client.model.constants.ClientConfigFieldGroup;
import com.tmall.doom.client.util.DoomLogger;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DynamicClientConfig extends BaseClientConfig {
    /**
     * The initialiser true matches the annotation default, so a new instance has monitoring on
     * before any configuration is applied.
     */
    @VersionRange(startVersion = "4.5.0", endVersion = "")
    @BooleanValue(title = "监控开关", defaultValue = true)
    @FieldInfo(isMust = false, desc = "是否开启监控，如无特殊情况请开启。", group = ClientConfigFieldGroup.BASIC)
    private boolean monitorOpen = true;

    @VersionRange(startVersion = "5.2.3", endVersion = "")
    @BooleanValue(title = "对比成功流量是否采集")
    @FieldInfo(isMust = false, desc = "打开流量采集后,可以对采集的流量进行功能扩展,例如doom-test的接口测试", group = ClientConfigFieldGroup.BASIC)
    private boolean supportCollectAfterCaseCompareSuccessed = false;

    /**
     * No initialiser, so the field stays null until setLogLevel runs, even though the annotation
     * names info as the default. It is one of two fields marked isMust = true, and the only
     * annotated field without a VersionRange.
     */
    @SingleSel(title = "日志级别", values = {"debug", "info", "warn", "error"}, defaultValue = "info")
    @FieldInfo(isMust = true, desc = "设置客户端日志的日志级别，对应的日志文件为doom.log", group = ClientConfigFieldGroup.BASIC)
    private String logLevel;

    /**
     * Also null until set. The SingleSel annotation lists the accepted values, but the setter
     * stores any string without checking it against them.
     */
    @VersionRange(startVersion = "4.8.0", endVersion = "")
    @SingleSel(title = "子调用隔离级别", values = {"replay", "strict"}, defaultValue = "strict")
    @FieldInfo(isMust = true, desc = "设置对外自调用或者自定义自调用的隔离级别。replay：回放时才隔离，正常请求不隔离。strict：除配置自调用白名单的方法调用不隔离外其余全部隔离，安全性更高！", group = ClientConfigFieldGroup.BASIC)
    private String isolateLevel;

    /**
     * Each entry follows the placeholder pattern: a fully qualified class name, @, the method with
     * its parameter list, then # and comma-separated numbers such as 0,1,2.
     */
    @MultiValues(title = "子调用入参忽略序列化配置", placeholder = "全类名@方法(参数列表...)#0,1,2")
    @VersionRange(startVersion = "5.5.3", endVersion = "")
    @FieldInfo(isMust = false, desc = "指定忽略某些子调用的入参的序列化", group = ClientConfigFieldGroup.SUB_INVOKE_EXTEND)
    private HashSet<String> subInvokeIgnoreParamsConfig;

    /**
     * The field keeps the is prefix while the accessors are isIgnoreDBRead and setIgnoreDBRead, so
     * the bean property is ignoreDBRead. The other is-prefixed booleans follow the same naming.
     */
    @VersionRange(startVersion = "4.6.8", endVersion = "")
    @BooleanValue(title = "是否忽略DB读")
    @FieldInfo(isMust = false, desc = "不隔离db读", group = ClientConfigFieldGroup.SUB_INVOKE_EXTEND)
    private boolean isIgnoreDBRead;

    @VersionRange(startVersion = "5.7.10", endVersion = "")
    @BooleanValue(title = "是否clone子调用入参")
    @FieldInfo(isMust = false, desc = "clone子调用入参可以避免入参在运行过程中被修改导致的回放失败,但是会导致一定系统开销", group = ClientConfigFieldGroup.SUB_INVOKE_EXTEND)
    private boolean isCloneSubInvokeParam = true;

    @VersionRange(startVersion = "5.7.10", endVersion = "")
    @BooleanValue(title = "是否clone子调用response")
    @FieldInfo(isMust = false, desc = "clone子调用返回结果可以避免返回结果在运行过程中被修改导致的回放失败,但是会导致一定系统开销", group = ClientConfigFieldGroup.SUB_INVOKE_EXTEND)
    private boolean isCloneSubInvokeReturn = true;

    /**
     * This is a long with no initialiser, so it is 0 until set, although the annotation default is
     * 120. The setter accepts any value and applies no 20-second floor.
     */
    @VersionRange(startVersion = "4.5.0", endVersion = "")
    @Text(title = "中间件隔离状态监控时间间隔", placeholder = "最小20秒", defaultValue = "120")
    @FieldInfo(isMust = false, desc = "中间件隔离状态监控时间间隔", group = ClientConfigFieldGroup.MONITOR)
    private long middleUpPeriod;

    /**
     * Null until set, because the default of all three tools exists only in the MultiSel
     * annotation.
     */
    @VersionRange(startVersion = "4.5.13", endVersion = "")
    @MultiSel(title = "可视化序列化工具", values = {"fastjson", "gson", "pojotool"}, defaultValues = {"fastjson", "gson", "pojotool"})
    @FieldInfo(isMust = false, desc = "用于客户端序列化case数据查看的数据，如果都选择的情况则gson>fastjson>pojo。如果某个工具无法序列化或者序列化会有严重问题请通过本配置去掉该工具。", group = ClientConfigFieldGroup.EXTENSION)
    private HashSet<String> viewSerTools;

    @VersionRange(startVersion = "4.6.0", endVersion = "")
    @Text(title = "http拦截url正则表达式", defaultValue = "*", placeholder = "*")
    @FieldInfo(isMust = false, desc = "设置http拦截url的正则，满足正则的http访问才会被拦截", group = ClientConfigFieldGroup.OTHER)
    private String httpFilterPattern;

    @VersionRange(startVersion = "4.6.2", endVersion = "")
    @MultiValues(title = "异步http接口列表", placeholder = "异步http接口列表")
    @FieldInfo(isMust = false, desc = "如果http接口‘http://service.example/get_client_info.do’是异步接口，请填写:'/get_client_info.do'", group = ClientConfigFieldGroup.OTHER)
    private HashSet<String> asyncUrlSet;

    @VersionRange(startVersion = "4.6.4", endVersion = "")
    @BooleanValue(title = "测试流量采集开关", defaultValue = false)
    @FieldInfo(isMust = false, desc = "是否关闭影子流量采集", group = ClientConfigFieldGroup.OTHER)
    private boolean isIgnoreTestRequest = false;

    @VersionRange(startVersion = "5.0.0", endVersion = "")
    @MultiValues(title = "自动分析排除包配置", placeholder = "链路分析时排除的一些包")
    @FieldInfo(isMust = false, desc = "该配置项仅在自动分析任务开启时生效，作用是：在自动分析链路时有些执行路径是不需要进行分析的，例如监控相关的链路、trace相关的链路等等，配置后可忽略", group = ClientConfigFieldGroup.OTHER)
    private HashSet<String> invokeTreeAnalyseIgnorePkg;

    /**
     * Kept as text rather than a number, so a value such as 7001 is stored as the string itself.
     */
    @VersionRange(startVersion = "5.3.6", endVersion = "")
    @Text(title = "Http回放指定端口", placeholder = "7001")
    @FieldInfo(isMust = false, desc = "设置http指定端口进行http回放，解决采集和回放端口不一致场景", group = ClientConfigFieldGroup.OTHER)
    private String httpReplayPort;

    /**
     * Kept as raw text. Under the annotation's format, the placeholder 10;102400;120000 means 10
     * requests per item, 102400 bytes (100 KiB) per item and a 120000 ms (two-minute) interval.
     */
    @VersionRange(startVersion = "4.9.0", endVersion = "")
    @Text(title = "自定义数据采集策略", placeholder = "例如：10;102400;120000")
    @FieldInfo(isMust = false, desc = "设置数据采集策略，格式为：单条数据做多请求数;单条数据最大容量（byte）;最大采集时间间隔（ms）", group = ClientConfigFieldGroup.OTHER)
    private String collectStrategyConfig;

    /**
     * Held as a string and null until set, although the description gives 20 as the default
     * concurrency.
     */
    @VersionRange(startVersion = "4.9.0", endVersion = "")
    @Text(title = "自定义beta回放线程数限流", placeholder = "20")
    @FieldInfo(isMust = false, desc = "通过设置beta回放业务线程数限流来避免beta机器load过高的情况，默认并发限制是20", group = ClientConfigFieldGroup.OTHER)
    private String numberBetaThread;

    /**
     * Has no annotation and changes only through setCollectStrategy; nothing in this class derives
     * it from collectStrategyConfig.
     */
    private CollectStrategy collectStrategy;

    private Map<String, String> extra;


    /**
     * A HashSet of whitelist entries in the placeholder's interface@method(parameter list) form,
     * so repeated entries collapse into one.
     */
    @VersionRange(startVersion = "4.1.0", endVersion = "")
    @MultiValues(title = "忽略子调用MOCK", placeholder = "接口名@方法名(参数列表...)")
    @FieldInfo(isMust = false, desc = "子调用隔离的白名单，如果配置该子调用后本来应该隔离的子调用可以不隔离，直接放开调用，适用于对外读接口。", group = ClientConfigFieldGroup.SUB_INVOKE_EXTEND)
    private HashSet<String> subInvokeIgnoreMockSet;

    /**
     * These five sets carry no annotations, as does ignoreMockIdentities, so they have no title,
     * group, default or version range, and each stays null until its setter runs.
     */
    private HashSet<String> aopMockerIdentities;
    private HashSet<String> daoImplClassSet;
    private HashSet<String> invokeCollectIdentities;
    private HashSet<String> cacheClassSet;
    private HashSet<String> discardClassSet;
    /**
     * Typed as Set rather than HashSet, so its setter accepts any Set implementation.
     */
    @Deprecated
    private Set<String> ignoreMockIdentities;

    public Set<String> getIgnoreMockIdentities() {
        return ignoreMockIdentities;
    }

    public void setIgnoreMockIdentities(Set<String> ignoreMockIdentities) {
        this.ignoreMockIdentities = ignoreMockIdentities;
    }

    public boolean isMonitorOpen() {
        return monitorOpen;
    }

    public void setMonitorOpen(boolean monitorOpen) {
        this.monitorOpen = monitorOpen;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
        // The field is assigned first, so getLogLevel already returns the new value when the
        // logger is updated; the same string is passed through unchanged.
        DoomLogger.setLoggerLevel(this.logLevel);
    }

    public String getIsolateLevel() {
        return isolateLevel;
    }

    public void setIsolateLevel(String isolateLevel) {
        this.isolateLevel = isolateLevel;
    }

    public boolean isIgnoreDBRead() {
        return isIgnoreDBRead;
    }

    public void setIgnoreDBRead(boolean ignoreDBRead) {
        isIgnoreDBRead = ignoreDBRead;
    }

    /**
     * Returns the stored set itself, not a copy, so a caller's changes alter this configuration;
     * every collection getter here behaves the same way.
     */
    public HashSet<String> getViewSerTools() {
        return viewSerTools;
    }

    public void setViewSerTools(HashSet<String> viewSerTools) {
        this.viewSerTools = viewSerTools;
    }

    public String getHttpFilterPattern() {
        return httpFilterPattern;
    }

    public void setHttpFilterPattern(String httpFilterPattern) {
        this.httpFilterPattern = httpFilterPattern;
    }

    public HashSet<String> getAsyncUrlSet() {
        return asyncUrlSet;
    }

    public void setAsyncUrlSet(HashSet<String> asyncUrlSet) {
        this.asyncUrlSet = asyncUrlSet;
    }

    public boolean isIgnoreTestRequest() {
        return isIgnoreTestRequest;
    }

    public void setIgnoreTestRequest(boolean ignoreTestRequest) {
        isIgnoreTestRequest = ignoreTestRequest;
    }

    public HashSet<String> getInvokeTreeAnalyseIgnorePkg() {
        return invokeTreeAnalyseIgnorePkg;
    }

    public void setInvokeTreeAnalyseIgnorePkg(HashSet<String> invokeTreeAnalyseIgnorePkg) {
        this.invokeTreeAnalyseIgnorePkg = invokeTreeAnalyseIgnorePkg;
    }

    /**
     * Stores only the text and leaves collectStrategy untouched, so the two can disagree until
     * setCollectStrategy is also called.
     */
    public void setCollectStrategyConfig(String collectStrategyConfig) {
        this.collectStrategyConfig = collectStrategyConfig;
    }

    public String getCollectStrategyConfig() {
        return collectStrategyConfig;
    }

    public String getNumberBetaThread() {
        return numberBetaThread;
    }
    public void setNumberBetaThread(String numberBetaThread) {
        this.numberBetaThread = numberBetaThread;
    }

    public boolean isSupportCollectAfterCaseCompareSuccessed() {
        return supportCollectAfterCaseCompareSuccessed;
    }

    public void setSupportCollectAfterCaseCompareSuccessed(boolean supportCollectAfterCaseCompareSuccessed) {
        this.supportCollectAfterCaseCompareSuccessed = supportCollectAfterCaseCompareSuccessed;
    }

    public void setCollectStrategy(CollectStrategy collectStrategy) {
        this.collectStrategy = collectStrategy;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public HashSet<String> getSubInvokeIgnoreParamsConfig() {
        return subInvokeIgnoreParamsConfig;
    }

    public void setSubInvokeIgnoreParamsConfig(HashSet<String> subInvokeIgnoreParamsConfig) {
        this.subInvokeIgnoreParamsConfig = subInvokeIgnoreParamsConfig;
    }

    public HashSet<String> getSubInvokeIgnoreMockSet() {
        return subInvokeIgnoreMockSet;
    }

    public void setSubInvokeIgnoreMockSet(HashSet<String> subInvokeIgnoreMockSet) {
        this.subInvokeIgnoreMockSet = subInvokeIgnoreMockSet;
    }

    public String getHttpReplayPort() {
        return httpReplayPort;
    }

    public void setHttpReplayPort(String httpReplayPort) {
        this.httpReplayPort = httpReplayPort;
    }

    public CollectStrategy getCollectStrategy() {
        return collectStrategy;
    }

    /**
     * Protected, unlike every other field here, so subclasses can reach the list directly.
     */
    protected List<InvokeConfig> invokeConfigs;

    public List<InvokeConfig> getInvokeConfigs() {
        return invokeConfigs;
    }

    public void setInvokeConfigs(List<InvokeConfig> invokeConfigs) {
        this.invokeConfigs = invokeConfigs;
    }

    public HashSet<String> getAopMockerIdentities() {
        return aopMockerIdentities;
    }

    public void setAopMockerIdentities(HashSet<String> aopMockerIdentities) {
        this.aopMockerIdentities = aopMockerIdentities;
    }

    public HashSet<String> getDaoImplClassSet() {
        return daoImplClassSet;
    }

    public void setDaoImplClassSet(HashSet<String> daoImplClassSet) {
        this.daoImplClassSet = daoImplClassSet;
    }

    public HashSet<String> getInvokeCollectIdentities() {
        return invokeCollectIdentities;
    }

    public void setInvokeCollectIdentities(HashSet<String> invokeCollectIdentities) {
        this.invokeCollectIdentities = invokeCollectIdentities;
    }

    public HashSet<String> getCacheClassSet() {
        return cacheClassSet;
    }

    public void setCacheClassSet(HashSet<String> cacheClassSet) {
        this.cacheClassSet = cacheClassSet;
    }

    public HashSet<String> getDiscardClassSet() {
        return discardClassSet;
    }

    public void setDiscardClassSet(HashSet<String> discardClassSet) {
        this.discardClassSet = discardClassSet;
    }

    public long getMiddleUpPeriod() {
        return middleUpPeriod;
    }

    public void setMiddleUpPeriod(long middleUpPeriod) {
        this.middleUpPeriod = middleUpPeriod;
    }

    public boolean isCloneSubInvokeParam() {
        return isCloneSubInvokeParam;
    }

    public void setCloneSubInvokeParam(boolean cloneSubInvokeParam) {
        isCloneSubInvokeParam = cloneSubInvokeParam;
    }

    public boolean isCloneSubInvokeReturn() {
        return isCloneSubInvokeReturn;
    }

    public void setCloneSubInvokeReturn(boolean cloneSubInvokeReturn) {
        isCloneSubInvokeReturn = cloneSubInvokeReturn;
    }
}
