/*
 * Base adapter that lets a subclass bind one bean of type T per row, while it handles counting,
 * inflation and view reuse. getView inflates layoutId only when no view is recycled, attaches a
 * ViewHolder as the view's tag and passes that holder and the item to convert. ViewHolder caches
 * each child view the first time its id is looked up.
 */
package com.bramevo.ubadisfm.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bramevo.ubadisfm.view.Boutique;
import com.bramevo.ubadisfm.view.ImageTextView;

import java.util.List;

/**
 * List adapter for beans of type T: each row inflates layoutId once and is filled by convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	protected int layoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change when items move in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// attachToRoot is false because the list adds the row itself; parent only supplies
			// layout params.
			convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// convert runs on fresh and recycled rows alike, so it must set every view it uses.
		convert(holder, getItem(position));
		return convertView;
	}

	public abstract void convert(ViewHolder holder, T bean);

	/** one row's views, looked up once by id */
	public static class ViewHolder {
		/** cached home tiles; nothing sets them, so HomeAdapter looks each tile up */
		public ImageTextView img1, img2, img3, img11, img22, img33;
		private final SparseArray<View> views = new SparseArray<View>();
		private final View convertView;

		public ViewHolder(View convertView) {
			this.convertView = convertView;
		}

		public View getView(int viewId) {
			View view = views.get(viewId);
			// An id missing from the row is looked up again on each call, because the null stored
			// for it reads back as a miss.
			if (view == null) {
				view = convertView.findViewById(viewId);
				views.put(viewId, view);
			}
			return view;
		}

		public ViewHolder setText(int viewId, String text) {
			((TextView) getView(viewId)).setText(text);
			return this;
		}

		public Boutique GetBoutique(int viewId) {
			return (Boutique) getView(viewId);
		}
	}
}
