package com.telsarix.videocompressor.editor.database;

import androidx.room.PrimaryKey;

/** The row that each of the four output tables keeps: an id and the saved file's path. */
public abstract class SavedFile {

    @PrimaryKey(autoGenerate = true)
    private Long id;

    private String path;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
