/*
 * Embeds a SoftKeyboard input method inside the app's own layout in place of the system keyboard.
 * The bind methods store a static container; for a TextView they also hide the system keyboard and
 * attach a focus listener. CreateKeyboard builds the single shared keyboard. The show methods
 * connect that keyboard to a target, start input and move its view into the container, and
 * onHideWindow takes it out again. CreateKeyboard and a bind call must both run before any show
 * call, because the show methods read the static fields those calls set.
 */
package com.seldelin.softkeyboard.embedded;

import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldelin.softkeyboard.SoftKeyboard;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 软键盘工厂类，手动创建IME并且显示它
 */
public class SoftKeyboardFactory extends ISoftKeyboardFactory {

	/**
	 * 声明软键盘
	 */
	protected static SoftKeyboard mSoftKeyboard;
	/**
	 * 声明一个虚拟的父元素
	 */
	protected static ViewGroup mPlaceHolder;

	/**
	 * 绑定到一个宿主，这个宿主是一个TextView
	 * 
	 * @param textView
	 *            文本编辑器
	 * @param window
	 *            主窗口
	 * @param mPlaceHolder
	 *            软键盘的容器
	 */
	@SuppressWarnings("deprecation")
	public static void BindOnEditText(TextView textView, Window window, ViewGroup mPlaceHolder) {

		textView.setOnFocusChangeListener(new EditTextFocusListener());
		// On API 10 and below, the input type TYPE_NULL keeps the system keyboard from opening.
		// Later versions hide it through the window's soft input mode and the TextView's own
		// setting.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			textView.setInputType(InputType.TYPE_NULL);
		} else {
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				// The method is looked up by reflection. If the lookup or the call fails, the
				// stack trace is printed and binding still goes on.
				Method method = TextView.class.getMethod("setShowSoftInputOnFocus", boolean.class);
				method.setAccessible(false);
				method.invoke(textView, false);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		// The container is stored statically and used by every later show and hide call, so a
		// later bind replaces it for all of them.
		SoftKeyboardFactory.mPlaceHolder = mPlaceHolder;
	}

	/**
	 * 绑定到宿主：WebView
	 * 
	 * @param webView
	 * @param window
	 * @param mPlaceHolder
	 *            承载实体键盘的控件
	 */
	public static void BindOnWebView(WebView webView, Window window, LinearLayout mPlaceHolder) {
		SoftKeyboardFactory.mPlaceHolder = mPlaceHolder;
	}

	/**
	 * 创建软键盘
	 * 
	 * @param mContext
	 *            上下文
	 */
	public static void CreateKeyboard(Context mContext) {
		// The inflater and context are set before onCreate, then the input view, candidates view
		// and interface are built in that order. The keyboard is published to the static field
		// only after all of this succeeds.
		SoftKeyboard mSoftKeyboard = new SoftKeyboard();
		mSoftKeyboard.setLayoutInflator(LayoutInflater.from(mContext));
		mSoftKeyboard.setContext(mContext);
		mSoftKeyboard.onCreate();
		mSoftKeyboard.onCreateInputView();
		mSoftKeyboard.onCreateCandidatesView();
		mSoftKeyboard.onInitializeInterface();
		SoftKeyboardFactory.mSoftKeyboard = mSoftKeyboard;
	}

	/**
	 * 显示软键盘到容器中
	 * 
	 * @param textView
	 */
	public static View ShowOnEditText(TextView textView) {
		final SoftKeyboard mSoftKeyboard = SoftKeyboardFactory.mSoftKeyboard;
		// 设置连接
		mSoftKeyboard.setInputConnection(new EditTextInputConnection(textView));
		// 设置参数
		EditorInfo outAttrs = new EditorInfo();
		outAttrs.fieldId = textView.getId();
		outAttrs.inputType = textView.getInputType();
		// 初始化UI和绑定
		mSoftKeyboard.onStartInput(outAttrs, false);
		mSoftKeyboard.onStartInputView(outAttrs, false);
		// The view added to the container is the input view's parent, not the input view itself.
		// onHideWindow matches container children against this same parent.
		final View view = (View) mSoftKeyboard.getInutView().getParent();
		// A view can have only one parent, so it is first detached from any earlier container;
		// otherwise addView would throw.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// The keyboard fills the container's width, and its height wraps the keyboard.
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mPlaceHolder.addView(view);
		// 隐藏系统软键盘
		InputMethodManager mInputMethodManager = (InputMethodManager) textView.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Hides any system keyboard already shown for the text view's window.
		mInputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
		return view;
	}

	/**
	 * 显示到WebView
	 * 
	 * @param webView
	 */
	public static View ShowOnWebViewInput(WebView webView) {
		final SoftKeyboard mSoftKeyboard = SoftKeyboardFactory.mSoftKeyboard;
		// 设置连接
		mSoftKeyboard.setInputConnection(new WebViewInputConnection(webView));
		// 设置参数
		EditorInfo outAttrs = new EditorInfo();
		// No TextView supplies these values here, so a fixed field id and a plain text input type
		// are used.
		outAttrs.fieldId = 1;
		outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
		// 初始化UI和绑定
		mSoftKeyboard.onStartInput(outAttrs, false);
		mSoftKeyboard.onStartInputView(outAttrs, false);
		final View view = (View) mSoftKeyboard.getInutView().getParent();
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mPlaceHolder.addView(view);
		return view;
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @return 如果没有软键盘也没有被显示则返回false，否则返回true
	 */
	public static Boolean onHideWindow() {
		Boolean result;
		// When no keyboard has been created, this returns false and touches nothing.
		if (mSoftKeyboard != null) {
			result = onHideWindow(mSoftKeyboard);
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 从容器中移除指定的软键盘
	 * 
	 * @param mSoftKeyboard
	 */
	public static Boolean onHideWindow(SoftKeyboard mSoftKeyboard) {
		Boolean result = false;
		if (mPlaceHolder != null) {
			// Compares each container child with the keyboard's wrapping view and removes matches.
			// The result is true only if a removal happened.
			for (int i = 0; i < mPlaceHolder.getChildCount(); i++) {
				if (mPlaceHolder.getChildAt(i) == mSoftKeyboard.getInutView().getParent()) {
					mPlaceHolder.removeViewAt(i);
					result = true;
				}
			}
		}
		// Candidates are hidden whether or not anything was removed, including when no container
		// is bound.
		mSoftKeyboard.hideCandidates();
		InputConnection mInputConnection = mSoftKeyboard.getCurrentInputConnection();
		// Only an EditTextInputConnection exposes a TextView. That view is told its window lost
		// focus.
		if (mInputConnection instanceof EditTextInputConnection) {
			TextView mTextView = ((EditTextInputConnection) mInputConnection).mTextView;
			if (mTextView != null)
				mTextView.onWindowFocusChanged(false);
		}
		return result;
	}
}
