/*
 * Runs the search tab: the query field is bound to an embedded soft keyboard shown in a
 * placeholder frame. Two radio buttons, each with a tappable label, pick one of two modes. The
 * search button opens SearchList with extras "key" (the field's text) and "flag". The flag is "0"
 * when the first button is checked and "2" when the second is.
 */
package com.bramevo.ubadisfm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.SearchList;
import com.bramevo.ubadisfm.utils.DLLog;
import com.bramevo.ubadisfm.view.MGTextView;
import com.bramevo.ubadisfm.view.MGTextView2;
import com.seldelin.softkeyboard.embedded.SoftKeyboardFactory;

public class FragmentSearch extends Fragment {

	private View view;
	FragmentActivity fragmentActivity;
    MGTextView2 keyText;  
    FrameLayout kbPlaceHolderLayout ;
    MGTextView mGTextView7,mGTextView8;
    RadioButton radioButton1,radioButton2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		try {
			// The layout is inflated and wired only once; later calls return the cached view.
			if (view == null) {
				view = inflater.inflate(R.layout.frag_search, null);
				kbPlaceHolderLayout =(FrameLayout)view.findViewById(R.id.kb_placeHolder);
				keyText =(MGTextView2) view.findViewById(R.id.mGTextView1);
				radioButton1 = (RadioButton) view.findViewById(R.id.radioButton1);
				radioButton2 = (RadioButton) view.findViewById(R.id.radioButton2);
				mGTextView7 = (MGTextView) view.findViewById(R.id.mGTextView7);
				mGTextView8 = (MGTextView) view.findViewById(R.id.mGTextView8);
				// Starts in the first mode, so an untouched search sends flag "0".
				radioButton1.setChecked(true);
			
				fragmentActivity = getActivity();
				// The keyboard is created with the application context before BindOnEditText
				// attaches it to keyText.
				SoftKeyboardFactory.CreateKeyboard(fragmentActivity.getApplicationContext());
				
		        Button searchButton = (Button)view.findViewById(R.id.button1);
	            searchButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						Intent intent = new Intent(getActivity(),SearchList.class);
				    	Bundle bundle=new Bundle();
	   		            // Example: with radioButton2 checked, SearchList receives flag "2";
	   		            // otherwise it receives "0".
	   		            String flag="0";
	   		            if(radioButton2.isChecked()){
	   		            	flag="2";
	   		            }
					    bundle.putString("flag", flag);
				        bundle.putString("key", keyText.getText().toString());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}); 

				// Attaches the keyboard to keyText within the activity window and places it in
				// kbPlaceHolderLayout.
				SoftKeyboardFactory.BindOnEditText(keyText, fragmentActivity.getWindow(),kbPlaceHolderLayout ); 
				
				keyText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SoftKeyboardFactory.ShowOnEditText(keyText); 
					}
				});
				
				// Each of the four selection listeners checks one button and unchecks the other,
				// so exactly one mode stays selected.
				radioButton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					radioButton1.setChecked(true);
					radioButton2.setChecked(false);
				}
			    }); 

				radioButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					radioButton2.setChecked(true);
					radioButton1.setChecked(false);
				}
			    }); 
				
				// The labels mGTextView7 and mGTextView8 select the first and second buttons,
				// giving a larger tap target.
				mGTextView7.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					radioButton1.setChecked(true);
					radioButton2.setChecked(false);				
				}
			    }); 
				
				mGTextView8.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					radioButton2.setChecked(true);
					radioButton1.setChecked(false);				
				}
			    }); 
			}
		} catch (Exception e) {
			DLLog.i("FragmentSearch onCreateView",e.toString());  	
		}

		return view;
	}

}
