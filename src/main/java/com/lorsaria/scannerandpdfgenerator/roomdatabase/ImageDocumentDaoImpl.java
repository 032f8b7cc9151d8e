/*
 * Implements DocumentDao on a Room database with two tables: ImageModel rows, each tied to a
 * document through docId, and DocumentModel rows keyed by docAccessid. The constructor builds two
 * insertion adapters and six single-statement templates once, and every method reuses them. Each
 * write runs in its own transaction. Shared statements are acquired before that transaction begins
 * and released in the finally block after it ends. Reads bind their arguments into a pooled
 * RoomSQLiteQuery and map each cursor row to a model or a string. The cursor is closed and the
 * query released even when mapping throws.
 */
package com.lorsaria.scannerandpdfgenerator.roomdatabase;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ImageDocumentDaoImpl implements DocumentDao {
	/**
	 * Every insert, update, delete and query goes through this database and its transactions.
	 */
	private final RoomDatabase __db;

	/**
	 * Inserts one ImageModel per call, binding its getters in the column order of the INSERT.
	 */
	private final EntityInsertionAdapter __insertionAdapterOfImageModel;

	private final EntityInsertionAdapter __insertionAdapterOfDocumentModel;

	/**
	 * SharedSQLiteStatement compiles its query once and hands the same statement out through
	 * acquire and release, so each release must follow its acquire.
	 */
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
				// nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next rowid. Any
				// other id, such as 7, is stored as given. If that id already exists, OR ABORT
				// fails the insert with a constraint error.
				return "INSERT OR ABORT INTO `ImageModel`(`id`,`docId`,`createTime`,`imagePath`,`imageName`) VALUES (nullif(?, 0),?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, ImageModel value) {
				// Parameter indexes 1 to 5 must stay in step with the column list above, or values
				// land in the wrong columns.
				stmt.bindLong(1, value.getId());
				stmt.bindLong(2, value.getDocId());
				stmt.bindLong(3, value.getCreateTime());
				// Null strings need bindNull, because bindString does not take null.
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
				// The docAccessid column is filled from getId. An id of 0 again becomes NULL, so
				// the row gets a generated key.
				return "INSERT OR ABORT INTO `DocumentModel`(`docAccessid`,`createTime`,`updateTime`,`docTitle`,`docThumbNail`) VALUES (nullif(?, 0),?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, DocumentModel value) {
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
				// Matches on the timestamp, not on the id. Every image that shares this createTime
				// is removed together.
				return "DELETE FROM ImageModel WHERE createTime = ?";
			}
		};
		this.__preparedStmtOfDeleteImagesByDocId = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				// Removes all images of one document. DocumentModel rows are left alone, so a
				// document is removed separately through deleteDocument.
				return "DELETE FROM ImageModel WHERE docId = ?";
			}
		};
		this.__preparedStmtOfDeleteDocument = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				return "DELETE FROM DocumentModel WHERE docAccessid = ?";
			}
		};
		this.__preparedStmtOfUpdateDocTitle = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				return "UPDATE DocumentModel SET docTitle = ? WHERE docAccessid = ?";
			}
		};
		this.__preparedStmtOfUpdateDocThumbNail = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				return "UPDATE DocumentModel SET docThumbNail = ? WHERE docAccessid = ?";
			}
		};
		this.__preparedStmtOfUpdateImagePath = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				return "UPDATE ImageModel SET imagePath = ? WHERE id = ?";
			}
		};
	}

	@Override
	public void insertImage(ImageModel imageModel) {
		// If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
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
			// insertAndReturnId yields the new rowid. For a model with id 0, that is the generated
			// docAccessid, which images can then use as their docId.
			long _result = __insertionAdapterOfDocumentModel.insertAndReturnId(documentModel);
			__db.setTransactionSuccessful();
			return _result;
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void deleteImageByCreateTime(long createTime) {
		// The statement is taken before the transaction and given back in finally after
		// endTransaction, so it is released whether the delete succeeds or throws.
		final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteImageByCreateTime.acquire();
		__db.beginTransaction();
		try {
			_stmt.bindLong(1, createTime);
			// The count of deleted rows is discarded, so a createTime that matches nothing
			// completes without any sign.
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
			// The int key is widened to long for binding. No document row is checked, so an
			// unknown docId simply deletes nothing.
			_stmt.bindLong(1, docId);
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
			// Only the DocumentModel row goes; images still pointing at this docAccessid stay
			// until deleteImagesByDocId runs.
			_stmt.bindLong(1, docAccessId);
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
			// A null title is stored as SQL NULL rather than rejected.
			if (docTitle == null) {
				_stmt.bindNull(1);
			} else {
				_stmt.bindString(1, docTitle);
			}
			// Parameter 2 is the WHERE key. If no document has this docAccessid, the update
			// changes nothing and reports nothing.
			_stmt.bindLong(2, docAccessid);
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
			// As with the title, a null thumbnail clears the column to NULL.
			if (docThumbNail == null) {
				_stmt.bindNull(1);
			} else {
				_stmt.bindString(1, docThumbNail);
			}
			_stmt.bindLong(2, docAccessid);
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
			if (path == null) {
				_stmt.bindNull(1);
			} else {
				_stmt.bindString(1, path);
			}
			// Matches on the image's id column. The new path replaces the old one without checking
			// that the file exists.
			_stmt.bindLong(2, imageId);
			_stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
			__preparedStmtOfUpdateImagePath.release(_stmt);
		}
	}

	@Override
	public List<ImageModel> getImages(int docId) {
		final String _sql = "SELECT * FROM ImageModel WHERE docId = ?";
		// Takes a pooled query with one argument slot. The finally block releases it back to the
		// pool after the cursor is closed.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		_statement.bindLong(1, docId);
		final Cursor _cursor = __db.query(_statement);
		try {
			// getColumnIndexOrThrow fails fast with an exception if the table lacks a column,
			// instead of reading index -1 later.
			final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfDocId = _cursor.getColumnIndexOrThrow("docId");
			final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
			final int _cursorIndexOfImagePath = _cursor.getColumnIndexOrThrow("imagePath");
			final int _cursorIndexOfImageName = _cursor.getColumnIndexOrThrow("imageName");
			// The list is presized from the row count. A document with no images yields an empty
			// list, never null.
			final List<ImageModel> _result = new ArrayList<ImageModel>(_cursor.getCount());
			while(_cursor.moveToNext()) {
				final ImageModel _item = new ImageModel();
				_item.setId(_cursor.getInt(_cursorIndexOfId));
				_item.setDocId(_cursor.getInt(_cursorIndexOfDocId));
				// createTime is read as a long; id and docId are read as ints.
				_item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
				// getString returns null for a NULL column, so imagePath and imageName can be null
				// on the model.
				_item.setImagePath(_cursor.getString(_cursorIndexOfImagePath));
				_item.setImageName(_cursor.getString(_cursorIndexOfImageName));
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public List<String> getImagePaths(int docId) {
		final String _sql = "SELECT imagePath FROM ImageModel WHERE docId = ?";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		_statement.bindLong(1, docId);
		final Cursor _cursor = __db.query(_statement);
		try {
			final List<String> _result = new ArrayList<String>(_cursor.getCount());
			while(_cursor.moveToNext()) {
				// Only one column is selected, so index 0 is imagePath. NULL paths are added as
				// null entries.
				_result.add(_cursor.getString(0));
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
		// Takes zero argument slots, since this query has no parameters; every document row is
		// returned in whatever order SQLite gives.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		final Cursor _cursor = __db.query(_statement);
		try {
			// The docAccessid column fills the model's id, mirroring how the insertion adapter
			// binds getId to docAccessid.
			final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("docAccessid");
			final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
			final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
			final int _cursorIndexOfDocTitle = _cursor.getColumnIndexOrThrow("docTitle");
			final int _cursorIndexOfDocThumbNail = _cursor.getColumnIndexOrThrow("docThumbNail");
			final List<DocumentModel> _result = new ArrayList<DocumentModel>(_cursor.getCount());
			while(_cursor.moveToNext()) {
				final DocumentModel _item = new DocumentModel();
				_item.setId(_cursor.getInt(_cursorIndexOfId));
				_item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
				_item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
				_item.setDocTitle(_cursor.getString(_cursorIndexOfDocTitle));
				_item.setDocThumbNail(_cursor.getString(_cursorIndexOfDocThumbNail));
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
		_statement.bindLong(1, docAccessId);
		final Cursor _cursor = __db.query(_statement);
		try {
			final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("docAccessid");
			final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
			final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
			final int _cursorIndexOfDocTitle = _cursor.getColumnIndexOrThrow("docTitle");
			final int _cursorIndexOfDocThumbNail = _cursor.getColumnIndexOrThrow("docThumbNail");
			final DocumentModel _result;
			// Only the first row is read. When no document matches, the result is null, so callers
			// must check before use.
			if(_cursor.moveToFirst()) {
				_result = new DocumentModel();
				_result.setId(_cursor.getInt(_cursorIndexOfId));
				_result.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
				_result.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
				_result.setDocTitle(_cursor.getString(_cursorIndexOfDocTitle));
				_result.setDocThumbNail(_cursor.getString(_cursorIndexOfDocThumbNail));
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
