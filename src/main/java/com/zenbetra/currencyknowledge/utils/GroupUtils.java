/*
 * Splits a collection into lists that share a key computed by a caller-supplied extractor, each
 * list holding its items in the collection's iteration order.
 */
package com.zenbetra.currencyknowledge.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupUtils {

    private GroupUtils() {
    }

    public static interface KeyExtractor<T> {

        public T extractKey(Object origin);
    }

    public static final <T extends Comparable<T>, D> Map<T, List<D>> groupBy(Collection<D> originalData, KeyExtractor<T> keyExtractor) {
        // Returns null, not an empty map, for a null or empty collection or a missing extractor,
        // so callers must check the result.
        if (originalData == null || originalData.isEmpty() || keyExtractor == null) {
            return null;
        }
        Iterator<D> resultIterator = originalData.iterator();
        Map<T, List<D>> resultMap = new HashMap<>();
        while (resultIterator.hasNext()) {
            D rowData = resultIterator.next();
            T groupKey = keyExtractor.extractKey(rowData);
            // The first item for a key starts a new list and later ones append, so items keyed a,
            // b, a give {a=[1st, 3rd], b=[2nd]}.
            if (resultMap.containsKey(groupKey)) {
                resultMap.get(groupKey).add(rowData);
                continue;
            }
            List<D> sublist = new ArrayList<>();
            sublist.add(rowData);
            resultMap.put(groupKey, sublist);
        }
        return resultMap;
    }
}
