/*
 * One invocation setting held as a plain bean: four fields, each with a getter and a setter.
 * DynamicClientConfig keeps a list of these in invokeConfigs.
 */
package com.tmall.doom.client.config;

public class InvokeConfig {
    private long invokeId;
    /**
     * No range check is made on the rate; it is 0 until setRate is called.
     */
    private long rate;
    private String identity;
    private String invokeType;


    public long getInvokeId() {
        return invokeId;
    }

    public void setInvokeId(long invokeId) {
        this.invokeId = invokeId;
    }

    public long getRate() {
        return rate;
    }

    public void setRate(long rate) {
        this.rate = rate;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getInvokeType() {
        return invokeType;
    }

    public void setInvokeType(String invokeType) {
        this.invokeType = invokeType;
    }
}
