package com.telsarix.videocompressor.editor.models;

/**
 * One video as listed by InputUtilsViewModel, with public, mutable fields. modifiedDate holds the
 * sortable yyyyMMddHHmmss stamp and dateTime holds the readable "dd/MMM/yyyy hh:mm a" text.
 */
public class InputModel {
    public String filePath;
    public String fileName;
    public String fileDuration;
    public String fileSize;
    public String modifiedDate;
    public String fileSizeForOrder;
    public String dateTime;

    /**
     * Constructor
     *
     * @param filePath         MethodParameter: Path of video
     * @param fileName         MethodParameter: Name of video
     * @param fileSize         MethodParameter: file size of video
     * @param fileDuration     MethodParameter: Duration of video
     * @param modifiedDate     MethodParameter: video modified date
     * @param fileSizeForOrder MethodParameter: file size of video in (long format) for order
     * @param dateTime         MethodParameter: file modified date-time of video
     * @method MethodDescription: Constructor of input video custom model
     */
    public InputModel(String filePath, String fileName, String fileSize, String fileDuration, String modifiedDate, String fileSizeForOrder, String dateTime) {
        // Size comes before duration here, unlike InputAudioModel and OutputAudioModel.
        this.fileSize = fileSize;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileDuration = fileDuration;
        this.modifiedDate = modifiedDate;
        this.fileSizeForOrder = fileSizeForOrder;
        this.dateTime = dateTime;
    }

    /**
     * Getter for video path
     *
     * @return String
     * @method MethodDescription: return path of video
     */
    public String getFilePath() {
        return this.filePath;
    }

    /**
     * Getter for video size
     *
     * @return String
     * @method MethodDescription: return video size
     */
    public String getFileSize() {
        return this.fileSize;
    }


    /**
     * Getter for video name
     *
     * @return String
     * @method MethodDescription: return video name
     */
    public String getFileName() {
        return this.fileName;
    }

    /**
     * Getter for video duration
     *
     * @return String
     * @method MethodDescription: return video duration
     */
    public String getFileDuration() {
        return this.fileDuration;
    }

    /**
     * Getter for video modified date
     *
     * @return String
     * @method MethodDescription: return video modified date
     */
    public String getModifiedDate() {
        return this.modifiedDate;
    }

    /**
     * Getter for video size in long format
     *
     * @return String
     * @method MethodDescription: return video size in long format
     */
    public String getFileSizeForOrder() {
        // The byte count as decimal text. Compare it numerically, since as text "900" sorts after
        // "1200".
        return this.fileSizeForOrder;
    }

    /**
     * Getter for video modified date-time
     *
     * @return String
     * @method MethodDescription: return video modified date-time
     */
    public String getFileDateTime() {
        return this.dateTime;
    }

}
