/*
 * Checks Options lookups over a two-level option list: keys to labels and back, validation,
 * sub-option labels joined with their parent, sub-option index lookup, and labels for a list of
 * ChoiceItems.
 */
package com.obmetra.mycupoftea.util.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obmetra.service.ChoiceItem;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class OptionsTest {

    /**
     * Without sub-options the sub list is left unset rather than empty.
     */
    private static Option option(int key, String value, Option... subs) {
        Option o = new Option();
        o.setKey(key);
        o.setValue(value);
        if (subs.length > 0) {
            o.setSubOption(Arrays.asList(subs));
        }
        return o;
    }

    /**
     * South City's only sub-option has a blank label, used to show that a blank sub-option gives
     * null instead of a joined label.
     */
    private final List<Option> cities = Arrays.asList(
            option(1, "North City", option(11, "Harbour"), option(12, "Old Town")),
            option(2, "South City", option(21, "")));

    @Test
    public void keysTurnIntoLabelsAndBack() {
        assertEquals("South City", Options.keyToValue(cities, 2));
        assertNull(Options.keyToValue(cities, 9));
        assertEquals(Integer.valueOf(1), Options.valueToKey(cities, "North City"));
        assertNull(Options.valueToKey(cities, "Nowhere"));
        assertTrue(Options.validate(cities, 1));
        assertFalse(Options.validate(null, 1));
    }

    @Test
    public void subOptionsJoinWithTheirParentOnlyWhenNotBlank() {
        assertEquals("North City - Old Town", Options.keyToValue(cities, 1, 12));
        assertNull(Options.keyToValue(cities, 2, 21));
        // Key 12 is the second sub-option of key 1, so its index is 1; an unknown parent key gives
        // -1.
        assertEquals(1, Options.keyToIndex(cities, 1, 12));
        assertEquals(-1, Options.keyToIndex(cities, 3, 12));
    }

    @Test
    public void choicesJoinInChoiceOrder() {
        // Labels follow the order of the choice list, not of the options, and are joined with ",
        // ".
        assertEquals("South City, North City",
                Options.keyToValue(cities, Arrays.asList(new ChoiceItem(2), new ChoiceItem(1))));
    }
}
