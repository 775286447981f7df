/*
 * Shows a text-entry dialog for editing a value. getInputView builds an EditText that starts with
 * the launching NameValueView's current value, shown as a single line or as a fixed number of
 * lines. getValue reads the text back when the base dialog's submit button is pressed. The two
 * nested factories let a NameValueView create a fresh single-line or five-line dialog on each
 * click.
 */
package com.weldanix.android.rescuephone.views.custom;

import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.weldanix.android.rescuephone.util.ValueDialogFactory;

public class EditTextDialog extends ValueDialog {

	private EditText textEdit = null;
	/**
	 * 1 selects single-line mode; any other count shows that many lines, with the text anchored to
	 * the top.
	 */
	private int lines = 1;
	private static final int MAX_LINES = 5;	
	
	public EditTextDialog(Context context) {
		super(context, 0);
	}
	
	public EditTextDialog(Context context, int lines)
	{
		super(context, 0);
		this.lines = lines;
	}
	
	@Override
	protected String getValue() {
		// Returns null until getInputView has built the EditText.
		return textEdit == null? null : textEdit.getText().toString();
	}

	@Override
	protected View getInputView() {

		textEdit = new EditText(getContext());
		if (launcherView != null) {
			textEdit.setText(launcherView.getValue());
		}
		
		textEdit.setSelectAllOnFocus(true);
		if (lines == 1) {
			textEdit.setSingleLine();
		}
		else {
			textEdit.setGravity(Gravity.TOP);
			textEdit.setLines(lines);
		}
		
		// limit edit text length
		textEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxChars)  }); 
		// The field fills the container's width and keeps its natural height.
		LinearLayout.LayoutParams textEditParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textEditParams.topMargin = 15;
		textEdit.setLayoutParams(textEditParams );
		
		return textEdit;
	}

	public static class SingleLineFactory implements ValueDialogFactory<EditTextDialog>
	{
		@Override
		public EditTextDialog create(Context context)
		{
			return new EditTextDialog(context);		
		}
	}
	
	public static class MultiLineFactory implements ValueDialogFactory<EditTextDialog>
	{
		@Override
		public EditTextDialog create(Context context)
		{
			// Passes MAX_LINES (5) as the line count, which takes the multi-line branch in
			// getInputView.
			return new EditTextDialog(context, MAX_LINES);		
		}
	}
}
