/*
 * Runs a grouped MediaStore query that yields one row per image album, and hands the result to
 * FolderPickerAdapter through cursor and albumCount. Tapping a row opens ImagePickerActivity with
 * this activity's own extras plus that row's album id. The picker's answer returns under request
 * code 1000 and, when OK, is passed back unchanged to this activity's caller.
 */
package com.quamera.photoshake;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

/**
 * Lists the image albums (buckets) on external storage and opens the
 * image picker for the chosen one.
 */
public class ImageFolderPickerActivity extends ListActivity {
    /**
     * The managed album cursor, or null when the query threw.
     */
    Cursor cursor;
    int albumCount;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request 1000, the picker started in onListItemClick, is handled; a cancelled pick
        // leaves the album list open for another choice.
        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK) {
                    Intent result = new Intent();
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        result.putExtras(extras);
                    }
                    setResult(RESULT_OK, result);
                    finish();
                }
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ListView lv = getListView();
        lv.setBackgroundColor(Color.WHITE);
        setTitle("Photo Album");
        
        Uri uri = Images.Media.EXTERNAL_CONTENT_URI;

        // creates group
        String[] projection = { 
                Images.Media._ID, 
                Images.Media.ORIENTATION, 
                Images.Media.BUCKET_ID, 
                Images.Media.BUCKET_DISPLAY_NAME,
                "COUNT(*)"
        };
        
        // 0=0 matches every row; it only gives the selection a condition ahead of the appended
        // GROUP BY.
        String where = "0=0";
        String whereArgs[] = null;

        Cursor c;
        // The provider wraps the selection in parentheses in its WHERE clause, so the appended ")
        // GROUP BY (" closes them and yields WHERE (0=0) GROUP BY (bucket_id). That gives one row
        // per album, with COUNT(*) as its image count, sorted by album name.
        try {
            // select bucket list which contains at least one image
            c = managedQuery(uri, projection, where + ") GROUP BY (" + Images.Media.BUCKET_ID , whereArgs, Images.Media.BUCKET_DISPLAY_NAME);
        } catch (Exception e) {
            c = null;
        }
        
        cursor = c;
        if (c != null) {
            albumCount = c.getCount();
        } else {
            // On failure albumCount is 1 rather than 0, so the list still has one row.
            albumCount = 1;
        }
        
        setListAdapter(new FolderPickerAdapter(this));
    }
    
    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        // A row without a tag opens the picker with no bucket_id extra.
        if (view.getTag() != null) {
            intent.putExtra("bucket_id", (String) view.getTag());
        }
        
        startActivityForResult(intent, 1000);
    }
}
