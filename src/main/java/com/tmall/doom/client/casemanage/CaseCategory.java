/*
 * Set of scenario labels for a case, keyed by label code. addLabel collects unique codes,
 * getCategoryCode turns the labels into a JSON array sorted by code, and fromCategoryCode parses
 * such a string back into the labels.
 */
package com.tmall.doom.client.casemanage;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CaseCategory {
    /**
     * 业务场景标签
     */
    private List<CategoryLabel> categoryLabels;

    /**
     * Rejects an empty code or value; a code already present is ignored, so the first value added
     * for it wins.
     */
    public void addLabel(String labelCode, String labelValue) {

        if(StringUtils.isEmpty(labelCode)){
            throw new IllegalArgumentException("labelCode of CaseCategory can't be empty!");
        }
        if (StringUtils.isEmpty(labelValue)){
            throw new IllegalArgumentException("labelValue of CaseCategory can't be empty!");
        }

        if (categoryLabels == null) {
            categoryLabels = new ArrayList<CategoryLabel>();
        }

        for (CategoryLabel label : categoryLabels) {
            if (label.getCode().equals(labelCode)) {
                return;
            }
        }
        CategoryLabel label = new CategoryLabel(labelCode, labelValue);
        categoryLabels.add(label);

    }

    public List<CategoryLabel> getCategoryLabels() {
        return categoryLabels;
    }

    public void setCategoryLabels(List<CategoryLabel> categoryLabels) {
        this.categoryLabels = categoryLabels;
    }

    /**
     * Sorts the stored list in place, so the same labels give the same string whatever their
     * insertion order; the main below yields labelA, labelB, labelC in that order.
     */
    public String getCategoryCode() {

        if (categoryLabels == null){
            return null;
        }
        // 根据labelCode排序
        Collections.sort(categoryLabels, new Comparator<CategoryLabel>() {
            @Override
            public int compare(CategoryLabel categoryLabelLeft, CategoryLabel categoryLabelRight) {
                return categoryLabelLeft.getCode().compareTo(categoryLabelRight.getCode());
            }
        });

        return JSON.toJSONString(categoryLabels);
    }


    public static void main(String[] args) {
        CaseCategory caseCategory = new CaseCategory();
        caseCategory.addLabel("labelC", "3");
        caseCategory.addLabel("labelB", "4");
        caseCategory.addLabel("labelA", "1");

        System.out.println(caseCategory.getCategoryCode());
    }

    /**
     * 从doomCase中反解出CaseCategory对象
     * @param categoryCode
     * @return
     */
    public CaseCategory fromCategoryCode(String categoryCode) {
        try {
            // If parsing throws, the labels are left unchanged and null is returned; an empty
            // array still replaces the labels with an empty list but also returns null.
            List<CategoryLabel> list = JSON.parseArray(categoryCode, CategoryLabel.class);
            setCategoryLabels(list);
            if (list.size()==0){
            	return null;
            }
            return this;
        } catch (Exception e) {
            // ignore
        }

        return null;
    }
}
