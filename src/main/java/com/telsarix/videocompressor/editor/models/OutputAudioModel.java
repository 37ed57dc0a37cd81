package com.telsarix.videocompressor.editor.models;

/**
 * One saved audio file with its database id, with public, mutable fields. The constructor puts
 * duration before size, as InputAudioModel does.
 */
public class OutputAudioModel {
    public String fileName;
    public String fileDuration;
    public String filePath;
    public String fileSize;
    public String modifiedDate;
    public String fileSizeForOrder;
    public String dateTime;
    /**
     * A boxed Long, so it may be null; unboxing a null value throws.
     */
    public Long id;

    /**
     * Constructor
     *
     * @param id               MethodParameter: id of audio
     * @param filePath         MethodParameter: Path of audio
     * @param fileName         MethodParameter: Name of audio
     * @param fileDuration     MethodParameter: Duration of audio
     * @param fileSize         MethodParameter: file size of audio
     * @param modifiedDate     MethodParameter: audio modified date
     * @param fileSizeForOrder MethodParameter: file size of audio in (long format) for order
     * @param dateTime         MethodParameter: file modified date-time of audio
     * @method MethodDescription: Constructor of output audio custom model
     */
    public OutputAudioModel(Long id, String filePath, String fileName, String fileDuration, String fileSize, String modifiedDate, String fileSizeForOrder, String dateTime) {
        this.fileSize = fileSize;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileDuration = fileDuration;
        this.modifiedDate = modifiedDate;
        this.fileSizeForOrder = fileSizeForOrder;
        this.dateTime = dateTime;
        this.id = id;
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
     * @method MethodDescription: audio modified date-time
     */
    public String getFileDateTime() {
        return this.dateTime;
    }

    /**
     * Getter for audio id
     *
     * @return Long
     * @method MethodDescription: return id of audio
     */
    public Long getId() {
        return this.id;
    }

}
