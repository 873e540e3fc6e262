/*
 * Hands the activity the pattern file path for the tapped grid item of one pattern group.
 */
package com.quamera.photoshake;

import android.view.View;
import android.widget.AdapterView;

final class PatternItemClickListener
  implements AdapterView.OnItemClickListener
{
  private final SelPatternActivity activity;
  private final int familyIndex;
  
  PatternItemClickListener(SelPatternActivity activity, int familyIndex)
  {
    this.activity = activity;
    this.familyIndex = familyIndex;
  }
  
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // Adapter position 0 maps to file 01.pat, as pattern files are numbered from 1.
    activity.returnPattern(PatternLibrary.getPatternPath(familyIndex, position + 1));
  }
}
