/*
 * Pluggable serializer: isSupport tells whether a class is handled, and serialize and deSerialize
 * convert between objects and byte arrays, throwing IOException on failure.
 */
package com.tmall.doom.client.userinterface;

import java.io.IOException;

/**
 * 自定义序列化类
 */
public interface UserSerializer {
	public boolean isSupport(Class<?> cls);

	public byte[] serialize(Object input) throws IOException;

	public Object deSerialize(byte[] bs) throws IOException;
}
