/*
 * Turns the video, audio and GIF rows stored through the Room DAO into display models, keeping
 * only rows whose file still exists on disk. executeProcess resets the lists and LiveData holders,
 * opens the database and starts runThread. Its background step runs prepareData, prepareAudioData
 * and prepareGifData in that order, and its post-execute step publishes the three lists on the
 * main thread. Each prepare method derives the size, duration, a sortable stamp and a readable
 * date from the file itself.
 */
package com.telsarix.videocompressor.editor.models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.room.Room;

import com.telsarix.videocompressor.editor.database.AppDatabase;
import com.telsarix.videocompressor.editor.database.Audios;
import com.telsarix.videocompressor.editor.database.Gif;
import com.telsarix.videocompressor.editor.database.ItemDAO;
import com.telsarix.videocompressor.editor.database.Videos;
import com.telsarix.videocompressor.editor.utilities.MethodsManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads saved video, audio and GIF entries on a background task and publishes each list once
 * through LiveData. Call setContext before executeProcess, because the database build and the
 * MediaStore queries both read the static context.
 */
public class OutputUtilsViewModel extends ViewModel {
    /**
     * These are static, so every instance shares them. Each executeProcess replaces them, and its
     * task publishes to the objects it created, so their observers still receive its lists.
     */
    private static MutableLiveData<List<OutputModel>> outputDataSet;
    /**
     * Filled on the worker thread by the matching prepare method, then read by runThread, an inner
     * class, when it publishes.
     */
    private List<OutputModel> dataList;
    private static MutableLiveData<List<OutputAudioModel>> outputAudioDataSet;
    private List<OutputAudioModel> audioDataList;

    private static MutableLiveData<List<OutputGifModel>> outputGifDataSet;
    private List<OutputGifModel> gifDataList;

    /**
     * Static, so the last setContext call from any instance is the one that every instance uses.
     */
    private static Context context;

    ItemDAO itemDAO;
    AppDatabase database;

    /**
     * Creates the holders and lists before building runThread, because the task's field
     * initializers capture the holders when it is constructed. Before the first call, the getters
     * return null.
     */
    public void executeProcess() {
        outputDataSet = new MutableLiveData<>();
        dataList = new ArrayList<>();

        outputAudioDataSet = new MutableLiveData<>();
        audioDataList = new ArrayList<>();

        outputGifDataSet = new MutableLiveData<>();
        gifDataList = new ArrayList<>();

        // Each call builds a new database handle named "db". allowMainThreadQueries lifts Room's
        // main-thread check, although the DAO reads here run in doInBackground.
        database = Room
                .databaseBuilder(context, AppDatabase.class, "db")
                .allowMainThreadQueries()
                .build();
        itemDAO = database.getItemDAO();

        // AsyncTask.execute runs tasks one at a time on its shared serial executor, so repeated
        // calls queue behind each other.
        new runThread().execute();
    }

    public void setContext(Context mContext) {
        context = mContext;
    }

    /**
     * Collects the file paths of videos whose MediaStore path contains "Video Compress". The
     * HashSet drops duplicates, but it also discards the name-ascending order the query asked for.
     * A failed or empty query yields an empty list.
     */
    private List<String> Search_Dir() {
        Set<String> list = new HashSet<String>();
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.TITLE
        };

        String sortOrder = MediaStore.Video.Media.DISPLAY_NAME + " ASC";
        String selection = MediaStore.Video.Media.DATA + " like ? ";
        String[] selectionArgs = new String[]{"%" + "Video Compress" + "%"};
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        Cursor cursor = context.getContentResolver().query(uri, projection,
                selection, selectionArgs, sortOrder);

