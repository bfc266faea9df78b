/*
 * A code and value pair; the no-argument constructor and setters let it be filled field by field.
 */
package com.tmall.doom.client.casemanage;

/**
 * 业务场景标签
 */
public class CategoryLabel {
    private String code;
    private String value;

    public CategoryLabel() {
    }

    public CategoryLabel(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
