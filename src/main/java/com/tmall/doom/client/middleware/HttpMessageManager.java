/*
 * init builds the endpoint from a config extra. Each send then POSTs to that endpoint plus a path:
 * /beta, /doom or /doom/single. Map messages go as JSON, and any other message goes through the
 * client's serializer tool. An optional BetaFlowAccessor runs before a /doom send. Send failures
 * are logged and reported as false, never thrown.
 */
package com.tmall.doom.client.middleware;

import com.alibaba.fastjson.JSON;
import com.tmall.doom.client.Doom;
import com.tmall.doom.client.config.BootInitConfig;
import com.tmall.doom.client.model.constants.DoomConstants;
import com.tmall.doom.client.model.context.DoomContext;
import com.tmall.doom.client.userinterface.BetaFlowAccessor;
import com.tmall.doom.client.util.DoomLogger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 通过 HTTP 把消息发送到 DOOM 系统，地址取自配置 extra 中的 preDoomDomainOnline
 */
public class HttpMessageManager implements MessageManager {
    /**
     * In milliseconds; applies to both connecting and reading, so a silent server fails a send
     * instead of blocking it.
     */
    private static final int TIMEOUT_MILLIS = 5000;

    /**
     * Stays null until init succeeds; isReady reports whether it has been set.
     */
    private volatile String endpoint;
    private volatile BetaFlowAccessor betaFlowAccessor;

    @Override
    public void init() throws Exception {
        String domain = BootInitConfig.clientConfig == null ? null
            : BootInitConfig.clientConfig.getExtra(DoomConstants.PreDoomDomainOnline);
        // With no config, the domain is null and init throws, leaving the manager not ready.
        if (StringUtils.isEmpty(domain)) {
            throw new IllegalStateException("extra." + DoomConstants.PreDoomDomainOnline + " is not set!");
        }
        endpoint = DoomConstants.ENDPOINT_SCHEME + "://" + domain;
    }

    @Override
    public boolean isReady() {
        return endpoint != null;
    }

    @Override
    public void sendMessageToBeta(DoomContext context) {
        // The outcome of the post is discarded.
        post("/beta", context);
    }

    @Override
    public boolean sendMessageToDoom(DoomContext context) {
        // The accessor may change the context, and it runs before serialization, so its changes
        // are sent.
        if (betaFlowAccessor != null) {
            try {
                betaFlowAccessor.beforeSendDoom(context);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return post("/doom", context);
    }

    @Override
    public void sendSingleMessageToDoom(Map<String, String> map) {
        post("/doom/single", map);
    }

    @Override
    public void setBetaFlowAccessor(BetaFlowAccessor betaFlowAccessor) {
        this.betaFlowAccessor = betaFlowAccessor;
    }

    /**
     * POSTs a map as JSON and a context serialized; true when the server answered 200.
     */
    private boolean post(String path, Object message) {
        try {
            // The message type chooses the encoding: for example, a singleton map caseId to 7 is
            // sent as {"caseId":"7"}. Before init, the endpoint is null, so the URL "null/doom"
            // has no protocol; it throws, is caught, and the send returns false.
            byte[] body = message instanceof Map ? JSON.toJSONBytes(message) : Doom.getSerializerTool().serialize(message);
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            OutputStream output = connection.getOutputStream();
            output.write(body);
            output.close();
            // getResponseCode waits for the server's answer; only 200 counts as success, so any
            // other code returns false.
            int status = connection.getResponseCode();
            connection.disconnect();
            return status == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            DoomLogger.warn("send message to " + endpoint + path + " failed: " + e);
            return false;
        }
    }
}
