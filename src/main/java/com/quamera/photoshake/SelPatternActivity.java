/*
 * Pattern picker that shows the pattern library as one labelled grid per group and returns the
 * tapped file's path to the calling activity. onCreate loads the library from assets first,
 * because the group count and names used to build the list come from it.
 */
package com.quamera.photoshake;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamera.photoshake.util.AppConfig;

public class SelPatternActivity extends Activity {
	AssetManager assets;

	// Hands the chosen pattern file back to the caller and closes.
	void returnPattern(String filePath) {
		Intent intent = new Intent();
		intent.putExtra("pattern_file_path", filePath);
		// The path travels in the "pattern_file_path" extra.
		setResult(RESULT_OK, intent);
		finish();
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setTitle(R.string.patterns);
		assets = getResources().getAssets();
		PatternLibrary.loadPatterns(assets);
		setContentView(R.layout.sel_pattern);
		LinearLayout listLayout = (LinearLayout)findViewById(R.id.patterns_items);
		for (int i = 0; i < PatternLibrary.getGroupCount(); i++) {
			ViewGroup view = (ViewGroup)getLayoutInflater().inflate(R.layout.patterns_item, null);
			TextView label = (TextView)view.findViewById(R.id.patterns_item_label);
			label.setText(PatternLibrary.getGroupName(i));
			GridView grid = (GridView)view.findViewById(R.id.patterns_item_grid);
			AppConfig.adjustForScreen(grid);
			// The group index tells both the adapter and the click listener which group's patterns
			// they serve.
			grid.setAdapter(new PatternGridAdapter(this, this, i));
			grid.setOnItemClickListener(new PatternItemClickListener(this, i));
			listLayout.addView(view);
		}
	}
}
