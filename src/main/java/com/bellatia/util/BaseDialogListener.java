/*
 * Button callbacks of DialogUtils; the positive callback receives the clicked dialog.
 */
package com.bellatia.util;

public interface BaseDialogListener {
    void onPositiveButtonPressed(Object obj);

    void onNegativeButtonPressed();
}
