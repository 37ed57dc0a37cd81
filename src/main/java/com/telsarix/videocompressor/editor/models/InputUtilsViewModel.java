package com.telsarix.videocompressor.editor.models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telsarix.videocompressor.editor.utilities.MethodsManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Lists every video and audio file the MediaStore reports, with size, duration and modification
 * time. The lists are published through LiveData once the background scan ends. setContext must be
 * called before executeProcess.
 */
public class InputUtilsViewModel extends ViewModel {
    /**
     * All three are static and are replaced on every executeProcess, so observers must fetch them
     * again after each call.
     */
    private static MutableLiveData<List<InputModel>> inputDataSet;
    private static MutableLiveData<List<JoinInputModel>> joinInputDataSet;
    private static MutableLiveData<List<InputAudioModel>> inputAudioDataSet;
    private static Context context;
    private List<InputModel> dataList;
    private List<JoinInputModel> joinInputDataList;
    private List<InputAudioModel> audioDataList;

    /**
     * executeProcess
     *
     * @return void
     * @method MethodDescription: initialize dataset and llist and also start prepareData() for full process
     */
    public void executeProcess() {
        inputDataSet = new MutableLiveData<>();
        dataList = new ArrayList<>();
        inputAudioDataSet = new MutableLiveData<>();
        audioDataList = new ArrayList<>();
        joinInputDataSet = new MutableLiveData<>();
        joinInputDataList = new ArrayList<>();
        new runThread().execute();
    }

