package com.lorsaria.scannerandpdfgenerator.roomdatabase;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

@Entity
public class DocumentModel {
    /**
     * With autoGenerate, inserting an object whose id is 0 lets SQLite assign the next key. The
     * column name docAccessid is what the DAO queries filter on.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "docAccessid")
    private int id;

    @ColumnInfo(name = "createTime")
    private long createTime;

    @ColumnInfo(name = "updateTime")
    private long updateTime;

    /**
     * Not stored, so every DocumentModel read back from the database starts with selected false.
     */
    @Ignore
    private boolean selected;

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDocTitle() {
        return docTitle;
    }

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public String getDocThumbNail() {
        return docThumbNail;
    }

    public void setDocThumbNail(String docThumbNail) {
        this.docThumbNail = docThumbNail;
    }

    /**
     * Both String columns are nullable TEXT, unlike the primitive columns, which are NOT NULL.
     */
    @ColumnInfo(name = "docTitle")
    private String docTitle;

    @ColumnInfo(name = "docThumbNail")
    private String docThumbNail;
}
