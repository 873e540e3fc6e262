package com.quamera.photoshake;

import com.quamera.photoshake.frame.CornerStyle;
import com.quamera.photoshake.frame.FrameShape;
import com.quamera.photoshake.layout.BalloonType;
import com.quamera.photoshake.layout.Effect;
import com.quamera.photoshake.layout.Filter;
import com.quamera.photoshake.layout.ViewMode;

/**
 * Actions an editing control can send to the editor. Each method is sent by one button or panel
 * of the edit menu.
 */
public interface EditorCallbacks
{
    void editText();
    
    void setVignetteColor(final int color);
    
    /**
     * Fill, stroke and text colours are given together, so the colours change in a single call.
     */
    void setBubbleColors(final int fill, final int stroke, final int text);
    
    void setFrameOrCellColor(final int color, final boolean isFrame);
    
    void setTextShadow(final Filter filter);
    
    void setViewMode(final ViewMode viewMode);
    
    void addBalloon(final BalloonType balloonType);
    
    void setCutStyle(final CornerStyle cornerStyle);
    
    void setFrameShape(final FrameShape frameShape);
    
    void movePhoto(final Direction direction);
    
    void changePhoto(final boolean notFromAlbum);
    
    boolean applyEffect(final Effect effect, final int variant, final boolean allPhotos);
    
    void reshake();
    
    void rotatePhoto(final int degrees);
    
    void setBubbleShadow(final Filter filter);
    
    void changeOpacity(final boolean increase);
    
    void pickSticker();
    
    void changeTextSize(final boolean increase);
    
    void clearOverlay();
    
    void changeBorderPadding(final boolean increase);
    
    void pickPattern();
    
    void flipPhoto(final boolean horizontal);
    
    void revertPhoto();
    
    void changeCellPadding(final boolean increase);
    
    void zoomPhoto(final boolean zoomIn);
    
    void changeVignetteStrength(final boolean increase);
}
