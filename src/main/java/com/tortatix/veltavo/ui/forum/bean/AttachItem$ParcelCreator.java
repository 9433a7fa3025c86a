/*
 * Parcelable creator for AttachItem: createFromParcel and newArray meet the raw Creator interface
 * and delegate to the typed readFromParcel and createArray.
 */
package com.tortatix.veltavo.ui.forum.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an AttachItem, reading fields in the order writeToParcel wrote them.
 */
final class AttachItem$ParcelCreator implements Parcelable.Creator {
    public AttachItem readFromParcel(Parcel parcel) {
        AttachItem item = new AttachItem();
        // The read order is id, path, time, select, uploadStatus, desc, type, draftId. It must
        // match writeToParcel, or every later field is misread.
        item.id = parcel.readLong();
        item.path = parcel.readString();
        item.time = parcel.readString();
        // The select flag is fourth in the parcel, so it is read here but applied after the other
        // fields.
        int selectFlag = parcel.readInt();
        item.uploadStatus = parcel.readInt();
        item.desc = parcel.readString();
        item.type = parcel.readInt();
        item.draftId = parcel.readLong();
        // Only 1 means selected. Any other value means not selected.
        if (selectFlag == 1){
            item.select = true;
        }
        else{
            item.select = false;
        }
        return item;
    }

    public AttachItem[] createArray(int size){
        return new AttachItem[size];
    }

    /**
     * The raw Creator returns Object, so callers get an AttachItem that they must cast.
     */
    @Override
    public Object createFromParcel(Parcel parcel){
        return readFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size){
        return createArray(size);
    }
}
