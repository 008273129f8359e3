/*
 * Binds a list of maps to grid cells and reuses recycled cells. Each cell takes its text from the
 * "text" entry and its icon from the "url" entry, loaded through the shared image loader with
 * memory and disk caching.
 */
package com.bramevo.ubadisfm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.Constants;

import java.util.List;
import java.util.Map;

/**
 * Category grid: each cell shows the icon from "url" and the name from "text".
 */
public class MGLCategoryItemAdapter extends BaseAdapter {
	private List<Map<String, Object>> data;
	private Context context;

	public MGLCategoryItemAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// data must not be null; getView reads the same list by position.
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mgl_category_item, parent, false);
		}
		Map<String, Object> item = data.get(position);
		((TextView) convertView.findViewById(R.id.text_shang)).setText("" + item.get("text"));
		// Uses the loader held by Constants, which is initialised the first time
		// Constants.getShared, setShared, ToastShow or isNetworkAvailable runs.
		Constants.imageLoader.displayImage("" + item.get("url"),
				(ImageView) convertView.findViewById(R.id.icon), Constants.options);
		return convertView;
	}
}