    /**
     * setContext
     *
     * @return void
     * @method MethodParameter: context: context of activity
     * @method MethodDescription: set context of activity
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * SearchVideos
     *
     * @return List
     * @method MethodDescription: search for videos and add its path to output list
     */
    private List<String> SearchVideos() {
        // The HashSet drops duplicate paths, but it also drops the DISPLAY_NAME order the query
        // asked for.
        HashSet<String> videoList = new HashSet<>();
        String[] mediaStoreVideosProjection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.TITLE,
        };
        // There is no selection, so every external video is returned.
        @SuppressLint("Recycle") Cursor videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaStoreVideosProjection, null, null, MediaStore.Video.Media.DISPLAY_NAME + " ASC");
        try {
            // With an empty or missing cursor the first read throws, and the catch turns that into
            // an empty list.
            videoCursor.moveToFirst();
            do {
                int pathColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                videoList.add(videoCursor.getString(pathColumnIndex));
            } while (videoCursor.moveToNext());
            videoCursor.close();
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("error", e.getMessage());
        }
        List<String> finalVideoList = new ArrayList<>();
        finalVideoList.addAll(videoList);
        return finalVideoList;
    }

    /**
     * SearchAudios
     *
     * @return List
     * @method MethodDescription: search for audios and add its path to output list
     */
    private List<String> SearchAudios() {
        HashSet<String> audioList = new HashSet<>();
        String[] mediaStoreAudiosProjection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.TITLE,
        };
        @SuppressLint("Recycle") Cursor audiosCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaStoreAudiosProjection, null, null, MediaStore.Audio.Media.DISPLAY_NAME + " ASC");
        try {
            // Same empty-cursor handling as SearchVideos.
            audiosCursor.moveToFirst();
            do {
                int pathColumnIndex = audiosCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                audioList.add(audiosCursor.getString(pathColumnIndex));
            } while (audiosCursor.moveToNext());
            audiosCursor.close();
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("error", e.getMessage());
        }
        List<String> finalAudioList = new ArrayList<>();
        finalAudioList.addAll(audioList);
        return finalAudioList;
    }

    /**
     * prepareData
     *
     * @return void
     * @method MethodDescription: prepare output dataset
     */
    private void prepareData() {
        // A file that fails (e.g. a damaged one) is skipped; the other videos are still listed.
        for (String videoPath : SearchVideos()) {
            try {
                String videoName = new File(videoPath).getName();
                String extension = videoPath.substring(videoPath.lastIndexOf(".") + 1);
                File file1 = new File(videoPath);
                final long fileSizeInBytes = file1.length();
                String fileSize = MethodsManager.getFileSize(fileSizeInBytes);
                @SuppressLint("DefaultLocale") String duration = MethodsManager.getDuration(videoPath);
                File file2 = new File(videoPath);
                Date lastModDate = new Date(file2.lastModified());
                System.out.println("File last modified @ : " + lastModDate.toString());
                // Formatted from the time itself, so no zone name has to be parsed back.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                // Fourteen digits, most significant first, so text order equals time order.
                String modifiedDate = formatter.format(lastModDate);
                SimpleDateFormat formatter2 = new SimpleDateFormat("dd/MMM/yyyy hh:mm a");
                String dateTime = formatter2.format(lastModDate);

                // The sortable stamp goes to modifiedDate and the readable text to dateTime,
                // following the parameter order.
                InputModel model = new InputModel(videoPath, videoName, fileSize, duration, modifiedDate, String.valueOf(fileSizeInBytes), dateTime);
                dataList.add(model);
                joinInputDataList.add(new JoinInputModel(videoPath, videoName, fileSize, duration, modifiedDate, String.valueOf(fileSizeInBytes), dateTime, false));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * prepareAudioData
     *
     * @return void
     * @method MethodDescription: prepare output audio dataset
     */
    private void prepareAudioData() {
        for (String audioPath : SearchAudios()) {
            try {
                String audioName = new File(audioPath).getName();
                // Takes the text after the last dot, so "a.b.mp3" gives "mp3"; a path with no dot
                // gives the whole path.
                String extension = audioPath.substring(audioPath.lastIndexOf(".") + 1);
                File file1 = new File(audioPath);
                final long fileSizeInBytes = file1.length();
                String fileSize = MethodsManager.getFileSize(fileSizeInBytes);
                @SuppressLint("DefaultLocale") String duration = MethodsManager.getDuration(audioPath);
                File file2 = new File(audioPath);
                Date lastModDate = new Date(file2.lastModified());
                System.out.println("File last modified @ : " + lastModDate.toString());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                String modifiedDate = formatter.format(lastModDate);
                SimpleDateFormat formatter2 = new SimpleDateFormat("dd/MMM/yyyy hh:mm a");
                String dateTime = formatter2.format(lastModDate);
                // The comparison is case-sensitive, so ".MP3" files are left out. Size and
                // duration are still computed for every file first.
                if (extension.equals("mp3")) {
                    InputAudioModel model = new InputAudioModel(audioPath, audioName, duration, fileSize, modifiedDate, String.valueOf(fileSizeInBytes), dateTime);
                    audioDataList.add(model);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * runThread
     *
     * @method MethodDescription: asyncTask for executing video and audio searching process
     */
    private class runThread extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // The two scans use separate try blocks, so a failure while scanning videos does not
            // stop the audio scan.
            prepareData();
            prepareAudioData();
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread, so setValue is allowed; all three lists are published
            // together.
            inputDataSet.setValue(dataList);
            joinInputDataSet.setValue(joinInputDataList);
            inputAudioDataSet.setValue(audioDataList);
        }

    }

    /**
     * getInputDataSet
     *
     * @return LiveData
     * @method MethodDescription: observe input dataset
     */
    public LiveData<List<InputModel>> getInputDataSet() {
        return inputDataSet;
    }

    /**
     * getInputAudioDataSet
     *
     * @return LiveData
     * @method MethodDescription: observe input audio dataset
     */
    public LiveData<List<InputAudioModel>> getInputAudioDataSet() {
        return inputAudioDataSet;
    }

    /**
     * getJoinInputDataSet
     *
     * @return LiveData
     * @method MethodDescription: observe input video for joint dataset
     */
    public LiveData<List<JoinInputModel>> getJoinInputDataSet() {
        return joinInputDataSet;
    }

}
