/*
 * Serializable model of a picture album. It holds a name, a count kept as text, an int image
 * value, the number of selected pictures and the list of AttachItem pictures. Copies and the
 * three-argument constructor set these fields in different ways.
 */
package com.tortatix.veltavo.ui.forum.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Album implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;

    private String count;

    private int bitmap;

    private int selectedCount;

    /**
     * Starts empty, so getPicList returns a list unless setPicList stores null.
     */
    private List<AttachItem> picList = new ArrayList<AttachItem>();

    public Album() {
        super();
    }

    public Album(Album source) {
        name = source.getName();
        count = source.getCount();
        bitmap = source.getBitmap();
        setSelectedCount(source.getSelectedCount());
        // The copy gets its own ArrayList, so adding or removing pictures on one album leaves the
        // other unchanged, but the AttachItem objects in both lists are the same ones.
        picList = new ArrayList<AttachItem>(source.getPicList());
    }

    /**
     * Leaves picList as the empty list and selectedCount at zero.
     */
    public Album(String name, String count, int bitmap) {
        super();
        this.name = name;
        this.count = count;
        this.bitmap = bitmap;
    }

    public int getBitmap() {
        return bitmap;
    }

    public String getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public List<AttachItem> getPicList() {
        return picList;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setBitmap(int bitmap) {
        this.bitmap = bitmap;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicList(List<AttachItem> picList) {
        this.picList = picList;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    @Override
    public String toString() {
        // The picture list is left out of the text.
        return "Album{" +
                "name='" + name + '\'' +
                ", count='" + count + '\'' +
                ", bitmap=" + bitmap +
                ", selectedCount=" + selectedCount +
                '}';
    }
}
