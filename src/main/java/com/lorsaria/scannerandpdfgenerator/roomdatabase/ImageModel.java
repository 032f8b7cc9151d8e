/*
 * Room entity for one row of the ImageModel table, holding a path, a name and a creation time. It
 * is linked to a document only by the docId value, since no foreign key is declared. The database
 * therefore does not check that a matching DocumentModel row exists.
 */
package com.lorsaria.scannerandpdfgenerator.roomdatabase;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity
public class ImageModel {

    /**
     * Stored in column id, which updateImagePath matches against.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    /**
     * -1 marks an image not yet attached to any document until setDocId is called. The column is
     * NOT NULL, so the value is stored as is.
     */
    @ColumnInfo(name = "docId")
    private int docId = -1;

    /**
     * Besides recording time, this is the key deleteImageByCreateTime deletes by.
     */
    @ColumnInfo(name = "createTime")
    private long createTime;

    @ColumnInfo(name = "imagePath")
    private String imagePath;

    @ColumnInfo(name = "imageName")
    private String imageName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDocId() {
        return docId;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
