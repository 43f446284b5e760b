/*
 * Each case builds Item entities, sorts a copy through NaturalOrderSort.sort and compares the
 * resulting value/subValue keys with an expected order. One case calls compareNumericStrings
 * directly.
 */
package com.cyvino.communicator;

import static org.junit.Assert.assertEquals;

import com.cyvino.communicator.base.usecase.BaseEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The order that the app's pick lists use (NaturalOrderSort.sort, chained by ThenComparator). */
public class NaturalOrderSortTest {

    static class Item implements BaseEntity {
        final String value, subValue;
        Item(String value, String subValue) { this.value = value; this.subValue = subValue; }
        /**
         * Joins value and subValue with "/", so the asserted keys show both; an empty subValue
         * leaves a trailing "/".
         */
        public String getKey() { return value + "/" + subValue; }
        public String getValue() { return value; }
        public String getSubValue() { return subValue; }
    }

    static List<String> sorted(Item... items) {
        List<Item> list = new ArrayList<>(Arrays.asList(items));
        NaturalOrderSort.sort(list);
        List<String> keys = new ArrayList<>();
        for (Item item : list) keys.add(item.getKey());
        return keys;
    }

    @Test
    public void digitRunsCompareAsNumbersAndLowercaseLettersPrecedeCapitals() {
        // 9 < 10 puts file9 first, even though "1" sorts before "9" as text; "gate 2" comes before
        // "Gate" because its first letter is lowercase.
        assertEquals(Arrays.asList("file9/", "file10/", "gate 2/", "Gate/"),
                sorted(new Item("file10", ""), new Item("gate 2", ""), new Item("file9", ""), new Item("Gate", "")));
        assertEquals(Arrays.asList("a/", "A/", "b/"), sorted(new Item("b", ""), new Item("A", ""), new Item("a", "")));
    }

    @Test
    public void symbolsComeBeforeDigitsAndDigitsBeforeLetters() {
        assertEquals(Arrays.asList("#1/", "1a/", "a1/"), sorted(new Item("a1", ""), new Item("1a", ""), new Item("#1", "")));
    }

    @Test
    public void equalNumbersAreOrderedByTheirText() {
        // "007" and "7" are both 7, so the tie falls to the text and "007" comes first, giving a
        // sign of -1.
        assertEquals(-1, Integer.signum(new NaturalOrderSort().compareNumericStrings("007", "7")));
    }

    @Test
    public void lettersOutsideTheAlphabetGiveTheSameOrderWhateverTheInputOrder() {
        // Only the agreement of the two results is asserted, not which accented spelling comes
        // first.
        assertEquals(sorted(new Item("Éntrée", ""), new Item("Entrée", "")), sorted(new Item("Entrée", ""), new Item("Éntrée", "")));
    }

    @Test
    public void tiedValuesAreOrderedBySubValue() {
        // Both values are "Lobby", so the subValues decide, compared naturally: 2 before 10.
        assertEquals(Arrays.asList("Lobby/Floor 2", "Lobby/Floor 10"),
                sorted(new Item("Lobby", "Floor 10"), new Item("Lobby", "Floor 2")));
    }
}
