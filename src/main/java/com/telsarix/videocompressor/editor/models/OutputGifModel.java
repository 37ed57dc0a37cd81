/*
 * Holds one saved GIF entry for the output list: database id, path, file name, a size string for
 * display, and the date and size fields the view model fills for sorting and display.
 */
package com.telsarix.videocompressor.editor.models;

public class OutputGifModel {
    public String filePath;
    public String fileSize = "";
    public String fileName = "";
    /**
     * OutputUtilsViewModel puts its yyyyMMddHHmmss stamp here and the readable date in dateTime,
     * and it fills fileSizeForOrder with the byte length as decimal text.
     */
    public String modifiedDate = "";
    public String fileSizeForOrder = "";
    public String dateTime;
    Long id;

    public OutputGifModel(Long id,String path, String fileName, String fileSize, String modifiedDate, String fileSizeForOrder, String dateTime) {
        this.fileSize = fileSize;
        this.filePath = path;
        this.fileName = fileName;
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
