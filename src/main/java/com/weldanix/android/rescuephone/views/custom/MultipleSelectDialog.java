/*
 * Base for dialogs that offer one choice from a set of radio buttons. getInputView creates a
 * vertical RadioGroup and then calls the subclass's addChoices, which adds buttons through
 * addChoice. getValue returns the String tag of the checked button. addChoice needs multipleSelect
 * to exist, so it only works from addChoices or later.
 */
package com.weldanix.android.rescuephone.views.custom;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public abstract class MultipleSelectDialog extends ValueDialog {

	private RadioGroup multipleSelect;
	
	public MultipleSelectDialog(Context context, int dialogType) {
		super(context, dialogType);
	}

	@Override
	protected String getValue()
	{
		// -1 means no button is checked, so the method returns null.
		int checkId = multipleSelect.getCheckedRadioButtonId();
		if (checkId != -1) 
		{
			View checkedView = findViewById(checkId);
			if (checkedView.getTag() instanceof String)
				return (String) checkedView.getTag();
		}
		return null;
	}
	
	@Override
	protected View getInputView() {
		multipleSelect = new RadioGroup(getContext());
        multipleSelect.setOrientation(LinearLayout.VERTICAL);

        addChoices();
        
		return multipleSelect;
	}
	
	protected abstract void addChoices(); 
	
	protected void addChoice(String label, int id, boolean checked, String returnValue)
	{
		RadioButton choiceBtn = new RadioButton(getContext());
        choiceBtn.setId(id);
        choiceBtn.setText(label);
        choiceBtn.setChecked(checked);
        // The tag, not the label, is what getValue returns and what gets written back to the
        // launcher.
        choiceBtn.setTag(returnValue);
        RadioGroup.LayoutParams choiceBtnParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        multipleSelect.addView(choiceBtn, choiceBtnParams);
	}
}
