/*
 * Shows a fixed grid of symbols built in the constructor and hands the chosen symbol's string to a
 * SymbolListener through SymbolItemClickListener. The symbols list backs both the SymbolAdapter
 * and the click lookup, so a grid position is also the list index. A separate delete button is
 * wired to SymbolDeleteClickListener.
 */
package com.seldelin.softkeyboard.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.seldelin.softkeyboard.R;
import com.seldelin.softkeyboard.SoftKeyboard;
import com.seldelin.utility.symbol.Symbol;
import com.seldelin.utility.symbol.SymbolAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示更多符号的界面
 */
public final class MoreSymbolsView extends RelativeLayout {
    
    private GridView gridView;
    private Button deleteButton;
    
    SoftKeyboard keyboard;
    /**
     * Null until setListener is called; while it is null, symbol clicks are ignored.
     */
    SymbolListener listener;
    /**
     * The order here is grid order. SymbolItemClickListener indexes this list by the clicked
     * position, so it must stay the same list the adapter shows.
     */
    List symbols;
    
    public MoreSymbolsView(Context context, SoftKeyboard softKeyboard) {
        super(context);
        keyboard = softKeyboard;
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
        .inflate(R.layout.more_symbols_layout, this);
        gridView = (GridView) findViewById(R.id.symbols_gridview);
        /*
         * 符号列表
         */
        symbols = new ArrayList();
        // Entries take either an int or a String as their first argument. SymbolItemClickListener
        // outputs the text field when it is non-null, and otherwise the int code cast to a char;
        // every int used here fits in a char.
        symbols.add(new Symbol(6161, "\ue245", null));
        symbols.add(new Symbol(6162, "\ue246", null));
        symbols.add(new Symbol(6163, "\ue247", null));
        symbols.add(new Symbol(6164, "\ue248", null));
        symbols.add(new Symbol(6165, "\ue249", null));
        symbols.add(new Symbol(6166, "\ue24a", null));
        symbols.add(new Symbol(6167, "\ue24b", null));
        symbols.add(new Symbol(6168, "\ue24c", null));
        symbols.add(new Symbol(6169, "\ue24d", null));
        symbols.add(new Symbol(6160, "\ue244", null));
        symbols.add(new Symbol(6155, "\ue750", null));
        symbols.add(new Symbol(6156, "\ue751", null));
        symbols.add(new Symbol(6157, "\ue752", null));
        symbols.add(new Symbol(6158, "\ue753", null));
        symbols.add(new Symbol(8204, "\ue754", null));
        symbols.add(new Symbol(8205, "\ue755", null));
        symbols.add(new Symbol(8207, "\ue756", null));
        symbols.add(new Symbol(65044, "\ue757", null));
        symbols.add(new Symbol(8251, "\u203b", null));
        symbols.add(new Symbol(6154, "\u180a", null));
        // String-keyed entries can hold more than one char, like the two-char strings below, which
        // an int code cannot.
        symbols.add(new Symbol("\u1805", "\ue239", null));
        symbols.add(new Symbol("\u1800", "\ue234", null));
        symbols.add(new Symbol("\u1800\u180b", "\ue23f", null));
        symbols.add(new Symbol("\u1800\u180c", "\ue240", null));
        symbols.add(new Symbol("\u1800\u180d", "\ue241", null));
        symbols.add(new Symbol("\u1800\u200d", "\ue242", null));

        gridView.setAdapter(new SymbolAdapter(getContext(), symbols));
        gridView.setOnItemClickListener(new SymbolItemClickListener(this));
        deleteButton = (Button) findViewById(R.id.ic_moresym_delete);
        deleteButton.setOnClickListener(new SymbolDeleteClickListener(this));
    }
    
    /**
     * May be replaced at any time; passing null makes item clicks do nothing.
     */
    public final void setListener(SymbolListener symbolListener) {
        listener = symbolListener;
    }
    
    public interface SymbolListener {
        
        void onSymbolSelected(String symbol);
    }
}
