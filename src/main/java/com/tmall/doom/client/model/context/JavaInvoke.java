/*
 * Records one Java method call (service, method, argument values and types, return value and
 * throwable) so it can be stored and replayed. getIdentity and getIdentityPrefix build lookup keys
 * from the service, the method and the declared parameter types, and setIdentityIfChangedPackage
 * can rewrite those parts first. serialize replaces the payload fields with byte arrays from
 * Doom's serializer tool and sets isSerialized. unSerialize reverses this only while that flag is
 * set. clearRequest and clearResponse release payloads once they are no longer needed.
 */
package com.tmall.doom.client.model.context;

import com.alibaba.fastjson.JSON;
import com.tmall.doom.client.Doom;
import com.tmall.doom.client.invoke.InvokeType;
import com.tmall.doom.client.util.CommonUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * java接口调用事件
 *
 */
public class JavaInvoke implements Invoke {
    private static final long serialVersionUID = -7498812733442901494L;
    /**
     * springbean 名
     */
    private String serviceName;
    /**
     * 方法名
     */
    private String method;
    /**
     * 方法参数 详细
     */
    private Object[] params;

    //执行过后的参数信息
    private Object[] afterExecuteParams;
    /**
     * 参数类型
     */
    private String[] paramsType;
    /**
     * 参数实例类型
     */
    private String[] paramsInstType;
    private Object returnObj;
    private String stackTrace;
    private String exceptionStackTrace;
    /**
     * Holds a Throwable before serialization, a byte array after serialize, or a
     * "ClassName|message" string after clearRequest. getThrowableReal and stackTraceDetail check
     * which of these it is at runtime.
     */
    private Object throwable;
    /**
     * unSerialize does nothing while this is false, so it has to match what the payload fields
     * actually hold.
     */
    private boolean isSerialized = false;
    private int index;

    @Override
    public String getType() {
        return InvokeType.JAVA.toString();
    }

    @Override
    public String getIdentity() {
        // Built from the declared types in paramsType; paramsInstType plays no part in the
        // identity.
        return CommonUtils.buildInvokeIdentity(serviceName, method, paramsType);
    }

    public String getIdentityPrefix() {
        // Gives "serviceName@method" with no parameter types, for example "orderService@query".
        StringBuilder sb = new StringBuilder();
        sb.append(serviceName + "@");
        sb.append(method);
        return sb.toString();
    }

    @Override
    public Object getRequest() {
        // Each key pairs a 1-based position with the declared type. Types
        // {"int","java.lang.String"} with params {5,"a"} give {"[1]int"=5,
        // "[2]java.lang.String"="a"}. The position keeps two arguments of the same type apart, and
        // LinkedHashMap keeps them in argument order. params needs at least as many entries as
        // paramsType.
        if (paramsType != null && paramsType.length > 0) {
            Map<String, Object> request = new LinkedHashMap<String, Object>();
            for (int i = 0; i < paramsType.length; i++) {
                request.put("[" + (i + 1) + "]" + paramsType[i], params[i]);
            }
            return request;
        } else {
            // With no declared types the result is an empty immutable map, even if params holds
            // values.
            return Collections.emptyMap();
        }
    }

    @Override
    public Object getResponse() {
        return returnObj;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void clearResponse() {
        returnObj = null;
    }

    @Override
    public void clearRequest() {
        params = null;
        paramsType = null;
        serviceName = null;
        // Reduces a live Throwable to "ClassName|message", for example
        // "java.lang.IllegalStateException|closed". The exception object is released but stays
        // readable as text, and getThrowableReal returns null afterwards.
        if (throwable != null && throwable instanceof Throwable) {
            Throwable e = (Throwable) throwable;
            throwable = e.getClass().getName() + "|" + e.getMessage();
        }
    }

    @Override
    public void serialize() throws IOException {
        // Each payload field is replaced in place by its bytes. afterExecuteParams, paramsType and
        // stackTrace are left untouched.
        if (returnObj != null) {
            returnObj = Doom.getSerializerTool().serialize(returnObj);
        }
        if (params != null && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                // Null entries stay null, and unSerialize skips them with the same test.
                if (params[i] != null) {
                    params[i] = Doom.getSerializerTool().serialize(params[i]);
                }
            }
        }
        if (throwable != null) {
            throwable = Doom.getSerializerTool().serialize(throwable);
        }
        isSerialized = true;
    }

