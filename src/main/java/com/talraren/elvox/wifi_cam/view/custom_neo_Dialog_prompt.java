/*
 * Shows a dialog holding a message and an optional progress bar from an inflated layout; the
 * constructor only stores the text and bar flag, onCreate applies them, and both setters use views
 * found there, so they need the dialog created first.
 */
package com.talraren.elvox.wifi_cam.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talraren.elvox.wifi_cam.R;

public class custom_neo_Dialog_prompt extends AlertDialog
{
	private ProgressBar pBar;
	private TextView string_txt;
	private CharSequence title_text = "";
	private boolean bShowBar = false;
	

	public custom_neo_Dialog_prompt(Context context, CharSequence text, boolean bshowBar) {
		super(context, R.style.custom_progress_style);
		this.title_text = text;
		this.bShowBar = bshowBar;
		
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_progress_dialog);
        
        string_txt = (TextView)findViewById(R.id.progress_text);
        string_txt.setText(title_text);
        
        pBar = (ProgressBar)findViewById(R.id.progress_bar);
        // Only made visible here; when the flag is false, the bar keeps its visibility from the
        // layout.
        if(bShowBar)
        	pBar.setVisibility(View.VISIBLE);
    }
	
	public void setPromtMessage(CharSequence text){
		 string_txt.setText(text);
	}
	
	public void showProgressBar(boolean bshow){
		if(bshow)
			pBar.setVisibility(View.VISIBLE);
		else
			pBar.setVisibility(View.GONE);
	}
}
