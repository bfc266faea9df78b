/*
 * Holds one application's client configuration: identity values set by the program (name, ids,
 * source, environment, server type), a shared extra map, and a long list of user-editable options.
 * Each option carries form annotations for its title, choices, required flag, group and a
 * start/end version range. Almost every member is a plain field with a getter and setter, so
 * collection and String getters return null until a value is set. Four methods do more:
 * getDisconnectComponents creates its list on first read, addExtra and getExtra work when the map
 * is absent, isMultiAppEnv reports whether a multi-app context is set, and isSessionMockerIdentity
 * matches an invocation identity against the session interceptor entries.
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
import com.tmall.doom.client.task.AppControlInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Mutable bean with no constructor logic and no locking, so defaults come only from field
 * initializers. Annotation defaults such as logLevel "info" or isolateLevel "strict" are never
 * copied into the fields by this class.
 */
public class ClientConfig {

    /**
     * Identity values that carry no form annotations, unlike the option fields further down; all
     * start null and change only through their setters.
     */
    private String appName;
    private String source;
    private Long appId;
    private Long containerId;
    /*
     * 客户端类型，默认为0
     */
    private int serverType = 0;

    /**
     * Protected, so subclasses can read or replace the list directly; the getter returns this same
     * reference, or null when never set.
     */
    protected List<InvokeConfig> invokeConfigs;

    /**
     * Created lazily by addExtra, so it stays null until the first entry is added or setExtra is
     * called.
     */
    private Map<String, String> extra;

    /**
     * Boxed Integer, so null can stand for an environment that was never set, which an int could
     * not.
     */
    private Integer env;

    /**
     * 数据采集策略
     */
    private CollectStrategy collectStrategy;

    /**
     * 多应用上下文
     */
    private MultiAppClientConfig multiAppClientConfig;

    /**
     * Plain holder with no form annotations; stored and returned by reference.
     */
    private AppControlInfo appControlInfo;

    /**
     * Marked required in its FieldInfo, yet the annotation's own option list is empty; the field
     * stays null until setDoomLibVersion is called.
     */
    @SingleSel(title = "客户端库版本号", values = {})
    @FieldInfo(
        isMust = true,
        desc = "客户端所依赖的jar文件打包后形成的一个库，不同版本号表示不同的库版本，升级版本可实现doom功能升级，升级后需要应用重启！",
        group = ClientConfigFieldGroup.BASIC)
    private String doomLibVersion;

    /**
     * Declared as ArrayList rather than List; unlike the other collections, its getter never
     * returns null because it creates an empty list on first read.
     */
    @MultiSel(title = "隔离的中间件", values = {})
    @FieldInfo(
        isMust = false,
        desc = "需要隔离的中间件组件列表，隔离后beta服务器将不会通过该中间件发布消息或者服务，同时对外调用的服务则mock，消息则不会发送！" + "如果选择了DB隔离，请在 'DAO实现类' 配置中设置DAO实现类，否则回放会失败！",
        group = ClientConfigFieldGroup.BASIC)
    private ArrayList<String> disconnectComponents;

    /**
     * The annotation restricts choices to debug, info, warn and error with info as default, but
     * the field itself starts null and the setter accepts any string.
     */
    @SingleSel(title = "日志级别", values = {"debug", "info", "warn", "error"}, defaultValue = "info")
    @FieldInfo(isMust = true, desc = "设置客户端日志的日志级别，对应的日志文件为doom.log", group = ClientConfigFieldGroup.BASIC)
    private String logLevel;

    /**
     * 是否websocket通信
     */
    @VersionRange(startVersion = "5.6.0", endVersion = "")
    @BooleanValue(title = "是否使用WebSocket通信")
    @FieldInfo(
        isMust = false,
        desc = "通过websocket实现客户端和服务端通信，可以不依赖中间件进行配置推送，提升通信效率",
        group = ClientConfigFieldGroup.BASIC)
    private boolean webSocketMode = true;

    /**
     * 客户端日志doom.log的路径
     */
    @Text(title = "日志路径", placeholder = "默认为:/home/admin/${appName}/logs")
    @FieldInfo(isMust = false, desc = "设置客户端日志的日志doom.log的路径", group = ClientConfigFieldGroup.BASIC)
    private String logDir;

    /**
     * 自定义自调用拦截器
     */
    @MultiValues(
        title = "自定义子调用拦截器",
        placeholder = "库版本<4.1.0:类全名@方法名(参数列表...);库版本>4.1.0配置全类名或者 全类名@方法(参数列表...)")
    @VersionRange(startVersion = "2.0.0", endVersion = "")
    @FieldInfo(
        isMust = false,
        desc = "设置调用的过程中的一个java调用为子调用，设置后beta机器执行该调用时将使用线上采集的数据来返回",
        group = ClientConfigFieldGroup.BASIC)
    private HashSet<String> aopMockerIdentities;

    /**
     * 自定义dao配置
     */
    @VersionRange(startVersion = "3.0.0", endVersion = "")
    @MultiValues(title = "DAO实现类", placeholder = "请输入DAO实现类，确保是全类名")
    @FieldInfo(
        isMust = false,
        desc = "配置DAO实现类，以便于做数据库访问的mock。"
            + "客户端库版本大于5.3.7可支持通配符方式配置，"
            + "例如'com.tmall.doom.dao.impl.*'。"
            + "如果您的应用是MyBatis、IBatis框架可以在'子调用配置'选项卡中设置来 '开启DB自动MOCK'来省略此配置。"
            + "开启DB自动MOCK后此选项无效。",
        group = ClientConfigFieldGroup.BASIC)
    private HashSet<String> daoImplClassSet;

    /**
     * 子调用的隔离级别
     */
    @VersionRange(startVersion = "4.8.0", endVersion = "")
    @SingleSel(title = "子调用隔离级别", values = {"replay", "strict"}, defaultValue = "strict")
    @FieldInfo(
        isMust = true,
        desc = "设置对外自调用或者自定义自调用的隔离级别。replay：回放时才隔离，正常请求不隔离。"
            + "strict：除配置自调用白名单的方法调用不隔离外其余全部隔离，安全性更高！",
        group = ClientConfigFieldGroup.BASIC)
    private String isolateLevel;

