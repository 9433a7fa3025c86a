/*
 * Gson bean for a trade thread category, also Parcelable so it can travel in Intents and Bundles.
 */
package com.tortatix.veltavo.ui.trade.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 交易帖子分类（deal_list 返回的 thread_types）
 */
public class ThreadType implements Parcelable {

    public static final Parcelable.Creator<ThreadType> CREATOR = new Parcelable.Creator<ThreadType>() {
        @Override
        public ThreadType createFromParcel(Parcel in) {
            // The two strings are read back in the order writeToParcel wrote them: id, then name.
            return new ThreadType(in.readString(), in.readString());
        }

        @Override
        public ThreadType[] newArray(int size) {
            return new ThreadType[size];
        }
    };

    @SerializedName(value = "id")
    String id;// 分类ID
    @SerializedName(value = "name")
    String name;// 分类名称

    public ThreadType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in CREATOR; swapping them would swap id and name.
        dest.writeString(id);
        dest.writeString(name);
    }
}
