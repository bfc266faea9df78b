/*
 * Checks that fastjson fills ClientConfig, including nested extra and appControlInfo values, and
 * that any field marked BooleanValue is declared as a primitive boolean. It also checks how
 * session mocker identities and multi-app entry and inner identities are matched. The last test
 * changes static BootInitConfig state, so it ends by calling init with null and destroy to reset
 * that state.
 */
package com.tmall.doom.client.config;

import com.alibaba.fastjson.JSON;
import com.tmall.doom.client.config.anno.BooleanValue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ConfigTest {

    @Test
    public void readsTheClientConfigFromJson() {
        ClientConfig config = JSON.parseObject("{\"appName\":\"shop\",\"logLevel\":\"info\","
            + "\"extra\":{\"preDoomDomainOnline\":\"localhost:1\"},"
            + "\"appControlInfo\":{\"run\":true,\"betaIpList\":[\"127.0.0.1\"]}}", ClientConfig.class);
        assertEquals("shop", config.getAppName());
        assertEquals("localhost:1", config.getExtra("preDoomDomainOnline"));
        assertNull(config.getExtra("absent"));
        assertTrue(config.getAppControlInfo().isRun());
        assertEquals(Arrays.asList("127.0.0.1"), config.getAppControlInfo().getBetaIpList());
        // Lists and flags missing from the JSON are expected to come back empty or false, not
        // null, so callers can iterate without checks.
        assertTrue(config.getAppControlInfo().getCollectIpList().isEmpty());
        assertTrue(config.getDisconnectComponents().isEmpty());
        assertFalse(config.isMultiAppEnv());
    }

    @Test
    public void showsASwitchOnlyForBooleanOptions() {
        for (Field field : ClientConfig.class.getDeclaredFields()) {
            if (field.isAnnotationPresent(BooleanValue.class)) {
                // The field name is the assertion message, so a failure names the field that is
                // not boolean.
                assertEquals(field.getName(), boolean.class, field.getType());
            }
        }
    }

    @Test
    public void matchesSessionMockerIdentitiesByClassPart() {
        ClientConfig config = new ClientConfig();
        assertFalse(config.isSessionMockerIdentity("com.a.SessionUtil@check()"));
        config.setSessionAopMockerIdentities(new HashSet<String>(Arrays.asList("com.a.SessionUtil@get(String)")));
        // A different method still matches, because only the class part before '@' is compared
        // with that of each configured identity.
        assertTrue(config.isSessionMockerIdentity("com.a.SessionUtil@check()"));
        assertFalse(config.isSessionMockerIdentity("com.a.Other@get(String)"));
        // An identity with more than one '@' is expected not to match, even though its text before
        // the first '@' is the configured class.
        assertFalse(config.isSessionMockerIdentity("com.a.SessionUtil@a@b"));
        assertFalse(config.isSessionMockerIdentity(null));
    }

    @Test
    public void matchesMultiAppIdentities() {
        MultiAppClientConfig config = new MultiAppClientConfig();
        assertFalse(config.isEntryIdentity("a.Entry@call()"));
        assertFalse(config.isInnerInterface("a.Inner"));
        config.setEntryInvokeIdentities(Arrays.asList("a.Entry@call()"));
        config.setInnerInvokeIdentities(Arrays.asList("a.Inner@get(long)"));
        config.setEntryMetaqTopics(Arrays.asList("TOPIC"));
        assertTrue(config.isEntryIdentity("a.Entry@call()"));
        // Entry identities must match in full, while the next check shows that an inner interface
        // matches on the class part alone.
        assertFalse(config.isEntryIdentity("a.Entry"));
        assertTrue(config.isInnerInterface("a.Inner"));
        assertTrue(config.isEntryMetaqTopic("TOPIC"));
        // A topic registered only as an entry topic must not count as an inner topic.
        assertFalse(config.isInnerMetaqTopic("TOPIC"));
    }

    @Test
    public void fillsBootConfigurationFromLowerCaseKeys() {
        // The key is all lower case and the value is the string "123", which is expected to come
        // back as the int 123.
        BootInitConfig.init(Collections.<String, Object>singletonMap("attachpid", "123"));
        assertEquals(123, BootInitConfig.getBootConfiguration().getAttachPid());
        // A null map resets attachPid to -1, so the value set by the previous call does not carry
        // over.
        BootInitConfig.init(null);
        assertEquals(-1, BootInitConfig.getBootConfiguration().getAttachPid());

        // destroy is expected to clear the static success flag that was set by hand here.
        BootInitConfig.isClientInitialedSuccess = true;
        BootInitConfig.destroy();
        assertFalse(BootInitConfig.isClientInitialedSuccess);
    }
}
