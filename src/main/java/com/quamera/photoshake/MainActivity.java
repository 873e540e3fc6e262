/*
 * Hosts the app's photo-picking, editing and sharing screens in one frame and owns the document
 * they all work on. onCreate builds that document in one of three ways: from saved state, from a
 * file named in the intent, or as a new document of a given photo type. It then shows the first
 * screen through switchTab. switchTab reuses cached screen objects, stacks the new screen's view
 * in the frame, and sets `transitioning` while a slide animation runs; while that flag is set,
 * further switches are ignored. Export runs renderBitmap and then exportImage: a paid market build
 * may first run a blocking license check, then the document is drawn at the requested width and
 * written to a file or the media store. Activity results, context menus and saved state are passed
 * on to the current screen.
 */
package com.quamera.photoshake;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.quamera.photoshake.frame.PhotoType;
import com.quamera.photoshake.layout.CellBase;
import com.quamera.photoshake.layout.Edition;
import com.quamera.photoshake.layout.PhotoshakeDocument;
import com.quamera.photoshake.layout.Preferences;
import com.quamera.photoshake.layout.Store;
import com.quamera.ui.DialogButton;
import com.quamera.ui.Dialogs;
import com.quamera.ui.ShakeDetector;
import com.quamera.photoshake.util.AppConfig;
import com.quamera.photoshake.util.ButtonStyler;
import com.quamera.photoshake.util.LicenseChecker;

