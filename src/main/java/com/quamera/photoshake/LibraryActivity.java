/*
 * Shows the documents saved in the library directory as swipeable pages, one per XML file, in
 * descending name order. onCreate collects the base names into titles, adds one empty page per
 * name to the pager, and fills only the first two through addLibraryItem. addLibraryItem reads a
 * document's header, inflates a flipper holding a front thumbnail and a BackView summary, and
 * wires listener objects that receive this activity and that page's files. The page listener and
 * the item listeners all get the activity itself, so its package-visible fields (titles, pager,
 * itemCount, currentTitle) are state shared with them.
 */
package com.quamera.photoshake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quamera.photoshake.layout.Preferences;
import com.quamera.photoshake.layout.PhotoshakeDocument;
import com.quamera.photoshake.util.AppConfig;
import com.quamera.photoshake.util.ImageUtils;
import com.quamera.ui.DialogButton;
import com.quamera.ui.Dialogs;
import com.quamera.ui.HorizontalPager;
import com.quamera.ui.PageChangeListener;

import java.io.File;
import java.util.Collections;
import java.util.Vector;

public class LibraryActivity extends Activity {
    
    /**
     * Created by the field initialiser, so it already exists when onCreate registers it with the
     * pager.
     */
    private PageChangeListener screenSwitchListener = new LibraryPageListener(this);
    
    /**
     * Document base names, each a file name minus its four-character extension, indexed by page
     * position. addLibraryItem finds files by these names, not by the titles stored inside the
     * documents.
     */
    Vector<String> titles;
    HorizontalPager pager;
    private TextView currentView;
    private TextView totalView;
 
    private File libraryDir;
    int currentPage;

