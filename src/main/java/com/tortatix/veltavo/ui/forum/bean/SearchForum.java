/*
 * ORMLite row keyed by fid that holds forum data for search, built from a Forum through
 * reverseForum.
 */
package com.tortatix.veltavo.ui.forum.bean;

import com.j256.ormlite.field.DatabaseField;

public class SearchForum {

    @DatabaseField(id = true)
    public String fid;

    @DatabaseField
    public String title;

    @DatabaseField
    public int todayPost;

    @DatabaseField
    public String icon;

    @DatabaseField
    public String timeLine;

    /**
     * Has no DatabaseField annotation, so it is not a table column.
     */
    public int ViewType;

    /**
     * Copies four fields; timeLine stays null and ViewType stays 0.
     */
    public static SearchForum reverseForum(Forum forum) {
        SearchForum searchForum = new SearchForum();
        searchForum.fid = forum.fid;
        searchForum.title = forum.title;
        searchForum.todayPost = forum.todayPost;
        searchForum.icon = forum.icon;
        return searchForum;
    }
}
