/*
 * Collects a caption and uploads the image at "image_path" to the web service chosen by the "site"
 * extra, one of the numbers 1 to 7 that onClick handles. onCreate sets up the screen and, for
 * sites 6 and 7, starts a login at once so that a blog or folder can be picked; OK then starts
 * that site's login or upload, through BackgroundTask or a new thread with a progress dialog.
 * Upload threads report back through postResult, which sends a message to messageHandler. The
 * image file is deleted when the activity is destroyed.
 */
package com.quamera.photoshake;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quamera.photoshake.layout.Preferences;
import com.quamera.photoshake.sharing.BloggerSession;
import com.quamera.photoshake.sharing.CyworldClient;
import com.quamera.photoshake.sharing.FacebookClient;
import com.quamera.photoshake.sharing.FlickrClient;
import com.quamera.photoshake.sharing.PicasaClient;
import com.quamera.photoshake.sharing.ShareResult;
import com.quamera.photoshake.sharing.TumblrClient;
import com.quamera.photoshake.sharing.TwitterClient;
import com.quamera.photoshake.util.BackgroundTask;

import java.io.File;

public class WebShareActivity extends Activity implements OnClickListener {
    /**
     * Service number from the intent, 1 when the extra is absent; pressing OK with a number
     * outside 1 to 7 does nothing.
     */
    private int site;
    Preferences prefs;

    /**
     * Path of the image to upload; onDestroy deletes this file.
     */
    String imagePath;
    /**
     * Caption text, read again from the caption field each time OK is pressed.
     */
    String caption;

    /**
     * Shows the chosen blog (site 6) or folder (site 7); onClick reads its tag as the chosen index
     * and treats null as nothing chosen yet.
     */
    TextView blogView;

    private OnClickListener blogClickListener = new BlogSelectClickListener(this);
    private OnClickListener folderClickListener = new FolderPickerClickListener(this);

    /**
     * Set by the upload helpers while a thread runs, and left null when the dialog cannot be
     * shown.
     */
    ProgressDialog progressDialog;

    FacebookClient facebookUploader;
    TwitterClient twitterUploader;
    FlickrClient flickrUploader;
    PicasaClient picasaUploader;
    BloggerSession bloggerSession;
    TumblrClient tumblrUploader;
    CyworldClient cyworldClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();

        site = intent.getIntExtra("site", 1);
        imagePath = intent.getStringExtra("image_path");
        String siteName = intent.getStringExtra("site_name");

        String title = getResources().getString(R.string.sharing_to_web);
        // For example, a site name of Flickr gives the sharing title followed by "(Flickr)" with
        // no space between them.
        title += "(" + siteName + ")";
        setTitle(title);

        setContentView(R.layout.web_share);

        PhotoshakeApp app = (PhotoshakeApp) getApplication();
        prefs = app.getSettings();

        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        blogView = (TextView)findViewById(R.id.blog);

        TextView selectBlogText = (TextView)findViewById(R.id.select_blog);

