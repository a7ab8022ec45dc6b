/*
 * Keeps one static progress dialog, built by Utils.getProgressDialog and shared by every caller in
 * the process. onAttach only creates the dialog and does not show it, and setText relabels it.
 * hide dismisses the dialog but keeps the reference, so after hide, start_progress neither shows
 * nor relabels it. onDetach and stop_progress clear the field instead, so the next call builds a
 * fresh dialog.
 */
package com.ralrivio.android.base;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class SpinnerFragment {

    public static Dialog dialog;

    public static void onAttach(Context context){
        if(dialog ==null) {
            dialog = Utils.getProgressDialog(context, "Loading...");
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    public static void onDetach(){
        if(dialog !=null){
            dialog.cancel();
            dialog =null;
        }
    }

    public static Dialog setText(String text){
        if(dialog !=null){
            TextView textView = dialog.findViewById(R.id.textView);
            textView.setText(text);
        }
        return dialog;
    }

    @Deprecated
    public static void start_progress(Context context, String text) {
        if(dialog ==null) {
            dialog = Utils.getProgressDialog(context, text);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Deprecated
    public static void stop_progress() {
        try {
            if (null!= dialog) {
                dialog.dismiss();
                dialog =null;
            }
        } catch (Exception e) {
            dialog =null;
            e.printStackTrace();
        }
    }

    public static void hide(){
        if(null!= dialog) dialog.dismiss();
    }

}
