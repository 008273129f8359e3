package com.seldelin.softkeyboard.view;

import android.view.View;

/**
 * Delete button of the symbols panel: deletes like the delete key.
 */
final class SymbolDeleteClickListener implements View.OnClickListener {

	private MoreSymbolsView moreSymbols;

	SymbolDeleteClickListener(MoreSymbolsView msv) {
		moreSymbols = msv;
	}

	@Override
	public final void onClick(View v) {
		moreSymbols.keyboard.onDelete();
	}
}
