/*
 * Builds an AlertDialog around a single EditText prefilled with the caller's text. Each button
 * reads the field at the moment of the click and passes it, together with the caller's object, to
 * the matching listener method.
 */
package com.dranonex.suncheonbus.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog with a title and one edit field holding the given text. Its buttons hand the object
 * and the typed text to the listener.
 */
public class UpdateMessageBox
{
    /**
     * Both methods get the typed text, even on the negative button, so a caller tells confirm from
     * cancel only by which method runs.
     */
    public interface iUpdateMessageBoxResult
    {
        void OnPostiveListener(Object result, String inputstring);

        void OnNegativeListener(Object result, String inputstring);
    }

    /**
     * object comes back to the listener as given, so a caller can tag which item the dialog is
     * editing.
     */
    public static void show(Context context, Activity activity, String title, String text, final Object object,
                            String positive, String negative, final iUpdateMessageBoxResult listener)
    {
        // The field is made from context while the dialog is built on activity.
        final EditText input = new EditText(context);
        input.setText(text);

        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(positive, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        listener.OnPostiveListener(object, input.getText().toString());
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        listener.OnNegativeListener(object, input.getText().toString());
                    }
                })
                .show();
    }
}
