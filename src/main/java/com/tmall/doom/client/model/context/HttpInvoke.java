/*
 * Records one HTTP call as an Invoke. Its URL doubles as the identity, and getRequest bundles
 * method, URL, query string, headers and form data into a fresh map. The response body is parsed
 * as JSON when it arrives as text. Response headers, raw input bytes and an optional feature map
 * travel with it. The call index is not stored, so an index assigned by InvokeContext.addSubInvoke
 * is dropped and getIndex reports 0.
 */
package com.tmall.doom.client.model.context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONType;
import com.tmall.doom.client.invoke.InvokeType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * HTTP请求
 */
@JSONType(ignores = "responseBody")
public class HttpInvoke implements Invoke {

    private static final long           serialVersionUID = 606363376953127119L;

    private String                      url;
    private String                      method;
    private Map<String, List<String>> requestHeaders;
    private String                      queryString;
    private Map<String, String[]>   formData;

    private String                      stackTrace;

    private byte[] inputStreamBytes;
   
    /**
     * Holds parsed JSON when setResponseBody could parse it, otherwise whatever object was passed
     * in.
     */
    private Object                      responseBody;
    private Map<String, List<String>> responseHeadrs;

    private Map<String, String>         features;

    public byte[] getInputStreamBytes() {
        return inputStreamBytes;
    }

    public void setInputStreamBytes(byte[] inputStreamBytes) {
        this.inputStreamBytes = inputStreamBytes;
    }

    @Override
    public String getType() {
        return InvokeType.HTTP.toString();
    }

    @Override
    public String getIdentity() {
        // The URL is the identity, so InvokeContext groups HTTP sub invokes by it; after
        // clearRequest this returns null.
        return url;
    }

    @Override
    public Object getRequest() {
        // A new map is built on each call; response headers and input bytes are not included.
        Map<String, Object> reqInfo = new HashMap<String, Object>();
        reqInfo.put("url", url);
        reqInfo.put("method", method);
        reqInfo.put("queryString", queryString);
        reqInfo.put("requestHeaders", requestHeaders);
        reqInfo.put("formData", formData);

        return reqInfo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public Map<String, String[]> getFormData() {
        return formData;
    }

    public void setFormData(Map<String, String[]> formData) {
        this.formData = formData;
    }

    @Override
    public Object getResponse() {
        return responseBody;
    }

    @Override
    public void setIndex(int index) {

    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    @Override
    public String getStackTrace() {

        return stackTrace;
    }

    @Override
    public void clearResponse() {
        // Only the body is dropped; response headers are cleared by clearRequest instead.
        this.responseBody = null;
    }

    @Override
    public void clearRequest() {
        // Method and input bytes survive this call; clearing the URL also clears the identity.
        this.formData = null;
        this.url = null;
        this.requestHeaders = null;
        this.queryString = null;
        this.responseHeadrs = null;
    }

    @Override
    public void serialize() {

    }

    @Override
    public void unSerialize() {

    }

    public Map<String, List<String>> getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(Map<String, List<String>> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public Object getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(Object responseBody) {
        try {
            // A non-String argument fails the cast and text that is not valid JSON fails the
            // parse; either way the catch keeps the argument unchanged. Example: the text {"a":1}
            // is stored as a parsed JSON object, while an Integer argument is stored as the
            // Integer itself.
            this.responseBody = JSON.parse((String) responseBody);
        } catch (Throwable e) {
            this.responseBody = responseBody;
        }
    }

    public Map<String, List<String>> getResponseHeadrs() {
        return responseHeadrs;
    }

    public void setResponseHeadrs(Map<String, List<String>> responseHeadrs) {
        this.responseHeadrs = responseHeadrs;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("url: " + url);
        sb.append("method: " + method);
        sb.append("requestHeaders: " + (requestHeaders != null ? requestHeaders.toString() : "null"));
        sb.append("queryString: " + queryString);
        sb.append("formData: " + formData);
        sb.append("responseHeadrs: " + (responseHeadrs != null ? responseHeadrs.toString() : "null"));
        sb.append("responseBody: " + responseBody);
        if(this.features != null){
            sb.append("features: " + this.features.toString());
        }
        return sb.toString();
    }

    public interface HttpMethod {
        String POST = "POST";
        String GET  = "GET";
    }

    public Map<String, String> getFeatures() {
        return features;
    }

    public String getFeature(String key) {
        // Without a feature map this returns an empty string, but with a map an absent key gives
        // null, so callers may see either for a missing feature.
        if (features == null) {
            return "";
        }
        return features.get(key);
    }

    /**
     * 添加特征信息，能够标记特殊请求信息
     */
    public void setFeature(String key, String value) {
        // Keys or values that are null, empty or whitespace only are ignored rather than stored;
        // the map is created only when the first accepted pair arrives.
        if (StringUtils.isNotBlank(key) && StringUtils.isNotBlank(value)) {
            if (features == null) {
                features = new HashMap<String, String>();
            }

            features.put(key, value);
        }
    }

    public void setFeatures(Map<String, String> features) {
        // Stored by reference; null makes getFeature return an empty string again.
        this.features = features;
    }
}
