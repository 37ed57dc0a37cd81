/*
 * Holds one saved video entry as OutputUtilsViewModel builds it: id, path, name, duration text,
 * display size, a sortable stamp, the byte length as text and a readable date.
 */
package com.telsarix.videocompressor.editor.models;

public class OutputModel {
    public String filePath;
    public String fileSize = "";
    public String fileName = "";
    public String fileDuration = "";
    public String modifiedDate = "";
    public String fileSizeForOrder = "";
    public String dateTime;
    public Long id;

    /**
     * The parameters come in a different order from the fields, with duration before size. The
     * view model passes its yyyyMMddHHmmss stamp as modifiedDate and the byte count text as
     * fileSizeForOrder.
     */
    public OutputModel(Long id, String path, String fileName,String fileDuration, String fileSize, String modifiedDate, String fileSizeForOrder, String dateTime) {
        this.fileSize = fileSize;
        this.filePath = path;
        this.fileName = fileName;
        this.fileDuration = fileDuration;
        this.modifiedDate = modifiedDate;
        this.fileSizeForOrder = fileSizeForOrder;
        this.dateTime = dateTime;
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileDuration() {
        return fileDuration;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public String getFileSizeForOrder() {
        return fileSizeForOrder;
    }

    public String getFileDateTime() {
        return dateTime;
    }

    public Long getId() {
        return id;
    }
}
