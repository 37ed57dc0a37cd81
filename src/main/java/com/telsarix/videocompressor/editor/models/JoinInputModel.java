package com.telsarix.videocompressor.editor.models;

/**
 * A video offered for joining. It has the same fields and constructor order as InputModel, plus
 * check, the selection flag. All fields are public.
 */
public class JoinInputModel {
    public String filePath;
    public String fileName;
    public String fileDuration;
    public String fileSize;
    public String modifiedDate;
    public String fileSizeForOrder;
    public String dateTime;
    /**
     * The only field with a setter.
     */
    public boolean check;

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
     * @param check            MethodParameter: boolean value for checking whether the file has been checked for jointing process
     * @method MethodDescription: Constructor of join video model
     */
    public JoinInputModel(String filePath, String fileName, String fileSize, String fileDuration, String modifiedDate, String fileSizeForOrder, String dateTime, boolean check) {
        this.fileSize = fileSize;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileDuration = fileDuration;
        this.modifiedDate = modifiedDate;
        this.fileSizeForOrder = fileSizeForOrder;
        this.dateTime = dateTime;
        // The initial selection state is whatever the caller passes; there is no default.
        this.check = check;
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

    /**
     * Getter for video joint boolean value
     *
     * @return boolean
     * @method MethodDescription: return boolean value which ensures the flie has been checked for joining
     */
    public boolean getCheck() {
        return this.check;
    }

    /**
     * Setter for video joint boolean value
     *
     * @return void
     * @method MethodParameter: check: boolean value that ensures the flie has been checked for joining
     * @method MethodDescription: set boolean value which ensures the flie has been checked for joining
     */
    public void setCheck(boolean check) {
        this.check = check;
    }
}
