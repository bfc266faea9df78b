/*
 * Checks that CaseCategory writes its labels as a JSON array sorted by label code, and that
 * parsing that text gives back an equal category. It also checks that an empty category or text
 * that cannot be parsed gives null, and that a label with an empty value is refused with
 * IllegalArgumentException.
 */
package com.tmall.doom.client.casemanage;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CaseCategoryTest {

    @Test
    public void sortsLabelsInTheCodeAndReadsThemBack() {
        CaseCategory category = new CaseCategory();
        category.addLabel("labelC", "3");
        category.addLabel("labelB", "4");
        category.addLabel("labelA", "1");
        // Adding labelB a second time must not replace its value: the expected code still shows 4,
        // not 5, so the first value given for a code is kept.
        category.addLabel("labelB", "5");
        String code = category.getCategoryCode();
        assertEquals("[{\"code\":\"labelA\",\"value\":\"1\"},{\"code\":\"labelB\",\"value\":\"4\"},"
            + "{\"code\":\"labelC\",\"value\":\"3\"}]", code);

        CaseCategory back = new CaseCategory().fromCategoryCode(code);
        assertEquals(3, back.getCategoryLabels().size());
        // Index 1 is labelB because the parsed labels keep the sorted order A, B, C.
        assertEquals("4", back.getCategoryLabels().get(1).getValue());
        assertEquals(code, back.getCategoryCode());
        CaseCategory.main(new String[0]);
    }

    @Test
    public void emptyOrBadCodeGivesNull() {
        assertNull(new CaseCategory().getCategoryCode());
        // An empty JSON array counts as no category, just as text that is not JSON does.
        assertNull(new CaseCategory().fromCategoryCode("[]"));
        assertNull(new CaseCategory().fromCategoryCode("not json"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsAnEmptyValue() {
        new CaseCategory().addLabel("labelA", "");
    }
}