    /**
     * 延迟启动的时间 单位：秒
     */
    @VersionRange(startVersion = "3.0.0", endVersion = "")
    @Text(title = "客户端延迟启动时间（单位：秒）", placeholder = "请输入延迟启动时间，单位为s")
    @FieldInfo(
        isMust = false,
        desc = "客户端启动延迟时间，以便于延迟数据库被切断而应用无法启动问题，具体值视应用启动后所需时间长短而定，默认60s。",
        group = ClientConfigFieldGroup.BASIC)
    private int delayStartupTime;

    /**
     * Starts false; the initializer, not the annotation, supplies that value, since this
     * BooleanValue declares no defaultValue.
     */
    @BooleanValue(title = "自动接入分析模式")
    @VersionRange(startVersion = "5.1.0", endVersion = "")
    @FieldInfo(
        isMust = false,
        desc = "是否开启自动接入分析模式，开启该模式后只能执行智能接入任务，该配置只在日常环境生效。",
        group = ClientConfigFieldGroup.BASIC)
    private boolean analysisMode = false;

    /**
     * Initializer sets true even though the BooleanValue annotation gives no default, so a fresh
     * instance has hot code support on.
     */
    @BooleanValue(title = "是否支持测试环境字节码热部署")
    @VersionRange(startVersion = "5.7.0", endVersion = "")
    @FieldInfo(isMust = false, desc = "开启后支持'日常&预发环境' java主调用、自定义子调用、自定义缓存、自定义数据采集、"
        + "DAO实现类配置、自定义断开配置的即时生效，不需要应用重启。", group = ClientConfigFieldGroup.BASIC)
    private boolean supportHotCode = true;

    /**
     * Entries follow the "class@method(params)" form given in the placeholder; the set stays null
     * until setInvokeCollectIdentities is called.
     */
    @VersionRange(startVersion = "4.1.0", endVersion = "")
    @MultiValues(title = "自定义数据采集", placeholder = "类全名@方法名(参数列表...)")
    @FieldInfo(
        isMust = false,
        desc = "设置调用的过程中的一个java调用为数据采集调用，设置后beta机器将对比这个java调用的入参及返回值但不做mock。",
        group = ClientConfigFieldGroup.SUB_INVOKE_EXTEND)
    private HashSet<String> invokeCollectIdentities;

    /**
     * Same "class@method(params)" entry form as the other identity sets; null until assigned.
     */
    @VersionRange(startVersion = "4.6.8", endVersion = "")
    @MultiValues(title = "缓存方法配置", placeholder = "全类名@方法(参数列表...)")
    @FieldInfo(
        isMust = false,
        desc = "将本地缓存查询方法或者访问频繁的子调用配置到这里，通过共享缓存池减少开销。",
        group = ClientConfigFieldGroup.SUB_INVOKE_EXTEND)
    private HashSet<String> cacheClassSet;

    /**
     * Under the JavaBeans convention the accessor pair isIgnoreDBRead/setIgnoreDBRead names the
     * property ignoreDBRead, not the field name, so tools that bind by property see the shorter
     * name.
     */
    @VersionRange(startVersion = "4.6.8", endVersion = "")
    @BooleanValue(title = "是否忽略DB读")
    @FieldInfo(isMust = false, desc = "不隔离db读", group = ClientConfigFieldGroup.SUB_INVOKE_EXTEND)
    private boolean isIgnoreDBRead;

    /**
     * The set read by isSessionMockerIdentity below; entries may be a bare class name or
     * "class@method(params)", and both forms are matched by substring against an identity's class
     * part.
     */
    @MultiValues(title = "session状态拦截器", placeholder = "类全名 or 全类名@方法(参数列表...)")
    @VersionRange(startVersion = "4.9.0", endVersion = "")
    @FieldInfo(
        isMust = false,
        desc = "设置session相关类作为子调用，用于解决回访或者触发调用时对session判断进行mock",
        group = ClientConfigFieldGroup.SUB_INVOKE_EXTEND)
    private HashSet<String> sessionAopMockerIdentities;

    /**
     * 指定某些子调用的入参不需要序列化 格式：com.xxx@abc(String)#0,1，abc的入参不需要序列化，且是第0和第1个参数
     */
    @MultiValues(title = "子调用入参忽略序列化配置", placeholder = "全类名@方法(参数列表...)#0,1,2")
    @VersionRange(startVersion = "5.5.3", endVersion = "")
    @FieldInfo(isMust = false, desc = "指定忽略某些子调用的入参的序列化", group = ClientConfigFieldGroup.SUB_INVOKE_EXTEND)
    private HashSet<String> subInvokeIgnoreParamsConfig;
    /**
     * 自定义调用断开
     */
    @VersionRange(startVersion = "3.0.0", endVersion = "")
    @MultiValues(
        title = "自定义调用断开",
        placeholder = "库版本<4.1.0:请输入需要完全隔离的类型;库版本>4.1.0配置全类名或者 全类名@方法(参数列表...)")
    @FieldInfo(
        isMust = false,
        desc = "隔离某个java调用，确保在回放时不会被直接调用出去，是作为一个隔离的兜底方案。"
            + "配置后调用返回null,一般用来隔离出口接口的方法，防止被误调用",
        group = ClientConfigFieldGroup.SUB_INVOKE_EXTEND)
    private HashSet<String> discardClassSet;

