/*
 * Start screen: it builds a full-screen menu of photo-type buttons, each wired to a
 * PhotoTypeClickListener for its type, plus info and library entries. It shows notices that depend
 * on the store, edition and memory flags read from Preferences and AppConfig. In the free edition
 * three buttons get pro images and a ProMarketClickListener instead, and the library entry is
 * hidden; otherwise the library entry is placed relative to the display size. The warningShown
 * flag is static, so once disableWarning runs, the 3G notice stays off for later instances in the
 * same process.
 */
package com.quamera.photoshake;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.quamera.common.ActivityTask;
import com.quamera.photoshake.frame.PhotoType;
import com.quamera.photoshake.layout.Edition;
import com.quamera.photoshake.layout.Preferences;
import com.quamera.photoshake.layout.Store;
import com.quamera.photoshake.util.AppConfig;
import com.quamera.ui.DialogButton;
import com.quamera.ui.Dialogs;

public class HomeActivity extends Activity {
    
    Preferences appSettings;
    /**
     * Created once per activity and released in onDestroy; it stays null if MediaPlayer.create
     * fails.
     */
    MediaPlayer clickSound;
    
    /**
     * Static, so it outlives this activity: it starts true, and only disableWarning turns it off
     * for the rest of the process.
     */
    static boolean warningShown = true;

    static void disableWarning() {
        warningShown = false;
    }

    static void startActivityTask(HomeActivity activity) {
        new ActivityTask(activity).run(new LicenseCallbackHandler(activity));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        PhotoshakeApp app = (PhotoshakeApp)getApplication();
        appSettings = app.getSettings();
        
        clickSound = MediaPlayer.create(this, R.raw.share_up);
        
        // buttonIds and photoTypes are parallel arrays, where entry i of each pairs a button with
        // its type, so both must keep the same order and length.
        int buttonIds[] = new int[] {
            R.id.single_photo,
            R.id.instant_photo,
            R.id.multi_photo, 
            R.id.grid_photo, 
            R.id.wide_photo, 
            R.id.wallpaper
            };
        
        PhotoType photoTypes[] = new PhotoType[] {
            PhotoType.Single,
            PhotoType.Instant,
            PhotoType.Multi,
            PhotoType.Grid,
            PhotoType.Wide,
            PhotoType.Wallpaper
            };
        
        // Build UI
        setContentView(R.layout.home);   
        findViewById(R.id.info).setOnClickListener(new InfoClickListener(this));
        
        for (int i=0; i<buttonIds.length; i++) {
            Button btn = (Button)findViewById(buttonIds[i]);
            btn.setOnClickListener(new PhotoTypeClickListener(this, photoTypes[i]));
        }
        
        // 3G data warning for the T store build
        int warningId = R.string.warning_3g;
        if (Preferences.STORE == Store.TSTORE && warningShown) {
            // Shown only for the TSTORE build while warningShown is true; the dialog's listener is
            // given this activity.
            Dialogs.show(this, R.string.notice, warningId, DialogButton.Close, new ProChoiceListener(this));
        }
        
        // if free edition
        if (Preferences.EDITION == Edition.FREE) {
            
            // replace some image with "pro version" image
            int photoTypeIds[] = new int[] {
                    R.id.instant_photo,
                    R.id.grid_photo, 
                    R.id.wide_photo
                    };
            
            // Indexes match photoTypeIds, pairing each restricted button with its pro image.
            int btnImgIds[] = new int[] {
                    R.drawable.bi_instant_photo_pro,
                    R.drawable.bi_grid_photo_pro, 
                    R.drawable.bi_wide_photo_pro
                    };
            
            for (int i=0; i<photoTypeIds.length; i++) {
                View btnPhotoType = findViewById(photoTypeIds[i]);
                btnPhotoType.setBackgroundDrawable(this.getResources().getDrawable(btnImgIds[i]));
                // This replaces the PhotoTypeClickListener set in the loop above, so tapping these
                // three types goes to the market listener instead.
                btnPhotoType.setOnClickListener(new ProMarketClickListener(this));
            }
            
            findViewById(R.id.library).setVisibility(View.GONE);
            
        } else {
            
            View viewLibrary = findViewById(R.id.library);
            // The cast requires the library view to sit in a FrameLayout. The params object is
            // changed in place, which takes effect because the first layout pass has not run yet.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)viewLibrary.getLayoutParams();
            int widthPixels = getWindowManager().getDefaultDisplay().getWidth();
            int heightPixels = getWindowManager().getDefaultDisplay().getHeight();
            // Margins are fractions of the screen, e.g. a 480 x 800 display gives rightMargin 48
            // and topMargin 96.
            lp.rightMargin = (int) (widthPixels * 0.10);
            lp.topMargin = (int) (heightPixels * 0.12);
            
            viewLibrary.setOnClickListener(new LibraryClickListener(this));
        }
        
        // Warn about low memory
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && AppConfig.lowMemory) {
            // Shown only above API 8 (Froyo) and when AppConfig flags low memory, and it has no
            // button listener.
            Dialogs.show(this, R.string.warning, R.string.small_memory_warning, DialogButton.Close, null);
        }
        
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // MediaPlayer.create returns null on failure, hence the check; release frees the player's
        // native resources.
        if (clickSound != null) {
            clickSound.release();
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
}
