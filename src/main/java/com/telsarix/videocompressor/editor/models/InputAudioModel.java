package com.telsarix.videocompressor.editor.models;

/**
 * One audio file as listed by InputUtilsViewModel, with public, mutable fields alongside the
 * getters. modifiedDate holds the sortable yyyyMMddHHmmss stamp and dateTime holds the readable
 * text.
 */
public class InputAudioModel {
    public String fileName;
    public String fileDuration;
    public String filePath;
    public String fileSize;
    public String modifiedDate;
    public String fileSizeForOrder;
    public String dateTime;

    /**
     * Constructor
     *
     * @param filePath         MethodParameter: Path of audio
     * @param fileName         MethodParameter: Name of audio
     * @param fileDuration     MethodParameter: Duration of audio
     * @param fileSize         MethodParameter: file size of audio
     * @param modifiedDate     MethodParameter: audio modified date
     * @param fileSizeForOrder MethodParameter: file size of audio in (long format) for order
     * @param dateTime         MethodParameter: file modified date-time of audio
     * @method MethodDescription: Constructor of input audio custom model
     */
    public InputAudioModel(String filePath, String fileName, String fileDuration, String fileSize, String modifiedDate, String fileSizeForOrder, String dateTime) {
        // Duration comes before size here, the reverse of InputModel and JoinInputModel, so
        // callers must follow this order.
        this.fileSize = fileSize;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileDuration = fileDuration;
        this.modifiedDate = modifiedDate;
        this.fileSizeForOrder = fileSizeForOrder;
        this.dateTime = dateTime;
    }

    /**
     * Getter for audio path
     *
     * @return String
     * @method MethodDescription: return path of audio
     */
    public String getFilePath() {
        return this.filePath;
    }

    /**
     * Getter for audio size
     *
     * @return String
     * @method MethodDescription: return audio size
     */
    public String getFileSize() {
        return this.fileSize;
    }


    /**
     * Getter for audio name
     *
     * @return String
     * @method MethodDescription: return audio name
     */
    public String getFileName() {
        return this.fileName;
    }

    /**
     * Getter for audio duration
     *
     * @return String
     * @method MethodDescription: return audio duration
     */
    public String getFileDuration() {
        return this.fileDuration;
    }

    /**
     * Getter for audio modified date
     *
     * @return String
     * @method MethodDescription: return audio modified date
     */
    public String getModifiedDate() {
        return this.modifiedDate;
    }

    /**
     * Getter for audio size in long format
     *
     * @return String
     * @method MethodDescription: return audio size in long format
     */
    public String getFileSizeForOrder() {
        // The byte count as decimal text. Compare it numerically, since as text "900" sorts after
        // "1200".
        return this.fileSizeForOrder;
    }

    /**
     * Getter for audio modified date-time
     *
     * @return String
     * @method MethodDescription: return audio modified date-time
     */
    public String getFileDateTime() {
        return this.dateTime;
    }

}
