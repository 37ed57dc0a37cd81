/*
 * Room table "images" with the id and path columns of SavedFile.
 */
package com.telsarix.videocompressor.editor.database;

import androidx.room.Entity;

@Entity(tableName = "images")
public class Images extends SavedFile {
}
