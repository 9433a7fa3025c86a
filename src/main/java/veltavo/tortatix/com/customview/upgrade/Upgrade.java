/*
 * Holds the upgrade description as plain fields and carries it in two ways: Gson reads and writes
 * it as JSON under the Java field names, and Parcelable passes it between components. Gson fills a
 * missing int key with 0 and a missing string key with null.
 */
package veltavo.tortatix.com.customview.upgrade;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * version.json: the newest version, the oldest one still allowed (minVersionCode), the bad
 * versions that must upgrade ("12,15"), and the APK to fetch with its MD5. toString gives the
 * same JSON, which SPManager stores.
 */
public class Upgrade implements Parcelable {

    private int newVersionCode;
    private int minVersionCode;
    private String badVersion;
    private String newVersionName;
    private String description;
    private String apkUrl;
    private String md5;

    public Upgrade() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, two ints and then five strings. Changing
     * one side without the other mixes up the fields.
     */
    private Upgrade(Parcel in) {
        newVersionCode = in.readInt();
        minVersionCode = in.readInt();
        badVersion = in.readString();
        newVersionName = in.readString();
        description = in.readString();
        apkUrl = in.readString();
        md5 = in.readString();
    }

    /**
     * Gives null for a null or empty string; malformed JSON throws JsonSyntaxException.
     */
    public static Upgrade fromJsonString(String json) {
        return new Gson().fromJson(json, Upgrade.class);
    }

    public int getNewVersionCode() {
        return newVersionCode;
    }

    public int getMinVersionCode() {
        return minVersionCode;
    }

    public String getBadVersion() {
        return badVersion;
    }

    public String getNewVersionName() {
        return newVersionName;
    }

    public String getDescription() {
        return description;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getMd5() {
        return md5;
    }

    @Override
    public String toString() {
        // Gson leaves null fields out, and reading the text back with fromJsonString restores them
        // as null.
        return new Gson().toJson(this);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(newVersionCode);
        dest.writeInt(minVersionCode);
        dest.writeString(badVersion);
        dest.writeString(newVersionName);
        dest.writeString(description);
        dest.writeString(apkUrl);
        dest.writeString(md5);
    }

    /**
     * Required by Parcelable; newArray only allocates the array for the platform to fill.
     */
    public static final Creator<Upgrade> CREATOR = new Creator<Upgrade>() {
        @Override
        public Upgrade createFromParcel(Parcel in) {
            return new Upgrade(in);
        }

        @Override
        public Upgrade[] newArray(int size) {
            return new Upgrade[size];
        }
    };
}
