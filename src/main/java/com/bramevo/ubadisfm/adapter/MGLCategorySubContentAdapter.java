/*
 * Supplies numbered rows built from a list of maps, each showing the value under the key txt, and
 * highlights the row whose position matches the index PlayerService reports. Each inflated row's
 * holder is also kept in vievList, which both the click handler and every getView call walk to
 * recolor all known rows at once. Tapping a row's text colors it as selected, greys the others and
 * starts PlayerService with that row's position as the int extra index, using the context in
 * Constants.MAIN. Row backgrounds alternate between two greys by position.
 */
package com.bramevo.ubadisfm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.Constants;
import com.bramevo.ubadisfm.service.PlayerService;
import com.bramevo.ubadisfm.view.MGTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MGLCategorySubContentAdapter extends BaseAdapter {
	/**
	 * Gains one entry per inflated row and is never pruned here, so it holds every row view this
	 * adapter has created, recycled ones included.
	 */
	public List<Info> vievList=new ArrayList<Info>();
	public class ViewHolder {
		public View v;
		public int id;
	}
	
	/**
	 * Per-row holder stored as the row view's tag; index is the data position the row currently
	 * shows and is rewritten on every bind.
	 */
	public class Info {
		public int index;
		public TextView number;
		public MGTextView content;
	}
	
	private List<Map<String, Object>> data;
	private Context context;
	private LayoutInflater layoutInflater;
	
	public MGLCategorySubContentAdapter(Context context, List<Map<String, Object>> data)
	{
		this.context = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is none to reuse; a reused row already carries its
		// Info tag and click listener.
		if(convertView == null){
			convertView=layoutInflater.inflate(R.layout.mgl_category_sub_content_item, null);
			Info info=new Info();
			info.content=(MGTextView) convertView.findViewById(R.id.content);
			info.number=(TextView) convertView.findViewById(R.id.number);
			convertView.setTag(info);
			vievList.add(info);
			info.content.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					MGTextView content=(MGTextView) v;
					 // The position comes from the tag set during binding, so a recycled row
					 // reports the position it shows now; tapping the third row reads 2.
					 int index=Integer.valueOf(content.getTag().toString());
					try {
							
								// Rows are matched on Info.index, not on their place in vievList,
								// because with recycling the list order does not follow data
								// position.
								for(int j=0;j<vievList.size();j++){
									
									if(vievList.get(j).index ==index){
										Log.e("单击：", j+"");
										vievList.get(j).content.setTextColor(Color.parseColor("#07b0aa"));
									}else{
										vievList.get(j).content.setTextColor(Color.parseColor("#535353"));	
									}
								}
								
							     // Starts PlayerService on every tap, including a tap on the row
							     // already selected.
							     Intent intent = new Intent();
							     intent.putExtra("index", index);           //传递参数
								 intent.setClass(Constants.MAIN, PlayerService.class);
								 Constants.MAIN.startService(intent);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			});
			
		}
		Info info=(Info) convertView.getTag();
		// Binding writes the position into both Info.index and the text view's tag, which the
		// click handler and the highlight loop read back.
		info.index=position;
		// Numbers are one-based: position 0 shows 1.
		info.number.setText((position+1)+"");
		// Each map needs a non-null txt entry, since toString is called on it.
		info.content.setText(data.get(position).get("txt").toString());
		info.content.setTag(position);
		
		// Every bind recolors all known rows, so the highlight follows PlayerService.getIndex()
		// even for rows not being bound.
		for(int j=0;j<vievList.size();j++){
			
			if(vievList.get(j).index ==PlayerService.getIndex()){
				vievList.get(j).content.setTextColor(Color.parseColor("#07b0aa"));
			}else{
				vievList.get(j).content.setTextColor(Color.parseColor("#535353"));	
			}
		}
		
		// Even positions get the lighter grey and odd positions the darker one, so position 0
		// shows #dcdcdc and position 1 shows #c9c9c9.
		if(position %2 == 0){
			convertView.setBackgroundColor(Color.parseColor("#dcdcdc"));
		}else{
			convertView.setBackgroundColor(Color.parseColor("#c9c9c9"));
		}
		
		return convertView;
	}

}
