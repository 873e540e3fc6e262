/*
 * Builds a three-level edit menu and tracks which second-level menu and third-level panel are on
 * screen. The constructor inflates every menu and panel up front, styles them, and wires them.
 * Each tab is wired through setTabClick. Each panel's buttons are wired by a helper that hands a
 * small listener class parallel arrays and an index. At run time togglePanel adds and removes
 * these prebuilt views in the content view, recording them in openMenu and openPanel, and
 * closeTopPanel removes them one level per call. Several paths dereference the listener field,
 * among them closeTopPanel, InterceptListener, ColorClickListener and PatternClickListener, so
 * setListener must be called before any of them runs.
 */
package com.quamera.photoshake;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;

import com.quamera.photoshake.frame.CornerStyle;
import com.quamera.photoshake.frame.PhotoType;
import com.quamera.photoshake.layout.BalloonType;
import com.quamera.photoshake.layout.Edition;
import com.quamera.photoshake.layout.Effect;
import com.quamera.photoshake.layout.Filter;
import com.quamera.photoshake.layout.Preferences;
import com.quamera.photoshake.layout.ViewMode;
import com.quamera.photoshake.util.ButtonStyler;
import com.quamera.photoshake.util.MessageToast;
import com.quamera.ui.InterceptableLinearLayout;

/**
 * Coordinates views and listeners for the edit menu.
 *
 * There are three levels: the tabs of the edit menu open second-level menus, and the tabs of
 * those menus open third-level panels. The open menu and panel are inserted into the content
 * view above the edit menu.
 */
public final class EditMenuController implements EditMenuListener {
    /**
     * Screen that supplies the activity, used for inflating, resources and the application object,
     * and the content view that becomes container.
     */
    ScreenBase host;
    /** Top level menu with the frame, photo, balloon and sticker tabs */
    View editMenu;
    /** Currently open second-level menu */
    View openMenu;
    /** Currently open third-level panel */
    View openPanel;
    int state;
    /** Id of the button clicked last; a click on another button ends the pending mode */
    int lastButtonId;
    /** Panel that was faded in last */
    View animatingView;
    /** Fade-in animation for newly shown menus and panels */
    Animation fadeInAnimation;
    /** Receives the edit actions */
    EditorCallbacks listener;
    /*
     * Views in the main menu
     */
    private View frameMenu, photoMenu, balloonMenu, stickerMenu;
    /** Content view that holds the menus */
    ViewGroup container;

    /** Shows the help messages */
    MessageToast messager;

    /**
     * Application settings. showHelp reads the guide-message flag from here on every call, so a
     * changed setting applies to the next help message.
     */
    private Preferences settings;

