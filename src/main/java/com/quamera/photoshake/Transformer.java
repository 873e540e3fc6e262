package com.quamera.photoshake;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.RectF;

import com.quamera.photoshake.frame.CornerStyle;
import com.quamera.photoshake.frame.FrameShape;
import com.quamera.photoshake.layout.BalloonType;
import com.quamera.photoshake.layout.BubbleBase;
import com.quamera.photoshake.layout.CellCollection;
import com.quamera.photoshake.layout.Effect;
import com.quamera.photoshake.layout.Filter;
import com.quamera.photoshake.layout.PhotoCell;
import com.quamera.photoshake.layout.PhotoshakeDocument;
import com.quamera.photoshake.layout.SpeechBubble;
import com.quamera.photoshake.layout.ViewMode;
import com.quamera.photoshake.util.AppConfig;

import java.util.Arrays;

/**
 * Does the edit menu's actions on the document of the edit view and has the view redraw. Each
 * method says which button calls it.
 * The photo actions work on the selected photo cell, the balloon and sticker actions on the
 * selected balloon or sticker; with no such selection they do nothing.
 */
final class Transformer implements EditorCallbacks {
    final PhotoEditView view;

    /** Which colour a custom colour pick goes to */
    static final int FRAME_COLOR = 0, CELL_COLOR = 1, VIGNETTE_COLOR = 2,
            FILL_COLOR = 3, STROKE_COLOR = 4, TEXT_COLOR = 5;

    Transformer(PhotoEditView view) {
        this.view = view;
    }

    private MainActivity getActivity() {
        return (MainActivity) view.getContext();
    }

    private PhotoCell getPhoto() {
        return (view.selectedObject instanceof PhotoCell) ? (PhotoCell) view.selectedObject : null;
    }

    private BubbleBase getBubble() {
        return (view.selectedObject instanceof BubbleBase) ? (BubbleBase) view.selectedObject : null;
    }

    /** Opens the custom colour picker; the colour picked goes to applyColor. */
    private void pickColor(int color, int target) {
        new ColorPickerDialog(this, color, target).show();
    }

    /** Takes a custom colour as if its button had sent it. */
    final void applyColor(int target, int color) {
        if (target == FRAME_COLOR || target == CELL_COLOR) {
            setFrameOrCellColor(color, target == FRAME_COLOR);
        } else if (target == VIGNETTE_COLOR) {
            setVignetteColor(color);
        } else {
            BubbleBase bubble = getBubble();
            if (bubble != null) {
                setBubbleColors(target == FILL_COLOR ? color : bubble.getBgColor(),
                        target == STROKE_COLOR ? color : bubble.getStrokeColor(),
                        target == TEXT_COLOR ? color : bubble.getTextColor());
            }
        }
    }

    private void redrawPhoto() {
        view.updateDirty(DirtyType.SelectedImage, null);
    }

    private void redrawFloating() {
        view.updateDirty(DirtyType.FloatingObjs, null);
    }

    /** balloon_text: edits the selected balloon's text (request 1016). */
    @Override
    public void editText() {
        BubbleBase bubble = getBubble();
        if (bubble != null && bubble.isDrawText()) {
            Intent intent = new Intent(getActivity(), ChangeTextActivity.class);
            intent.putExtra("text", bubble.getText());
            intent.putExtra("alignment", bubble.getTextAlignment());
            getActivity().startActivityForResult(intent, 1016);
        }
    }

    /** Vignette colour: black, white, 0 for none, Integer.MIN_VALUE for a custom colour. */
    @Override
    public void setVignetteColor(int color) {
        PhotoCell cell = getPhoto();
        if (cell == null) return;
        if (color == Integer.MIN_VALUE) {
            pickColor(cell.getVignetteColor(), VIGNETTE_COLOR);
            return;
        }
        cell.setVignette(color, cell.getVignetteStrength());
        redrawPhoto();
    }

    /**
     * Balloon or sticker colours: fill, stroke and text. Integer.MIN_VALUE in one of them picks
     * that one with the custom colour picker.
     */
    @Override
    public void setBubbleColors(int fill, int stroke, int text) {
        BubbleBase bubble = getBubble();
        if (bubble == null) return;
        if (fill == Integer.MIN_VALUE) {
            pickColor(bubble.getBgColor(), FILL_COLOR);
        } else if (stroke == Integer.MIN_VALUE) {
            pickColor(bubble.getStrokeColor(), STROKE_COLOR);
        } else if (text == Integer.MIN_VALUE) {
            pickColor(bubble.getTextColor(), TEXT_COLOR);
        } else {
            bubble.setColors(fill, stroke, text);
            redrawFloating();
        }
    }

