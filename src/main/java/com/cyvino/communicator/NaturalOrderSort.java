package com.cyvino.communicator;

import android.annotation.SuppressLint;

import com.cyvino.communicator.base.usecase.BaseEntity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Natural-order comparator on getValue(). Strings are split into chunks: a run of digits compares
 * by number, and any other character compares alone. Across kinds the order is OTHER, then DIGIT,
 * then ALPHA.
 */
public class NaturalOrderSort implements Comparator<BaseEntity> {

    /**
     * Returns the leading run of digits of the input, or its first character if that is not a
     * digit.
     *
     * @param string A non-empty string.
     * @return The next chunk of the input to compare.
     */
    public static String nextChunk(String string)
    {
        // Throws on an empty string, so callers only pass buffers that still hold characters.
        char firstChar = string.charAt(0);
        if (!Character.isDigit(firstChar)) {
            return String.valueOf(firstChar);
        }

        // "12ab" gives "12", while "a12" gives "a" from the branch above.
        StringBuilder sb = new StringBuilder();
        for (char c : string.toCharArray()) {
            if (Character.isDigit(c)) {
                sb.append(c);
            } else {
                break;
            }
        }

        return sb.toString();
    }


    public static void sort(List<? extends BaseEntity> list) {
        // Entities whose values tie are then ordered by sub-value.
        Comparator<BaseEntity> comparator = (new NaturalOrderSort()).thenComparing(new NaturalOrderSort().new SubValueComparator());
        Collections.sort(list, comparator);
    }

