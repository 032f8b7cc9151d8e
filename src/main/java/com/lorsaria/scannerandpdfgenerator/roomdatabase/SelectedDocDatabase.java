package com.lorsaria.scannerandpdfgenerator.roomdatabase;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

/**
 * abstract class which is sub class os room database from which we get room data base object which is used to for all opration in table.
 */
@Database(entities = {ImageModel.class, DocumentModel.class}, version = 1)
public abstract class SelectedDocDatabase extends RoomDatabase {

    /**
     * @return get document dao object which use for all opration in table
     */
    public abstract DocumentDao getDocumentDao();

    /**
     * declare room database instance object
     */
    static SelectedDocDatabase instance;

    /**
     * @param context pass allication context
     * @return room database
     */
    public static SelectedDocDatabase getInstance(Context context) {

        // Lazy single instance, so all callers share one database object for "DocumentsDb.db".
        if (null == instance) {
            instance = buildDatabaseInstance(context);
        }
        return instance;
    }

    private static SelectedDocDatabase buildDatabaseInstance(Context context) {

        // A version change without a migration drops and recreates every table, losing stored
        // documents and images; DAO calls are allowed on the main thread.
        return Room.databaseBuilder(context, SelectedDocDatabase.class, "DocumentsDb.db")
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build();
    }

}
