/*
 * Shows a radio-button dialog over eight blood types. It preselects the launcher's current value,
 * or A+ when that value is empty.
 */
package com.weldanix.android.rescuephone.views.custom;

import android.content.Context;

import com.weldanix.android.rescuephone.util.ValueDialogFactory;

public class SelectBloodTypeDialog extends MultipleSelectDialog {

	private String bloodTypes[] = {"A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-"};
	
	public SelectBloodTypeDialog(Context context) {
		super(context, 0);
	}

	@Override
	protected void addChoices() {
		// If the current value matches none of the types (case ignored), no button is checked, and
		// getValue returns null until the user picks one.
		String defaultBloodType = bloodTypes[0];

		CharSequence currentValue = launcherView.getValue();
		if (currentValue != null && currentValue.length() > 0)
			defaultBloodType = currentValue.toString();
		
		for (int i = 0; i < bloodTypes.length; ++i) {
			boolean isChecked = defaultBloodType.equalsIgnoreCase(bloodTypes[i]);
			// Button ids run from 1 to 8, and each button's tag is the same string as its label.
			super.addChoice(bloodTypes[i], i + 1, isChecked, bloodTypes[i]);
		}
	}
	
	public static class Factory implements ValueDialogFactory<SelectBloodTypeDialog>
	{
		@Override
		public SelectBloodTypeDialog create(Context context)
		{
			return new SelectBloodTypeDialog(context);
		}
	}
}
