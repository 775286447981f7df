package com.weldanix.android.rescuephone.util;

import android.content.Context;

/**
 * Creates the dialog that a NameValueView opens to edit its value.
 */
public interface ValueDialogFactory<T> {

	T create(Context context);
}