    /**
     * Constructs main menu
     * @param host Screen controller
     * @param photoType Selected photo type
     */
    public EditMenuController(ScreenBase host, PhotoType photoType) {
        messager = new MessageToast(host.getActivity());

        // Builds the animation for the main menu
        fadeInAnimation = new AlphaAnimation(0f, 1f);
        // Fill is enabled but applied neither before nor after the run, so a waiting view is not
        // held at alpha 0 and returns to its own opacity when the 300 ms fade ends. One Animation
        // object is shared by every menu and panel.
        fadeInAnimation.setFillEnabled(true);
        fadeInAnimation.setFillBefore(false);
        fadeInAnimation.setFillAfter(false);
        fadeInAnimation.setDuration(300);

        this.host = host;
        // Every menu and panel is added to and removed from this view. The content view must be a
        // ViewGroup, or the cast throws ClassCastException.
        container = (ViewGroup)host.getContentView();

        // The settings come from the application object, so getApplication() must return a
        // PhotoshakeApp, or the cast throws.
        PhotoshakeApp app = ((PhotoshakeApp) host.getActivity().getApplication());
        settings = app.getSettings();

        // --------- components of the edit menu UI ----------
        editMenu = inflateLayout(container, R.layout.edit_menu);
        // Only the edit menu is attached here. Every other menu and panel is inflated detached
        // below and is added later by togglePanel.
        container.addView(editMenu);

        // Find the layout that intercepts touches on the edit menu.
        InterceptableLinearLayout interceptLayout = null;
        // The interceptor is looked for at the edit menu's root and then at its first child only.
        // If neither is an InterceptableLinearLayout, nothing is installed, and touches on the
        // edit menu then neither cancel help nor clear the overlay.
        ViewGroup editMenuParent = (ViewGroup)editMenu;
        if (editMenuParent instanceof InterceptableLinearLayout)
            interceptLayout = (InterceptableLinearLayout)editMenuParent;
        else if (editMenuParent.getChildAt(0) instanceof InterceptableLinearLayout)
            interceptLayout = (InterceptableLinearLayout)editMenuParent.getChildAt(0);

        if (interceptLayout != null) {
            interceptLayout.setOnInterceptTouchEventListener(new InterceptListener(this));
        }

        // Frame menu
        frameMenu = inflateLayout(editMenu, R.layout.menu2_frame);
        // The handler button is hidden in the free edition and for every photo type other than
        // Multi, Wide and Wallpaper. Only the remaining case wires it to RefreshClickListener.
        if (Preferences.EDITION == Edition.FREE
                || (photoType != PhotoType.Multi && photoType != PhotoType.Wide
                    && photoType != PhotoType.Wallpaper)) {
            frameMenu.findViewById(R.id.handler).setVisibility(View.GONE);
        }
        else {
            frameMenu.findViewById(R.id.handler).setOnClickListener(new RefreshClickListener(this));
        }

        View pinkingsPanel = inflateLayout(frameMenu, R.layout.menu31_pinkings);
        View cornersPanel;
        // This choice must agree with setCornerListeners. Single and Instant get the small layout,
        // looked up by three corner ids; every other type gets the layout looked up by five.
        if (photoType == PhotoType.Single || photoType == PhotoType.Instant)
            cornersPanel = inflateLayout(frameMenu, R.layout.menu31_corners_s);
        else
            cornersPanel = inflateLayout(frameMenu, R.layout.menu31_corners_m);
        View paddingsPanel = inflateLayout(frameMenu, R.layout.menu31_paddings);
        // The frame colour panel and the cell colour panel are separate inflations of the same
        // layout, because a view can have only one parent.
        View frameColorPanel = inflateLayout(frameMenu, R.layout.menu3x_bg_color);

        ButtonStyler.styleView(frameMenu);
        ButtonStyler.styleView(pinkingsPanel);
        ButtonStyler.styleView(cornersPanel);
        ButtonStyler.styleView(paddingsPanel);
        ButtonStyler.styleView(frameColorPanel);

        // Tabs in editMenu open second-level menus at MENU_LEVEL, and tabs inside a second-level
        // menu open their panels at PANEL_LEVEL. The level decides where togglePanel inserts the
        // view and which background it sets.
        setTabClick(editMenu, R.id.edit_frame, frameMenu, MENU_LEVEL, R.string.help_frame);
        setTabClick(frameMenu, R.id.pinkings, pinkingsPanel, PANEL_LEVEL, R.string.help_frame_pinking);
        setPinkingListeners(pinkingsPanel);
        setTabClick(frameMenu, R.id.corners, cornersPanel, PANEL_LEVEL, R.string.help_frame_corner);
        setCornerListeners(cornersPanel, photoType);

        setTabClick(frameMenu, R.id.paddings, paddingsPanel, PANEL_LEVEL, R.string.help_frame_border);
        // border padding or cell padding
        View border = paddingsPanel.findViewById(R.id.border_padding);
        View cell = paddingsPanel.findViewById(R.id.cell_padding);
        // Border padding starts as the selected choice. Each of the two selection listeners holds
        // the other button's view.
        border.setSelected(true);
        border.setOnClickListener(new SelectExclusiveClickListener(this, cell));
        cell.setOnClickListener(new SelectPairClickListener(this, border));
        // increase or decrease the padding
        ButtonStyler.setPressFeedbackListener(paddingsPanel.findViewById(R.id.inc_padding),
                new PaddingIncreaseClickListener(this, border));
        ButtonStyler.setPressFeedbackListener(paddingsPanel.findViewById(R.id.dec_padding),
                new PaddingDecreaseClickListener(this, border));

        setTabClick(frameMenu, R.id.border_color, frameColorPanel, PANEL_LEVEL, R.string.help_frame_border_color);
        // true marks this panel as the frame colour set. The photo menu builds a second copy with
        // false for the cell colour.
        setColorListeners(frameColorPanel, true);

        // Pattern is a plain button in the frame menu, not a tab, so clicking it opens no panel.
        frameMenu.findViewById(R.id.pattern).setOnClickListener(new PatternClickListener(this));

        // Photo menu
        photoMenu = inflateLayout(editMenu, R.layout.menu2_photo);
        // Single and Instant photos lose the all-effects tab and the visibility tab, and only
        // Instant keeps the vignette tab. The panels for hidden tabs are still inflated and wired.
        if (photoType == PhotoType.Single || photoType == PhotoType.Instant) {
            photoMenu.findViewById(R.id.all_photo_effects).setVisibility(View.GONE);
            photoMenu.findViewById(R.id.set_photo_visibility).setVisibility(View.GONE);
        }
        if (photoType != PhotoType.Instant) {
            photoMenu.findViewById(R.id.vignet).setVisibility(View.GONE);
        }

        View fromAlbumPanel = inflateLayout(photoMenu, R.layout.menu32_change_photo);
        View adjustPanel = inflateLayout(photoMenu, R.layout.menu32_photo_adjust);
        View visibilityPanel = inflateLayout(photoMenu, R.layout.menu32_photo_visibilities);
        View vignetPanel = inflateLayout(photoMenu, R.layout.menu32_vignet);
        View cellColorPanel = inflateLayout(photoMenu, R.layout.menu3x_bg_color);
        // The effects layout is inflated twice because one view can have only one parent. The two
        // copies differ only in the allFrames flag their listeners receive.
        View photoEffectsPanel = inflateLayout(photoMenu, R.layout.menu32_photo_effects);
        View allEffectsPanel = inflateLayout(photoMenu, R.layout.menu32_photo_effects);

        ButtonStyler.styleView(photoMenu);
        ButtonStyler.styleView(fromAlbumPanel);
        ButtonStyler.styleView(adjustPanel);
        ButtonStyler.styleView(visibilityPanel);
        ButtonStyler.styleView(vignetPanel);
        ButtonStyler.styleView(cellColorPanel);
        ButtonStyler.styleView(photoEffectsPanel);
        ButtonStyler.styleView(allEffectsPanel);

        setTabClick(editMenu, R.id.edit_photo, photoMenu, MENU_LEVEL, R.string.help_photo);
        setTabClick(photoMenu, R.id.change_photo, fromAlbumPanel, PANEL_LEVEL, R.string.help_photo_change);
        setFromAlbumListener(fromAlbumPanel);

        setTabClick(photoMenu, R.id.adjust_photo, adjustPanel, PANEL_LEVEL, R.string.help_photo_adjust);
        adjustPanel.findViewById(R.id.revert).setOnClickListener(new RevertClickListener(this));
        setFlipListeners(adjustPanel);
        setRotateListeners(adjustPanel);
        setZoomListeners(adjustPanel);
        setMoveListeners(adjustPanel);

        setTabClick(photoMenu, R.id.set_photo_visibility, visibilityPanel, PANEL_LEVEL, R.string.help_photo_visibility);
        setVisibilityListeners(visibilityPanel);
        setTabClick(photoMenu, R.id.vignet, vignetPanel, PANEL_LEVEL, R.string.help_vignet);
        setVignetListeners(vignetPanel);
        setTabClick(photoMenu, R.id.cell_bg_color, cellColorPanel, PANEL_LEVEL, R.string.help_photo_cell_color);
        setColorListeners(cellColorPanel, false);

        setTabClick(photoMenu, R.id.photo_effects, photoEffectsPanel, PANEL_LEVEL, R.string.help_photo_effect);
        setEffectListeners(photoEffectsPanel, false);
        setTabClick(photoMenu, R.id.all_photo_effects, allEffectsPanel, PANEL_LEVEL, R.string.help_photo_effect_all);
        setEffectListeners(allEffectsPanel, true);

        // Balloon menu
        balloonMenu = inflateLayout(editMenu, R.layout.menu2_balloon);

        View addBalloonPanel = inflateLayout(balloonMenu, R.layout.menu33_add_balloon);
        inflateLayout(balloonMenu, R.layout.menu3x_inc_dec);
        View shadowPanel = inflateLayout(balloonMenu, R.layout.menu33_balloon_shadow);
        View colorPanel = inflateLayout(balloonMenu, R.layout.menu3x_balloon_color);
        View textShadowPanel = inflateLayout(balloonMenu, R.layout.menu33_text_shadow);
        // The text size panel reuses the generic increase/decrease layout, as does the sticker
        // opacity panel, so both look up the same increse and decrese ids.
        View sizePanel = inflateLayout(balloonMenu, R.layout.menu3x_inc_dec);

        setTabClick(editMenu, R.id.edit_balloon, balloonMenu, MENU_LEVEL, R.string.help_balloon);
        setTabClick(balloonMenu, R.id.add_balloon, addBalloonPanel, PANEL_LEVEL, R.string.help_balloon_add);
        setBalloonTypeListeners(addBalloonPanel);
        setTabClick(balloonMenu, R.id.balloon_shadow, shadowPanel, PANEL_LEVEL, R.string.help_balloon_shadow);
        setShadowListeners(shadowPanel);
        setTabClick(balloonMenu, R.id.balloon_color, colorPanel, PANEL_LEVEL, R.string.help_balloon_color);
        setBalloonColorListeners(colorPanel);
        setTabClick(balloonMenu, R.id.text_shadow, textShadowPanel, PANEL_LEVEL, R.string.help_text_shadow);
        setTextShadowListeners(textShadowPanel);
        setTabClick(balloonMenu, R.id.text_size, sizePanel, PANEL_LEVEL, R.string.help_balloon_text_size);
        ButtonStyler.setPressFeedbackListener(sizePanel.findViewById(R.id.increse),
                new TextSizeUpClickListener(this));
        ButtonStyler.setPressFeedbackListener(sizePanel.findViewById(R.id.decrese),
                new TextSizeDownClickListener(this));
        // Balloon text is a plain button in the balloon menu, not a tab.
        balloonMenu.findViewById(R.id.balloon_text).setOnClickListener(new BalloonTextClickListener(this));

        // Sticker menu
        stickerMenu = inflateLayout(editMenu, R.layout.menu2_sticker);

        View opacityPanel = inflateLayout(stickerMenu, R.layout.menu3x_inc_dec);
        View stickerShadowPanel = inflateLayout(stickerMenu, R.layout.menu33_sticker_shadow);
        View stickerColorPanel = inflateLayout(stickerMenu, R.layout.menu3x_balloon_color);

        setTabClick(editMenu, R.id.edit_sticker, stickerMenu, MENU_LEVEL, R.string.help_sticker);
        stickerMenu.findViewById(R.id.add_sticker).setOnClickListener(new AddStickerClickListener(this));
        setTabClick(stickerMenu, R.id.sticker_opacity, opacityPanel, PANEL_LEVEL, R.string.help_sticker_opacity);
        // The opacity buttons use plain click listeners, unlike the text size buttons built from
        // the same layout, which use setPressFeedbackListener.
        opacityPanel.findViewById(R.id.increse).setOnClickListener(new OpacityUpClickListener(this));
        opacityPanel.findViewById(R.id.decrese).setOnClickListener(new OpacityDownClickListener(this));
        setTabClick(stickerMenu, R.id.sticker_shadow, stickerShadowPanel, PANEL_LEVEL, R.string.help_sticker_shadow);
        // The balloon helpers are reused for stickers. The sticker shadow layout must therefore
        // contain the balloon_shadow ids, and the sticker colour panel reuses the balloon colour
        // layout.
        setShadowListeners(stickerShadowPanel);
        setTabClick(stickerMenu, R.id.sticker_color, stickerColorPanel, PANEL_LEVEL, R.string.help_sticker_color);
        setBalloonColorListeners(stickerColorPanel);
    }

