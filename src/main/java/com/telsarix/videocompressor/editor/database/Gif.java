/*
 * Room table "gif" with the id and path columns of SavedFile.
 */
package com.telsarix.videocompressor.editor.database;

import androidx.room.Entity;

@Entity(tableName = "gif")
public class Gif extends SavedFile {
}
