/*
 * Displays one row with a name on the left and a value on the right, both in white text sized from
 * the screen width. Clicking the row asks the configured factory for a new ValueDialog, links this
 * view as its launcher and hands it the validator. The dialog reads getName and getValue to build
 * its prompt and preselection, and writes the result back through setValue. Without a factory,
 * clicks do nothing.
 */
package com.weldanix.android.rescuephone.views.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldanix.android.rescuephone.util.ValueDialogFactory;
import com.weldanix.android.rescuephone.util.ValueValidator;

public class NameValueView extends RelativeLayout {
	private TextView nameText;
	private TextView valueText;
	/**
	 * When null, the dialog accepts any value.
	 */
	private ValueValidator valueValidator = null;
	private ValueDialogFactory<? extends ValueDialog> valueDialogFactory;
	/**
	 * A new dialog is created on every click, replacing the previous reference.
	 */
	private ValueDialog valueDialog;

	public NameValueView(Context context) {
		super(context);
		create();
	}

	private void create() {
		WindowManager wm = (WindowManager) this.getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();

		// For example, a 480 px wide screen gives 28 px name text (28.8 truncated) and 24 px value
		// text.
		int nameTextSizePx = (int) (screenWidth * 0.06F);
		int valueTextSizePx = (int) (screenWidth * 0.05F);

		nameText = new TextView(getContext());
		// The RIGHT_OF rule on valueText refers to id 1, so both must change together.
		nameText.setId(1);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSizePx);
		nameText.setTextColor(Color.WHITE);
		nameText.setPadding(0, 0, 5, 0);
		nameText.setEllipsize(TruncateAt.END);
		nameText.setSingleLine();

		RelativeLayout.LayoutParams leftTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		valueText = new TextView(getContext());
		valueText.setId(2);
		valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSizePx);
		valueText.setTextColor(Color.WHITE);
		valueText.setPadding(5, 0, 0, 0);
		valueText.setGravity(Gravity.RIGHT);
		valueText.setEllipsize(TruncateAt.END);
		valueText.setSingleLine();

		RelativeLayout.LayoutParams rightTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The value starts right of the name and is pushed to the right edge. Because both views
		// are single-line and end-ellipsized, long text is cut with a trailing ellipsis.
		rightTextParams.addRule(RelativeLayout.RIGHT_OF, 1);

		addView(nameText, leftTextParams);
		addView(valueText, rightTextParams);

		this.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (valueDialogFactory != null) {

					valueDialog = valueDialogFactory.create(getContext());

					// v is this row itself, since the listener is registered on it.
					if (v instanceof NameValueView)
						valueDialog.setLauncherView((NameValueView) v);

					// The validator is read on each click, so a validator set after setup applies
					// to the next dialog.
					valueDialog.setValueValidator(valueValidator);
					valueDialog.show();
				}
			}
		});
	}

	public void setName(String text) {
		if (nameText != null) {
			nameText.setText(text);
		}
	}

	public void setName(int resId) {
		if (nameText != null) {
			nameText.setText(resId);
		}
	}

	public void setValue(String text) {
		if (valueText != null) {
			valueText.setText(text);
		}
	}

	public CharSequence getValue() {
		return valueText != null ? valueText.getText() : null;
	}

	public CharSequence getName() {
		return nameText != null ? nameText.getText() : null;
	}

	public void setValueValidator(ValueValidator validator) {
		valueValidator = validator;
	}

	public void setValueDialogFactory(
			ValueDialogFactory<? extends ValueDialog> valueDialogFactory) {
		this.valueDialogFactory = valueDialogFactory;
	}
}
