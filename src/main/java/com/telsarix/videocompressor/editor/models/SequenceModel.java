/*
 * Holds one clip's path, file name and duration text, all set by the constructor. The fields are
 * public, so callers can also read or replace them directly.
 */
package com.telsarix.videocompressor.editor.models;

public class SequenceModel {
    public String filePath;
    public String fileName = "";
    public String fileDuration = "";

    public SequenceModel(String path,String fileName,String fileDuration) {
        this.filePath = path;
        this.fileName = fileName;
        this.fileDuration = fileDuration;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileDuration() {
        return fileDuration;
    }
}
