/*
 * Room queries over the ImageModel and DocumentModel tables. An image belongs to a document when
 * its docId equals the document's docAccessid. deleteDocument removes only the DocumentModel row,
 * and that document's images are removed only through deleteImagesByDocId.
 */
package com.lorsaria.scannerandpdfgenerator.roomdatabase;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface DocumentDao {
    @Insert
    long insertDocument(DocumentModel document);

    @Query("SELECT imagePath FROM ImageModel WHERE docId = :docId")
    List<String> getImagePaths(int docId);


    /**
     * The id here is the ImageModel primary key, not a docId.
     */
    @Query("UPDATE ImageModel SET imagePath = :imagePath WHERE id = :id")
    void updateImagePath(int id, String imagePath);

    @Query("UPDATE DocumentModel SET docThumbNail = :docThumbNail WHERE docAccessid = :docAccessId")
    void updateDocThumbNail(int docAccessId, String docThumbNail);

    @Query("UPDATE DocumentModel SET docTitle = :docTitle WHERE docAccessid = :docAccessId")
    void updateDocTitle(int docAccessId, String docTitle);

    /**
     * Room returns null when no row has this docAccessid.
     */
    @Query("SELECT * FROM DocumentModel WHERE docAccessid=:docId")
    DocumentModel getDocument(int docId);

    @Query("SELECT * FROM ImageModel WHERE docId = :docId")
    List<ImageModel> getImages(int docId);

    @Query("SELECT * FROM DocumentModel")
    List<DocumentModel> getAllDocuments();

    @Insert
    void insertImage(ImageModel imageModel);

    /**
     * Every image row whose createTime equals the given value is removed, so images sharing one
     * timestamp all go together.
     */
    @Query("DELETE FROM ImageModel WHERE createTime = :createTime")
    void deleteImageByCreateTime(long createTime);


    @Query("DELETE FROM ImageModel WHERE docId = :docId")
    void deleteImagesByDocId(int docId);

    @Query("DELETE FROM DocumentModel WHERE docAccessid = :docAccessid")
    void deleteDocument(int docAccessid);


}