    /**
     * Number of documents found, equal to the number of item pages added in onCreate; zero means
     * the pager holds only the empty-message page.
     */
    int itemCount;
    /**
     * Title of the page most recently built by addLibraryItem or renamed by saveTitle, which is
     * not necessarily the page on screen.
     */
    String currentTitle;
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request 2000 finishes this activity, except RESULT_FIRST_USER (the
        // document could not be opened): that shows the cannot-open notice and stays here, as
        // finishing would take the notice away unseen.
        if (requestCode == 2000) {
            if (resultCode == RESULT_FIRST_USER) {
                Dialogs.show(this, -1, R.string.cannot_open_doc, DialogButton.Close, null);
                return;
            }
            finish();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Load UI
        setContentView(R.layout.library);
        PhotoshakeApp app = (PhotoshakeApp)getApplication();
        Preferences pref  = app.getSettings();
        
        pager = (HorizontalPager) findViewById(R.id.library_pager);
        pager.setOnScreenSwitchListener(screenSwitchListener);
        
        currentView = (TextView)findViewById(R.id.current);
        totalView = (TextView)findViewById(R.id.total);
        
        libraryDir = pref.getLibraryDir();
        
        // list all files with .xml ext and add into the list
        String files[] = libraryDir.list();
        titles = new Vector<String>();
        // The bound i <= 50 stops after index 50, so at most the first 51 directory entries are
        // examined. Only those ending in .xml, in any letter case, count: "Trip.xml" gives the
        // title "Trip", while "Trip.tmb" is skipped.
        for (int i=0; i<files.length && i <= 50; i++) {
            String title = files[i];
            title = title.substring(0, title.length()-4);
            
            // if it is not xml file, skip it
            String ext = files[i].substring(files[i].length() - 4, files[i].length());
            if (ext.equalsIgnoreCase(".xml")) {
                titles.add(title);
            }
        }
        
        // in descending order
        Collections.sort(titles, Collections.reverseOrder());
        
        // one empty page per item
        itemCount = titles.size();
        // Pages start empty so that the pager's child indices match positions in titles; only
        // pages 0 and 1 get content here.
        for (int i=0; i<itemCount; i++) {
            LinearLayout page = new LinearLayout(this);
            page.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            page.setGravity(Gravity.CENTER);
            pager.addView(page);
        }
        
        // if no item
        if (itemCount == 0) {
            
            // With zero item pages, the message page becomes the pager's only child.
            showEmptyMessage();
            
        } else {
            
            // create view for the first item
            if (itemCount > 0) {
                addLibraryItem(0);
            }
            
            // create view for the 2nd item
            if (itemCount > 1){
                addLibraryItem(1);
            }

        }
        
        updateCounter();
    }
    
    final void updateCounter() {
        // Shows a 1-based position over the pager's child count, e.g. the third of five screens
        // reads 3 and 5. With no documents both views are blanked, so the empty-message page is
        // never counted.
        if (itemCount == 0) {
            currentView.setText("");
            totalView.setText("");
        } else {
            currentView.setText(Integer.toString(pager.getCurrentScreen() + 1));
            totalView.setText(Integer.toString(pager.getChildCount()));
        }
    }

    // Stores the edited title if it changed
    static void saveTitle(LibraryActivity activity, EditText textTitle, BackView backView, File xmlFile) {
        // The file is rewritten only when the text differs from this page's own title (not
        // currentTitle, which belongs to whichever page addLibraryItem built last).
        String title = textTitle.getText().toString();
        if (!title.equals(backView.title)) {
            activity.currentTitle = title;
            backView.setTitle(activity.currentTitle);
            // Only the title inside the XML changes; the file keeps its name, so titles and the
            // file paths held by that page's listeners stay valid.
            PhotoshakeDocument.writeTitle(xmlFile, activity.currentTitle);
        }
    }
    
    final void addLibraryItem(int index) {
        
        StringBuilder sbTitle  = new StringBuilder();
        StringBuilder sbDate   = new StringBuilder();
        StringBuilder sbTheme  = new StringBuilder();
        StringBuilder sbType   = new StringBuilder();
        StringBuilder sbPinking= new StringBuilder();
        // Side of the square flipper, 80% of the display width: a 480 px display gives 384 px.
        int size = (int)(getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        
        // get title and read other meta data
        String title = titles.elementAt(index);
        // Both files share the base name: the .xml holds the document and its header, and the .tmb
        // holds the thumbnail image.
        File xmlFile = new File(libraryDir, title + ".xml");
        File tmbFile = new File(libraryDir, title + ".tmb");

        // READ XML
        PhotoshakeDocument.readHeader(xmlFile, sbTitle, sbDate, sbTheme, sbType, sbPinking);

        String noTitle = "Untitled";
        // A document whose header has an empty title is shown, and passed to BackView, as
        // "Untitled".
        if (sbTitle.length() == 0) {
            sbTitle.append(noTitle);
        }
        
        // now set the title 
        title = sbTitle.toString();
        currentTitle = title;
        
        // Emptying the page first means a rebuild replaces its content instead of inflating a
        // second copy beside it.
        clearLibraryItem(index);
        
        // The page is found by the same index as titles, which relies on onCreate having added one
        // page per title in order.
        LinearLayout currentItem = (LinearLayout) pager.getChildAt(index);
        getLayoutInflater().inflate(R.layout.library_item, currentItem);
        ViewFlipper flipper  = (ViewFlipper) currentItem.findViewById(R.id.view_flipper);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) flipper.getLayoutParams();
        lp.width  = size;
        lp.height = size;
        
        final EditText    textTitle = (EditText) currentItem.findViewById(R.id.edit_title);
        textTitle.setText(sbTitle);
        
        ImageView imageView = (ImageView) flipper.findViewById(R.id.lib_front_thumb);
        // RGB_565 uses two bytes per pixel and has no alpha; the same bitmap serves both the front
        // image and the BackView.
        Bitmap thumbnail = ImageUtils.decodeScaled(tmbFile.getAbsolutePath(), 300, Bitmap.Config.RGB_565);
        imageView.setImageBitmap(thumbnail);
        
        // Setup back view
        final BackView backView = (BackView) flipper.findViewById(R.id.library_back_view);

        // BackView keeps the title given here, and saveTitle compares against it and replaces it.
        backView.setData(thumbnail, title, 
                sbDate.toString(), sbTheme.toString(),
                sbType.toString(), sbPinking.toString());
        
        // Handle click event
        imageView.setOnClickListener(new EditNameClickListener(this, textTitle, backView, xmlFile, flipper));
        // Each listener is built with this page's own views and files rather than reading them
        // later from the activity's fields, which change as other pages are built.
        backView.setOnClickListener(new ShowNameEditListener(this, textTitle, flipper));
        textTitle.setOnFocusChangeListener(new NameFocusListener(this, backView, xmlFile));
        
        // Remove gets both the .xml and .tmb files, while edit and share get only the .xml.
        flipper.findViewById(R.id.library_remove).setOnClickListener(new RemoveClickListener(this, xmlFile, tmbFile));
        flipper.findViewById(R.id.library_edit).setOnClickListener(new OpenInEditorListener(this, xmlFile));
        flipper.findViewById(R.id.library_share).setOnClickListener(new ShareClickListener(this, xmlFile));
    }
    
    final void showEmptyMessage() {
        LinearLayout llt = new LinearLayout(this);
        llt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        llt.setGravity(Gravity.CENTER);
        llt.setPadding(20, 20, 20, 20);
        
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setText(getResources().getString(R.string.no_photo_in_library));
        llt.addView(tv);
        pager.addView(llt);

    }

    /**
     * index must name an existing pager child, since getChildAt returns null past the last one.
     */
    final void clearLibraryItem(int index) {
        LinearLayout currentItem = (LinearLayout) pager.getChildAt(index);
        currentItem.removeAllViews();
    }

/**
 * Back face of a library page's flipper. It draws the thumbnail at upper left, the title to its
 * right, and four labelled header values in two columns below, all placed as fractions of its own
 * size.
 */
public static class BackView extends View {

    private Bitmap thumbnail;
    
    private String title;
    private String date;
    private String theme;
    private String type;
    private String pinking;

    private Paint paint = new Paint();

    public BackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
    }
    
    /**
     * Stores the values without invalidating, unlike setTitle, so a view already on screen shows
     * them only at its next redraw.
     */
    final void setData(Bitmap bitmap, String title, String date, String theme, String type, String pinking) {
        this.thumbnail = bitmap;
        this.title = title;
        this.date  = date;
        this.theme = theme;
        this.type  = type;
        this.pinking   = pinking;
    }
    
    final void setTitle(String title) {
        this.title = title;
        invalidate();
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layout is derived from the view size: a 400 x 400 view gives left 35, top 250, row
        // offset 44, right column 205 and size 133.
        int width  = getWidth();
        int height = getHeight();
        int left   = width / 10 - 5;
        int top    = height / 2 + 50;
        int offset = height/9;
        int right  = width/2 + 5;
        int size   = width/3;

        if (thumbnail != null) {
            RectF dst = new RectF();
            
            // RectF takes left, top, right and bottom, so the box runs from (left, height/10) to
            // (size, size); with the numbers above it is 98 wide and 93 high.
            RectF bound = new RectF(left, height/10, size, size);
            float bw = thumbnail.getWidth();
            float bh = thumbnail.getHeight();
            float l  = bound.left;
            float t  = bound.top;
            float w  = bound.width();
            float h  = bound.height();
            
            // fit the bitmap into the bound, keeping its aspect ratio
            float scaleX = w / bw;
            // The smaller scale wins. A 300 x 200 thumbnail in the 98 x 93 box has scaleX 0.33 and
            // scaleY 0.465, so the else branch draws it 98 x 65 at top 53.8, centred vertically.
            float scaleY = h / bh;
            float drawWidth;
            
            if (scaleX > scaleY) {     // limited by height, center horizontally
                drawWidth = bw * scaleY;
                l += (w - drawWidth) / 2.0F;
            } else {               // limited by width, center vertically
                float drawHeight = bh * scaleX;
                t += (h - drawHeight) / 2.0F;
                h = drawHeight;
                drawWidth = w;
            }
            
            dst.set(l, t, drawWidth + l, h + t);
            
            // These checks compare margins on opposite sides. For a centred fit like the example
            // both pairs match and dst is unchanged; otherwise bottom is recomputed from the bound
            // size minus twice the leading margin.
            float offsetv = dst.left - bound.left;
            if (offsetv != bound.right - dst.right) {
                dst.bottom = bound.width() - offsetv * 2.0F + dst.top;
            } 
            
            offsetv = dst.top - bound.top;
            if (offsetv != bound.bottom - dst.bottom) {
                dst.bottom = bound.height() - offsetv * 2.0F + dst.top;
            }
            
            // The whole bitmap is the source, scaled into dst.
            Rect src = new Rect(0,0, thumbnail.getWidth(), thumbnail.getHeight());
            canvas.drawBitmap(thumbnail, src, dst, paint);
        }
        
        // Text size comes from AppConfig scaling 15, and the one paint is reused for every label
        // and value below.
        paint.setTextSize(AppConfig.scaleTextSize(15.0F));
        
        // title
        paint.setColor(Color.WHITE);
        canvas.drawText(title, right, height/3, paint);
        
        // theme
        String label = "Theme : ";
        // Each value starts right after its label's measured width, so the gap follows the label
        // text rather than a fixed offset.
        float labelWidth = paint.measureText(label);
        paint.setColor(Color.WHITE);
        canvas.drawText(label,left, top, paint);
        // Labels are drawn in white and values in the accent colour.
        paint.setColor(0xffeccd6f);
        canvas.drawText(theme, left + labelWidth, top, paint);
        
        label = "Type : ";
        labelWidth = paint.measureText(label);
        paint.setColor(Color.WHITE);
        canvas.drawText(label, left, top + offset, paint);
        paint.setColor(0xffeccd6f);
        
        // condense the type name
        String displayType = type;
        // Type values longer than seven characters are cut to seven plus "..", so "Wallpaper"
        // draws as "Wallpap..".
        if (displayType.length() > 7) {
            displayType = displayType.substring(0, 7) + "..";
        }
        
        canvas.drawText(displayType, left + labelWidth, top + offset, paint);

        // The right column starts at x = right, the same start as the title.
        label = "Pinking : ";
        labelWidth = paint.measureText(label);
        paint.setColor(Color.WHITE);
        canvas.drawText(label, right, top, paint);
        paint.setColor(0xffeccd6f);
        canvas.drawText(pinking, right + labelWidth, top, paint);

        label = "Date : ";
        labelWidth = paint.measureText(label);
        paint.setColor(Color.WHITE);
        canvas.drawText(label, right, top + offset, paint);
        paint.setColor(0xffeccd6f);
        canvas.drawText(date, right + labelWidth, top + offset, paint);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // take the full size offered
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
}
