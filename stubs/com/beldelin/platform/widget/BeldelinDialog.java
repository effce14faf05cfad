// Stand-in for the platform SDK's dialog: a title and two buttons; a null listener just closes it.
package com.beldelin.platform.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class BeldelinDialog {
    private final AlertDialog.Builder builder;

    public BeldelinDialog(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    public void setTitle(String title) {
        builder.setTitle(title);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
    }

    public void show() {
        builder.show();
    }
}
