package com.tmall.doom.client;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes a client config for a test and names it in the doom.config system property.
 */
public class TestConfigs {

    public static void useConfig(String appControlInfo, String doomDomain) throws Exception {
        File file = File.createTempFile("doom-config", ".json");
        file.deleteOnExit();
        // appControlInfo is inserted unquoted, so it must already be valid JSON; doomDomain is
        // quoted but not escaped.
        String json = "{\"appName\":\"doom-test\",\"logLevel\":\"info\",\"extra\":{\"preDoomDomainOnline\":\""
            + doomDomain + "\"},\"appControlInfo\":" + appControlInfo + "}";
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty(ClientContainer.CONFIG_PROPERTY, file.getPath());
    }
}
