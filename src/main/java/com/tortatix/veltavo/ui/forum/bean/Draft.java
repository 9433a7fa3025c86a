/*
 * Saved post draft, stored as an ORMLite row and also Serializable. draftId, the primary key, and
 * time both default to the clock at creation, so a fresh Draft gets a new key unless setDraftId
 * assigns another. Drafts sort newest first through compareTo.
 */
package com.tortatix.veltavo.ui.forum.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Draft implements Serializable, Comparable<Draft>
{
    @DatabaseField
    private String actionType = "";

    private List<AttachItem> attaches = new ArrayList<AttachItem>();

    @DatabaseField
    private String content = "";

    @DatabaseField(id = true)
    private long draftId = System.currentTimeMillis();

    @DatabaseField
    private String fid = "";

    /**
     * Unlike the other text fields, it has no empty default and can be null.
     */
    @DatabaseField
    private String forumName;

    @DatabaseField
    private int pid;

    private static final long serialVersionUID = 1L;

    @DatabaseField
    private String subCategories = "";

    @DatabaseField
    private int tid;

    /**
     * Creation time in milliseconds; DraftAdapter shows it as a relative time and compareTo sorts
     * on it.
     */
    @DatabaseField
    private long time = System.currentTimeMillis();

    @DatabaseField
    private String title = "";

    @Override
    public int compareTo(Draft draft)
    {
        // Orders by descending time: a later draft compares as smaller and sorts first. For
        // example, times 2000 and 1000 give -1 for the 2000 draft.
        if (getTime() - draft.getTime() > 0L){
            return -1;
        }
        else if (getTime() - draft.getTime() < 0L){
            return 1;
        }
        return 0;
    }

    public String getActionType()
    {
        return this.actionType;
    }

    public List<AttachItem> getAttaches()
    {
        return this.attaches;
    }

    public String getContent()
    {
        return this.content;
    }

    public long getDraftId()
    {
        return this.draftId;
    }

    public String getFid()
    {
        return this.fid;
    }

    public String getForumName()
    {
        return this.forumName;
    }

    public int getPid()
    {
        return this.pid;
    }

    public String getSubCategories()
    {
        return this.subCategories;
    }

    public int getTid()
    {
        return this.tid;
    }

    public long getTime()
    {
        return this.time;
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setActionType(String actionType)
    {
        this.actionType = actionType;
    }

    public void setAttaches(List<AttachItem> attaches)
    {
        this.attaches = attaches;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setDraftId(long draftId)
    {
        this.draftId = draftId;
    }

    public void setFid(String fid)
    {
        this.fid = fid;
    }

    public void setForumName(String forumName)
    {
        this.forumName = forumName;
    }

    public void setPid(int pid)
    {
        this.pid = pid;
    }

    public void setSubCategories(String subCategories)
    {
        this.subCategories = subCategories;
    }

    public void setTid(int tid)
    {
        this.tid = tid;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
