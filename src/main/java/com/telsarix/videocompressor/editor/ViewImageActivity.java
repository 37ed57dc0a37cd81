/*
 * Shows one image whose path and title arrive as intent extras, with Glide loading the path into
 * the ImageView and the toolbar's up arrow going back.
 */
package com.telsarix.videocompressor.editor;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

/**
 * Shows the image at the "imagePath" extra under a toolbar titled with the "imageName" extra.
 */
public class ViewImageActivity extends AppCompatActivity {
    private Toolbar toolbar;
    ImageView ivImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        toolbar = findViewById(R.id.toolbar);
        ivImageView = findViewById(R.id.ivImageView);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        // The title is set on the support action bar, so setSupportActionBar must run first.
        getSupportActionBar().setTitle(intent.getStringExtra("imageName"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Tinting needs the navigation icon, which exists once home-as-up is enabled just above.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);

        // Glide loads off the main thread and ties the request to this activity's lifecycle.
        Glide.with(this).load(intent.getStringExtra("imagePath")).into(ivImageView);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
