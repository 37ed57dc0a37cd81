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
import androidx.room.Room;

import com.telsarix.videocompressor.editor.database.AppDatabase;
import com.telsarix.videocompressor.editor.database.Images;
import com.telsarix.videocompressor.editor.database.ItemDAO;
import com.telsarix.videocompressor.editor.utilities.MethodsManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Lists images recorded in the Room table that still exist on disk. The list is built on an
 * AsyncTask and published through LiveData. setContext must be called before executeProcess.
 */
public class ImagesOutputUtilsViewModel extends ViewModel {
    /**
     * Static, so it is shared by all instances. executeProcess replaces it, so getOutputDataSet
     * must be called again afterwards to observe the new result.
     */
    private static MutableLiveData<List<ImagesActivityModel>> dataSet;
    private static Context context;
    private List<ImagesActivityModel> dataList;
    AppDatabase database;
    ItemDAO itemDAO;

    /**
     * executeProcess
     *
     * @return void
     * @method MethodDescription: initialize dataset and llist and also start prepareData() for full process
     */
    public void executeProcess() {
        dataSet = new MutableLiveData<>();
        dataList = new ArrayList<>();
        // A new database handle is built on every call. The DAO is used only from the background
        // task.
        database = Room.databaseBuilder(context, AppDatabase.class, "db").allowMainThreadQueries().build();
        itemDAO = database.getItemDAO();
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
     * SearchImages
     *
     * @return List
     * @method MethodDescription: search for images and add its path to output list
     */
    private List<String> SearchImages() {
        // The set drops duplicate paths, but it also discards the DISPLAY_NAME order requested
        // from the query.
        HashSet<String> imageList = new HashSet<>();
        String[] mediaStoreImagesProjection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.TITLE,
        };
        // LIKE with % on both sides keeps images whose path contains "Video Compress/images"
        // anywhere.
        @SuppressLint("Recycle") Cursor imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaStoreImagesProjection, MediaStore.Images.Media.DATA + " like ? ", new String[]{"%Video Compress/images%"}, MediaStore.Images.Media.DISPLAY_NAME + " ASC");
        try {
            // With an empty or missing cursor the first read throws, and the catch turns that into
            // an empty list.
            imageCursor.moveToFirst();
            do {
                int pathColumnIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                imageList.add(imageCursor.getString(pathColumnIndex));
            } while (imageCursor.moveToNext());
            imageCursor.close();
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("error", e.getMessage());
        }
        List<String> finalImageList = new ArrayList<>();
        finalImageList.addAll(imageList);
        return finalImageList;
    }

    /**
     * prepareData
     *
     * @return void
     * @method MethodDescription: prepare output dataset
     */
    private void prepareData() {
        try {
            for (String key : SearchImages()) {
            }
            List<Images> images = itemDAO.getAllImages();
            for (int i = 0; i < images.size(); i++) {

                Long id = images.get(i).getId();
                String path = images.get(i).getPath();
                // Rows whose file is gone are skipped and left in the table.
                if (new File(path).exists()) {
                    String fileName = new File(path).getName();
                    String extension = path.substring(path.lastIndexOf(".") + 1);
                    File file1 = new File(path);
                    final long fileSizeInBytes = file1.length();
                    String fileSize = MethodsManager.getFileSize(fileSizeInBytes);
                    File file2 = new File(path);
                    Date lastModDate = new Date(file2.lastModified());
                    System.out.println("File last modified @ : " + lastModDate.toString());
                    // Formatted as it is: parsing its text back would fail on most zones' short
                    // names, and neither stamp shows milliseconds.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                    // Fourteen digits, most significant first, so plain text order is time order.
                    String strDateSort = formatter.format(lastModDate);
                    SimpleDateFormat formatter2 = new SimpleDateFormat("dd/MMM/yyyy hh:mm a");
                    String strDate = formatter2.format(lastModDate);

                    // The stamp goes into modifiedDate and the readable text into dateTime,
                    // following the constructor's parameter order.
                    ImagesActivityModel model = new ImagesActivityModel(id, path, fileName, fileSize, strDateSort, String.valueOf(fileSizeInBytes), strDate);
                    dataList.add(model);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * runThread
     *
     * @method MethodDescription: asyncTask for executing image searching process
     */
    private class runThread extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            prepareData();
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, where setValue is allowed.
            dataSet.setValue(dataList);
        }

    }

    /**
     * getOutputDataSet
     *
     * @return LiveData
     * @method MethodDescription: observe output dataset
     */
    public LiveData<List<ImagesActivityModel>> getOutputDataSet() {
        // Null until executeProcess has run.
        return dataSet;
    }
}
