package com.telsarix.videocompressor.editor.database;

import androidx.room.Entity;

/**
 * Room table "videos" with the id and path columns of SavedFile.
 */
@Entity(tableName = "videos")
public class Videos extends SavedFile {
}
