// Stand-in for EasyDialog (com.michael.easydialog; not served by any registry here): only the members
// this app calls. Builder-style setters keep the settings; show()/dismiss() wrap a plain
// android.app.Dialog holding the given layout, placed at the given screen point or above/below the
// attached view. No pointer arrow is drawn (showPointer only keeps the flag).
package com.michael.easydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class EasyDialog {

    public static final int GRAVITY_TOP = Gravity.TOP;
    public static final int GRAVITY_BOTTOM = Gravity.BOTTOM;

    private final Context context;
    private final Dialog dialog;
    private final FrameLayout container;
    private View layout;
    private int[] location;
    private View attachedView;
    private int gravity = GRAVITY_BOTTOM;
    private boolean matchParent;
    private boolean showPointer;
    private int marginLeft;
    private int marginRight;

    public EasyDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        container = new FrameLayout(context);
        dialog.setContentView(container);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public EasyDialog setLayout(View layout) {
        this.layout = layout;
        if (layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        container.removeAllViews();
        container.addView(layout);
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        container.setBackgroundColor(color);
        return this;
    }

    public EasyDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        dialog.setCanceledOnTouchOutside(touchOutsideDismiss);
        return this;
    }

    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    public EasyDialog setMarginLeftAndRight(int left, int right) {
        this.marginLeft = left;
        this.marginRight = right;
        return this;
    }

    public EasyDialog setLocation(int[] location) {
        this.location = location;
        this.attachedView = null;
        return this;
    }

    public EasyDialog setLocationByAttachedView(View attachedView) {
        this.attachedView = attachedView;
        this.location = null;
        return this;
    }

    public EasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public EasyDialog showPointer(boolean showPointer) {
        this.showPointer = showPointer;
        return this;
    }

    public int getScreenWidth() {
        return displayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return displayMetrics().heightPixels;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public EasyDialog show() {
        place();
        dialog.show();
        return this;
    }

    public EasyDialog dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        return this;
    }

    private DisplayMetrics displayMetrics() {
        return context.getResources().getDisplayMetrics();
    }

    // Puts the window's top-left corner so that the layout sits at the location, or above (GRAVITY_TOP)
    // or below (GRAVITY_BOTTOM) the attached view; without either it stays centred.
    private void place() {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width = matchParent ? getScreenWidth() - marginLeft - marginRight : ViewGroup.LayoutParams.WRAP_CONTENT;
        container.measure(
                matchParent ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = container.getMeasuredHeight();
        int x;
        int y;
        if (attachedView != null) {
            int[] onScreen = new int[2];
            attachedView.getLocationOnScreen(onScreen);
            x = matchParent ? marginLeft : onScreen[0];
            y = gravity == GRAVITY_TOP ? onScreen[1] - height : onScreen[1] + attachedView.getHeight();
        } else if (location != null) {
            x = matchParent ? marginLeft : location[0] - container.getMeasuredWidth() / 2;
            // Gravity is ignored on this path; the layout is centred on the point both ways,
            // whereas EasyDialog puts it above or below the point by gravity, with the pointer's
            // tip there.
            y = location[1] - height / 2;
        } else {
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            return;
        }
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = Math.max(0, x);
        params.y = Math.max(0, y);
        params.width = width;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