    @Override
    public void unSerialize() throws IOException {
        // Without the flag the fields are taken to hold live objects, which the byte[] casts below
        // would reject.
        if (!isSerialized) {
            return;
        }
        if (returnObj != null) {
            returnObj = Doom.getSerializerTool().deserialize((byte[]) returnObj);
        }
        if (params != null && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                if (params[i] != null) {
                    params[i] = Doom.getSerializerTool().deserialize((byte[]) params[i]);
                }
            }
        }
        if (throwable != null) {
            throwable = Doom.getSerializerTool().deserialize((byte[]) throwable);
        }
        isSerialized = false;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Object[] getParams() {
        return params;
    }

    public void setParams(Object[] params) {
        this.params = params;
    }

    public String[] getParamsType() {
        return paramsType;
    }

    public void setParamsType(String[] paramsType) {
        this.paramsType = paramsType;
    }

    public String[] getParamsInstType() {
        return paramsInstType;
    }

    public void setParamsInstType(String[] paramsInstType) {
        this.paramsInstType = paramsInstType;
    }

    public Object getReturnObj() {
        return returnObj;
    }

    public void setReturnObj(Object returnObj) {
        this.returnObj = returnObj;
    }

    @Override
    public String getStackTrace() {
        return stackTrace;
    }

    @Override
    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public Object getThrowable() {
        return throwable;
    }

    public Throwable getThrowableReal() {
        if (throwable != null && throwable instanceof Throwable) {
            return (Throwable) throwable;
        } else {
            return null;
        }
    }

    public void setThrowable(Object throwable) {
        this.throwable = throwable;
    }

    public boolean isSerialized() {
        return isSerialized;
    }

    public void setSerialized(boolean serialized) {
        isSerialized = serialized;
    }

    public String stackTraceDetail() {
        // Computed once, then cached. A Throwable gives CommonUtils.throwableString and a Map
        // gives its JSON text. Any other value, such as bytes or the clearRequest string, leaves
        // the result null. The cache is not reset when throwable changes.
        if (exceptionStackTrace != null) {
            return exceptionStackTrace;
        }
        Object obj = getThrowable();
        if (obj != null) {
            if (obj instanceof Throwable) {
                exceptionStackTrace = CommonUtils.throwableString((Throwable) obj);
            } else if (obj instanceof Map) {
                exceptionStackTrace = JSON.toJSONString(obj);
            }
        }
        return exceptionStackTrace;
    }

    public void setIdentityIfChangedPackage(Map<String, String> changedPackageMap) {
        if (MapUtils.isEmpty(changedPackageMap)) {
            return;
        }
        String newServiceName = null;

        // The first entry, in the map's iteration order, whose key prefixes serviceName wins.
        // replaceOnce swaps that leading key for the value, so {"com.old"->"com.neo"} turns
        // "com.old.OrderService" into "com.neo.OrderService".
        for (Map.Entry<String, String> entry : changedPackageMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (this.serviceName.startsWith(key)) {
                newServiceName = StringUtils.replaceOnce(this.serviceName, key, value);
                break;
            }
        }
        for (int i = 0; i < this.paramsType.length; i++) {
            for (Map.Entry<String, String> entry : changedPackageMap.entrySet()) {
                String key = entry.getKey();
                // Unlike the service name, a parameter type ending with a key is replaced by the
                // whole value. Key "a.Foo" with value "b.Foo" turns "x.a.Foo" into "b.Foo". These
                // types change even when no service-name entry matched.
                if (this.paramsType[i].endsWith(key)) {
                    this.paramsType[i] = new String(entry.getValue());
                    break;
                }
            }
        }

        // serviceName keeps its value unless a non-blank replacement was found.
        if (StringUtils.isBlank(newServiceName))
            return;
        this.serviceName = newServiceName;
    }

    public String getExceptionStackTrace() {
        return exceptionStackTrace;
    }

    public void setExceptionStackTrace(String exceptionStackTrace) {
        this.exceptionStackTrace = exceptionStackTrace;
    }

    public Object[] getAfterExecuteParams() {
        return afterExecuteParams;
    }

    public void setAfterExecuteParams(Object[] afterExecuteParams) {
        this.afterExecuteParams = afterExecuteParams;
    }
}
