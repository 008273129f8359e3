/*
 * Inflates a search screen with a custom text field and a keyboard placeholder; the field's click
 * listener has an empty body, so clicking it does nothing.
 */
package com.bramevo.ubadisfm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.view.MGTextView2;

public class SearchActivity extends Activity{
	MGTextView2 editText1;
	FrameLayout kbPlaceHolderLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frag_search);
		kbPlaceHolderLayout = (FrameLayout) findViewById(R.id.kb_placeHolder);
		editText1 = (MGTextView2) findViewById(R.id.mGTextView1);
		editText1.setOnClickListener(new View.OnClickListener()
		{
		    @Override
		    public void onClick(View v)
		    {
		    	
		    }
		});
	}

}