    @Override
    public int compare(BaseEntity o1, BaseEntity o2) {
        // Any exception, such as a null value, is printed and the pair counts as equal.
        try {
            String first = o1.getValue();
            String second = o2.getValue();

            StringBuilder strBuf1 = new StringBuilder(first);
            StringBuilder strBuf2 = new StringBuilder(second);

            // Stops when either string runs out, so a value that is a prefix of the other, like
            // "ab" against "abc", ties here.
            while (strBuf1.length() > 0 && strBuf2.length() > 0) {
                String str1 = nextChunk(strBuf1.toString());
                String str2 = nextChunk(strBuf2.toString());
                // The chunk is consumed before comparing, so the next pass starts right after it.
                strBuf1.delete(0, str1.length());
                strBuf2.delete(0, str2.length());
                TYPE type1 = TYPE.getType(str1.charAt(0));
                TYPE type2 = TYPE.getType(str2.charAt(0));
                // Chunks of different kinds decide the result at once, with no look at their
                // content.
                int comparison = TYPE.compare(type1, type2);
                if (comparison != 0) {
                    return comparison;
                }
                switch (type1) {
                    case DIGIT: {
                        // "file9" sorts before "file10" because 9 < 10, not because '9' > '1'.
                        comparison = compareNumericStrings(str1, str2);
                        break;
                    }
                    case ALPHA: {
                        comparison = compareAlphaChars(str1.charAt(0), str2.charAt(0));
                        break;
                    }
                    default: {
                        comparison = compareOtherChars(str1.charAt(0), str2.charAt(0));
                        break;
                    }
                }
                if (comparison != 0) {
                    return comparison;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Compare two Alpha Chars of the same type according to their dictionary order.
     * @param c1 Char1.
     * @param c2 Char2.
     * @return -1 if smaller, +1 if bigger and 0 when the same.
     */
    public final int compareAlphaChars(char c1, char c2) {
        if (TYPE.getType(c1) != TYPE.ALPHA) {
            return -1;
        }
        if (TYPE.getType(c2) != TYPE.ALPHA) {
            return -1;
        }
        // Each lowercase letter sorts just before its capital: 'a' < 'A' < 'b'. An alphabetic
        // character not in this list sorts before those in it, and by code unit among its kind.
        String alp = "aAbBcCdDeEfFgGhHiIjJkKlLmMnNoOpPqQrRsStTuUvVwWxXyYzZ";
        int i1 = alp.indexOf(c1);
        int i2 = alp.indexOf(c2);
        if (i1 < 0) return i2 < 0 ? Character.compare(c1, c2) : -1;
        if (i2 < 0) return 1;
        return Integer.compare(i1, i2);
    }

    /**
     * Compare two character numeric strings.
     * @param s1 First String.
     * @param s2 Second String.
     * @return -1 if smaller, +1 if bigger, 0 if identical. -1 if an error occurs.
     */
    @SuppressLint("DefaultLocale")
    public final int compareNumericStrings(String s1, String s2) {
        try {
            // A digit run too long for a long throws, and that falls through to -1.
            long num1 = Long.parseLong(s1);
            long num2 = Long.parseLong(s2);
            int temp = Long.compare(num1, num2);
            if (temp != 0) {
                return temp;
            }
            // When the numbers are equal, text order breaks the tie: "007" sorts before "7".
            return s1.compareTo(s2);
        } catch (NumberFormatException ignored) {
            ignored.printStackTrace();
        }
        return -1;
    }

    /**
     * Compare two Symbols of the same type: OTHER.
     * @param c1 Char1.
     * @param c2 Char2.
     * @return -1 if smaller, +1 if bigger and 0 when the same.
     */
    public final int compareOtherChars(char c1, char c2) {
        if (TYPE.getType(c1) != TYPE.OTHER) {
            return -1;
        }
        if (TYPE.getType(c2) != TYPE.OTHER) {
            return -1;
        }
        // Plain UTF-16 code unit order.
        return Character.compare(c1, c2);
    }

    public enum TYPE {
        DIGIT(1),
        ALPHA(2),
        /**
         * Order across kinds comes from these values, not from declaration order.
         */
        OTHER(0);

        private int value;

        TYPE(int value) {
            this.value = value;
        }

        public static TYPE getType(char c) {
            if (Character.isDigit(c)) {
                return DIGIT;
            }
            if (Character.isAlphabetic(c)) {
                return ALPHA;
            }
            return OTHER;
        }

        /**
         * Used to get the value that determines a sort order.
         * Lower means first after sorting.
         *
         * @return The sort order as integer.
         */
        private int getValue() {
            return value;
        }

        public static int compare(TYPE t1, TYPE t2) {
            return Integer.compare(t1.getValue(), t2.getValue());
        }
    }

    public class SubValueComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            String first = ((BaseEntity) o1).getSubValue();
            String second = ((BaseEntity) o2).getSubValue();
            // A null sub-value sorts first.
            if (first == null) {
                return second == null ? 0 : -1;
            }
            if (second == null) {
                return 1;
            }

            StringBuilder strBuf1 = new StringBuilder(first);
            StringBuilder strBuf2 = new StringBuilder(second);

            while (strBuf1.length() > 0 && strBuf2.length() > 0) {
                String str1 = nextChunk(strBuf1.toString());
                String str2 = nextChunk(strBuf2.toString());
                strBuf1.delete(0, str1.length());
                strBuf2.delete(0, str2.length());
                TYPE type1 = TYPE.getType(str1.charAt(0));
                TYPE type2 = TYPE.getType(str2.charAt(0));
                int comparison = TYPE.compare(type1, type2);
                if (comparison != 0) {
                    return comparison;
                }
                switch (type1) {
                    case DIGIT: {
                        comparison = compareNumericStrings(str1, str2);
                        break;
                    }
                    case ALPHA: {
                        comparison = compareAlphaChars(str1.charAt(0), str2.charAt(0));
                        break;
                    }
                    default: {
                        comparison = compareOtherChars(str1.charAt(0), str2.charAt(0));
                        break;
                    }
                }
                if (comparison != 0) {
                    return comparison;
                }
            }
            return 0;
        }
    }

    /**
     * Overridden so sort() chains through ThenComparator.
     */
    @Override
    public Comparator<BaseEntity> thenComparing(Comparator<? super BaseEntity> other) {
        return new ThenComparator(this, other);
    }

}
