/*
 * Pairs an id with a title, both read by Gson from the JSON keys id and title. The id is a
 * primitive int, so a missing key leaves it 0.
 */
package com.tortatix.veltavo.ui.game.bean;

import com.google.gson.annotations.SerializedName;

public class GameHomeListBean {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;

    public GameHomeListBean(int id, String title) {
        super();
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

}
