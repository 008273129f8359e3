/*
 * Displays the VIP page from frag_me_vip3 and wires its pay button to open MainActivity.
 */
package com.bramevo.ubadisfm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.view.MGTextView;
import com.bramevo.ubadisfm.view.MGTextView2;

public class MeVipActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frag_me_vip3);

		LinearLayout layout=(LinearLayout) findViewById(R.id.kb_placeHolder);
		MGTextView2 view=(MGTextView2) findViewById(R.id.shenfenzheng);
		MGTextView payButton=(MGTextView) findViewById(R.id.pay);
		// Each tap starts MainActivity with a plain intent and no extras, so a newly created
		// MainActivity opens on its home tab.
		payButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Intent intent=new Intent(MeVipActivity.this,MainActivity.class);
				startActivity(intent);
			}
		});
	}
}