    /**
     * Frame colour (isFrame) or the selected cell's background colour; Integer.MIN_VALUE picks a
     * custom colour.
     */
    @Override
    public void setFrameOrCellColor(int color, boolean isFrame) {
        PhotoCell cell = getPhoto();
        if (color == Integer.MIN_VALUE) {
            if (isFrame) {
                pickColor(view.project.getBgColor(), FRAME_COLOR);
            } else if (cell != null) {
                pickColor(cell.getBackgroundColor(), CELL_COLOR);
            }
            return;
        }
        if (isFrame) {
            view.project.setBgColor(color);
            view.updateDirty(DirtyType.All, null);
        } else if (cell != null) {
            cell.setBackgroundColor(color);
            redrawPhoto();
        }
    }

    /** Text shadow of the selected balloon. */
    @Override
    public void setTextShadow(Filter filter) {
        BubbleBase bubble = getBubble();
        if (bubble != null) {
            bubble.setTextShadow(filter);
            redrawFloating();
        }
    }

    /** Shows, hides the photo of, or removes the selected cell. */
    @Override
    public void setViewMode(ViewMode viewMode) {
        PhotoCell cell = getPhoto();
        if (cell != null) {
            cell.setViewMode(viewMode);
            // A removed cell leaves the frame's holes, so the frame is built again.
            view.refresh(EditStep.BuildFramePath);
        }
    }

    /** Adds a balloon of this type in the middle of the upper half and selects it. */
    @Override
    public void addBalloon(BalloonType balloonType) {
        PhotoshakeDocument project = view.project;
        SpeechBubble bubble = new SpeechBubble(balloonType);
        float w = project.getWidth() / 2f;
        float h = w * 2 / 3;
        float left = (project.getWidth() - w) / 2;
        float top = project.getHeight() / 4f - h / 2;
        bubble.layout(new RectF(left, top, left + w, top + h));
        bubble.setTailPosition(left + w / 3, top + h * 3 / 2);
        project.addFloatingObject(bubble);
        view.selectedObject = bubble;
        redrawFloating();
    }

    @Override
    public void setCutStyle(CornerStyle cornerStyle) {
        view.project.setCornerStyle(cornerStyle);
        view.refresh(EditStep.BuildFramePath);
    }

    @Override
    public void setFrameShape(FrameShape frameShape) {
        view.project.setPinkingStyle(frameShape);
        view.refresh(EditStep.BuildFramePath);
    }

    /** Moves the selected photo a step within its cell. */
    @Override
    public void movePhoto(Direction direction) {
        PhotoCell cell = getPhoto();
        if (cell == null) return;
        float step = AppConfig.dpToPx(2);
        RectF rect = new RectF(cell.getBounds());
        switch (direction) {
        case Left:
            rect.offset(-step, 0);
            break;
        case Right:
            rect.offset(step, 0);
            break;
        case Up:
            rect.offset(0, -step);
            break;
        case Down:
            rect.offset(0, step);
            break;
        }
        cell.setBounds(rect);
        redrawPhoto();
    }

