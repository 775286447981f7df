/*
 * Shows a two-choice radio dialog, male or female, on the standard layout. Labels and returned
 * values are both read from string resources, so the value written back is the localized word.
 */
package com.weldanix.android.rescuephone.views.custom;

import android.content.Context;

import com.weldanix.android.rescuephone.R;
import com.weldanix.android.rescuephone.util.ValueDialogFactory;

public class SelectGenderDialog extends MultipleSelectDialog {

	private static final int MALE_GENDER_VALUE_RESID = R.string.male;
	private static final int FEMALE_GENDER_VALUE_RESID = R.string.female;
	private static final int MALE_GENDER_ID = 1;
	private static final int FEMALE_GENDER_ID = 2;

	public SelectGenderDialog(Context context) {
		super(context, 0);
	}

	@Override
	protected void addChoices() {
		String maleStr = getContext().getResources().getString(MALE_GENDER_VALUE_RESID);
		String femaleStr = getContext().getResources().getString(FEMALE_GENDER_VALUE_RESID);
		// Male is the default: only a current value equal to the female string (case ignored)
		// checks Female. Empty, null or any other text checks Male.
		boolean isMale = true;
		
		CharSequence currentValue = launcherView.getValue();
		if (currentValue != null && femaleStr.equalsIgnoreCase(currentValue.toString()))
			isMale = false;
		
		super.addChoice(maleStr, MALE_GENDER_ID, isMale, maleStr);
		super.addChoice(femaleStr, FEMALE_GENDER_ID, !isMale, femaleStr);
	}

	public static class Factory implements ValueDialogFactory<SelectGenderDialog>
	{
		@Override
		public SelectGenderDialog create(Context context)
		{
			return new SelectGenderDialog(context);
		}
	}
}
