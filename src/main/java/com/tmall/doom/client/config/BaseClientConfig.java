/*
 * Declares an empty serializable base type with no fields or methods of its own.
 */
package com.tmall.doom.client.config;

import java.io.Serializable;

public class BaseClientConfig implements Serializable {
}