    /**
     * from_album (false): picks a new photo for the selected cell from the camera, the folder
     * picker or the gallery; EditPage takes the result (1004-1006).
     */
    @Override
    public void changePhoto(boolean enabled) {
        if (enabled || getPhoto() == null) return;
        MainActivity activity = getActivity();
        // The Wi-Fi import, the last source, is left out: EditPage takes no 1007 result.
        String[] sources = activity.getResources().getStringArray(R.array.photo_sources);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.take_photos_from)
                .setItems(Arrays.copyOf(sources, 3), new ChangePhotoSourceListener(activity))
                .show();
    }

    /**
     * Photo effects on the selected photo, or on every photo (apply). Returns true when an effect
     * was set, so that its name is shown.
     */
    @Override
    public boolean applyEffect(Effect effect, int index, boolean apply) {
        if (apply) {
            CellCollection photos = view.project.getPhotos();
            for (int i = 0; i < photos.size(); i++) {
                photos.get(i).setEffect(effect, index);
            }
            view.updateDirty(DirtyType.All, null);
            return true;
        }
        PhotoCell cell = getPhoto();
        if (cell == null) return false;
        cell.setEffect(effect, index);
        redrawPhoto();
        return true;
    }

    /** The frame's handler: shakes the layout again. */
    @Override
    public void reshake() {
        PhotoshakeDocument project = view.project;
        project.randomizeTemplate();
        project.computeLayout();
        project.resetPhotoPositions();
        project.shufflePhotos();
        view.selectedObject = null;
        view.refresh(EditStep.BuildFramePath);
        // The photos are fitted to their new cells.
        view.renderer.refreshCells(project.getPhotos());
    }

    /** Rotates the selected photo by this many degrees, clockwise. */
    @Override
    public void rotatePhoto(int degrees) {
        PhotoCell cell = getPhoto();
        if (cell != null) {
            cell.setRotation(cell.getAngle() + degrees);
            redrawPhoto();
        }
    }

    /** Shadow of the selected balloon or sticker. */
    @Override
    public void setBubbleShadow(Filter filter) {
        BubbleBase bubble = getBubble();
        if (bubble != null) {
            bubble.setShadow(filter);
            redrawFloating();
        }
    }

    /** Sticker opacity up (true) or down, in steps of 25 from 25 to 255. */
    @Override
    public void changeOpacity(boolean enabled) {
        BubbleBase bubble = getBubble();
        if (bubble != null) {
            int alpha = bubble.getAlpha() + (enabled ? 25 : -25);
            bubble.setAlpha(Math.max(25, Math.min(255, alpha)));
            redrawFloating();
        }
    }

    /** add_sticker: picks a sticker (request 1015); EditPage adds it. */
    @Override
    public void pickSticker() {
        getActivity().startActivityForResult(new Intent(getActivity(), SelStickerActivity.class), 1015);
    }

    /** Text size of the selected balloon up (true) or down by a tenth. */
    @Override
    public void changeTextSize(boolean enabled) {
        BubbleBase bubble = getBubble();
        if (bubble != null) {
            bubble.setTextSize(enabled ? bubble.getTextSize() * 1.1f : bubble.getTextSize() / 1.1f);
            redrawFloating();
        }
    }

    /** A new button or a touch on the menu ends the temporary overlay. */
    @Override
    public void clearOverlay() {
        if (view.overlay != null) {
            view.overlay = null;
            view.updateDirty(DirtyType.Redraw, null);
        }
    }

    /** Border padding up (true) or down. */
    @Override
    public void changeBorderPadding(boolean enabled) {
        if (enabled) {
            view.project.increaseBorderPadding();
        } else {
            view.project.decreaseBorderPadding();
        }
        view.refresh(EditStep.BuildFramePath);
    }

    /** pattern: picks the frame's background pattern (request 1014). */
    @Override
    public void pickPattern() {
        getActivity().startActivityForResult(new Intent(getActivity(), SelPatternActivity.class), 1014);
    }

    /** Flips the selected photo horizontally (true) or vertically. */
    @Override
    public void flipPhoto(boolean enabled) {
        PhotoCell cell = getPhoto();
        if (cell != null) {
            cell.setFlip(cell.getFlip() ^ (enabled ? PhotoCell.FLIP_HORIZONTAL : PhotoCell.FLIP_VERTICAL));
            redrawPhoto();
        }
    }

    /** revert: the selected photo back to its first fit, unturned and unflipped. */
    @Override
    public void revertPhoto() {
        PhotoCell cell = getPhoto();
        if (cell != null) {
            cell.setFlip(0);
            cell.refreshLayout();
            redrawPhoto();
        }
    }

    /** Cell padding up (true) or down. */
    @Override
    public void changeCellPadding(boolean enabled) {
        if (enabled) {
            view.project.increaseCellPadding();
        } else {
            view.project.decreaseCellPadding();
        }
        view.refresh(EditStep.BuildFramePath);
    }

    /** Zooms the selected photo in (true) or out, about its centre. */
    @Override
    public void zoomPhoto(boolean enabled) {
        PhotoCell cell = getPhoto();
        if (cell != null) {
            RectF rect = new RectF(cell.getBounds());
            float scale = enabled ? 1.05f : 1 / 1.05f;
            float dx = rect.width() * (scale - 1) / 2;
            float dy = rect.height() * (scale - 1) / 2;
            rect.inset(-dx, -dy);
            cell.setBounds(rect);
            redrawPhoto();
        }
    }

    /** Vignette strength up (true) or down by a tenth, from 0 to 1. */
    @Override
    public void changeVignetteStrength(boolean enabled) {
        PhotoCell cell = getPhoto();
        if (cell != null) {
            float alpha = cell.getVignetteStrength() + (enabled ? 0.1f : -0.1f);
            cell.setVignette(cell.getVignetteColor(), Math.max(0f, Math.min(1f, alpha)));
            redrawPhoto();
        }
    }
}
