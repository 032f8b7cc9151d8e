package com.lorsaria.scannerandpdfgenerator.roomdatabase;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-style DocumentDao implementation over the ImageModel and DocumentModel tables. Every write
 * runs in its own transaction, and every statement or query is released in a finally block. A
 * failed call therefore leaves no open transaction and no held statement.
 */
public class ImageDocumentDaoImpl implements DocumentDao {
	private final RoomDatabase __db;

	private final EntityInsertionAdapter __insertionAdapterOfImageModel;

	private final EntityInsertionAdapter __insertionAdapterOfDocumentModel;

	private final SharedSQLiteStatement __preparedStmtOfDeleteImageByCreateTime;

	private final SharedSQLiteStatement __preparedStmtOfDeleteImagesByDocId;

	private final SharedSQLiteStatement __preparedStmtOfDeleteDocument;

	private final SharedSQLiteStatement __preparedStmtOfUpdateDocTitle;

	private final SharedSQLiteStatement __preparedStmtOfUpdateDocThumbNail;

	private final SharedSQLiteStatement __preparedStmtOfUpdateImagePath;

	public ImageDocumentDaoImpl(RoomDatabase __db) {
		this.__db = __db;
		this.__insertionAdapterOfImageModel = new EntityInsertionAdapter<ImageModel>(__db) {
			@Override
			public String createQuery() {
				// nullif(?, 0) turns an id of 0 into NULL, so a new model with id 0 gets a key
				// assigned by SQLite instead of key 0. OR ABORT makes a duplicate key throw rather
				// than replace the existing row.
				return "INSERT OR ABORT INTO `ImageModel`(`id`,`docId`,`createTime`,`imagePath`,`imageName`) VALUES (nullif(?, 0),?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, ImageModel value) {
				// Bind indexes follow the column list in the INSERT text. Reordering either side
				// puts values into the wrong columns.
				stmt.bindLong(1, value.getId());
				stmt.bindLong(2, value.getDocId());
				stmt.bindLong(3, value.getCreateTime());
				if (value.getImagePath() == null) {
					stmt.bindNull(4);
				} else {
					stmt.bindString(4, value.getImagePath());
				}
				if (value.getImageName() == null) {
					stmt.bindNull(5);
				} else {
					stmt.bindString(5, value.getImageName());
				}
			}
		};
		this.__insertionAdapterOfDocumentModel = new EntityInsertionAdapter<DocumentModel>(__db) {
			@Override
			public String createQuery() {
				// Same key rule as images: a docAccessid of 0 means a new key is assigned.
				return "INSERT OR ABORT INTO `DocumentModel`(`docAccessid`,`createTime`,`updateTime`,`docTitle`,`docThumbNail`) VALUES (nullif(?, 0),?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, DocumentModel value) {
				// getId() feeds the docAccessid column, and reads map docAccessid back through
				// setId.
				stmt.bindLong(1, value.getId());
				stmt.bindLong(2, value.getCreateTime());
				stmt.bindLong(3, value.getUpdateTime());
				if (value.getDocTitle() == null) {
					stmt.bindNull(4);
				} else {
					stmt.bindString(4, value.getDocTitle());
				}
				if (value.getDocThumbNail() == null) {
					stmt.bindNull(5);
				} else {
					stmt.bindString(5, value.getDocThumbNail());
				}
			}
		};
		this.__preparedStmtOfDeleteImageByCreateTime = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "DELETE FROM ImageModel WHERE createTime = ?";
				return _query;
			}
		};
		this.__preparedStmtOfDeleteImagesByDocId = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "DELETE FROM ImageModel WHERE docId = ?";
				return _query;
			}
		};
		this.__preparedStmtOfDeleteDocument = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "DELETE FROM DocumentModel WHERE docAccessid = ?";
				return _query;
			}
		};
		this.__preparedStmtOfUpdateDocTitle = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "UPDATE DocumentModel SET docTitle = ? WHERE docAccessid = ?";
				return _query;
			}
		};
		this.__preparedStmtOfUpdateDocThumbNail = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "UPDATE DocumentModel SET docThumbNail = ? WHERE docAccessid = ?";
				return _query;
			}
		};
		this.__preparedStmtOfUpdateImagePath = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "UPDATE ImageModel SET imagePath = ? WHERE id = ?";
				return _query;
			}
		};
	}

	@Override
	public void insertImage(ImageModel imageModel) {
		// If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
		// insert back.
		__db.beginTransaction();
		try {
			__insertionAdapterOfImageModel.insert(imageModel);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public long insertDocument(DocumentModel documentModel) {
		__db.beginTransaction();
		try {
			// Returns the row id SQLite assigned, which is the generated docAccessid when the
			// model carried 0.
			long _result = __insertionAdapterOfDocumentModel.insertAndReturnId(documentModel);
			__db.setTransactionSuccessful();
			return _result;
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void deleteImageByCreateTime(long createTime) {
		// The shared statement is acquired before the transaction and released after
		// endTransaction, also when execution throws, so the next caller can reuse it.
		final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteImageByCreateTime.acquire();
		__db.beginTransaction();
		try {
			int _argIndex = 1;
			_stmt.bindLong(_argIndex, createTime);
			// Removes every image with this createTime, not just one. No match is not an error.
			_stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
			__preparedStmtOfDeleteImageByCreateTime.release(_stmt);
		}
	}

	@Override
	public void deleteImagesByDocId(int docId) {
		final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteImagesByDocId.acquire();
		__db.beginTransaction();
		try {
			int _argIndex = 1;
			_stmt.bindLong(_argIndex, docId);
			_stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
			__preparedStmtOfDeleteImagesByDocId.release(_stmt);
		}
	}

	@Override
	public void deleteDocument(int docAccessId) {
		final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDocument.acquire();
		__db.beginTransaction();
		try {
			int _argIndex = 1;
			_stmt.bindLong(_argIndex, docAccessId);
			// This statement touches only DocumentModel. ImageModel rows are handled by
			// deleteImagesByDocId.
			_stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
			__preparedStmtOfDeleteDocument.release(_stmt);
		}
	}

	@Override
	public void updateDocTitle(int docAccessid, String docTitle) {
		final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDocTitle.acquire();
		__db.beginTransaction();
		try {
			int _argIndex = 1;
			// A null title is stored as SQL NULL. If no document has this id, nothing changes and
			// nothing is reported.
			if (docTitle == null) {
				_stmt.bindNull(_argIndex);
			} else {
				_stmt.bindString(_argIndex, docTitle);
			}
			_argIndex = 2;
			_stmt.bindLong(_argIndex, docAccessid);
			_stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
			__preparedStmtOfUpdateDocTitle.release(_stmt);
		}
	}

	@Override
	public void updateDocThumbNail(int docAccessid, String docThumbNail) {
		final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDocThumbNail.acquire();
		__db.beginTransaction();
		try {
			int _argIndex = 1;
			if (docThumbNail == null) {
				_stmt.bindNull(_argIndex);
			} else {
				_stmt.bindString(_argIndex, docThumbNail);
			}
			_argIndex = 2;
			_stmt.bindLong(_argIndex, docAccessid);
			_stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
			__preparedStmtOfUpdateDocThumbNail.release(_stmt);
		}
	}

	@Override
	public void updateImagePath(int imageId, String path) {
		final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateImagePath.acquire();
		__db.beginTransaction();
		try {
			int _argIndex = 1;
			if (path == null) {
				_stmt.bindNull(_argIndex);
			} else {
				_stmt.bindString(_argIndex, path);
			}
			_argIndex = 2;
			_stmt.bindLong(_argIndex, imageId);
			// Zero matching rows leaves the table unchanged without an error.
			_stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
			__preparedStmtOfUpdateImagePath.release(_stmt);
		}
	}

	@Override
	public List<ImageModel> getImages(int docId) {
		// There is no ORDER BY, so the order of the returned images is not guaranteed.
		final String _sql = "SELECT * FROM ImageModel WHERE docId = ?";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		_statement.bindLong(_argIndex, docId);
		final Cursor _cursor = __db.query(_statement);
		try {
			// getColumnIndexOrThrow throws if the table lacks a column, instead of reading index
			// -1.
			final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfDocId = _cursor.getColumnIndexOrThrow("docId");
			final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
			final int _cursorIndexOfImagePath = _cursor.getColumnIndexOrThrow("imagePath");
			final int _cursorIndexOfImageName = _cursor.getColumnIndexOrThrow("imageName");
			// A document with no images yields an empty list, never null.
			final List<ImageModel> _result = new ArrayList<ImageModel>(_cursor.getCount());
			while(_cursor.moveToNext()) {
				final ImageModel _item;
				_item = new ImageModel();
				final int _tmpId;
				_tmpId = _cursor.getInt(_cursorIndexOfId);
				_item.setId(_tmpId);
				final int _tmpDocId;
				_tmpDocId = _cursor.getInt(_cursorIndexOfDocId);
				_item.setDocId(_tmpDocId);
				final long _tmpCreateTime;
				_tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
				_item.setCreateTime(_tmpCreateTime);
				final String _tmpImagePath;
				_tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
				_item.setImagePath(_tmpImagePath);
				final String _tmpImageName;
				_tmpImageName = _cursor.getString(_cursorIndexOfImageName);
				_item.setImageName(_tmpImageName);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			// release hands the query object back to Room's shared pool, so it must not be used
			// after this.
			_statement.release();
		}
	}

	@Override
	public List<String> getImagePaths(int docId) {
		final String _sql = "SELECT imagePath FROM ImageModel WHERE docId = ?";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		_statement.bindLong(_argIndex, docId);
		final Cursor _cursor = __db.query(_statement);
		try {
			final List<String> _result = new ArrayList<String>(_cursor.getCount());
			while(_cursor.moveToNext()) {
				final String _item;
				// Column 0 is imagePath, the only selected column. A NULL path adds a null entry.
				_item = _cursor.getString(0);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public List<DocumentModel> getAllDocuments() {
		final String _sql = "SELECT * FROM DocumentModel";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		final Cursor _cursor = __db.query(_statement);
		try {
			final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("docAccessid");
			final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
			final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
			final int _cursorIndexOfDocTitle = _cursor.getColumnIndexOrThrow("docTitle");
			final int _cursorIndexOfDocThumbNail = _cursor.getColumnIndexOrThrow("docThumbNail");
			final List<DocumentModel> _result = new ArrayList<DocumentModel>(_cursor.getCount());
			while(_cursor.moveToNext()) {
				final DocumentModel _item;
				_item = new DocumentModel();
				final int _tmpId;
				_tmpId = _cursor.getInt(_cursorIndexOfId);
				_item.setId(_tmpId);
				final long _tmpCreateTime;
				_tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
				_item.setCreateTime(_tmpCreateTime);
				final long _tmpUpdateTime;
				_tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
				_item.setUpdateTime(_tmpUpdateTime);
				final String _tmpDocTitle;
				_tmpDocTitle = _cursor.getString(_cursorIndexOfDocTitle);
				_item.setDocTitle(_tmpDocTitle);
				final String _tmpDocThumbNail;
				_tmpDocThumbNail = _cursor.getString(_cursorIndexOfDocThumbNail);
				_item.setDocThumbNail(_tmpDocThumbNail);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public DocumentModel getDocument(int docAccessId) {
		final String _sql = "SELECT * FROM DocumentModel WHERE docAccessid=?";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		_statement.bindLong(_argIndex, docAccessId);
		final Cursor _cursor = __db.query(_statement);
		try {
			final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("docAccessid");
			final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
			final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
			final int _cursorIndexOfDocTitle = _cursor.getColumnIndexOrThrow("docTitle");
			final int _cursorIndexOfDocThumbNail = _cursor.getColumnIndexOrThrow("docThumbNail");
			final DocumentModel _result;
			// Only the first matching row is read. Null is returned when no document has this id.
			if(_cursor.moveToFirst()) {
				_result = new DocumentModel();
				final int _tmpId;
				_tmpId = _cursor.getInt(_cursorIndexOfId);
				_result.setId(_tmpId);
				final long _tmpCreateTime;
				_tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
				_result.setCreateTime(_tmpCreateTime);
				final long _tmpUpdateTime;
				_tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
				_result.setUpdateTime(_tmpUpdateTime);
				final String _tmpDocTitle;
				_tmpDocTitle = _cursor.getString(_cursorIndexOfDocTitle);
				_result.setDocTitle(_tmpDocTitle);
				final String _tmpDocThumbNail;
				_tmpDocThumbNail = _cursor.getString(_cursorIndexOfDocThumbNail);
				_result.setDocThumbNail(_tmpDocThumbNail);
			} else {
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}
}
