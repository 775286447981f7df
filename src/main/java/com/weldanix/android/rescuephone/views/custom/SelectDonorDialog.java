/*
 * Shows a Yes/No radio dialog on the standard value_dialog layout (dialogType 0). Labels and
 * returned values both come from the yes and no string resources.
 */
package com.weldanix.android.rescuephone.views.custom;

import android.content.Context;

import com.weldanix.android.rescuephone.R;
import com.weldanix.android.rescuephone.util.ValueDialogFactory;

public class SelectDonorDialog extends MultipleSelectDialog {

	private static final int YES_VALUE_RESID = R.string.yes;
	private static final int NO_VALUE_RESID = R.string.no;
	private static final int YES_ID = 1;
	private static final int NO_ID = 2;

	public SelectDonorDialog(Context context) {
		super(context, 0);
	}

	@Override
	protected void addChoices() {
		String yesStr = getContext().getResources().getString(YES_VALUE_RESID);
		String noStr = getContext().getResources().getString(NO_VALUE_RESID);
		// Yes is checked unless the current value equals the "no" string, ignoring case; an empty
		// or unrecognized value falls back to Yes.
		boolean isDonor = true;
		
		CharSequence currentValue = launcherView.getValue();
		if (currentValue != null && noStr.equalsIgnoreCase(currentValue.toString()))
			isDonor = false;
		
		super.addChoice(yesStr, YES_ID, isDonor, yesStr);
		super.addChoice(noStr, NO_ID, !isDonor, noStr);
	}

	public static class Factory implements ValueDialogFactory<SelectDonorDialog>
	{
		@Override
		public SelectDonorDialog create(Context context)
		{
			return new SelectDonorDialog(context);
		}
	}
}
