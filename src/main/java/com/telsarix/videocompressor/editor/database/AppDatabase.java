/*
 * Room database with one table per kind of saved output, reached through ItemDAO.
 */
package com.telsarix.videocompressor.editor.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {Videos.class, Audios.class, Gif.class, Images.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract ItemDAO getItemDAO();
}
