/*
 * Grid screen for choosing photos. onCreate reads the selection limit, the caller tag and the
 * album id from the intent extras. It then passes this activity to PhotoAdapter,
 * PhotoItemClickListener and PickerDoneClickListener, which can reach its package-visible fields
 * such as selectedPhotos, selectedCountView and maxCount. onDestroy stops thumbnail loading and
 * drops the adapter and the selection list.
 */
package com.quamera.photoshake;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.quamera.photoshake.util.AppConfig;

import java.util.Vector;

/**
 * Grid of photos from which the user selects images.
 */
public class ImagePickerActivity extends Activity {

    int thumbWidth  = 120;
    int thumbHeight = 120;
    
    /** The photos which are selected */
    Vector<Long> selectedPhotos = new Vector<Long>();

    /** The widget which shows the number of photos item selected */
    TextView selectedCountView;
    PhotoAdapter adapter;
    int maxCount;
    String caller;
    String bucketId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        Intent intent = getIntent();
        // Without a "max_count" extra the limit is 30; caller and bucketId are null when their
        // extras are absent.
        maxCount = intent.getIntExtra("max_count", 30);
        caller   = intent.getStringExtra("caller");
        bucketId = intent.getStringExtra("bucket_id");
        setTitle(R.string.select_photo);
        setContentView(R.layout.image_picker);

        // Build UI
        GridView view = (GridView) findViewById(R.id.image_grid);
        selectedCountView = (TextView) findViewById(R.id.sel_photo_count);
        
        // The grid is configured through AppConfig before the adapter is attached.
        AppConfig.setupGridView(view);
        
        adapter = new PhotoAdapter(this);
        view.setAdapter(adapter);
        view.setOnItemClickListener(new PhotoItemClickListener(this));
        
        
        // "Done" button
        Button btnDone = (Button) findViewById(R.id.done);
        btnDone.setOnClickListener(new PickerDoneClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the thumbnail loader, whose cursor the activity has just closed.
        adapter.releaseThumbnails();
        
        // releaseThumbnails needs the adapter, so it has to run before this field is set to null.
        adapter       = null;
        selectedPhotos = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