import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends Activity {
    /**
     * Set only when checkLicense runs, so it stays null in builds or sessions that never check;
     * onDestroy releases it only if present.
     */
    private com.quamera.photoshake.util.LicenseChecker licenseChecker;
    Preferences settings;
    ScreenBase currentTab;
    /**
     * Null until the first switchTab call. Its ordinal, compared with the next tab's ordinal,
     * picks the slide direction.
     */
    MainTab currentTabType;
    FrameLayout contentArea;
    private PhotoPickPage selectPhotoTab;
    private EditPage editTab;
    private ShareScreen shareTab;

    private Button shakeButton;
    private Button editButton;
    private Button shareButton;
    private int shakeTextColor;
    private int editTextColor;
    private int shareTextColor;
    /**
     * Unselected tab text size: the button's pixel size divided by the screen density, so it can
     * be passed back to setTextSize(float). For example, 27 px at density 1.5 gives 18.
     */
    private float normalTextSize;
    /**
     * While true, switchTab returns without doing anything.
     */
    boolean transitioning = false;
    private ShakeDetector shakeDetector;
    PhotoshakeDocument project;
    private AdView adView;

    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private com.cauly.android.ad.AdView caulyAdView;

    View.OnClickListener homeClickListener = new BackClickListener(this);

    View.OnClickListener shakeClickListener = new ShakeClickListener(this);

    View.OnClickListener editClickListener = new EditClickListener(this);

    View.OnClickListener settingsClickListener = new SettingsClickListener(this);
    /**
     * Set in onResume and cleared in onPause; isInForeground reports it.
     */
    private boolean resumed;

    /**
     * Creates a new checker, starts an asynchronous license check and holds the calling thread
     * until the callback marks `result` done. Returns true only if the callback left `builder`
     * empty, so any text appended there counts as failure and doubles as the message shown to the
     * user.
     */
    private boolean checkLicense(StringBuilder builder) {
        // Placeholder salt; supply the application's own random bytes.
        byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

        String deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        com.android.vending.licensing.AESObfuscator obfuscator = new com.android.vending.licensing.AESObfuscator(
                SALT, getPackageName(), deviceId);

        licenseChecker = new com.quamera.photoshake.util.LicenseChecker(this,
                new com.android.vending.licensing.ServerManagedPolicy(this, obfuscator),
                "YOUR_BASE64_ENCODED_PUBLIC_KEY");

        final LicenseResult result = new LicenseResult(this);
        licenseChecker.checkAccess(new LicenseCallback(this, builder, result));

        // Blocks until the callback reports that the check has finished.
        while (!result.done) {
            try {
                // Polls every 100 ms; an interrupt is swallowed and the loop keeps waiting until
                // `result.done` is set.
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }

        return builder.length() == 0;
    }

    /**
     * Renders the whole document, frame and floating objects, into a new ARGB_8888 bitmap of the
     * given width. Returns null if the license check fails, in which case the activity finishes.
     */
    public final Bitmap renderBitmap(int targetWidth) {
        boolean verified = true;
        if (Preferences.STORE == Store.ANDROID_MARKET
                && Preferences.EDITION == Edition.PRO) {
            // In paid market builds the stored count gates the license check. A value from 1 to
            // 300 is decremented and the check is skipped; 0, a negative value or anything above
            // 300 forces a full check. For example, 5 becomes 4 with no check, while 0 checks on
            // every export.
            int rateCount = settings.getRateCount();
            if (rateCount > 0 && rateCount <= 300) {
                settings.setRateCount(rateCount - 1);
            } else {
                StringBuilder error = new StringBuilder();
                verified = checkLicense(error);
                if (!verified) {
                    // The message is shown through runOnUiThread, so the toast reaches the UI
                    // thread whichever thread this method runs on.
                    runOnUiThread(new ToastRunnable(this, error));
                }
            }
        }

        Bitmap bitmap = null;

        if (!verified) {
            finish();
        } else {
            try {
                // Requests a garbage collection and pauses 500 ms before the large bitmap
                // allocation below.
                System.gc();
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }

            int width = project.getWidth();
            // Keeps the document's aspect ratio, truncating by integer division. For example, a
            // 600x800 document exported at width 1200 gives height 1600.
            int targetHeight = (project.getHeight() * targetWidth) / width;

            FrameRenderer renderer = new FrameRenderer(project);
            renderer.setMode(settings.isHqExport() ? RenderMode.ForExportHQ
                    : RenderMode.ForExport);

            bitmap = Bitmap.createBitmap(targetWidth, targetHeight,
                    Config.ARGB_8888);
            if (bitmap != null) {
                Canvas canvas = new Canvas(bitmap);

                // Scaling the canvas lets the renderer and the floating objects draw in document
                // units. In the 600 to 1200 example the scale is 2.0; drawScaled is also given
                // that factor.
                float scale = (float) targetWidth / width;
                canvas.scale(scale, scale);

                renderer.drawScaled(canvas, scale);

                // Floating objects are drawn after the frame, so they sit on top of the photos.
                for (int i = 0; i < project.getFloatingCount(); i++) {
                    CellBase cellBase = project.getFloatingObject(i);
                    cellBase.draw(canvas);
                }
            }

            // Resets the renderer's static state after every export, whether or not the bitmap was
            // created.
            FrameRenderer.initStatics();
        }

        return bitmap;
    }

    /**
     * With a path, writes a JPEG at quality 99 there and returns the path, or null if writing
     * fails. With a null path, inserts the image into the media store and returns that call's
     * result. Returns null whenever rendering produced no bitmap.
     */
    public final String exportImage(String absolutePath, int targetWidth) {
        Bitmap bitmap = renderBitmap(targetWidth);
        if (bitmap == null) {
            return null;
        }

        String path;
        if (absolutePath != null) {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(
                        absolutePath);
                bitmap.compress(CompressFormat.JPEG, 99, fileOutputStream);
                fileOutputStream.close();
                bitmap.recycle();
                path = absolutePath;
            } catch (Exception e) {
                // On a write error the result becomes null, and the file and the bitmap are still
                // released.
                path = null;
                try {
                    if (fileOutputStream != null) fileOutputStream.close();
                } catch (IOException closeError) {}
                bitmap.recycle();
                e.printStackTrace();
            }

        } else {
            // Media.insertImage returns the new image's content URI as a string, or null if the
            // insert fails; "photoshake" is the title it is stored under.
            path = Media.insertImage(getContentResolver(), bitmap, "photoshake",
                null);
        }

        return path;
    }

    /**
     * Does nothing if the tab is already showing or a slide is in progress; the choice, the
     * animation and the button highlight all depend on this guard.
     */
    public final void switchTab(MainTab tab) {
        if (tab != currentTabType && !transitioning) {
            ScreenBase screen = null;

            if (tab == MainTab.SelectPhoto) {
                // Going to the picker drops the cached edit screen, so the next Edit visit builds
                // a new EditPage.
                if (editTab != null) {
                    editTab = null;
                }

                if (selectPhotoTab == null) {
                    selectPhotoTab = new PhotoPickPage(this);
                }

                screen = selectPhotoTab;
            } else if (tab == MainTab.Edit) {
                if (editTab == null) {
                    editTab = new EditPage(this);
                }

                screen = editTab;
            } else if (tab == MainTab.Share) {
                if (shareTab == null) {
                    shareTab = new ShareScreen(this);
                }

                screen = shareTab;
            }

            // Prepares the screen before its view is added. The view is added on top of whatever
            // the frame already holds; this method does not remove the previous one.
            screen.onCreateScreen();
            contentArea.addView(screen.getContentView());
            // The slide runs only when another view is already in the frame, so the first screen
            // appears without animation and without setting `transitioning`.
            if (contentArea.getChildCount() > 1) {
                Animation anim;
                // A higher ordinal than the current tab slides in from the right (starting one
                // own-width to the right); a lower one slides in from the left. With no current
                // tab, the slide-in is used.
                if (currentTabType == null || tab.ordinal() > currentTabType.ordinal()) {
                    anim = slideInAnimation;
                } else {
                    anim = slideOutAnimation;
                }

                // Both animations are shared fields, so the listener is attached again before
                // every start.
                anim.setAnimationListener(new TransitionEndListener(this));
                transitioning = true;
                screen.getContentView().startAnimation(anim);
            }

            currentTab = screen;
            currentTabType = tab;

            // Highlights the active tab's button at 18 sp in white and restores
            // the others to the size and color read in onCreate.
            if (currentTabType == MainTab.SelectPhoto) {
                shakeButton.setTextSize(18.0F);
                shakeButton.setTextColor(Color.WHITE);
                editButton.setTextSize(normalTextSize);
                editButton.setTextColor(editTextColor);
                shareButton.setTextSize(normalTextSize);
                shareButton.setTextColor(shareTextColor);
            } else if (currentTabType == MainTab.Edit) {
                shakeButton.setTextSize(normalTextSize);
                shakeButton.setTextColor(shakeTextColor);
                editButton.setTextSize(18.0F);
                editButton.setTextColor(Color.WHITE);
                shareButton.setTextSize(normalTextSize);
                shareButton.setTextColor(shareTextColor);
            } else if (currentTabType == MainTab.Share) {
                shakeButton.setTextSize(normalTextSize);
                shakeButton.setTextColor(shakeTextColor);
                editButton.setTextSize(normalTextSize);
                editButton.setTextColor(editTextColor);
                shareButton.setTextSize(18.0F);
                shareButton.setTextColor(Color.WHITE);
            }
        }
    }

    public final void shake(boolean showTypePrompt) {
        Shaker shaker = new Shaker(this, showTypePrompt);
        shaker.shake();
    }

    public final boolean isInForeground() {
        // True between onResume and onPause.
        return resumed;
    }

    public final ShakeDetector getShakeDetector() {
        return shakeDetector;
    }

    public final PhotoshakeDocument getProject() {
        return project;
    }

    public final boolean checkPhotosLoaded() {
        // With no photos in the document, shows the take-photo dialog and returns false so the
        // caller can stop.
        if (project.getPhotos().size() == 0) {
            Dialogs.show(this, -1, R.string.take_photo, DialogButton.Close, null);
            return false;
        }

        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2000 is handled here: the workspace color is re-read from the app settings, and
        // only if it changed is it applied, with the edit frame redrawn when Edit is showing.
        // Every other request goes to the current screen, which must exist.
        if (requestCode == 2000) {
            int newColor = ((PhotoshakeApp)getApplication()).getSettings().getWorkspaceColor();
            if (newColor != project.getWorkspaceColor()) {
                project.setWorkspaceColor(newColor);
                if (currentTabType == MainTab.Edit) {
                    editTab.refreshFrame();
                }
            }
        } else {
          currentTab.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean onContextItemSelected(MenuItem item) {
        return currentTab.handleMenuItem(item);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature has to run before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.settings = ((PhotoshakeApp)getApplication()).getSettings();

        // Slide-in moves from one own-width to the right to its final place; slide-out below
        // starts one width to the left. Each lasts 300 ms.
        slideInAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 1, // from
                TranslateAnimation.RELATIVE_TO_SELF, 0, // to
                TranslateAnimation.RELATIVE_TO_SELF, 0, // from y
                TranslateAnimation.RELATIVE_TO_SELF, 0); // to y
        slideInAnimation.setDuration(300);
        slideOutAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, -1, // from
                TranslateAnimation.RELATIVE_TO_SELF, 0, // to
                TranslateAnimation.RELATIVE_TO_SELF, 0, // from y
                TranslateAnimation.RELATIVE_TO_SELF, 0); // to y
        slideOutAnimation.setDuration(300);
        View view = getLayoutInflater().inflate(R.layout.main, null);
        setContentView(view);
        contentArea = (FrameLayout) findViewById(R.id.main_area);

        view = findViewById(R.id.to_home);
        ButtonStyler.styleView(view);
        view.setOnClickListener(homeClickListener);

        shakeButton = (Button) findViewById(R.id.to_shake);
        shakeTextColor = shakeButton.getCurrentTextColor();
        // Read from the Shake button only; all three buttons are restored to this size when
        // unselected.
        normalTextSize = shakeButton.getTextSize() / AppConfig.getDensity();
        shakeButton.setOnClickListener(shakeClickListener);
        editButton = (Button) findViewById(R.id.to_edit);
        editTextColor = editButton.getCurrentTextColor();
        editButton.setOnClickListener(editClickListener);
        shareButton = (Button) findViewById(R.id.to_share);
        shareTextColor = shareButton.getCurrentTextColor();
        shareButton.setOnClickListener(editClickListener);

        view = findViewById(R.id.settings);
        ButtonStyler.styleView(view);
        view.setOnClickListener(settingsClickListener);

        shakeDetector = new ShakeDetector(this);

        // Three start paths: a saved instance state, which wins over the extras, a file named by
        // the "load_from" extra, or a new document of the "photo_type" extra (default 1).
        boolean loadedFromExternal = false;
        String filePath = this.getIntent().getStringExtra("load_from");
        // The extras file is used only on a fresh start. A resolve or load exception counts as
        // failure; then the activity returns result 1, finishes, and returns so nothing below
        // runs.
        if (filePath != null && bundle == null) {
            project = new PhotoshakeDocument();
            try {
                filePath = LicenseChecker.resolvePath(filePath);
                loadedFromExternal = project.loadFromXml(this, filePath);
            } catch (Exception e) {
            }

            if (!loadedFromExternal) {
                setResult(1);
                finish();
                return;
            }
        }

        if (loadedFromExternal) {
            // "tab_to_go" in the intent is an enum ordinal, defaulting to Edit;
            // MainTab.values()[...] throws if it is out of range.
            int tabToGo = this.getIntent().getIntExtra("tab_to_go", MainTab.Edit.ordinal());
            switchTab(MainTab.values()[tabToGo]);
        } else {
            // "photo_type" is a PhotoType ordinal, defaulting to 1. The document width is 90% of
            // the screen width, so a 720 px wide screen gives 648.
            int photoType = this.getIntent().getIntExtra("photo_type", 1);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            project = new PhotoshakeDocument(PhotoType.values()[photoType], (int)(dm.widthPixels * 0.9f));
            project.setWorkspaceColor(settings.getWorkspaceColor());
            project.setBgColor(settings.getDefaultBgColor());

            if (bundle == null) {
                // A fresh start opens the picker and immediately shows its source dialog; the cast
                // relies on switchTab having made the picker current.
                switchTab(MainTab.SelectPhoto);
                ((PhotoPickPage)currentTab).showSourceDialog();
            } else {
                // Saved state holds the document XML under "data", the tab as its enum name under
                // "tab_to_go" (a name here, not an ordinal), and the screen text under "tab_data".
                // If "data" is missing, no tab is selected.
                String oldProjectData = bundle.getString("data");
                if (oldProjectData != null) {
                    project.loadFromXml(this, oldProjectData);
                    switchTab(MainTab.valueOf(bundle.getString("tab_to_go")));
                    currentTab.onTextResult(bundle.getString("tab_data"));
                }
            }
        }

        // Only free builds from the market show ads: a Korean locale gets the other network's
        // view, and every other locale gets the Google ads banner, centered horizontally and
        // loaded at once. Both are appended to the root layout.
        if (Preferences.STORE == Store.ANDROID_MARKET &&
                Preferences.EDITION == Edition.FREE) {
            if (Preferences.isKorean()) {
                new com.cauly.android.ad.aj();
                com.cauly.android.ad.aj.a("YOUR_CAULY_APP_CODE", "CPC", "all", "all", "off",
                        "default", "no", true);
                caulyAdView = new com.cauly.android.ad.AdView(this);
                caulyAdView.setAdListener(new CaulyAdListener(this));
                LinearLayout linearLayout = (LinearLayout)findViewById(R.id.main);
                linearLayout.addView(caulyAdView);
            } else {
                adView = new AdView(this, AdSize.a, "YOUR_ADMOB_PUBLISHER_ID");
                adView.setAdListener(new GoogleAdListener(this));

                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.main);
                linearLayout.addView(adView);
                ((LinearLayout.LayoutParams)adView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;

                AdRequest adRequest = new AdRequest();
                adRequest.a();
                adView.loadAd(adRequest);
            }
        }
    }

    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        currentTab.populateContextMenu(menu, v);
    }

    protected void onDestroy() {
        if (adView != null) {
            // The banner is released before the screens and the document are torn down.
            adView.a();
            adView = null;
        }
        if (currentTab != null) {
            currentTab.destroyView();
            currentTab = null;
            currentTabType = null;
        }

        selectPhotoTab = null;
        editTab = null;
        shareTab = null;

        // Frees the document's resources; after this, any call to getProject returns null.
        project.release();
        project = null;
        shakeDetector = null;
        contentArea = null;

        if (licenseChecker != null) {
            licenseChecker.onDestroy();
        }

        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on Edit is always consumed: a data-loss warning appears only when editTab.isReady()
        // is false, and otherwise the key does nothing. Back on Share returns to Edit. On the
        // picker, the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentTabType == MainTab.Edit) {
                if (!editTab.isReady()) {
                    Dialogs.show(this, R.string.warning, R.string.contents_will_be_lost, DialogButton.YesNo,
                            new ExitConfirmListener(this));
                }

                return true;
            } else if (currentTabType == MainTab.Share) {
                switchTab(MainTab.Edit);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    protected void onSaveInstanceState(Bundle outState) {
        // Writes the three keys that onCreate reads back. Uses the enum name so that
        // MainTab.valueOf can restore it. A current tab must exist.
        outState.putString("data", project.toXml());
        outState.putString("tab_to_go", currentTabType.toString());
        outState.putString("tab_data", currentTab.getTitle());
    }

}
