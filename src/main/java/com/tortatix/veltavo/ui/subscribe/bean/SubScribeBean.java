/*
 * A subscription tag that Gson reads from JSON ("tagid", "tagname") and that can be passed between
 * Android components as a Parcelable or Serializable. Equality and hashing use only the id, and
 * only the id and name are written to a Parcel, so isSelected comes back false after parcelling.
 */
package com.tortatix.veltavo.ui.subscribe.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 订阅
 */
public class SubScribeBean implements Parcelable,Serializable{
	@Expose
	@SerializedName("tagid")
	public String fid;
	@Expose
	@SerializedName("tagname")
	public String tag;
	
	/**
	 * This field is not written to the Parcel.
	 */
	public boolean isSelected;
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
        SubScribeBean s = (SubScribeBean)o;
		return fid.equals(s.fid);
	}

	@Override
	public int hashCode() {
		return fid == null ? 0 : fid.hashCode();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The order here must match createFromParcel: fid first, then tag.
		dest.writeString(fid);
		dest.writeString(tag);
	}
	
	public static final Parcelable.Creator<SubScribeBean> CREATOR = new Parcelable.Creator<SubScribeBean>(){
		@Override
		public SubScribeBean createFromParcel(Parcel in)
		{
			SubScribeBean bean = new SubScribeBean();
			bean.fid = in.readString();
			bean.tag = in.readString();
			return bean;
		}

		@Override
		public SubScribeBean[] newArray(int size)
		{
			return new SubScribeBean[size];
		}
	};
	
}
