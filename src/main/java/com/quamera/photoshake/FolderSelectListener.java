/*
 * Writes the picked folder into the activity's blog view and closes the picker dialog.
 */
package com.quamera.photoshake;

import android.content.DialogInterface;

final class FolderSelectListener implements DialogInterface.OnClickListener
{
    final FolderPickerClickListener owner;
    private final String[] folderNames;
    
    FolderSelectListener(final FolderPickerClickListener owner, final String[] folderNames) {
        this.owner = owner;
        this.folderNames = folderNames;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        this.owner.activity.blogView.setText(this.folderNames[which]);
        // The position is stored as the view's tag (an autoboxed Integer), so the folder index can
        // be read back later from the view.
        this.owner.activity.blogView.setTag(which);
        dialogInterface.dismiss();
    }
}
