/*
 * Supplies one of three ImageItem comparators chosen by a DateSortKey: name ascending, modified
 * date ascending, or modified date descending. setSortKey picks the key, which is name by default,
 * and getComparator returns the matching comparator from the map filled in the constructor.
 */
package com.welretia.util;

import java.util.Comparator;
import java.util.HashMap;

import com.welretia.model.ImageItem;

public class ImageDateSorter {

    public enum DateSortKey {
        name, date, dateOrder;
    }

    /**
     * The comparator fields declared below are already set here, because instance initializers run
     * before the constructor body.
     */
    public ImageDateSorter() {
        comparators.put(DateSortKey.name, this.nameComparator);
        comparators.put(DateSortKey.date, this.dateComparator);
        comparators.put(DateSortKey.dateOrder, this.dateOrderComparator);

    }

    private HashMap<DateSortKey, Comparator> comparators = new HashMap<DateSortKey, Comparator>();
    private DateSortKey sortKey = DateSortKey.name;

    public Comparator getComparator() {
        return comparators.get(sortKey);
    }

    public void setSortKey(DateSortKey key) {
        sortKey = key;
    }

    private Comparator nameComparator = new DateComparatorBase() {
        @Override
        protected int compareItems(ImageItem file1, ImageItem file2) {
            return file1.imageName.compareToIgnoreCase(file2.imageName);
        }
    };

    private Comparator dateComparator = new DateComparatorBase() {
        @Override
        protected int compareItems(ImageItem file1, ImageItem file2) {
            // Dates are compared as text, so only equal-length values order numerically: "999"
            // sorts after "1000".
            return file1.dateModified.compareToIgnoreCase(file2.dateModified);
        }
    };

    private Comparator dateOrderComparator = new DateComparatorBase() {

        @Override
        protected int compareItems(ImageItem file1, ImageItem file2) {
            // Swapping the arguments reverses the ascending date order.
            return file2.dateModified.compareToIgnoreCase(file1.dateModified);
        }

    };

    abstract class DateComparatorBase implements Comparator {
        public int compareEntries(ImageItem file1, ImageItem file2) {
            return compareItems(file1, file2);
        }

        protected abstract int compareItems(ImageItem file1, ImageItem file2);

        @SuppressWarnings("unchecked")
        @Override
        public int compare(Object e1, Object e2) {
            // Raw arguments are cast to ImageItem, so sorting anything else throws
            // ClassCastException.
            return compareEntries((ImageItem) e1, (ImageItem) e2);
        }
    }

}