    /**
     * mock子调用配置名单
     */
    @VersionRange(startVersion = "4.1.0", endVersion = "")
    @MultiValues(title = "忽略子调用MOCK", placeholder = "接口名@方法名(参数列表...)")
    @FieldInfo(
        isMust = false,
        desc = "子调用隔离的白名单，如果配置该子调用后本来应该隔离的子调用可以不隔离，直接放开调用，适用于对外读接口。",
        group = ClientConfigFieldGroup.SUB_INVOKE_EXTEND)
    private HashSet<String> subInvokeIgnoreMockSet;
    /**
     * 回放子调用mock扩展处理器
     */
    @VersionRange(startVersion = "5.7.6", endVersion = "")
    @Text(title = "回放子调用mock扩展处理器", placeholder = "需要继承com.tmall.doom.client.userinterface.ReplaySubInvokeInterceptor接口")
    @FieldInfo(
        isMust = false,
        desc = "实现此扩展可自定义处理子调用找不到的场景下的处理逻辑。比如beta调用了某采集机器没有调用的方法，可以此扩展函数里面去自定义返回结果。",
        group = ClientConfigFieldGroup.SUB_INVOKE_EXTEND)
    private String replaySubInvokeInterceptorClass;

    /**
     * 子调用找不到处理类名
     */
    @VersionRange(startVersion = "2.0.0", endVersion = "")
    @Text(title = "子调用找不到处理类", placeholder = "需要继承SubInvokeNotFound接口")
    @FieldInfo(
        isMust = false,
        desc = "实现此扩展可自定义处理子调用找不到的场景下的处理逻辑。比如beta调用了某采集机器没有调用的方法，可以此扩展函数里面去自定义返回结果。",
        group = ClientConfigFieldGroup.SUB_INVOKE_EXTEND)
    private String subInvokeNotFoundHandlerClass;

    /**
     * 子调用处理扩展工具类名
     */
    @VersionRange(startVersion = "4.9.13", endVersion = "")
    @Text(title = "子调用处理扩展工具", placeholder = "需要继承com.tmall.doom.client.userinterface.SubInvokeToolExetension接口")
    @FieldInfo(
        isMust = false,
        desc = "在子调用处理过程中提供一些扩展工具实现自定义扩展",
        group = ClientConfigFieldGroup.SUB_INVOKE_EXTEND)
    private String subInvokeToolExetensionsClass;

    /**
     * 调用标识的类名部分是否出现在session状态拦截器配置中
     */
    public boolean isSessionMockerIdentity(String invokeIdentity) {
        // StringUtils.isEmpty is true for both null and "", so such identities return false before
        // split is reached.
        if (StringUtils.isEmpty(invokeIdentity)) {
            return false;
        }
        // A null or empty configured set means nothing can match, so this branch is skipped and
        // the method returns false.
        if (sessionAopMockerIdentities != null && sessionAopMockerIdentities.size() != 0) {
            // Splitting on "@" puts the class part first, e.g. "com.a.Foo@bar(String)" gives
            // ["com.a.Foo", "bar(String)"], and a bare "com.a.Foo" gives a single element.
            String[] arr = invokeIdentity.split("@");
            // Only one or two parts are accepted; "a@b@c" yields three and never matches, and "@"
            // alone splits to zero parts because String.split drops trailing empty strings.
            if (arr.length == 1 || arr.length == 2) {
                // Walks every configured entry and returns on the first hit, so the order of the
                // HashSet does not affect the answer.
                for (String configStr : sessionAopMockerIdentities) {
                    // contains is a substring test on the whole configured entry, not equality.
                    // Example: entry "com.a.FooBar@x()" contains "com.a.Foo", so identity
                    // "com.a.Foo@y()" matches even though the class names differ.
                    if (configStr.contains(arr[0])) {
                        return true;
                    }
                }
            }
            // Reached when the identity has the wrong number of "@" parts or no configured entry
            // contains its class part.
            return false;
        }
        return false;
    }

    /**
     * Both the annotation default and the initializer are true, so automatic DB mocking is on
     * unless setAutoMockDB(false) is called.
     */
    @VersionRange(startVersion = "4.7.0", endVersion = "")
    @BooleanValue(title = "开启DB自动MOCK", defaultValue = true)
    @FieldInfo(isMust = false, desc = "仅限于ibatis框架和mybatis框架", group = ClientConfigFieldGroup.SUB_INVOKE_EXTEND)
    private boolean isAutoMockDB = true;

    /**
     * Holds full class names, per the placeholder; null until assigned.
     */
    @VersionRange(startVersion = "4.8.9", endVersion = "")
    @MultiValues(title = "开启DB自动MOCK后数据库mock没有成功的补偿类", placeholder = "全类名")
    @FieldInfo(
        isMust = false,
        desc = "开启DB自动MOCK后数据库mock没有成功的补偿类",
        group = ClientConfigFieldGroup.SUB_INVOKE_EXTEND)
    private HashSet<String> autoMockDBNotEnterClazz;

    /**
     * 子调用自定义处理类名
     */
    @VersionRange(startVersion = "2.0.0", endVersion = "")
    @Text(title = "子调用自定义处理类", placeholder = "需要继承SubInvokeHandler接口")
    @FieldInfo(
        isMust = false,
        desc = "实现此扩展可以自由处理子调用的mock逻辑，包括是否mock，是否自己构造结果或者mock前的一些预处理等等。",
        group = ClientConfigFieldGroup.SUB_INVOKE_EXTEND)
    private String subInvokeHandlerClass;

    /**
     * 自定义对比前预处理类名
     */
    @VersionRange(startVersion = "2.0.0", endVersion = "")
    @Text(title = "自定义对比预处理类", placeholder = "需要继承BeforeCompareProcessor接口")
    @FieldInfo(isMust = false, desc = "实现此扩展可以自由处理对比前对象内容", group = ClientConfigFieldGroup.EXTENSION)
    private String beforeCompareProcessorClass;

    /**
     * 中间件断开自定义处理类名
     */
    @VersionRange(startVersion = "3.0.0", endVersion = "")
    @Text(title = "中间件断开自定义处理类", placeholder = "需要继承SubInvokeHandler接口")
    @FieldInfo(
        isMust = false,
        desc = "中间件断开后自定义的一些处理逻辑，比如构造返回结果等等。",
        group = ClientConfigFieldGroup.SUB_INVOKE_EXTEND)
    private String disconnectHandlerClass;

