/*
 * Makes a TextView editable in place: touching it opens a bottom popup with an EditText prefilled
 * from the view's text, and the popup's Done button copies the edited text back. The popup, button
 * and field are rebuilt on each touch and stored in fields that the Done handler reads, so Done
 * acts on the latest popup.
 */
package com.pelverio.pipcameraeffects.customImageView;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelverio.pipcameraeffects.R;

public class CustomTextView extends TextView implements View.OnTouchListener {

	/**
	 * Context from the constructor, used for inflating, for system services and for font assets.
	 */
	Context mContext;
	PopupWindow popupEditText;
	Button btnDone;
	EditText edText;
	public CustomTextView(Context context)
	{
		super(context);
		mContext = context;
		this.setOnTouchListener(this);
		
	}
	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		this.setOnTouchListener(this);
	}
	
	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		this.setOnTouchListener(this);
	}
	/**
	 * Returns false so the event is not consumed and the view's normal touch handling still runs.
	 */
	@Override
	public boolean onTouch(View edtextView, MotionEvent event) {
		
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View viewAddtext = inflater.inflate(R.layout.popup_addtext, null);

			 btnDone = (Button) viewAddtext.findViewById(R.id.btndone);
			 edText = (EditText) viewAddtext.findViewById(R.id.ed_text);
			 edText.setText(getText());
			 // Puts the cursor after the last character; for example, text "Hello" gives selection
			 // 5.
			 edText.setSelection(edText.getText().length());
			 // Full width, 120 pixels tall, and focusable so the EditText can take keyboard input.
			 popupEditText = new PopupWindow(viewAddtext, ViewGroup.LayoutParams.MATCH_PARENT,120, true);
			 popupEditText.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			 // A background is set so the outside-touch setting below can close the popup.
			 popupEditText.setBackgroundDrawable(new BitmapDrawable());

			 popupEditText.setContentView(viewAddtext);
			 popupEditText.setOutsideTouchable(true);
			 popupEditText.setFocusable(true);
		    
			 popupEditText.showAtLocation(this,Gravity.BOTTOM, 0, 0);

			 // Forces the soft keyboard up once the field gains focus; the focus request below
			 // triggers it.
			 edText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				 
			        public void onFocusChange(View v, boolean hasFocus) {
			            if(hasFocus){
			            	InputMethodManager inputMgr = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			            	inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
			            	inputMgr.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
			            }
			        }
			    });
			    edText.requestFocus();
			    
			 
			 btnDone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				
					String finaltext=edText.getText().toString();
					// Empty input leaves the current text unchanged instead of blanking the view.
					if(!finaltext.equals(""))
					setText(finaltext);
					
					edText.clearFocus();

					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
					popupEditText.dismiss();
				}
			});
		
		return false;
	}	
	
	/**
	 * fontname is an asset path; the typeface is applied with bold style.
	 */
	public void setTextFont(String fontname){
		Typeface tf = Typeface.createFromAsset(mContext.getAssets(),fontname);
		setTypeface(tf, Typeface.BOLD);
	}
}
