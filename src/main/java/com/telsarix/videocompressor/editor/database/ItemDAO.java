/*
 * Room access to the four output tables: one insert, one read-all and one delete by id for each.
 * An insert with a null id gets a generated one; reads have no ORDER BY and run on the calling
 * thread.
 */
package com.telsarix.videocompressor.editor.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ItemDAO {

    @Insert
    void videosInsert(Videos videos);

    @Insert
    void audiosInsert(Audios audios);

    @Insert
    void imagesInsert(Images images);

    @Insert
    void gifInsert(Gif gif);

    @Query("SELECT * FROM videos")
    List<Videos> getAllVideos();

    @Query("SELECT * FROM audios")
    List<Audios> getAllAudios();

    @Query("SELECT * FROM gif")
    List<Gif> getAllGif();

    @Query("SELECT * FROM images")
    List<Images> getAllImages();

    /**
     * Deleting an id that is not there changes nothing.
     */
    @Query("DELETE FROM videos WHERE id = :id")
    void videoDeleteById(Long id);

    @Query("DELETE FROM audios WHERE id = :id")
    void audioDeleteById(Long id);

    @Query("DELETE FROM images WHERE id = :id")
    void imageDeleteById(Long id);

    @Query("DELETE FROM gif WHERE id = :id")
    void gifDeleteById(Long id);
}
