/*
 * Natural-order comparator subclass that records a sort type, defaulting to
 * SignKind.SORT_TYPE_DEFAULT.
 */
package com.tortatix.veltavo.jni;

public class MapKeyComparator extends NaturalOrderComparator {
    private int mSortType;

    public MapKeyComparator(){
        mSortType = SignKind.SORT_TYPE_DEFAULT;
    }
    
    public MapKeyComparator(int sortType){
        mSortType = sortType;
    }
}
