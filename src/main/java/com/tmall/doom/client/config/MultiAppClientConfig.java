/*
 * Holds one multi-app setup: lists of invoke identities and message topics, plus app names and
 * ids, all filled through setters. The is... checks answer membership questions against those
 * lists. A list that was never set stays null, and then every check on it returns false instead of
 * throwing. Most checks use List.contains, so a match needs String equality; isInnerInterface
 * instead matches by substring.
 */
package com.tmall.doom.client.config;

import java.util.List;

public class MultiAppClientConfig {

    /**
     * Lists are stored as passed in and getters return the same object, so a caller that later
     * changes a list changes what the checks see.
     */
    private List<String> entryInvokeIdentities;
    private List<String> innerInvokeIdentities;
    private List<String> toCompareInvokeIdentities;
    private List<String> entryMetaqTopics;
    private List<String> innerMetaqTopics;
    private String multiAppName;
    private String entryAppName;
    private Long entryAppId;
    private Long multiAppId;

    public List<String> getEntryInvokeIdentities() {
        return entryInvokeIdentities;
    }

    public void setEntryInvokeIdentities(List<String> entryInvokeIdentities) {
        this.entryInvokeIdentities = entryInvokeIdentities;
    }

    public List<String> getInnerInvokeIdentities() {
        return innerInvokeIdentities;
    }

    public void setInnerInvokeIdentities(List<String> innerInvokeIdentities) {
        this.innerInvokeIdentities = innerInvokeIdentities;
    }

    public List<String> getToCompareInvokeIdentities() {
        return toCompareInvokeIdentities;
    }

    public void setToCompareInvokeIdentities(List<String> toCompareInvokeIdentities) {
        this.toCompareInvokeIdentities = toCompareInvokeIdentities;
    }

    /**
     * True only for an exact element of the entry list; returns false while the list is null.
     */
    public boolean isEntryIdentity(String identity) {
        if (this.entryInvokeIdentities != null && this.entryInvokeIdentities.contains(identity)) {
            return true;
        }
        return false;
    }

    public boolean isInnerIdentity(String identity) {
        if (this.innerInvokeIdentities != null && this.innerInvokeIdentities.contains(identity)) {
            return true;
        }
        return false;
    }

    /**
     * Substring test rather than equality: an interface name counts as inner when any inner
     * identity contains it. So "Foo" matches "com.x.FooService:1.0.0", and an empty name matches
     * as soon as the list has one entry.
     */
    public boolean isInnerInterface(String interfaceName) {
        if (this.innerInvokeIdentities != null) {
            for (String identity : this.innerInvokeIdentities) {
                if (identity.contains(interfaceName)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Same exact-match rule as the entry and inner checks, applied to the list of identities to
     * compare.
     */
    public boolean isToCompareIdentity(String identity) {
        if (this.toCompareInvokeIdentities != null && this.toCompareInvokeIdentities.contains(identity)) {
            return true;
        }
        return false;
    }

    public String getMultiAppName() {
        return multiAppName;
    }

    public void setMultiAppName(String multiAppName) {
        this.multiAppName = multiAppName;
    }

    public String getEntryAppName() {
        return entryAppName;
    }

    public void setEntryAppName(String entryAppName) {
        this.entryAppName = entryAppName;
    }

    public List<String> getEntryMetaqTopics() {
        return entryMetaqTopics;
    }

    public void setEntryMetaqTopics(List<String> entryMetaqTopics) {
        this.entryMetaqTopics = entryMetaqTopics;
    }

    public List<String> getInnerMetaqTopics() {
        return innerMetaqTopics;
    }

    public void setInnerMetaqTopics(List<String> innerMetaqTopics) {
        this.innerMetaqTopics = innerMetaqTopics;
    }

    /**
     * Topics follow the same rule as identities: exact equality, and false while the list is
     * unset.
     */
    public boolean isEntryMetaqTopic(String topic) {
        if (this.entryMetaqTopics != null && this.entryMetaqTopics.contains(topic)) {
            return true;
        }
        return false;
    }

    public boolean isInnerMetaqTopic(String topic) {
        if (this.innerMetaqTopics != null && this.innerMetaqTopics.contains(topic)) {
            return true;
        }
        return false;
    }

    public Long getEntryAppId() {
        return entryAppId;
    }

    public void setEntryAppId(Long entryAppId) {
        this.entryAppId = entryAppId;
    }

    public Long getMultiAppId() {
        return multiAppId;
    }

    public void setMultiAppId(Long multiAppId) {
        this.multiAppId = multiAppId;
    }
}
