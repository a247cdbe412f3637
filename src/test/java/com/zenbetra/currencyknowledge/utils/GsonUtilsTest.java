/*
 * Checks that GsonUtils.getInt reads a field as an int both when the JSON holds it as a string,
 * "5", and as a number, 7.
 */
package com.zenbetra.currencyknowledge.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GsonUtilsTest {

    @Test
    public void aNumberSentAsTextReadsAsTheNumber() {
        assertEquals(5, GsonUtils.getInt("{\"count\":\"5\"}", "count"));
        assertEquals(7, GsonUtils.getInt("{\"count\":7}", "count"));
    }
}
