/*
 * Stores app flags and choices in the private preferences file "connectPrefs". Each setter puts
 * one key through a single shared editor and commits it at once, and each getter reads that key
 * with a fixed default. The constructor needs a non-null context: with null, prefs and editor stay
 * null and any later call throws a NullPointerException. Every boolean flag except premium reads
 * true until it is written, premium reads false, and the selected package reads an empty string.
 */
package com.telsarix.videocompressor.editor.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    private SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    private Context context;

    public SharedPrefs(Context mContext) {

        if (mContext != null) {

            context = mContext;

            prefs = context.getSharedPreferences("connectPrefs", Context.MODE_PRIVATE);

            editor = prefs.edit();

            // The editor is kept in a field and shared by all setters, and each setter commits
            // right after its put, so no change waits on another setter's commit.
            editor.apply();
        }

    }

    public void setFirstTime(boolean firstTime) {
        this.editor.putBoolean("firstTime", firstTime);
        // commit writes on the calling thread and blocks until the write is done, unlike apply;
        // its boolean result is ignored here.
        this.editor.commit();
    }

    public boolean isFirstTime() {
        // Defaults to true, so a fresh install reports a first run until setFirstTime(false) has
        // been stored.
        return this.prefs.getBoolean("firstTime", true);
    }


    public void setpremium(boolean token) {

        this.editor.putBoolean("premium", token);
        this.editor.commit();
    }

    public boolean isPremium() {
        // Defaults to false, so without a stored value the user is treated as not premium.
        return this.prefs.getBoolean("premium", false);
    }

    public void setPackage(String token) {

        this.editor.putString("selectedPackage", token);
        this.editor.commit();
    }

    public String getPackage() {
        // Returns an empty string, not null, when no package was ever stored.
        return this.prefs.getString("selectedPackage", "");
    }


    public void setGalleryDuplication(boolean gallery) {
        this.editor.putBoolean("galleryDuplication", gallery);
        this.editor.commit();
    }

    public boolean getGalleryDuplication() {
        return this.prefs.getBoolean("galleryDuplication", true);
    }

    //  hide

    public void setHideData(boolean hideData) {
        this.editor.putBoolean("hideData", hideData);
        this.editor.commit();
    }

    public boolean getHideData() {
        return this.prefs.getBoolean("hideData", true);
    }


    //image

    public void setImageBackUp(boolean imageBackup) {
        this.editor.putBoolean("imageBackup", imageBackup);
        this.editor.commit();
    }

    public boolean getImageBackup() {
        return this.prefs.getBoolean("imageBackup", true);
    }

    //video

    public void setVideoBackUp(boolean videoBackup) {
        this.editor.putBoolean("videoBackup", videoBackup);
        this.editor.commit();
    }

    public boolean getVideoBackup() {
        return this.prefs.getBoolean("videoBackup", true);
    }

    //voice note

    public void setVoiceNotesBackUp(boolean voiceNotesBackup) {
        // The key is vNotesBackup, which the matching getter reads as well.
        this.editor.putBoolean("vNotesBackup", voiceNotesBackup);
        this.editor.commit();
    }

    public boolean getVoiceNotesBackup() {
        return this.prefs.getBoolean("vNotesBackup", true);
    }

    //status

    public void setStatusBackUp(boolean statusBackup) {
        this.editor.putBoolean("statusBackup", statusBackup);
        this.editor.commit();
    }

    public boolean getStatusBackup() {
        return this.prefs.getBoolean("statusBackup", true);
    }

    //audio

    public void setAudioBackUp(boolean audioBackup) {
        this.editor.putBoolean("audioBackup", audioBackup);
        this.editor.commit();
    }

    public boolean getAudioBackup() {
        return this.prefs.getBoolean("audioBackup", true);
    }

    //documents

    public void setDocumentsBackUp(boolean documentsBackup) {
        this.editor.putBoolean("documentsBackup", documentsBackup);
        this.editor.commit();
    }

    public boolean getDocumentsBackup() {
        return this.prefs.getBoolean("documentsBackup", true);
    }

    public void setAppSelected(String type) {
        this.editor.putString("appSelected", type);
        this.editor.commit();
    }


}
