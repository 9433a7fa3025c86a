/*
 * Holds a response envelope that Gson fills from the JSON keys "code", "msg" and "result", with
 * the payload typed by the caller's T.
 */
package com.tortatix.veltavo.common.bean;

import com.google.gson.annotations.SerializedName;

public class ResultBean<T> {
    @SerializedName(value = "code")
    private int mCode;

    @SerializedName(value = "msg")
    private String mMsg;

    @SerializedName(value = "result")
    private T mResult;

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public void setResult(T mResult) {
        this.mResult = mResult;
    }

    /**
     * The accessors say "message" while the field and its JSON key are mMsg and "msg".
     */
    public void setMessage(String message) {
        this.mMsg = message;
    }

    public String getMessage() {
        return this.mMsg;
    }

    public T getResult() {
        return mResult;
    }
}
