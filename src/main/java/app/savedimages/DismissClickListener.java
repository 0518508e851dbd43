/*
 * Shared dialog button listener that dismisses the dialog whatever button was pressed; use
 * INSTANCE, as the constructor is private.
 */
package app.savedimages;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private DismissClickListener() {
    }

    static {
        INSTANCE = new DismissClickListener();
    }
}