    /**
     * Passes parent only for layout parameters, with attachToRoot false, so the returned view is
     * detached and the caller decides when to add it. Every inflated view is styled, and a
     * HorizontalScrollView root has its scroll bar hidden.
     */
    private View inflateLayout(View parent, int layoutId) {
        View v = this.host.getActivity().getLayoutInflater().inflate(layoutId, (ViewGroup) parent, false);
        ButtonStyler.styleView(v);
        if (v instanceof HorizontalScrollView)
            ((HorizontalScrollView)v).setHorizontalScrollBarEnabled(false);
        return v;
    }

    /**
     * The ten pinking buttons map to indices 0 to 9 in id order. Each listener receives that
     * index, not a style value.
     */
    private void setPinkingListeners(View pinkingsPanel) {
        final int pinkingIds[] = new int[] {
                    R.id.pinking_0, R.id.pinking_1, R.id.pinking_2, R.id.pinking_3, R.id.pinking_4,
                    R.id.pinking_5, R.id.pinking_6, R.id.pinking_7, R.id.pinking_8, R.id.pinking_9};

        for (int idx = 0; idx < pinkingIds.length; idx++) {
            View pinkingView = pinkingsPanel.findViewById(pinkingIds[idx]);
            pinkingView.setOnClickListener(new PinkingSelectClickListener(this, idx));
        }
    }

