package com.telsarix.videocompressor.editor.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "gif")
public class Gif {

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
