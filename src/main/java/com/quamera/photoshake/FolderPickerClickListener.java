/*
 * Handles a tap on the Cyworld folder field. When a client exists and is logged in, it lists the
 * folder names in a picker dialog, and the choice goes to FolderSelectListener. Otherwise it
 * starts the Cyworld login.
 */
package com.quamera.photoshake;

import android.app.AlertDialog;
import android.view.View;

import com.quamera.photoshake.sharing.AlbumInfo;

import java.util.Vector;

final class FolderPickerClickListener implements View.OnClickListener
{
    final WebShareActivity activity;
    
    FolderPickerClickListener(final WebShareActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.activity.cyworldClient != null && this.activity.cyworldClient.isLoggedIn()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            final Vector<AlbumInfo> folders = this.activity.cyworldClient.getFolders();
            // With no folders, no dialog appears and the tap does nothing.
            if (!folders.isEmpty()) {
                final String[] names = new String[folders.size()];
                for (int i = 0; i < names.length; ++i) {
                    // names keeps the folder list's order, so a picked position is also that
                    // folder's index.
                    names[i] = folders.elementAt(i).name;
                }
                builder.setTitle(R.string.select_folder);
                builder.setItems(names, new FolderSelectListener(this, names));
                builder.create().show();
            }
        }
        else {
            this.activity.loginCyworld();
        }
    }
}
