/*
 * Holds three lists of image URLs, each starting as an empty ArrayList. Callers either append one
 * URL at a time through the add methods or replace a whole list through a setter. The getters
 * return the live list, so changes made through a returned list show up in the bean. Nothing ties
 * the three lists' lengths together, and getImageCount counts only the image list.
 */
package com.tortatix.veltavo.ui.forum.bean;

import java.util.ArrayList;
import java.util.List;

public class ImageUrlBean
{
private List<String> imageUrls = new ArrayList<String>();
    private List<String> originUrls = new ArrayList<String>();
    private List<String> thumbUrls = new ArrayList<String>();


    public List<String> getImageUrls()
    {
        return imageUrls;
    }


    public void addImageUrl(String imageUrl)
    {
        if (imageUrls == null)
        {
            imageUrls = new ArrayList<String>();
        }

        imageUrls.add(imageUrl);
    }


    /**
     * @param list
     *            the list to set
     */
    public void setImageUrls(List<String> list)
    {
        // Null is rejected so imageUrls stays non-null and getImageCount can call size() without a
        // check; the given list itself becomes the field.
        if(list == null)
            throw new NullPointerException();
        this.imageUrls = list;
    }


    public List<String> getOriginUrls()
    {
        return originUrls;
    }


    public void addOriginUrl(String imageUrl)
    {
        if (originUrls == null)
        {
            originUrls = new ArrayList<String>();
        }

        originUrls.add(imageUrl);
    }


    public void setOriginUrls(List<String> list)
    {
        if (list == null)
            throw new NullPointerException();
        this.originUrls = list;
    }


    public int getImageCount()
    {
        return imageUrls.size();
    }


    public void addThumbUrl(String thumbUrl)
    {
        if (thumbUrls == null)
        {
            thumbUrls = new ArrayList<>();
        }

        thumbUrls.add(thumbUrl);
    }

    public void setThumbUrls(List<String> list)
    {
        // Unlike the other two setters, a null list is swapped for a new empty list instead of
        // throwing.
        if(list == null)
        {
            thumbUrls = new ArrayList<String>();
        }
        else
        {
            thumbUrls = list;
        }
    }

    public List<String> getThumbUrls()
    {
        return thumbUrls;
    }
}