        try {
            // With no rows, moveToFirst returns false and the first getString throws, so control
            // jumps to the catch and the set stays empty.
            cursor.moveToFirst();
            do {
                list.add(cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));

            } while (cursor.moveToNext());
            cursor.close();

        } catch (Exception e) {
            // Log.e needs a non-null message, and an exception may carry none.
            if (e.getMessage() != null) {
                Log.e("error", e.getMessage());
            }
        }

        List<String> mylist = new ArrayList<String>();
        mylist.addAll(list);
        return mylist;
    }

    /**
     * Same search as Search_Dir, but over audio media and narrowed to paths containing "Video
     * Compress/mp3". Duplicates collapse and the sort order is lost in the same way.
     */
    private List<String> SearchAudioDir() {
        Set<String> list = new HashSet<String>();
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.TITLE
        };

        String sortOrder = MediaStore.Audio.Media.DISPLAY_NAME + " ASC";
        String selection = MediaStore.Audio.Media.DATA + " like ? ";
        String[] selectionArgs = new String[]{"%" + "Video Compress/mp3" + "%"};
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        Cursor cursor = context.getContentResolver().query(uri, projection,
                selection, selectionArgs, sortOrder);

        try {
            cursor.moveToFirst();
            do {
                // The video DATA constant names the same _data column that the audio table has,
                // since both come from MediaColumns.
                list.add(cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));

            } while (cursor.moveToNext());
            cursor.close();

        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("error", e.getMessage());
            }
        }

        List<String> mylist = new ArrayList<String>();
        mylist.addAll(list);
        return mylist;
    }

    /**
     * Builds dataList from every stored Videos row whose file still exists. Any exception, such as
     * a null path making new File throw, ends the loop silently and keeps the models added before
     * it.
     */
    private void prepareData() {
        try {
            List<String> mylist = Search_Dir();

            for (String path : mylist) {
            }
            // Rows are visited in the order the DAO returns them, and no sorting happens here.
            List<Videos> videos = itemDAO.getAllVideos();
            for (int i = 0; i < videos.size(); i++) {
                Long id = videos.get(i).getId();
                String path = videos.get(i).getPath();
                // A row whose file was deleted is skipped, so the list can be shorter than the
                // table.
                if ((new File(path)).exists()) {
                    String fileName = new File(path).getName();
                    String extension = path.substring(path.lastIndexOf(".") + 1);
                    File fi = new File(path);
                    // The size text and duration text come from MethodsManager. The raw byte
                    // length is kept separately below as decimal text, so 2048 bytes becomes
                    // "2048".
                    String filesize = MethodsManager.getFileSize(fi.length());
                    String fileDuration = MethodsManager.getDuration(path);
                    File file = new File(path);
                    Date lastModDate = new Date(file.lastModified());
                    System.out.println("File last modified @ : " + lastModDate.toString());
                    // Formatted as it is: parsing its text back would fail on most zones' short
                    // names, and neither stamp shows milliseconds.
                    // Fixed width with the most significant field first, so comparing these as
                    // strings orders them chronologically.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyyMMddHHmmss");
                    String strDateSort = simpleDateFormat1.format(lastModDate);
                    // hh is the 12-hour clock and a adds the AM or PM marker, so 14:07 shows as
                    // 02:07 PM. MMM uses the short month name of the default locale.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat fmt = new SimpleDateFormat("dd/MMM/yyyy hh:mm a");
                    String strDate = fmt.format(lastModDate);
                    // The sortable stamp lands in modifiedDate, the byte count text in
                    // fileSizeForOrder and the readable date in dateTime.
                    OutputModel myModel = new OutputModel(id, path, fileName, fileDuration, filesize, strDateSort, String.valueOf(fi.length()), strDate);
                    dataList.add(myModel);


                }
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Same steps as prepareData, but for the stored Audios rows, filling audioDataList. An
     * exception ends the loop and keeps what was already added.
     */
    private void prepareAudioData() {
        try {
            List<String> mylist = SearchAudioDir();

            for (String path : mylist) {
            }
            List<Audios> audios = itemDAO.getAllAudios();
            for (int i = 0; i < audios.size(); i++) {
                Long id = audios.get(i).getId();
                String path = audios.get(i).getPath();
                if ((new File(path)).exists()) {
                    String fileName = new File(path).getName();
                    String extension = path.substring(path.lastIndexOf(".") + 1);
                    File fi = new File(path);
                    String filesize = MethodsManager.getFileSize(fi.length());
                    String fileDuration = MethodsManager.getDuration(path);
                    File file = new File(path);
                    Date lastModDate = new Date(file.lastModified());
                    System.out.println("File last modified @ : " + lastModDate.toString());
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyyMMddHHmmss");
                    String strDateSort = simpleDateFormat1.format(lastModDate);
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat fmt = new SimpleDateFormat("dd/MMM/yyyy hh:mm a");
                    String strDate = fmt.format(lastModDate);
                    OutputAudioModel myModel = new OutputAudioModel(id, path, fileName, fileDuration, filesize, strDateSort, String.valueOf(fi.length()), strDate);
                    audioDataList.add(myModel);


                }
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Same steps for the stored Gif rows, without a duration, since the GIF model has no duration
     * field.
     */
    private void prepareGifData() {
        try {
            List<String> mylist = SearchGif();

            for (String path : mylist) {
            }
            List<Gif> gif = itemDAO.getAllGif();
            for (int i = 0; i < gif.size(); i++) {
                Long id = gif.get(i).getId();
                String path = gif.get(i).getPath();
                if ((new File(path)).exists()) {
                    String fileName = new File(path).getName();
                    String extension = path.substring(path.lastIndexOf(".") + 1);
                    File fi = new File(path);
                    String filesize = MethodsManager.getFileSize(fi.length());
                    File file = new File(path);
                    Date lastModDate = new Date(file.lastModified());
                    System.out.println("File last modified @ : " + lastModDate.toString());
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyyMMddHHmmss");
                    String strDateSort = simpleDateFormat1.format(lastModDate);
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat fmt = new SimpleDateFormat("dd/MMM/yyyy hh:mm a");
                    String strDate = fmt.format(lastModDate);
                    OutputGifModel myModel = new OutputGifModel(id, path, fileName, filesize, strDateSort, String.valueOf(fi.length()), strDate);
                    gifDataList.add(myModel);


                }
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Collects the paths of every external file, in any folder, whose MIME type equals the one
     * MimeTypeMap gives for the gif extension. The null projection asks for all columns.
     */
    private List<String> SearchGif() {
        Set<String> list = new HashSet<String>();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif");
        final String[] selectionMimeType={mimeType};
        Uri uri = MediaStore.Files.getContentUri("external");

        Cursor cursor = context.getContentResolver().query(uri, null,
                MediaStore.Files.FileColumns.MIME_TYPE + "=?", selectionMimeType, null);

        try {
            cursor.moveToFirst();
            do {
                // The video DATA constant names the _data column shared through MediaColumns, so
                // it also reads the path from the files table.
                list.add(cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));

            } while (cursor.moveToNext());
            cursor.close();

        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("error", e.getMessage());
            }
        }

        List<String> mylist = new ArrayList<String>();
        mylist.addAll(list);
        return mylist;
    }

    /**
     * Each getter returns the static holder made by the most recent executeProcess from any
     * instance, or null before the first call.
     */
    public LiveData<List<OutputModel>> getOutputDataSet() {
        return outputDataSet;
    }

    public LiveData<List<OutputAudioModel>> getOutputAudioDataSet() {
        return outputAudioDataSet;
    }

    public LiveData<List<OutputGifModel>> getOutputGifDataSet() {
        return outputGifDataSet;
    }

    /**
     * An inner class, so it calls the outer instance's prepare methods and reads its lists.
     * doInBackground runs on a worker thread, and onPostExecute runs on the main thread, where
     * LiveData.setValue must be called.
     */
    private class runThread extends AsyncTask<Void, Void, Void> {
        private final MutableLiveData<List<OutputModel>> videoSet = outputDataSet;
        private final MutableLiveData<List<OutputAudioModel>> audioSet = outputAudioDataSet;
        private final MutableLiveData<List<OutputGifModel>> gifSet = outputGifDataSet;

        @Override
        protected Void doInBackground(Void... params) {
            // The three loads run one after another in this order, and nothing is published until
            // all of them have finished.
            prepareData();
            prepareAudioData();
            prepareGifData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Each list is published even when empty, so observers still get a value when no
            // stored files exist.
            videoSet.setValue(dataList);
            audioSet.setValue(audioDataList);
            gifSet.setValue(gifDataList);
        }
    }
}
