/*
 * Room table "audios" with the id and path columns of SavedFile.
 */
package com.telsarix.videocompressor.editor.database;

import androidx.room.Entity;

@Entity(tableName = "audios")
public class Audios extends SavedFile {
}