    /**
     * Initializer is true; the setter assigns the field without "this." because its parameter name
     * differs from the field name.
     */
    @VersionRange(startVersion = "5.7.10", endVersion = "")
    @BooleanValue(title = "是否clone子调用入参")
    @FieldInfo(
        isMust = false,
        desc = "clone子调用入参可以避免入参在运行过程中被修改导致的回放失败,但是会导致一定系统开销",
        group = ClientConfigFieldGroup.SUB_INVOKE_EXTEND)
    private boolean isCloneSubInvokeParam = true;

    /**
     * Same pattern as the parameter flag above: true on creation and changed only through
     * setCloneSubInvokeReturn.
     */
    @VersionRange(startVersion = "5.7.10", endVersion = "")
    @BooleanValue(title = "是否clone子调用response")
    @FieldInfo(
        isMust = false,
        desc = "clone子调用返回结果可以避免返回结果在运行过程中被修改导致的回放失败,但是会导致一定系统开销",
        group = ClientConfigFieldGroup.SUB_INVOKE_EXTEND)
    private boolean isCloneSubInvokeReturn = true;

    /**
     * 异常转化器
     */
    @VersionRange(startVersion = "3.0.0", endVersion = "")
    @Text(title = "异常转化器", placeholder = "需要继承ExceptionTransfer接口")
    @FieldInfo(
        isMust = false,
        desc = "如果子调用抛异常后再序列化异常是出现异常可以自定义转换该异常，以便于可以被序列化。",
        group = ClientConfigFieldGroup.EXTENSION)
    private String exceptionHandlerClass;

    /**
     * 自定义对象序列化与反序列化器
     */
    @VersionRange(startVersion = "4.1.0", endVersion = "")
    @Text(title = "自定义对象序列化", placeholder = "需要继承com.tmall.doom.client.userinterface.UserSerializer接口")
    @FieldInfo(
        isMust = false,
        desc = "可以自定义某些Hessian无法序列化的对象的序列化和反序列化。",
        group = ClientConfigFieldGroup.EXTENSION)
    private String userSerializerClass;

    /**
     * 采集流程控制扩展类
     */
    @VersionRange(startVersion = "5.3.0", endVersion = "")
    @Text(title = "采集流程控制扩展类", placeholder = "需要继承CollectFlowAccessor接口")
    @FieldInfo(
        isMust = false,
        desc = "采集前判断是否执行采集或者采集后是否最终发送采集数据的扩展判断接口",
        group = ClientConfigFieldGroup.EXTENSION)
    private String collectFlowAccessClass;

    /**
     * 回放流程控制扩展类
     */
    @VersionRange(startVersion = "2.0.0", endVersion = "")
    @Text(title = "回放流程控制扩展类", placeholder = "需要继承BetaFlowAccessor接口")
    @FieldInfo(
        isMust = false,
        desc = "回放流程的一些处理控制逻辑。比如回放前需要做什么、回放后需要做什么。",
        group = ClientConfigFieldGroup.EXTENSION)
    private String betaFlowAccessClass;

    /**
     * 测试机类包名修改映射
     */
    @VersionRange(startVersion = "4.1.4", endVersion = "")
    @MultiValues(title = "收集机和测试机类包名修改映射", placeholder = "测试机类包名:测试机类新包名")
    @FieldInfo(
        isMust = false,
        desc = "如果beta机器类包名有修改，则可以通过本工具来映射转化。前提是beta机器有依赖原包，否则将无法回放。",
        group = ClientConfigFieldGroup.EXTENSION)
    private HashSet<String> changedPackage;

    /**
     * The annotation's defaults list all three tools, but the field itself starts null; a caller
     * that reads it unset gets null, not those three.
     */
    @VersionRange(startVersion = "4.5.13", endVersion = "")
    @MultiSel(title = "可视化序列化工具", values = {"fastjson", "gson", "pojotool"}, defaultValues = {"fastjson", "gson", "pojotool"})
    @FieldInfo(
        isMust = false,
        desc = "用于客户端序列化case数据查看的数据，如果都选择的情况则gson>fastjson>pojo。如果某个工具无法序列化或者序列化会有严重问题请通过本配置去掉该工具。",
        group = ClientConfigFieldGroup.EXTENSION)
    private HashSet<String> viewSerTools;

    /**
     * Annotation default and initializer agree on true.
     */
    @VersionRange(startVersion = "4.5.0", endVersion = "")
    @BooleanValue(title = "监控开关", defaultValue = true)
    @FieldInfo(isMust = false, desc = "是否开启监控，如无特殊情况请开启。", group = ClientConfigFieldGroup.BASIC)
    private boolean monitorOpen = true;

    /**
     * Stored as a long with an annotation default of "120" and a placeholder naming a 15 second
     * minimum; the field itself starts at 0 and the setter stores any value unchanged.
     */
    @VersionRange(startVersion = "4.5.0", endVersion = "")
    @Text(title = "客户端状态监控时间间隔", placeholder = "最小15秒", defaultValue = "120")
    @FieldInfo(isMust = false, desc = "客户端状态监控时间间隔", group = ClientConfigFieldGroup.MONITOR)
    private long clientUpPeriod;
    /**
     * Entries use the "component@keyword" form from the placeholder; null until assigned.
     */
    @VersionRange(startVersion = "4.5.0", endVersion = "")
    @MultiValues(
        title = "rpc监控白名单",
        placeholder = "隔离的中单件名称@关键字[配置白名单后,不会对此关键字进行监控,关键字可参考http://console.example/common/monitor/middleStatusDetail.htm?spm=0.0.0.0.NVjEhM&ip=(testIP)]")
    @FieldInfo(isMust = false, desc = "如果某对外调用是允许的但是为了避免报警请添加该调用为白名单调用，避免无效报警。", group = ClientConfigFieldGroup.MONITOR)
    private HashSet<String> excludeRpcKeys;