    /**
     * level is the panel level (MENU_LEVEL or PANEL_LEVEL) and msg is the help string id shown when
     * the panel opens.
     */
    private void setTabClick(View menu, int src, View dst, int level, int msg) {
        View menuItem = menu.findViewById(src);
        // src must be in menu's view tree; otherwise findViewById returns null and this call
        // throws NullPointerException. Each tab gets its own listener, bound to its destination
        // view, level and help message.
        menuItem.setOnClickListener(new TagToggleClickListener(this, dst, level, msg));
    }

    /**
     * Ids and styles are parallel arrays, read by index inside the listener. For Single and
     * Instant the three buttons map to None, RoundCell and CuttedCell, so index 1 gives RoundCell.
     * For other types the five buttons map in order, so index 1 gives Round.
     */
    private void setCornerListeners(View cornersPanel, PhotoType photoType) {
        final int allCornerIds[] = new int[] {
                    R.id.corner_1, R.id.corner_2, R.id.corner_3, R.id.corner_4, R.id.corner_5};
        final CornerStyle allCornerArgs[] = new CornerStyle[] {
                CornerStyle.None, CornerStyle.Round, CornerStyle.RoundCell,
                CornerStyle.Cutted, CornerStyle.CuttedCell};

        final int generalCornerIds[] = new int[] {
                R.id.corner_1, R.id.corner_2, R.id.corner_3};
        final CornerStyle singleCornerArgs[] = new CornerStyle[] {
                CornerStyle.None, CornerStyle.RoundCell, CornerStyle.CuttedCell};

        int cornerIds[];
        CornerStyle cornerArgs[];
        if (photoType == PhotoType.Single || photoType == PhotoType.Instant) {
            cornerIds = generalCornerIds;
            cornerArgs = singleCornerArgs;
        }
        else {
            cornerIds = allCornerIds;
            cornerArgs = allCornerArgs;
        }

        for (int idx = 0; idx < cornerIds.length; idx++) {
            View cornerView = cornersPanel.findViewById(cornerIds[idx]);
            cornerView.setOnClickListener(new CornerSelectClickListener(this, cornerArgs, idx));
        }
    }

