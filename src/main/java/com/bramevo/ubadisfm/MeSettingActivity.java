/*
 * Shows the profile settings form and routes typing in its name, sex and address fields through
 * the embedded soft keyboard, whose panel is placed in the kb_placeHolder layout.
 */
package com.bramevo.ubadisfm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.view.MGTextView2;
import com.seldelin.softkeyboard.embedded.SoftKeyboardFactory;

public class MeSettingActivity extends Activity{
	MGTextView2 name,sex,address;
	FrameLayout kbPlaceHolderLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frag_me_seting);

		name=(MGTextView2) findViewById(R.id.me_seting_name);
		sex=(MGTextView2) findViewById(R.id.me_seting_sex);
		address=(MGTextView2) findViewById(R.id.me_seting_address);
		kbPlaceHolderLayout = (FrameLayout) findViewById(R.id.kb_placeHolder);

		// The keyboard is created from the application context before any field is bound; all
		// three bindings share the same placeholder, and a click on a field calls ShowOnEditText
		// for that field.
		SoftKeyboardFactory.CreateKeyboard(getApplicationContext());
		SoftKeyboardFactory.BindOnEditText(name,getWindow(),kbPlaceHolderLayout);
		SoftKeyboardFactory.BindOnEditText(sex,getWindow(),kbPlaceHolderLayout);
		
		SoftKeyboardFactory.BindOnEditText(address,getWindow(),kbPlaceHolderLayout);


		name.setOnClickListener(new View.OnClickListener(){
	    	@Override
	    	public void onClick(View v){
	    		SoftKeyboardFactory.ShowOnEditText(name);
	    	}
	    });
		
		sex.setOnClickListener(new View.OnClickListener(){
	    	@Override
	    	public void onClick(View v){
	    		SoftKeyboardFactory.ShowOnEditText(sex);
	    	}
	    });
		
		address.setOnClickListener(new View.OnClickListener(){
	    	@Override
	    	public void onClick(View v){
	    		SoftKeyboardFactory.ShowOnEditText(address);
	    	}
	    });
	
	}
}
