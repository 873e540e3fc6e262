/*
 * Text entry screen: it fills a field from the "text" extra and sets the field's horizontal
 * alignment from the "alignment" extra. The OK button and the three alignment buttons each get a
 * listener object that holds this activity and the field. The soft keyboard is requested as the
 * screen opens.
 */
package com.quamera.photoshake;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ChangeTextActivity extends Activity {

    /**
     * Keeps the "alignment" extra as received. The values "left", "center" and "right" each pick a
     * gravity in onCreate, and any other value leaves the layout's default gravity.
     */
    String alignment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTitle(R.string.enter_text);
        setContentView(R.layout.change_text);
        
        EditText edit = (EditText) findViewById(R.id.text);
        edit.setText(getIntent().getStringExtra("text"));
        
        alignment = getIntent().getStringExtra("alignment");
        // Each gravity also centres the text vertically, so only the horizontal part differs
        // between the three cases.
        if (alignment.equals("left"))   edit.setGravity(Gravity.LEFT   | Gravity.CENTER_VERTICAL);
        else if (alignment.equals("center")) edit.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
        else if (alignment.equals("right"))  edit.setGravity(Gravity.RIGHT  | Gravity.CENTER_VERTICAL);
        
        // OK button
        findViewById(R.id.ok).setOnClickListener(new AlignOkListener(this, edit));

        // Align buttons
        findViewById(R.id.left_align).setOnClickListener(new AlignLeftListener(this, edit));
        findViewById(R.id.center_align).setOnClickListener(new AlignCenterListener(this, edit));
        findViewById(R.id.right_align).setOnClickListener(new AlignRightListener(this, edit));
        
        // Open keyboard
        View textInput = findViewById(R.id.text);
        // Shows the soft keyboard at once, so the user can type without first tapping the field:
        // the window asks for it when it gets focus, since the field is not ready for it yet.
        InputMethodManager imm = (InputMethodManager)getSystemService(
              Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(textInput, 0);
        textInput.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
