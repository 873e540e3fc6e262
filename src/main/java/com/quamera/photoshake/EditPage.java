/*
 * Runs the photo editing screen. onCreateScreen inflates the layout, builds an EditMenuController
 * and a PhotoEditView, and wires them to each other; later, results from other activities and text
 * prompts are passed on to the view. destroyView releases the view and drops both references, so
 * the other methods must not run again until the screen is created anew.
 */
package com.quamera.photoshake;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.quamera.photoshake.layout.StickerType;
import com.quamera.photoshake.util.ImageInfo;
import com.quamera.photoshake.util.ImageUtils;
import com.quamera.ui.DialogButton;
import com.quamera.ui.Dialogs;

public final class EditPage extends ScreenBase
{
    private PhotoEditView editView;
    private EditMenuController controller;
    
    public EditPage(final MainActivity mainActivity) {
        super(mainActivity);
    }
    
    @Override
    public final void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Any result code other than RESULT_OK is ignored.
        if (resultCode == Activity.RESULT_OK) {
            // Each request code reads its own extras: 1014 a pattern path, 1015 a sticker name and
            // fill flag, 1016 text and alignment, 1004 picked photos, 1005 the camera file, and
            // 1006 an image URI.
            if (requestCode == 1014) {
                this.editView.setPattern(data.getStringExtra("pattern_file_path"));
                return;
            }
            if (requestCode == 1015) {
                // valueOf throws if the extra is not a StickerType constant name; a missing fill
                // flag defaults to true.
                final StickerType sticker = StickerType.valueOf(data.getStringExtra("sticker"));
                final boolean isFillType = data.getBooleanExtra("is_fill_type", true);
                this.editView.addSticker(sticker, isFillType);
                return;
            }
            if (requestCode == 1016) {
                this.editView.setObjectText(data.getStringExtra("text"), data.getStringExtra("alignment"));
                return;
            }
            if (requestCode == 1004) {
                final String[] photos = data.getStringArrayExtra("photos");
                final int[] orientations = data.getIntArrayExtra("orientations");
                // Only the first picked photo is used, with the orientation at the same index; an
                // empty array leaves the image unchanged.
                if (photos.length > 0) {
                    this.editView.setImageSource(photos[0], orientations[0]);
                }
                return;
            }
            if (requestCode == 1005) {
                // The camera result is read from the file path kept in settings, not from data,
                // and is given orientation 0.
                this.editView.setImageSource(((PhotoshakeApp)this.getActivity().getApplication()).getSettings().getCameraFile().getAbsolutePath(), 0);
                return;
            }
            if (requestCode == 1006) {
                final Uri imageUri = data.getData();
                ImageInfo imageInfo;
                // Content URIs are resolved through ImageUtils, which can give null; any other
                // scheme uses the URI's path with orientation 0. A null result shows the
                // cannot-load dialog instead of changing the image.
                if (imageUri.getScheme().equals("content")) {
                    imageInfo = ImageUtils.queryImageInfo(this.activity, imageUri);
                }
                else {
                    imageInfo = new ImageInfo(imageUri.getPath(), 0);
                }
                if (imageInfo != null) {
                    this.editView.setImageSource(imageInfo.path, imageInfo.orientation);
                    return;
                }
                Dialogs.show(this.activity, -1, R.string.cannot_load_image, DialogButton.Close, null);
            }
        }
    }
    
    @Override
    public final void onTextResult(final String value) {
        // value is a cell index, in the same form getTitle produces; text that does not parse is
        // ignored and the selection stays as it was.
        try {
            this.editView.selectObject(Integer.parseInt(value));
        }
        catch (Exception ex) {}
    }
    
    /**
     * The page counts as ready exactly when the controller's closeTopPanel returns true.
     */
    public final boolean isReady() {
        return this.controller.closeTopPanel();
    }
    
    @Override
    public final void onCreateScreen() {
        this.inflateLayout(R.layout.edit);
        this.controller = new EditMenuController(this, this.activity.getProject().getPhotoType());
        this.editView = (PhotoEditView)this.getContentView().findViewById(R.id.edit_view);
        // Menu actions go to the view's transformer, and the view reports back to the controller;
        // the document must be set before refresh(Init) builds the view from it.
        this.controller.setListener(this.editView.getTransformer());
        this.editView.setListener(this.controller);
        this.editView.setPhotoshakeData(this.activity.getProject());
        this.editView.refresh(EditStep.Init);
        this.editView.setBackgroundColor(this.activity.getProject().getWorkspaceColor());
    }
    
    @Override
    public final void destroyView() {
        super.destroyView();
        this.controller = null;
        this.editView.release();
        this.editView = null;
    }
    
    @Override
    public final String getTitle() {
        // Returns the selected cell's index as text, which onTextResult parses back.
        return Integer.toString(this.editView.indexOfSelected());
    }
    
    public final void refreshFrame() {
        this.editView.setBackgroundColor(this.activity.getProject().getWorkspaceColor());
        // The frame path is rebuilt for the project's new settings, then invalidate asks for a
        // redraw.
        this.editView.refresh(EditStep.BuildFramePath);
        this.editView.invalidate();
    }
}
