/*
 * Holds one resolution choice: a percentage label as text, with the pixel width and height it
 * stands for, all set by the constructor.
 */
package com.telsarix.videocompressor.editor.models;

public class ResolutionsModel {
    public String percentage;
    int videoWidth;
    int videoHeight;

    public ResolutionsModel(String percentage, int videoWidth, int videoHeight) {
        this.percentage = percentage;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public String getPercentage() {
        return percentage;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

}
