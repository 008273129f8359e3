/*
 * Backs a grid of symbols: the count and items come straight from the list, and an item's id is
 * its position. getView styles a centered, black, 24 sp TextView in the asset font only when it
 * creates a cell; on reuse it only resets the text.
 */
package com.seldelin.utility.symbol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Grid cells of the symbols panel: each shows its symbol's label in the Mongolian font, in list
 * order.
 */
public class SymbolAdapter extends BaseAdapter {
	private Context context;
	private List symbols;
	private Typeface typeface;

	public SymbolAdapter(Context context, List symbols) {
		this.context = context;
		this.symbols = symbols;
		// Loaded once per adapter and shared by every cell.
		this.typeface = Typeface.createFromAsset(context.getAssets(), "ime/fonts/MQG8103.ttf");
	}

	@Override
	public int getCount() {
		return symbols.size();
	}

	@Override
	public Object getItem(int position) {
		return symbols.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is taken to be a TextView this method made, so only new cells are
		// styled.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			textView.setTypeface(typeface);
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(24);
			textView.setGravity(Gravity.CENTER);
		}
		// Set on every call, since a recycled cell still holds its previous symbol's label.
		textView.setText(((Symbol) symbols.get(position)).label);
		return textView;
	}
}