    /**
     * Same pattern as clientUpPeriod: annotation default "120", placeholder minimum 20 seconds,
     * field starting at 0 with no bound applied here.
     */
    @VersionRange(startVersion = "4.5.0", endVersion = "")
    @Text(title = "中间件隔离状态监控时间间隔", placeholder = "最小20秒", defaultValue = "120")
    @FieldInfo(isMust = false, desc = "中间件隔离状态监控时间间隔", group = ClientConfigFieldGroup.MONITOR)
    private long middleUpPeriod;

    /**
     * 是否启用自动Filter
     */
    @VersionRange(startVersion = "4.6.0", endVersion = "")
    @BooleanValue(title = "是否开启非HttpFilter模式")
    @FieldInfo(isMust = false, desc = "开启该开关后对于Http接入无需配置HttpFilter", group = ClientConfigFieldGroup.OTHER)
    private boolean isOpenAutoFilter;

    /**
     * The annotation default is "*", but the field starts null until setHttpFilterPattern is
     * called.
     */
    @VersionRange(startVersion = "4.6.0", endVersion = "")
    @Text(title = "http拦截url正则表达式", defaultValue = "*", placeholder = "*")
    @FieldInfo(isMust = false, desc = "设置http拦截url的正则，满足正则的http访问才会被拦截", group = ClientConfigFieldGroup.OTHER)
    private String httpFilterPattern;

    /**
     * http回放指定端口
     */
    @VersionRange(startVersion = "5.3.6", endVersion = "")
    @Text(title = "Http回放指定端口", placeholder = "7001")
    @FieldInfo(isMust = false, desc = "设置http指定端口进行http回放，解决采集和回放端口不一致场景", group = ClientConfigFieldGroup.OTHER)
    private String httpReplayPort;

    /**
     * Holds package entries; null until assigned.
     */
    @VersionRange(startVersion = "4.6.5", endVersion = "")
    @MultiValues(title = "接口类配置自动扫描", placeholder = "针对配置应用测试的JAVA接口,配置后会可以自动选择,需要启动一次beta机作为接口采集")
    @FieldInfo(
        isMust = false,
        desc = "配置此选项后会可在配置java接口时自动选择."
            + "用户不需要手动配置大量接口,此方式为一种铺助方式,采集需要启动一次应用的beta机器后才能有应用接口信息;"
            + "请确保监控开关是打开状态",
        group = ClientConfigFieldGroup.OTHER)
    private HashSet<String> interfaceAutoScanPackage;

    /**
     * Per its description, entries are the path part of a URL such as "/get_client_info.do", not
     * the full address.
     */
    @VersionRange(startVersion = "4.6.2", endVersion = "")
    @MultiValues(title = "异步http接口列表", placeholder = "异步http接口列表")
    @FieldInfo(
        isMust = false,
        desc = "如果http接口‘http://console.example/get_client_info.do’是异步接口，请填写:'/get_client_info.do'",
        group = ClientConfigFieldGroup.OTHER)
    private HashSet<String> asyncUrlSet;

    /**
     * Explicit false in both the initializer and the annotation default.
     */
    @VersionRange(startVersion = "4.6.4", endVersion = "")
    @BooleanValue(title = "测试流量采集开关", defaultValue = false)
    @FieldInfo(isMust = false, desc = "是否关闭影子流量采集", group = ClientConfigFieldGroup.OTHER)
    private boolean isIgnoreTestRequest = false;

    /**
     * Package names skipped during automatic analysis; null until assigned.
     */
    @VersionRange(startVersion = "5.0.0", endVersion = "")
    @MultiValues(title = "自动分析排除包配置", placeholder = "链路分析时排除的一些包")
    @FieldInfo(
        isMust = false,
        desc = "该配置项仅在自动分析任务开启时生效，作用是：在自动分析链路时有些执行路径是不需要进行分析的，例如监控相关的链路、trace相关的链路等等，配置后可忽略",
        group = ClientConfigFieldGroup.OTHER)
    private HashSet<String> invokeTreeAnalyseIgnorePkg;

    /**
     * Declared ArrayList like disconnectComponents, but its getter has no lazy creation, so it can
     * return null.
     */
    @VersionRange(startVersion = "5.3.2", endVersion = "")
    @MultiSel(title = "中间件部分模块跳过校验白名单", values = {})
    @FieldInfo(
        isMust = false,
        desc = "如果排除部分中间件校验，那么将取消对该部分模块的强制校验。",
        group = ClientConfigFieldGroup.OTHER)
    private ArrayList<String> disconnectCheckWhiteComponents;

    /**
     * Text in the form "a;b;c" with three numbers, for example "10;102400;120000"; this class only
     * stores the string and does no parsing or checking.
     */
    @VersionRange(startVersion = "4.9.0", endVersion = "")
    @Text(title = "自定义数据采集策略", placeholder = "例如：10;102400;120000")
    @FieldInfo(
        isMust = false,
        desc = "设置数据采集策略，格式为：单条数据做多请求数;单条数据最大容量（byte）;最大采集时间间隔（ms）",
        group = ClientConfigFieldGroup.OTHER)
    private String collectStrategyConfig;
    /**
     * Marked transient, so serializers that honour the keyword leave it out; no method in this
     * class reads or sets it.
     */
    private transient boolean collectStrategyInitialed = false;

    /**
     * Kept as a String rather than a number; the description names 20 as the default, but this
     * class does not parse or apply it.
     */
    @VersionRange(startVersion = "4.9.0", endVersion = "")
    @Text(title = "自定义beta回放线程数限流", placeholder = "20")
    @FieldInfo(
        isMust = false,
        desc = "通过设置beta回放业务线程数限流来避免beta机器load过高的情况，默认并发限制是20",
        group = ClientConfigFieldGroup.OTHER)
    private String numberBetaThread;

    /**
     * Carries no form annotations; stored and returned by reference, null until set.
     */
    private Map<String, String> initClassLoaderTypeMap;
    /**
     * 打印加载信息的类列表
     */
    private ArrayList<String> printLoadInfoClassList;

