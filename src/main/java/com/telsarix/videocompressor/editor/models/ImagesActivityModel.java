package com.telsarix.videocompressor.editor.models;

/**
 * One saved image for display. As filled by ImagesOutputUtilsViewModel, modifiedDate holds a
 * sortable yyyyMMddHHmmss stamp and dateTime holds the readable "dd/MMM/yyyy hh:mm a" text. So
 * getModifiedDate returns the stamp and getFileDateTime the readable text.
 */
public class ImagesActivityModel {
    public String fileName;
    public String filePath;
    public String fileSize;
    public String modifiedDate;
    public String fileSizeForOrder;
    public String dateTime;
    /**
     * Package-private, unlike the other fields; outside this package it is reachable only through
     * getId.
     */
    Long id;

    /**
     * Constructor
     *
     * @param id               MethodParameter: id of item
     * @param filePath         MethodParameter: Path of image
     * @param fileName         MethodParameter: Name of image
     * @param fileSize         MethodParameter: file size of image
     * @param modifiedDate     MethodParameter: image modified date
     * @param fileSizeForOrder MethodParameter: file size of image in (long format) for order
     * @param dateTime         MethodParameter: file modified date-time of image
     * @method MethodDescription: Constructor of input img custom model
     */
    public ImagesActivityModel(Long id, String filePath, String fileName, String fileSize, String modifiedDate, String fileSizeForOrder, String dateTime) {
        this.fileSize = fileSize;
        this.filePath = filePath;
        this.fileName = fileName;
        this.modifiedDate = modifiedDate;
        this.fileSizeForOrder = fileSizeForOrder;
        this.dateTime = dateTime;
        this.id = id;
    }

    /**
     * Getter for image path
     *
     * @return String
     * @method MethodDescription: return path of image
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * Getter for image size
     *
     * @return String
     * @method MethodDescription: return image size
     */
    public String getFileSize() {
        return fileSize;
    }

    /**
     * Getter for image name
     *
     * @return String
     * @method MethodDescription: return image name
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Getter for image modified date
     *
     * @return String
     * @method MethodDescription: return image modified date
     */
    public String getModifiedDate() {
        return modifiedDate;
    }

    /**
     * Getter for image size in long format
     *
     * @return String
     * @method MethodDescription: return image size in long format
     */
    public String getFileSizeForOrder() {
        // The byte count as decimal text. Compare it as a number, since as text "900" sorts after
        // "1200".
        return fileSizeForOrder;
    }

    /**
     * Getter for image modified date-time
     *
     * @return String
     * @method MethodDescription: return image modified date-time
     */
    public String getFileDateTime() {
        return dateTime;
    }

    /**
     * Getter for Item id
     *
     * @return Long
     * @method Method Description: return id of item
     */
    public Long getId() {
        return id;
    }

}
