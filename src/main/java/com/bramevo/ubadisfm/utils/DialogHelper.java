/*
 * Shows a confirm dialog with a title, a message and positive and negative buttons. The
 * resource-id overload turns each id into text through the Context and passes it to the
 * CharSequence overload, which builds the AlertDialog and shows it at once.
 */
package com.bramevo.ubadisfm.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 两个按钮的确认对话框 (a confirm dialog with two buttons; a null listener just closes it)
 */
public class DialogHelper {
	public static void Confirm(Context ctx, int title, int msg, int posBtn,
			DialogInterface.OnClickListener posListener, int negBtn,
			DialogInterface.OnClickListener negListener) {
		Confirm(ctx, ctx.getText(title), ctx.getText(msg), ctx.getText(posBtn), posListener,
				ctx.getText(negBtn), negListener);
	}

	public static void Confirm(Context ctx, CharSequence title, CharSequence msg, CharSequence posBtn,
			DialogInterface.OnClickListener posListener, CharSequence negBtn,
			DialogInterface.OnClickListener negListener) {
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg)
				.setPositiveButton(posBtn, posListener).setNegativeButton(negBtn, negListener).show();
	}
}