    /**
     * 是否采对比成功流量
     */
    @VersionRange(startVersion = "5.2.3", endVersion = "")
    @BooleanValue(title = "对比成功流量是否采集")
    @FieldInfo(
        isMust = false,
        desc = "打开流量采集后,可以对采集的流量进行功能扩展,例如doom-test的接口测试",
        group = ClientConfigFieldGroup.OTHER)
    private boolean supportCollectAfterCaseCompareSuccessed = false;

    /**
     * 在回放机器是否支持时间mock
     */
    @VersionRange(startVersion = "5.7.10", endVersion = "")
    @BooleanValue(title = "在回放机器是否支持时间mock")
    @FieldInfo(isMust = false, desc = "在回放机器是否支持时间mock", group = ClientConfigFieldGroup.BASIC)
    private boolean mockTimeAtBeta = true;

    /**
     * 是否支持线程池异步录制和回放
     */
    @VersionRange(startVersion = "5.7.10", endVersion = "")
    @BooleanValue(title = "线程池异步支持开关")
    @FieldInfo(isMust = false, desc = "是否支持线程池异步录制和回放", group = ClientConfigFieldGroup.OTHER)
    private boolean supportAsyncThreadSupport = false;

    /** 时间mock功能特殊日志打印时间为系统时间的白名单类 */
    @VersionRange(startVersion = "5.7.10", endVersion = "")
    @MultiValues(title = "时间mock功能特殊日志打印时间为系统时间的白名单类", placeholder = "全类名")
    @FieldInfo(
        isMust = false,
        desc = "时间mock功能特殊日志打印时间为系统时间的白名单类",
        group = ClientConfigFieldGroup.OTHER)
    private HashSet<String> mockTimeLogClazzWhites;

    // ////////////////////////////////内部数据，不提供给用户配置
    private int httpServerPort = 8765;

