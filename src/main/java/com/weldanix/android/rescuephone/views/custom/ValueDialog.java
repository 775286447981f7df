/*
 * Base dialog for editing one NameValueView value. onCreate picks the layout by dialogType, puts
 * the launcher's name in the prompt, inserts the subclass's input view and wires the submit and
 * cancel buttons. Submit validates the value from getValue: an error shows a toast and keeps the
 * dialog open, otherwise the value goes to the launcher and the dialog closes. setLauncherView and
 * setValueValidator must be called before show, because onCreate reads launcherView while building
 * the dialog.
 */
package com.weldanix.android.rescuephone.views.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldanix.android.rescuephone.R;
import com.weldanix.android.rescuephone.util.ValueValidator;

public abstract class ValueDialog extends Dialog {
	
	protected NameValueView launcherView = null;
	/**
	 * The length limit applied by EditTextDialog's input filter.
	 */
	protected int maxChars = 256;
	private ValueValidator valueValidator;
	/**
	 * 0 selects the value_dialog layout and 1 selects value_dialog_deaf. Any other value sets no
	 * content view.
	 */
	protected int dialogType = 0;

	public ValueDialog(Context context, int dialogType) {
		super(context);
		this.dialogType = dialogType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// hide titlebar
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int padding = 20;
        
		// The title feature request above must come before setContentView, which Android requires.
		if (dialogType == 0)
		{
			setContentView(R.layout.value_dialog);
		}
		if (dialogType == 1)
		{
			setContentView(R.layout.value_dialog_deaf); 
		}
		// The dialog spans the screen minus 20 px; for example, a 480 px screen gives a 460 px
		// wide dialog.
		getWindow().setLayout(
				width - padding,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				
		// dialog not disappear after touching out of it
		this.setCanceledOnTouchOutside(false);

		// set prompt text
		TextView dlgPrompt = (TextView) this.findViewById(R.id.dlg_prompt);
		if (launcherView != null) {
			dlgPrompt.setText(launcherView.getName());
		}

		// add input view
		LinearLayout containerLayout = (LinearLayout) this
				.findViewById(R.id.value_input_container);
		// Subclasses build their widgets here, after the layout and launcherView are in place, so
		// they can read the current value.
		View inputView = getInputView();
		if (inputView != null) {
			containerLayout.addView(inputView);
		}

		// button submit
		Button okButton = (Button) this.findViewById(R.id.submit_button);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a launcher there is nowhere to store the value, so submit does nothing.
				if (launcherView != null) {
					String value = getValue();
					if (valueValidator != null) {
						String validationError = valueValidator
								.getValidationError(value);
						if (validationError != null) {
							Toast.makeText(getContext(), validationError,
									Toast.LENGTH_SHORT).show();
							// Returning without dismissing lets the user correct the input.
							return;
						}
					}
					launcherView.setValue(value);
					dismiss();
				}
			}
		});

		// button cancel
		Button cancelButton = (Button) this.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		super.onCreate(savedInstanceState);
	}

	/**
	 * Returns this so the call can be chained with setValueValidator.
	 */
	public ValueDialog setLauncherView(NameValueView view) {
		launcherView = view;
		return this;
	}

	public ValueDialog setValueValidator(ValueValidator valueValidator) {
		this.valueValidator = valueValidator;
		return this;
	}

	protected abstract String getValue();

	protected abstract View getInputView();
}
