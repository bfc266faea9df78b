/*
 * Serializes with Hessian 2 through a shared SerializerFactory. The factory starts with this
 * class's loader, and init replaces it with the application's loader, so deserialized objects get
 * application classes.
 */
package com.tmall.doom.client.store;

import com.caucho.hessian.io.Hessian2Input;
import com.caucho.hessian.io.Hessian2Output;
import com.caucho.hessian.io.SerializerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Hessian 2 序列化，反序列化时用 init 传入的类加载器加载类
 */
public class HessianSerializerTool implements SerializerTool {
    /**
     * Used until init replaces it; volatile, so other threads see the replacement.
     */
    private volatile SerializerFactory serializerFactory = createFactory(HessianSerializerTool.class.getClassLoader());

    private static SerializerFactory createFactory(ClassLoader classLoader) {
        SerializerFactory factory = new SerializerFactory(classLoader);
        // Objects that don't implement Serializable can also be written, such as a plain service
        // bean.
        factory.setAllowNonSerializable(true);
        return factory;
    }

    @Override
    public void init(ClassLoader classLoader) {
        // The whole factory is replaced, not modified.
        serializerFactory = createFactory(classLoader);
    }

    @Override
    public byte[] serialize(Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Hessian2Output output = new Hessian2Output(bytes);
        output.setSerializerFactory(serializerFactory);
        output.writeObject(object);
        // close flushes the buffered Hessian output into the byte stream, so toByteArray must come
        // after it.
        output.close();
        return bytes.toByteArray();
    }

    @Override
    public Object deserialize(byte[] bytes) throws IOException {
        Hessian2Input input = new Hessian2Input(new ByteArrayInputStream(bytes));
        input.setSerializerFactory(serializerFactory);
        try {
            return input.readObject();
        } finally {
            // The input is closed even when readObject throws.
            input.close();
        }
    }
}
