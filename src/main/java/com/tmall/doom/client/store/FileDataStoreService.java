/*
 * init checks that the config has an app name and creates the store directory. After that, get,
 * put and delete map a key to a file in that directory. Each of them throws IllegalStateException
 * if called before init succeeds.
 */
package com.tmall.doom.client.store;

import com.tmall.doom.client.config.ClientConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.commons.lang3.StringUtils;

/**
 * 数据存储：每个key一个文件，位于 ${user.home}/${appName}/store
 */
public class FileDataStoreService implements DataStoreService {
    private volatile File storeDir;

    @Override
    public void init(ClientConfig config) throws Exception {
        if (config == null || StringUtils.isEmpty(config.getAppName())) {
            throw new IllegalArgumentException("appName can't be null!");
        }
        File dir = new File(System.getProperty("user.home") + "/" + config.getAppName() + "/store");
        // An existing directory is reused; mkdirs also creates missing parents. An error is thrown
        // only when the directory neither exists nor can be made.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't create store dir " + dir);
        }
        storeDir = dir;
    }

    /**
     * A key that was never stored throws NoSuchFileException.
     */
    @Override
    public byte[] get(String key) throws Exception {
        return Files.readAllBytes(file(key).toPath());
    }

    @Override
    public void delete(String key) throws Exception {
        // Deleting a key that is not stored does nothing.
        Files.deleteIfExists(file(key).toPath());
    }

    @Override
    public void put(String key, byte[] message) throws Exception {
        // Files.write creates the file or truncates it, so a second put replaces the earlier
        // value.
        Files.write(file(key).toPath(), message);
    }

    private File file(String key) {
        if (storeDir == null) {
            throw new IllegalStateException("DataStoreService is not initialized!");
        }
        // The key is used as the file name as given; for example, "case1" becomes store/case1.
        return new File(storeDir, key);
    }
}
