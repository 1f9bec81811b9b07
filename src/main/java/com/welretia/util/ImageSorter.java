/*
 * Provides comparators for ImageBucket lists, ordering by bucket name ignoring case or by image
 * count. sortField is private and never reassigned here, so getComparator always yields the name
 * comparator.
 */
package com.welretia.util;

import java.util.Comparator;
import java.util.HashMap;

import com.welretia.model.ImageBucket;

public class ImageSorter {

    public enum SortField{
        name, size;
    }
    
    public ImageSorter(){
        // Field initializers run before this body, so the comparators below are already non-null.
        comparators.put(SortField.name, this.nameComparator);
        comparators.put(SortField.size, this.sizeComparator);
    }
    
    private HashMap<SortField, Comparator> comparators = new HashMap<SortField, Comparator>();
    private SortField sortField = SortField.name;
    public Comparator getComparator() {
        return comparators.get(sortField);
    }

    private Comparator nameComparator = new ComparatorBase() {

        @Override
        protected int compareItems(ImageBucket file1, ImageBucket file2) {
            return file1.bucketName.compareToIgnoreCase(file2.bucketName);
        }};
        
    private Comparator sizeComparator = new ComparatorBase() {

        @Override
        protected int compareItems(ImageBucket file1, ImageBucket file2) {
            // The count difference is reduced to its sign: counts 3 and 7 give -4, so -1, and
            // smaller buckets come first.
            return sign(file1.count - file2.count);
        }};
        
    abstract class ComparatorBase implements Comparator {
        public int compareEntries(ImageBucket file1, ImageBucket file2) {
            return compareItems( file1, file2 );
        }
        
        protected abstract int compareItems(ImageBucket file1, ImageBucket file2);

        @Override
        public int compare(Object e1, Object e2) {
            // Raw Comparator arguments are cast, so elements that are not ImageBucket objects
            // throw ClassCastException.
            return compareEntries((ImageBucket)e1, (ImageBucket)e2);
        }
    }
    
    // Maps a difference to -1, 0 or 1
    final int sign(long i) {
        return i > 0 ? 1 : (i < 0 ? -1 : 0);
    }
}
