/*
 * Shows a web page inside a dialog with a coloured title bar and reports the parameters of the
 * first navigation whose URL starts with the callback prefix. The constructor stores the title,
 * URL and prefix, and onCreate builds the layout and starts loading. AuthWebViewClient then
 * updates the title and shows and hides the progress dialog; on a callback URL it fills
 * resultParams and dismisses the dialog. getResult stays null when the dialog closes any other
 * way, such as after a load error.
 */
package com.quamera.photoshake.sharing;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamera.photoshake.util.OAuthParams;
import com.shared.web.WebSessionUtil;

public final class AuthDialog extends Dialog
{

  private int titleBackgroundColor = Color.RED;
  private int titleTextColor = Color.WHITE;
  TextView titleView;
  WebView webView;
  private LinearLayout layout;
  ProgressDialog progressDialog;
  private String title;
  private String url;
  String callbackPrefix;
  OAuthParams resultParams;
  /**
   * Dialog content size in density-independent units, width then height; onCreate picks one of the
   * two sizes from the display's current shape.
   */
  static final float[] PORTRAIT_SIZE = new float[] {
    280.0F, 450.0F
  };
  static final float[] LANDSCAPE_SIZE = new float[] {
    460.0F, 260.0F
  };

  @Override
  protected final void onStop()
  {
    // Runs each time the dialog stops, whether it was closed by a callback, by an error or by the
    // user.
    WebSessionUtil.reset(getContext());
  }

  /**
   * The colours are read only in onCreate, so this must be called before the dialog is first shown
   * for it to take effect.
   */
  public final void applyLightTheme()
  {
    titleBackgroundColor = 0xffed5f00;
    titleTextColor = Color.WHITE;
  }

  public AuthDialog(Context context, String title, String url, String callbackPrefix)
  {
    super(context);
    this.title = title;
    this.url = url;
    this.callbackPrefix = callbackPrefix;
  }

  public final OAuthParams getResult()
  {
    return resultParams;
  }

  @Override
  protected final void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    progressDialog = new ProgressDialog(getContext());
    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    progressDialog.setMessage("Loading...");
    layout = new LinearLayout(getContext());
    layout.setOrientation(LinearLayout.VERTICAL);
    // This must come before addContentView below, because window features can't be requested once
    // content has been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    titleView = new TextView(getContext());
    titleView.setText(title);
    titleView.setTextColor(titleTextColor);
    titleView.setTypeface(Typeface.DEFAULT_BOLD);
    titleView.setBackgroundColor(titleBackgroundColor);
    titleView.setPadding(6, 4, 4, 4);
    layout.addView(titleView);
    webView = new WebView(getContext());
    webView.setVerticalScrollBarEnabled(true);
    webView.setHorizontalScrollBarEnabled(true);
    // The client holds a reference to this dialog and writes resultParams straight into it.
    webView.setWebViewClient(new AuthWebViewClient(this));
    webView.getSettings().setJavaScriptEnabled(true);
    webView.loadUrl(url);
    LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    webViewParams.weight = 1.0F;
    webView.setLayoutParams(webViewParams);
    layout.addView(webView);
    final Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
    float density = getContext().getResources().getDisplayMetrics().density;
    float size[];
    // A display exactly as wide as it is tall counts as landscape.
    if (defaultDisplay.getWidth() < defaultDisplay.getHeight())
    {
      size = PORTRAIT_SIZE;
    } else
    {
      size = LANDSCAPE_SIZE;
    }
    // Converts dp to pixels, rounding to the nearest pixel: at density 1.5, landscape gives 690.5
    // and 390.5, which become 690 by 390.
    LinearLayout.LayoutParams contentParams =
      new LinearLayout.LayoutParams((int)(density * size[0] + 0.5F),
        (int)(density * size[1] + 0.5F));
    addContentView(layout, contentParams);
  }


}
