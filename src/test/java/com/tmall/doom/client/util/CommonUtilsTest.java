/*
 * Checks CommonUtils' SQL key normalisation, identities built from simple type names, and stack
 * trace text.
 */
package com.tmall.doom.client.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CommonUtilsTest {

    @Test
    public void buildsSqlKeys() {
        // The key is lower case with comments, backticks, brackets and all whitespace removed.
        assertEquals("select*fromitemwhereid=?", CommonUtils.sqlKey("SELECT /* hint */ * FROM `item` WHERE (id = ?)"));
        // The "as" of a column alias is dropped along with the spaces, giving
        // "selectnamenfromitem".
        assertEquals("selectnamenfromitem", CommonUtils.sqlKey("select name as n from item"));
        assertNull(CommonUtils.sqlKey(""));
    }

    @Test
    public void buildsIdentitiesFromSimpleTypeNames() {
        // Only the part after the last '.' or '$' is kept, so Map$Entry becomes Entry, and a null
        // type is written as "null".
        assertEquals("a.Service@call(String,Entry,null)", CommonUtils.buildInvokeIdentity("a.Service", "call",
            new String[] {"java.lang.String", "java.util.Map$Entry", null}));
        assertEquals("call()", CommonUtils.buildMethodIdentity("call", null));
    }

    @Test
    public void writesReadableStacks() {
        assertTrue(CommonUtils.throwableString(new IllegalStateException("bad"))
            .startsWith("java.lang.IllegalStateException: bad\n\tat "));
        String stack = CommonUtils.buildStackTrace();
        // Frames from the Doom client are left out. At most nine lines remain, and they include
        // the JUnit frames that called this test.
        assertFalse(stack.contains("com.tmall.doom"));
        assertTrue(stack.contains("org.junit"));
        assertTrue(stack.split("\n").length <= 9);
    }
}
