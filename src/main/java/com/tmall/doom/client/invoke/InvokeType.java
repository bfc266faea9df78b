/*
 * Four invoke kinds; reordering them changes ordinal() and compareTo results.
 */
package com.tmall.doom.client.invoke;

public enum InvokeType {
    MainInvoke, SubInvoke, JAVA, HTTP;

}
