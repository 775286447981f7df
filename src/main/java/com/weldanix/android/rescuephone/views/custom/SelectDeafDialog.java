/*
 * Shows a Yes/No radio dialog using dialogType 1, so ValueDialog inflates the value_dialog_deaf
 * layout. Both the labels and the returned values come from the yes and no string resources, so
 * the stored value is in the device's language.
 */
package com.weldanix.android.rescuephone.views.custom;

import android.content.Context;

import com.weldanix.android.rescuephone.R;
import com.weldanix.android.rescuephone.util.ValueDialogFactory;

public class SelectDeafDialog extends MultipleSelectDialog {

	private static final int YES_VALUE_RESID = R.string.yes;
	private static final int NO_VALUE_RESID = R.string.no;
	private static final int YES_ID = 1;
	private static final int NO_ID = 2;

	public SelectDeafDialog(Context context) {
		super(context, 1);
	}

	@Override
	protected void addChoices() {
		String yesStr = getContext().getResources().getString(YES_VALUE_RESID);
		String noStr = getContext().getResources().getString(NO_VALUE_RESID);
		// Defaults to yes: only a current value equal to the "no" string (case ignored) checks No.
		// Empty or any other text checks Yes.
		boolean isDeaf = true;
		
		CharSequence currentValue = launcherView.getValue();
		if (currentValue != null && noStr.equalsIgnoreCase(currentValue.toString()))
			isDeaf = false;
		
		super.addChoice(yesStr, YES_ID, isDeaf, yesStr);
		super.addChoice(noStr, NO_ID, !isDeaf, noStr);
	}

	public static class Factory implements ValueDialogFactory<SelectDeafDialog>
	{
		@Override
		public SelectDeafDialog create(Context context)
		{
			return new SelectDeafDialog(context);
		}
	}
}