    /**
     * Never returns null: the first read stores a new empty list in the field, so later reads and
     * outside changes all share that one instance. After setDisconnectComponents(null), the next
     * read creates a fresh empty list.
     */
    public ArrayList<String> getDisconnectComponents() {
        if (disconnectComponents == null) {
            disconnectComponents = new ArrayList<String>();
        }
        return disconnectComponents;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to it show up
     * through the getter.
     */
    public void setDisconnectComponents(ArrayList<String> disconnectComponents) {
        this.disconnectComponents = disconnectComponents;
    }

    /**
     * Returns null until set; the annotation's "strict" default is not substituted here.
     */
    public String getIsolateLevel() {
        return isolateLevel;
    }

    public void setIsolateLevel(String isolateLevel) {
        this.isolateLevel = isolateLevel;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public String getLogDir() {
        return logDir;
    }

    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    /**
     * Returns the live set or null; callers that add entries change this config directly.
     */
    public HashSet<String> getAopMockerIdentities() {
        return aopMockerIdentities;
    }

    public void setAopMockerIdentities(HashSet<String> aopMockerIdentities) {
        this.aopMockerIdentities = aopMockerIdentities;
    }

    public String getSubInvokeNotFoundHandlerClass() {
        return subInvokeNotFoundHandlerClass;
    }

    public void setSubInvokeNotFoundHandlerClass(String subInvokeNotFoundHandlerClass) {
        this.subInvokeNotFoundHandlerClass = subInvokeNotFoundHandlerClass;
    }

    public String getSubInvokeHandlerClass() {
        return subInvokeHandlerClass;
    }

    public void setSubInvokeHandlerClass(String subInvokeHandlerClass) {
        this.subInvokeHandlerClass = subInvokeHandlerClass;
    }

    public String getBetaFlowAccessClass() {
        return betaFlowAccessClass;
    }

    public void setBetaFlowAccessClass(String betaFlowAccessClass) {
        this.betaFlowAccessClass = betaFlowAccessClass;
    }

    /**
     * Returns the stored map itself, or null when it was never set.
     */
    public Map<String, String> getInitClassLoaderTypeMap() {
        return initClassLoaderTypeMap;
    }

    public void setInitClassLoaderTypeMap(Map<String, String> initClassLoaderTypeMap) {
        this.initClassLoaderTypeMap = initClassLoaderTypeMap;
    }

    public ArrayList<String> getPrintLoadInfoClassList() {
        return printLoadInfoClassList;
    }

    public void setPrintLoadInfoClassList(ArrayList<String> printLoadInfoClassList) {
        this.printLoadInfoClassList = printLoadInfoClassList;
    }
    public String getDoomLibVersion() {
        return doomLibVersion;
    }

    public void setDoomLibVersion(String doomLibVersion) {
        this.doomLibVersion = doomLibVersion;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Returns the field directly, so callers must handle null and share the list with any subclass
     * that writes it.
     */
    public List<InvokeConfig> getInvokeConfigs() {
        return invokeConfigs;
    }

    public void setInvokeConfigs(List<InvokeConfig> invokeConfigs) {
        this.invokeConfigs = invokeConfigs;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    /**
     * Creates a HashMap on the first call; a repeated key overwrites the earlier value, and
     * HashMap accepts null keys and values.
     */
    public void addExtra(String key, String value) {
        if (extra == null) {
            extra = new HashMap<String, String>();
        }
        extra.put(key, value);
    }

    /**
     * Returns null both when the map was never created and when the key is absent or mapped to
     * null, so callers cannot tell these cases apart.
     */
    public String getExtra(String key) {
        if (extra == null) {
            return null;
        }
        return extra.get(key);
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public HashSet<String> getDaoImplClassSet() {
        return daoImplClassSet;
    }

    public void setDaoImplClassSet(HashSet<String> daoImplClassSet) {
        this.daoImplClassSet = daoImplClassSet;
    }

    public HashSet<String> getDiscardClassSet() {
        return discardClassSet;
    }

    public void setDiscardClassSet(HashSet<String> discardClassSet) {
        this.discardClassSet = discardClassSet;
    }

    public int getDelayStartupTime() {
        return delayStartupTime;
    }

    public void setDelayStartupTime(int delayStartupTime) {
        this.delayStartupTime = delayStartupTime;
    }

    /**
     * Only a setter exists here for collectStrategy; it is stored apart from
     * collectStrategyConfig, and setting one leaves the other unchanged.
     */
    public void setCollectStrategy(CollectStrategy collectStrategy) {
        this.collectStrategy = collectStrategy;
    }

    public String getDisconnectHandlerClass() {
        return disconnectHandlerClass;
    }

    public void setDisconnectHandlerClass(String disconnectHandlerClass) {
        this.disconnectHandlerClass = disconnectHandlerClass;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getExceptionHandlerClass() {
        return exceptionHandlerClass;
    }

    public void setExceptionHandlerClass(String exceptionHandlerClass) {
        this.exceptionHandlerClass = exceptionHandlerClass;
    }

    public MultiAppClientConfig getMultiAppClientConfig() {
        return multiAppClientConfig;
    }

    /**
     * A pure presence test: true for any non-null MultiAppClientConfig, whatever it contains.
     */
    public boolean isMultiAppEnv() {
        return multiAppClientConfig != null;
    }

    public void setMultiAppClientConfig(MultiAppClientConfig multiAppClientConfig) {
        this.multiAppClientConfig = multiAppClientConfig;
    }

    public HashSet<String> getInvokeCollectIdentities() {
        return invokeCollectIdentities;
    }

    public void setInvokeCollectIdentities(HashSet<String> invokeCollectIdentities) {
        this.invokeCollectIdentities = invokeCollectIdentities;
    }

    public String getUserSerializerClass() {
        return userSerializerClass;
    }

    public void setUserSerializerClass(String userSerializerClass) {
        this.userSerializerClass = userSerializerClass;
    }

    public HashSet<String> getSubInvokeIgnoreMockSet() {
        return subInvokeIgnoreMockSet;
    }

    public void setSubInvokeIgnoreMockSet(HashSet<String> subInvokeIgnoreMockSet) {
        this.subInvokeIgnoreMockSet = subInvokeIgnoreMockSet;
    }

    /**
     * Internal port that starts at 8765 and carries no form annotation, unlike the user options.
     */
    public int getHttpServerPort() {
        return httpServerPort;
    }

    public void setHttpServerPort(int httpServerPort) {
        this.httpServerPort = httpServerPort;
    }

    public boolean isMonitorOpen() {
        return monitorOpen;
    }

    public void setMonitorOpen(boolean monitorOpen) {
        this.monitorOpen = monitorOpen;
    }

    /**
     * Returns 0 on a fresh instance, because the annotation's "120" default is never applied by
     * this class.
     */
    public long getMiddleUpPeriod() {
        return middleUpPeriod;
    }

    public void setMiddleUpPeriod(long middleUpPeriod) {
        this.middleUpPeriod = middleUpPeriod;
    }

    /**
     * Also 0 until set; nothing here enforces the 15 second minimum named in the placeholder.
     */
    public long getClientUpPeriod() {
        return clientUpPeriod;
    }

    public void setClientUpPeriod(long clientUpPeriod) {
        this.clientUpPeriod = clientUpPeriod;
    }

    public HashSet<String> getExcludeRpcKeys() {
        return excludeRpcKeys;
    }

    public void setExcludeRpcKeys(HashSet<String> excludeRpcKeys) {
        this.excludeRpcKeys = excludeRpcKeys;
    }

    public HashSet<String> getViewSerTools() {
        return viewSerTools;
    }

    public void setViewSerTools(HashSet<String> viewSerTools) {
        this.viewSerTools = viewSerTools;
    }

    public boolean isOpenAutoFilter() {
        return isOpenAutoFilter;
    }

    /**
     * The setter drops the "is" from the field name, following the boolean bean pattern used for
     * isIgnoreDBRead.
     */
    public void setOpenAutoFilter(boolean isOpenAutoFilter) {
        this.isOpenAutoFilter = isOpenAutoFilter;
    }

    public String getHttpFilterPattern() {
        return httpFilterPattern;
    }

    public void setHttpFilterPattern(String httpFilterPattern) {
        this.httpFilterPattern = httpFilterPattern;
    }

    /**
     * Reads the field initialised to true, so this returns true until setAutoMockDB(false) is
     * called.
     */
    public boolean isAutoMockDB() {
        return isAutoMockDB;
    }

    public void setAutoMockDB(boolean isAutoMockDB) {
        this.isAutoMockDB = isAutoMockDB;
    }

    public HashSet<String> getInterfaceAutoScanPackage() {
        return interfaceAutoScanPackage;
    }

    public void setInterfaceAutoScanPackage(HashSet<String> interfaceAutoScanPackage) {
        this.interfaceAutoScanPackage = interfaceAutoScanPackage;
    }

    public HashSet<String> getAsyncUrlSet() {
        return asyncUrlSet;
    }

    public void setAsyncUrlSet(HashSet<String> asyncUrlSet) {
        this.asyncUrlSet = asyncUrlSet;
    }

    /**
     * Returns false on a fresh instance, matching the initializer.
     */
    public boolean isIgnoreTestRequest() {
        return isIgnoreTestRequest;
    }

    public void setIgnoreTestRequest(boolean isIgnoreTestRequest) {
        this.isIgnoreTestRequest = isIgnoreTestRequest;
    }

    public HashSet<String> getCacheClassSet() {
        return cacheClassSet;
    }

    public void setCacheClassSet(HashSet<String> cacheClassSet) {
        this.cacheClassSet = cacheClassSet;
    }

    public HashSet<String> getSessionAopMockerIdentities() {
        return sessionAopMockerIdentities;
    }

    public void setSessionAopMockerIdentities(HashSet<String> sessionAopMockerIdentities) {
        this.sessionAopMockerIdentities = sessionAopMockerIdentities;
    }

    public String getCollectStrategyConfig() {
        return collectStrategyConfig;
    }

    public void setCollectStrategyConfig(String collectStrategyConfig) {
        this.collectStrategyConfig = collectStrategyConfig;
    }

    public HashSet<String> getAutoMockDBNotEnterClazz() {
        return autoMockDBNotEnterClazz;
    }

    public void setAutoMockDBNotEnterClazz(HashSet<String> autoMockDBNotEnterClazz) {
        this.autoMockDBNotEnterClazz = autoMockDBNotEnterClazz;
    }

    public HashSet<String> getInvokeTreeAnalyseIgnorePkg() {
        return invokeTreeAnalyseIgnorePkg;
    }

    public void setInvokeTreeAnalyseIgnorePkg(HashSet<String> invokeTreeAnalyseIgnorePkg) {
        this.invokeTreeAnalyseIgnorePkg = invokeTreeAnalyseIgnorePkg;
    }

    public AppControlInfo getAppControlInfo() {
        return appControlInfo;
    }

    public void setAppControlInfo(AppControlInfo appControlInfo) {
        this.appControlInfo = appControlInfo;
    }

    /**
     * Defaults to false, since the field has no initializer.
     */
    public boolean isIgnoreDBRead() {
        return isIgnoreDBRead;
    }

    public void setIgnoreDBRead(boolean isIgnoreDBRead) {
        this.isIgnoreDBRead = isIgnoreDBRead;
    }

    public String getNumberBetaThread() {
        return numberBetaThread;
    }

    public void setNumberBetaThread(String numberBetaThread) {
        this.numberBetaThread = numberBetaThread;
    }

    public boolean isAnalysisMode() {
        return analysisMode;
    }

    public void setAnalysisMode(boolean analysisMode) {
        this.analysisMode = analysisMode;
    }

    public String getSubInvokeToolExetensionsClass() {
        return subInvokeToolExetensionsClass;
    }

    public void setSubInvokeToolExetensionsClass(String subInvokeToolExetensionsClass) {
        this.subInvokeToolExetensionsClass = subInvokeToolExetensionsClass;
    }

    public ArrayList<String> getDisconnectCheckWhiteComponents() {
        return disconnectCheckWhiteComponents;
    }

    public void setDisconnectCheckWhiteComponents(ArrayList<String> disconnectCheckWhiteComponents) {
        this.disconnectCheckWhiteComponents = disconnectCheckWhiteComponents;
    }

    public boolean isSupportCollectAfterCaseCompareSuccessed() {
        return supportCollectAfterCaseCompareSuccessed;
    }

    public void setSupportCollectAfterCaseCompareSuccessed(boolean supportCollectAfterCaseCompareSuccessed) {
        this.supportCollectAfterCaseCompareSuccessed = supportCollectAfterCaseCompareSuccessed;
    }

    public Long getContainerId() {
        return containerId;
    }

    public void setContainerId(Long containerId) {
        this.containerId = containerId;
    }

    /**
     * Starts at 0 from its initializer; the field comment marks 0 as the default client type.
     */
    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public String getCollectFlowAccessClass() {
        return collectFlowAccessClass;
    }

    public void setCollectFlowAccessClass(String collectFlowAccessClass) {
        this.collectFlowAccessClass = collectFlowAccessClass;
    }

    public String getHttpReplayPort() {
        return httpReplayPort;
    }

    public void setHttpReplayPort(String httpReplayPort) {
        this.httpReplayPort = httpReplayPort;
    }

    public HashSet<String> getChangedPackage() {
        return changedPackage;
    }

    public void setChangedPackage(HashSet<String> changedPackage) {
        this.changedPackage = changedPackage;
    }

    public Integer getEnv() {
        return env;
    }

    public void setEnv(Integer env) {
        this.env = env;
    }

    public HashSet<String> getSubInvokeIgnoreParamsConfig() {
        return subInvokeIgnoreParamsConfig;
    }

    public void setSubInvokeIgnoreParamsConfig(HashSet<String> subInvokeIgnoreParamsConfig) {
        this.subInvokeIgnoreParamsConfig = subInvokeIgnoreParamsConfig;
    }

    /**
     * Returns true on a fresh instance, from the field initializer.
     */
    public boolean isWebSocketMode() {
        return webSocketMode;
    }

    public void setWebSocketMode(boolean webSocketMode) {
        this.webSocketMode = webSocketMode;
    }

    public String getBeforeCompareProcessorClass() {
        return beforeCompareProcessorClass;
    }

    public void setBeforeCompareProcessorClass(String beforeCompareProcessorClass) {
        this.beforeCompareProcessorClass = beforeCompareProcessorClass;
    }

    /**
     * True by default, from the initializer.
     */
    public boolean isMockTimeAtBeta() {
        return mockTimeAtBeta;
    }

    public void setMockTimeAtBeta(boolean mockTimeAtBeta) {
        this.mockTimeAtBeta = mockTimeAtBeta;
    }

    public HashSet<String> getMockTimeLogClazzWhites() {
        return mockTimeLogClazzWhites;
    }

    public void setMockTimeLogClazzWhites(HashSet<String> mockTimeLogClazzWhites) {
        this.mockTimeLogClazzWhites = mockTimeLogClazzWhites;
    }

    /**
     * Returns true unless setSupportHotCode(false) has been called.
     */
    public boolean isSupportHotCode() {
        return supportHotCode;
    }

    public void setSupportHotCode(boolean supportHotCode) {
        this.supportHotCode = supportHotCode;
    }

    public String getReplaySubInvokeInterceptorClass() {
        return replaySubInvokeInterceptorClass;
    }

    public void setReplaySubInvokeInterceptorClass(String replaySubInvokeInterceptorClass) {
        this.replaySubInvokeInterceptorClass = replaySubInvokeInterceptorClass;
    }

    /**
     * Backed by a field initialised to true.
     */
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

    /**
     * False on a fresh instance, from the initializer.
     */
    public boolean isSupportAsyncThreadSupport() {
        return supportAsyncThreadSupport;
    }

    public void setSupportAsyncThreadSupport(boolean supportAsyncThreadSupport) {
        this.supportAsyncThreadSupport = supportAsyncThreadSupport;
    }
}