        // Sites 6 and 7 need a target chosen before upload, so their login starts here and the
        // target view is made clickable; for site 7 the row is relabelled for folders.
        if (site == 6) {
        	blogView.setOnClickListener(blogClickListener);

            // Start login process
            loginPicasa();
        } else if (site == 7) {
        	selectBlogText.setText(R.string.select_folder);
        	blogView.setText(R.string.get_folder_list);
        	blogView.setOnClickListener(folderClickListener);
        	
            loginCyworld();
        } else {
            // If no additional fields are needed remove blog selection
            selectBlogText.setVisibility(View.GONE);
            blogView.setVisibility(View.GONE);
        }
    }

    /**
     * Login for site 6: creates both the Picasa client and a BloggerSession, then runs the login
     * task with the saved key; when no key is saved, a login dialog asks first and the same task
     * is passed to the LoginResultForwarder that receives the credentials.
     */
    final void loginPicasa() {
        picasaUploader = new PicasaClient();
        bloggerSession = new BloggerSession();

        BackgroundTask task = new BackgroundTask(this, R.string.logging_in,
        new LoginResultCallback(this));
        String token = prefs.getPicasaKey();

        if (token == null) {
            new LoginDialog(this, R.string.login_picasa, 
                new LoginResultForwarder(this, task)).show();
        } else {
            task.execute(token);
        }
    }

    // Hands the share result over to the UI thread handler
    static void postResult(WebShareActivity activity, ShareResult result) {
        Message message = new Message();
        // arg1 is 1 only for Success, and obj carries the string resource id from messageFor,
        // boxed as an Integer.
        message.arg1 = result == ShareResult.Success ? 1 : 0;
        message.obj = messageFor(result);
        // Sending the result to messageHandler instead of touching views here is what lets the
        // upload threads call postResult.
        activity.messageHandler.sendMessage(message);
    }

    /**
     * Starts the Twitter upload on a new thread and then shows an indeterminate progress dialog
     * that cannot be cancelled; if showing it throws, progressDialog is left null while the upload
     * goes on.
     */
    static void uploadTwitter(WebShareActivity activity, String id, String password) {
        TwitterUploadRunnable call = new TwitterUploadRunnable(activity, id, password);

        new Thread(call).start();

        try {
            activity.progressDialog = 
            ProgressDialog.show(activity, 
                    activity.getResources().getString(R.string.uploading), 
                    activity.getResources().getString(R.string.uploading_twitter),
                    true, false);
        } catch (Exception e) {
            activity.progressDialog = null;
        }
    }

    /**
     * Receives the messages built by postResult.
     */
    Handler messageHandler = new UploadResultHandler(this);

    /**
     * Tumblr counterpart of uploadTwitter; onClick calls it with null id and password after a
     * login from a saved token.
     */
    final void uploadTumblr(String id, String password) {
        TumblrUploadRunnable call = new TumblrUploadRunnable(this, id, password);

        new Thread(call).start();

        try {
            progressDialog = 
            ProgressDialog.show(this, 
                    getResources().getString(R.string.uploading), 
                    getResources().getString(R.string.uploading_tumblr),
                    true, false);
        } catch (Exception e) {
            progressDialog = null;	
        }
    }

    /**
     * Maps a share result to the string the user sees; for example, LoginSuccessButWrongSite gives
     * login_cyworld, and null or any result not listed gives uploading_failed.
     */
    static int messageFor(ShareResult result) {
        if (result == ShareResult.Success) {
            return R.string.uploading_success;
        }
        if (result == ShareResult.UploadFailed) {
            return R.string.uploading_failed;
        }
        if (result == ShareResult.LoginFailed) {
            return R.string.login_failed;
        }
        if (result == ShareResult.CannotConnectServer) {
            return R.string.cannot_connect;
        }
        if (result == ShareResult.UserCanceled) {
            return R.string.user_canceled;
        }
        if (result == ShareResult.LoginSuccessButWrongSite) {
            return R.string.login_cyworld;
        }

        return R.string.uploading_failed;
    }

    /**
     * Login for site 7: the client receives the saved "cyworld_key" preference, which may be null,
     * and a CyworldFolderCallback for the outcome.
     */
    final void loginCyworld() {
        cyworldClient = new CyworldClient();

        String token = prefs.getPreference("cyworld_key");
        cyworldClient.login(this, token, 
        new CyworldFolderCallback(this));
    }

    /**
     * Starts the Picasa upload thread and then shows its progress dialog, in the same order as
     * uploadTwitter.
     */
    static void uploadPicasa(WebShareActivity activity, String id, String password) {
        PicasaUploadRunnable call = new PicasaUploadRunnable(activity, id, password);

        new Thread(call).start();

        activity.progressDialog = 
        ProgressDialog.show(activity, 
                activity.getResources().getString(R.string.uploading), 
                activity.getResources().getString(R.string.uploading_picasa),
                true, false);
    }

    /**
     * Forwards each activity result to the Facebook client once site 1 has created it; results
     * that arrive before then are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (facebookUploader != null) {
            facebookUploader.handleActivityResult(requestCode, 
                    resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // OK starts the chosen site's path; the only other view wired to this listener is the
        // cancel button.
        if (v.getId() == R.id.ok) {
            EditText captionView = (EditText)findViewById(R.id.caption);
            caption = captionView.getText().toString();

            if (site == 1) {
                // Facebook
                facebookUploader = new FacebookClient(this);

                facebookUploader.login(
                new FacebookLoginListener(this));
            } else if (site == 2) {
                // Twitter
                twitterUploader = new TwitterClient();

                // The key may be null and travels inside TwitterLoginTask, so the task is executed
                // without a real argument.
                String key = prefs.getTwitterKey();

                new BackgroundTask(this, R.string.logging_in, 
                new TwitterLoginTask(this, key)).execute(null);
            } else if (site == 3) {
                // Flickr
                flickrUploader = new FlickrClient();
                String token = prefs.getFlickrKey();

                flickrUploader.login(this, token, 
                new FlickrLoginListener(this));
            } else if (site == 4) {
                // Picasa
                picasaUploader = new PicasaClient();
                // Clearing bloggerSession separates this path from site 6, which sets one in
                // loginPicasa.
                bloggerSession = null;

                String token = prefs.getPicasaKey();

                new BackgroundTask(this, R.string.logging_in, 
                new PicasaLoginTask(this, token)).execute(null);
            } else if (site == 5) {
                // Tumblr
                tumblrUploader = new TumblrClient();

                String token = prefs.getTumblrKey();

                // With a saved token the client logs in from it and the upload starts at once
                // without credentials; without a token a login dialog asks, and LoginForwarder
                // receives the answer.
                if (token != null) {
                    tumblrUploader.loginWithToken(token);
                    uploadTumblr(null, null);
                } else {
                    LoginCallback cb = new LoginForwarder(this);
                    new LoginDialog(this, R.string.login_tumblr, cb).show();
                }
            } else if (site == 6) {
                // The tag comes from the blog picker; without a selection the user is told to pick
                // a blog and nothing is uploaded.
                Integer blogIndex = (Integer)blogView.getTag();

                if (blogIndex != null) {
                    new BackgroundTask(this, R.string.uploading,
                    new BloggerPostTask(this, blogIndex)).execute(null);
                } else {
                    Toast.makeText(this, R.string.select_blog,
                            Toast.LENGTH_SHORT).show();
                }
            } else if (site == 7) {
                // As for site 6: the folder number comes from the tag, and a missing selection
                // only shows a toast.
                Integer folderNo = (Integer)blogView.getTag();

                if (folderNo != null) {
                    new BackgroundTask(this, R.string.uploading,
                    new CyworldUploadTask(this, folderNo)).execute(null);
                } else {
                    Toast.makeText(this, R.string.select_folder,
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Cancel reports RESULT_CANCELED to the caller before closing.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The image at imagePath is removed whatever the outcome; a null path throws from new
        // File, and that error, like any other here, is ignored.
        try {
            File f = new File(imagePath);
            if (f.exists()) f.delete();
        } catch (Exception ex) { }
    }
}
