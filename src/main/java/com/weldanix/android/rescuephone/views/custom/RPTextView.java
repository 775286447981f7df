/*
 * Extends TextView. Every constructor sets the text size to 6% of the screen width in pixels. Its
 * context-menu info carries the view itself, so a context-menu handler can tell which RPTextView
 * was long-pressed.
 */
package com.weldanix.android.rescuephone.views.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class RPTextView extends TextView {

	public RPTextView(Context context) {
		super(context);
		onCreate();
	}

	public RPTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onCreate();
	}

	public RPTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onCreate();
	}
	
	private void onCreate() {
		WindowManager wm = (WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // For example, a 720 px screen gives 43 px text (43.2 truncated).
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(screenWidth * 0.06F));
	}
	
	public static class RPTextViewMenuInfo implements ContextMenu.ContextMenuInfo {
		private View view;
		
		public View getView() {
			return view;
		}

		public void setView(View view) {
			this.view = view;
		}
	}
	
	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// A new info object is built per request, pointing at this view.
		RPTextViewMenuInfo menuInfo = new RPTextViewMenuInfo();
		menuInfo.setView(this);
		return menuInfo;
	}
	
}
