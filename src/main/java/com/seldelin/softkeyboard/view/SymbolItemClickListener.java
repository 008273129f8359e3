/*
 * Looks up the clicked grid position in MoreSymbolsView.symbols and passes that symbol's string to
 * the view's SymbolListener.
 */
package com.seldelin.softkeyboard.view;

import android.view.View;
import android.widget.AdapterView;

import com.seldelin.utility.symbol.Symbol;

/**
 * 选择符号后的事件处理过程，符号输出
 */
final class SymbolItemClickListener implements AdapterView.OnItemClickListener {
	
	private MoreSymbolsView moreSymbols;
	
	SymbolItemClickListener(final MoreSymbolsView msv) {
		moreSymbols = msv;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (moreSymbols.listener != null) {
            Symbol symbol = (Symbol) moreSymbols.symbols.get(position);
            String symbolStr = null;
            // Text is used when present. Otherwise the int code is cast to a single char, which
            // keeps only its low 16 bits.
            if (symbol.text == null)
                symbolStr = String.valueOf((char) symbol.code);
            else
                symbolStr = symbol.text;
            moreSymbols.listener.onSymbolSelected(symbolStr);
        }
    }
}
