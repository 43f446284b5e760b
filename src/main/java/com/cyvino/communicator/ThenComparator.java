/*
 * Chains two comparators over BaseEntity items, as NaturalOrderSort.thenComparing builds it: the
 * natural-order result decides, and the second comparator runs only when that result is a tie.
 */
package com.cyvino.communicator;

import com.cyvino.communicator.base.usecase.BaseEntity;

import java.util.Comparator;

public class ThenComparator implements Comparator {
        public final NaturalOrderSort naturalOrderSort;
        public final Comparator comparator;

        public ThenComparator(NaturalOrderSort naturalOrderSort, Comparator comparator) {
            this.naturalOrderSort = naturalOrderSort;
            this.comparator = comparator;
        }

        @Override
        public int compare(Object first, Object second) {
            int res = naturalOrderSort.compare((BaseEntity) first, (BaseEntity) second);
            // Both casts throw ClassCastException for any item that is not a BaseEntity.
            return res == 0 ? this.comparator.compare((BaseEntity) first, (BaseEntity) second) : res;
        }
    }