    /**
     * Eleven button ids pair with eleven colour entries by index. Entry 0 is the selector with
     * Integer.MIN_VALUE, and entries 1 to 10 are fixed swatches, so index 5 yields
     * Color.rgb(255,0,0).
     */
    private void setColorListeners(View frameColorPanel, boolean isFrameColor) {
        final int colorBtnIds[] = new int[] {
             R.id.sel_color, R.id.color_1, R.id.color_2, R.id.color_3, R.id.color_4, R.id.color_5,
             R.id.color_6, R.id.color_7, R.id.color_8, R.id.color_9, R.id.color_10};

        // the first entry belongs to the selector button
        final int colorGradientArgs[] = new int[] {
                Integer.MIN_VALUE, Color.rgb(0,0,0), Color.rgb(255,255,255), Color.rgb(242,242,242),
                Color.rgb(80,80,80), Color.rgb(255,0,0),
                Color.rgb(201,216,117), Color.rgb(255,240,118),
                Color.rgb(102,204,255), Color.rgb(255,107,166), Color.rgb(148,144,237)};

        Resources res = host.getActivity().getResources();

        for (int idx = 0; idx < colorBtnIds.length; idx++) {
            ImageButton colorButton = (ImageButton) frameColorPanel.findViewById(colorBtnIds[idx]);

            // The selector shows an icon for frame or cell colour instead of a swatch. Here
            // colorButton and selector refer to the same view.
            if (idx == 0) {
                // selector button shows the frame or the cell icon
                ImageButton selector = (ImageButton) frameColorPanel.findViewById(colorBtnIds[0]);
                selector.setImageResource(isFrameColor ? R.drawable.bi_color_frame : R.drawable.bi_color_cell);
            }
            else {
                // Each swatch is a bitmap the size of the template's intrinsic size. It is filled
                // with the button's colour and then overdrawn with the template, so the colour
                // shows wherever the template lets it through. RGB_565 has no alpha channel, so
                // the result is opaque.
                Drawable custom = res.getDrawable(R.drawable.bi_color_template);
                Bitmap bitmap = Bitmap.createBitmap(custom.getIntrinsicWidth(),
                        custom.getIntrinsicHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(colorGradientArgs[idx]);
                custom.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                custom.draw(canvas);

                colorButton.setImageBitmap(bitmap);
            }

            // The listener holds the whole array and its index, and reads the colour only when
            // clicked.
            colorButton.setOnClickListener(new ColorClickListener(this, colorGradientArgs, idx, isFrameColor));
        }
    }

    private void setFromAlbumListener(View fromAlbumPanel) {
        final int ids[] = new int[] { R.id.from_album, };

        for (int idx = 0; idx < ids.length; idx++) {
            View button = fromAlbumPanel.findViewById(ids[idx]);
            button.setOnClickListener(new FromAlbumClickListener(this));
        }
    }

    /**
     * Four parallel arrays of ten entries are indexed together by the listener: button id, Effect,
     * a fixed step value and a message id. For example, index 9 maps the poster button to
     * Effect.Poster, step 16 and R.string.effect_poster. Adding an effect means extending all four
     * arrays in the same order.
     */
    private void setEffectListeners(View effectsPanel, boolean allFrames) {
        final int allEffectIds[] = new int[] {
                R.id.no_effect, R.id.random_effect,  R.id.auto_effect, R.id.bw_effect, R.id.sepia_effect,
                R.id.cross_process_effect, R.id.vintage_effect, R.id.calm_effect,
                R.id.color_filter_effect, R.id.poster_effect};

        final Effect allEffectArgs[] = new Effect[] {
                Effect.None, Effect.Random, Effect.AutoColor, Effect.Grayscale, Effect.Sepia,
                Effect.CrossProcess, Effect.Vintage, Effect.Antique, Effect.Tint, Effect.Poster};

        final int fixedStep[] = new int[] { 1, 1, 1, 2, 2, 1, 1, 1, 4, 16 };

        final int msgIds[] = new int[] {
                R.string.effect_org, R.string.effect_random, R.string.effect_auto_color, R.string.effect_bw,
                R.string.effect_sepia, R.string.effect_cross_process, R.string.effect_vintage, R.string.effect_antique,
                R.string.effect_tint, R.string.effect_poster};

        for (int idx = 0; idx < allEffectIds.length; idx++) {
            View button = effectsPanel.findViewById(allEffectIds[idx]);
            button.setOnClickListener(new EffectClickListener(
                    this, fixedStep, idx, allEffectArgs, allFrames, msgIds));
        }
    }

    /**
     * Index 0 is the horizontal flip and 1 the vertical flip; the listener receives only the
     * index.
     */
    private void setFlipListeners(View transitionPanel) {
        final int ids[] = new int[] { R.id.horz_flip, R.id.vert_flip, };

        for (int idx = 0; idx < ids.length; idx++) {
            View flipButton = transitionPanel.findViewById(ids[idx]);
            flipButton.setOnClickListener(new FlipClickListener(this, idx));
        }
    }

    private void setRotateListeners(View transitionPanel) {
        // Angles pair with ids by index, so rotate_ccw_10 maps to -10. Each listener receives the
        // angle array and its own index.
        final int rotateIds[] = new int[] { R.id.rotate_cw_90, R.id.rotate_cw_10, R.id.rotate_ccw_10, };
        final int rotateAngles[] = new int[] { 90, 10, -10, };

        for(int btnIndex = 0; btnIndex < rotateIds.length; ++btnIndex) {
            RotateClickListener click = new RotateClickListener(this, rotateAngles, btnIndex);
            View button = transitionPanel.findViewById(rotateIds[btnIndex]);

            // the 90 degree button reacts to single clicks only
            if (rotateAngles[btnIndex] == 90)
                button.setOnClickListener(click);
            else
                ButtonStyler.setPressFeedbackListener(button, click);
        }
    }

    /**
     * Index 0 is zoom in and 1 zoom out, and both use setPressFeedbackListener.
     */
    private void setZoomListeners(View transitionPanel) {
        final int ids[] = new int[] { R.id.zoom_in, R.id.zoom_out };

        for (int idx = 0; idx < ids.length; idx++) {
            View button = transitionPanel.findViewById(ids[idx]);
            ButtonStyler.setPressFeedbackListener(button, new ZoomClickListener(this, idx));
        }
    }

    final void deselectAll() {
        // This local container shadows the field: it is the edit menu, not the content view. Only
        // the edit menu's direct children are deselected, and nested views keep their selected
        // state.
        ViewGroup container = (ViewGroup)editMenu;

        for (int idx = 0, cnt = container.getChildCount(); idx < cnt; idx++) {
            View button = container.getChildAt(idx);
            button.setSelected(false);
        }
    }

    private void setMoveListeners(View transitionPanel) {
        // Ids and directions are paired by index and passed together to the listener.
        final int ids[] = { R.id.move_left, R.id.move_right, R.id.move_up, R.id.move_down };
        final Direction args[] = { Direction.Left, Direction.Right, Direction.Up, Direction.Down };

        for (int idx = 0; idx < ids.length; idx++) {
            View button = transitionPanel.findViewById(ids[idx]);
            ButtonStyler.setPressFeedbackListener(button, new MoveClickListener(this, args, idx));
        }
    }

    private void setVisibilityListeners(View visibilityPanel) {
        final int ids[] = new int[] { R.id.show_photo, R.id.hide_photo, R.id.remove_photo, };
        // show, hide and remove pair with Show, Hide and HideCell by index.
        final ViewMode args[] = new ViewMode[] { ViewMode.Show, ViewMode.Hide, ViewMode.HideCell, };

        for (int idx = 0; idx < ids.length; idx++) {
            View button = visibilityPanel.findViewById(ids[idx]);
            button.setOnClickListener(new ModeSelectClickListener(this, args, idx));
        }
    }

    private void setVignetListeners(View vignetPanel) {
        final int ids[] = new int[] { R.id.black_vignet, R.id.white_vignet, R.id.no_vignet,
                R.id.vignet_color, R.id.inc_vignet, R.id.dec_vignet };

        // One listener instance serves all six buttons. onClick receives the clicked view, and
        // that view is all that tells the buttons apart.
        VignetteClickListener l = new VignetteClickListener(this);
        for (int idx = 0; idx < ids.length; idx++) {
            vignetPanel.findViewById(ids[idx]).setOnClickListener(l);
        }
    }

    private void setBalloonTypeListeners(View talkModePanel) {
        // The eight ids pair with eight balloon types by index; add_text maps to TextOnly and
        // add_balloon7 to Sentence.
        final int ids[] = new int[] { R.id.add_text, R.id.add_balloon1,
                R.id.add_balloon2, R.id.add_balloon3, R.id.add_balloon4, R.id.add_balloon5,
                R.id.add_balloon6, R.id.add_balloon7 };
        final BalloonType args[] = new BalloonType[] {
                BalloonType.TextOnly, BalloonType.Speech, BalloonType.Shout, BalloonType.Thought,
                BalloonType.Whisper, BalloonType.Exclaim, BalloonType.Media, BalloonType.Sentence };

        for (int idx = 0; idx < ids.length; idx++) {
            View button = talkModePanel.findViewById(ids[idx]);
            button.setOnClickListener(new OptionSelectClickListener(this, args, idx));
        }
    }

    private void setShadowListeners(View shadowPanel) {
        // Used for both the balloon and the sticker shadow panels, so both layouts must contain
        // these three ids. Index 0 maps to Filter.None.
        final int ids[] = new int[] { R.id.balloon_shadow_none, R.id.balloon_shadow_1, R.id.balloon_shadow_2 };
        final Filter args[] = new Filter[] { Filter.None, Filter.RightDown, Filter.Ambient };

        for (int idx = 0; idx < ids.length; idx++) {
            View button = shadowPanel.findViewById(ids[idx]);
            button.setOnClickListener(new StyleSelectClickListener(this, args, idx));
        }
    }

    private void setBalloonColorListeners(View colorPanel) {
        // Thirteen ids pair with three parallel colour arrays. Each of the first three buttons
        // puts Integer.MIN_VALUE in a different array: fill for index 0, stroke for 1 and text for
        // 2. Indices 3 to 12 are presets that supply a fill, stroke and text triple; for example,
        // index 5 gives a white fill with black stroke and black text.
        final int ids[] = new int[] {
                R.id.balloon_bg_color, R.id.balloon_stroke_color, R.id.balloon_text_color,
                R.id.balloon_preset_color_1, R.id.balloon_preset_color_2, R.id.balloon_preset_color_3,
                R.id.balloon_preset_color_4, R.id.balloon_preset_color_5, R.id.balloon_preset_color_6,
                R.id.balloon_preset_color_7, R.id.balloon_preset_color_8, R.id.balloon_preset_color_9,
                R.id.balloon_preset_color_10, };
        final int fill[] = new int[] { Integer.MIN_VALUE, Color.WHITE, Color.WHITE, Color.rgb(255,255,255), Color.rgb(0,0,0), Color.rgb(255,255,255), Color.rgb(0,0,0), Color.rgb(152,152,152), Color.rgb(102,204,51), Color.rgb(255,102,0), Color.rgb(255,0,0), Color.rgb(102,0,255), Color.rgb(102,0,255) };
        final int stroke[] = new int[] { Color.WHITE, Integer.MIN_VALUE, Color.WHITE, 0, 0, Color.rgb(0,0,0), Color.rgb(255,255,255), Color.rgb(255,255,255), Color.rgb(255,255,255), Color.rgb(255,255,255), Color.rgb(0,0,0), Color.rgb(255,255,0), Color.rgb(255,0,0) };
        final int text[] = new int[] { Color.WHITE, Color.WHITE, Integer.MIN_VALUE, Color.rgb(0,0,0), Color.rgb(255,255,255), Color.rgb(0,0,0), Color.rgb(255,255,255), Color.rgb(255,255,255), Color.rgb(255,255,255), Color.rgb(255,255,255), Color.rgb(0,0,0), Color.rgb(255,255,0), Color.rgb(255,0,0) };

        for (int idx = 0; idx < ids.length; idx++) {
            View button = colorPanel.findViewById(ids[idx]);
            button.setOnClickListener(new BalloonColorClickListener(this, fill, idx, stroke, text));
        }
    }

    private void setTextShadowListeners(View textShadow) {
        // Same three Filter values as the shadow panels, but routed to TextShadowClickListener.
        final int ids[] = new int[] { R.id.text_shadow_none, R.id.text_shadow_1, R.id.text_shadow_2 };
        final Filter args[] = new Filter[] { Filter.None, Filter.RightDown, Filter.Ambient };

        for (int idx = 0; idx < ids.length; idx++) {
            View button = textShadow.findViewById(ids[idx]);
            button.setOnClickListener(new TextShadowClickListener(this, args, idx));
        }
    }

    /** Opens the photo menu unless it is already open. */
    @Override
    public final void openPhotoMenu() {
        // The tab is clicked in code, so the menu opens through the tab's own click listener from
        // setTabClick, the same path as a tap. A new tag object is set on the tab first.
        if (openMenu != photoMenu) {
            View tab = editMenu.findViewById(R.id.edit_photo);
            tab.setTag(new Object());
            tab.performClick();
        }
    }

    /**
     * Shows the help message if forced or if guide messages are enabled.
     */
    @Override
    public final void showHelp(int msgId, boolean immediate) {
        // immediate bypasses the guide-message setting. msgId must be a string resource, or
        // getString throws.
        if (immediate || settings.isGuideMessage()) {
            String msg = host.getActivity().getResources().getString(msgId);
            messager.showMessage(msg);
        }
    }

    /** Sets the receiver of the edit actions */
    public final void setListener(EditorCallbacks editorListener) {
        // Must run before closeTopPanel, any touch on the edit menu, or any button listener that
        // calls through this field, such as the pattern and colour buttons.
        this.listener = editorListener;
    }

    /** Opens the balloon menu unless it is already open. */
    @Override
    public final void openBalloonMenu() {
        if (openMenu != balloonMenu) {
            View tab = editMenu.findViewById(R.id.edit_balloon);
            tab.setTag(new Object());
            tab.performClick();
        }
    }

    /** Opens the sticker menu unless it is already open. */
    @Override
    public final void openStickerMenu() {
        if (openMenu != stickerMenu) {
            View tab = editMenu.findViewById(R.id.edit_sticker);
            tab.setTag(new Object());
            tab.performClick();
        }
    }

    /** Cancels the shown help message. */
    @Override
    public final void cancelHelp() {
        messager.cancel();
    }

    /**
     * Closes the open third-level panel, or else the open second-level menu.
     * @return False - nothing was open.
     */
    public final boolean closeTopPanel() {
        // clearOverlay runs even when nothing is open. The listener must be set first, or this throws.
        this.listener.clearOverlay();

        // Closes only one level per call, panel before menu. With a menu and a panel open, the
        // first call removes the panel, the second removes the menu and deselects the edit menu's
        // children, and a third returns false.
        if (openPanel != null) {
            container.removeView(openPanel);
            openPanel = null;
        }
        else if (openMenu != null) {
            deselectAll();
            container.removeView(openMenu);
            openMenu = null;
        }
        else {
            return false;
        }
        return true;
    }

    /**
     * Shows the given menu or panel above the edit menu, or closes it if it is already open.
     */
    static void togglePanel(EditMenuController controller, View tab, View panel, int level, int msgId) {
        // Cancels any pending help message and stops the previous fade before views are swapped.
        controller.messager.cancel();
        if (controller.animatingView != null)
            controller.animatingView.clearAnimation();

        // If level is neither MENU_LEVEL nor PANEL_LEVEL, openMenu and openPanel stay unchanged
        // and the view is added at index 0.
        int indexTop = 0;
        if (level == MENU_LEVEL) {
            // Opening or closing a second-level menu always drops the open panel.
            if (controller.openPanel != null) {
                controller.container.removeView(controller.openPanel);
                controller.openPanel = null;
            }
            if (controller.openMenu != null) {
                controller.container.removeView(controller.openMenu);
            }
            // openMenu still holds the old menu at this point, so clicking the open menu's tab
            // removes that menu, unselects the tab and returns without adding anything.
            if (controller.openMenu == panel) {
                tab.setSelected(false);
                controller.openMenu = null;
                return;
            }

            // A msgId of -1 opens the view without a help message.
            if (msgId != -1)
                controller.showHelp(msgId, false);
            // The new menu is recorded, all edit menu children are deselected, and only then is
            // this tab selected, so its highlight survives.
            controller.openMenu = panel;
            controller.deselectAll();
            tab.setSelected(true);

            // Inserting at the edit menu's index places the new menu just before the edit menu
            // among the container's children.
            indexTop = controller.container.indexOfChild(controller.editMenu);
        }
        else if (level == PANEL_LEVEL) {
            if (controller.openPanel != null) {
                controller.container.removeView(controller.openPanel);
            }

            // As with menus, clicking the open panel's tab closes that panel, and its menu stays
            // open.
            if (controller.openPanel == panel) {
                controller.openPanel = null;
                return;
            }

            if (msgId != -1)
                controller.showHelp(msgId, false);
            controller.openPanel = panel;

            // The panel is inserted just before the open menu. If openMenu is null, indexOfChild
            // returns -1 and addView appends the panel at the end.
            indexTop = controller.container.indexOfChild(controller.openMenu);
        }

        // bg color
        int bgColor = Color.WHITE;
        if (level == MENU_LEVEL) {
            // 0xff404040 is opaque dark grey. Level 3 keeps opaque white.
            bgColor = 0xff404040;
        }
        // The background is set only when a view opens, so it keeps the level of the view opened
        // last, even after that view is closed.
        controller.container.setBackgroundColor(bgColor);
        // Remembered so the next toggle can clear this animation.
        controller.animatingView = panel;

        // start animation
        panel.startAnimation(controller.fadeInAnimation);
        // The fade starts before the view is attached and plays once the view is drawn.
        controller.container.addView(panel, indexTop);
    }

    /** Level of a second-level menu */
    final static int MENU_LEVEL  = 2;
    /** Level of a third-level panel */
    final static int PANEL_LEVEL = 3;
}
