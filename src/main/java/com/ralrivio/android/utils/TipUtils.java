/*
 * Shows a list of tips one at a time in an EasyDialog popup built from the tip_layout view, which
 * has close, next and previous buttons. The constructor records the starting index and calls
 * refreshViews to inflate a fresh layout and create a fresh dialog. It then fills the title and
 * message from that list entry and calls showTip to place and display the popup. Next and previous
 * taps move currentPosition, rebuild through refreshViews and show the new entry, so each refresh
 * replaces view, mEasyDialog and the text fields. The close button dismisses the popup and reports
 * to tipCancelCallBack, so setCallback must run before the user can tap close.
 */
package com.ralrivio.android.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.michael.easydialog.EasyDialog;
import com.ralrivio.android.R;
import com.ralrivio.android.base.Utils;
import com.ralrivio.android.helper.Callbacks;

import java.util.ArrayList;

public class TipUtils {

    public static final int TIP_NONE = -1;
    public static final int TIP_ADD_DELETE = 0;
    public static final int TIP_DRAG_AND_DROP = 2;
    public static final int TIP_REARRANGE = 3;
    public static final int TIP_CAPTION = 4;
    public static final int TIP_POST = 5;
    public static final int TIP_LIVE_GRID = 7;
    public static final int TIP_SCHEDULING = 8;
    public static final int TIP_END = 10;
    public Callbacks.TipCancelCallBack tipCancelCallBack;
    private TextView textTipTitle, textTipDescription;
    private ImageView imageNextTip, imageCloseTip, imagePreviousTip;
    /**
     * Index into the tips list of the entry on screen; it starts at the constructor's position and
     * moves by one on each next or previous tap.
     */
    private int currentPosition = 0;
    private LayoutInflater inflater;
    private View view;
    private EasyDialog mEasyDialog;
    private Context mContext;

    public TipUtils() {

    }

    /**
     * position must index an entry of tipsFinal: the arguments to showTip read that entry outside
     * the try, so a bad index still throws there even though the text lookups are caught.
     */
    public TipUtils(Context mContext, final ArrayList<Tips> tipsFinal, int position) {
        this.mContext = mContext;
        this.currentPosition = position;
        refreshViews(tipsFinal);
        View attachedView = null;
        try {
            textTipTitle.setText(tipsFinal.get(position).getTitle());
            textTipDescription.setText(tipsFinal.get(position).getMessage());
            attachedView = tipsFinal.get(position).getViewId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        showTip(attachedView, tipsFinal.get(position).isCenter(), tipsFinal.get(position).isPointer(),
                tipsFinal.get(position).isBottom());
    }

    public void setCallback(Callbacks.TipCancelCallBack tipCancelCallBack) {
        this.tipCancelCallBack = tipCancelCallBack;
    }

    /**
     * Creates a new tip view and a new dialog on every call and wires the three buttons to the
     * given list; callers set the text and call showTip afterwards. Button visibility is set only
     * at the first and last index, so for a middle index both buttons keep whatever visibility the
     * inflated layout gives them.
     */
    public void refreshViews(final ArrayList<Tips> tipsFinal) {

        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No parent is passed; the view becomes the dialog's content when showTip calls setLayout.
        view = inflater.inflate(R.layout.tip_layout, null);

        // Dismissing the previous dialog first keeps only one tip on screen when next or previous
        // rebuilds the views.
        if (mEasyDialog != null) {
            mEasyDialog.dismiss();
        }
        mEasyDialog = new EasyDialog(mContext);

        textTipTitle = (TextView) view.findViewById(R.id.text_tip_title);
        imageCloseTip = (ImageView) view.findViewById(R.id.image_close_tip);
        imagePreviousTip = (ImageView) view.findViewById(R.id.image_previous_tip);
        textTipDescription = (TextView) view.findViewById(R.id.text_tip_description);
        imageNextTip = (ImageView) view.findViewById(R.id.image_next_tip);

        // With 3 tips, index 0 hides previous and index 2 hides next; with a single tip, index 0
        // takes the first branch, so next stays visible.
        if (currentPosition == 0) {
            imagePreviousTip.setVisibility(View.GONE);
            imageNextTip.setVisibility(View.VISIBLE);
        } else if (currentPosition == (tipsFinal.size() - 1)) {
            imagePreviousTip.setVisibility(View.VISIBLE);
            imageNextTip.setVisibility(View.GONE);
        }

        imageCloseTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEasyDialog.dismiss();
                // Reports true only after the dismiss; tipCancelCallBack must already be set.
                tipCancelCallBack.setTipCallBack(true);
            }
        });

        imageNextTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The new entry is shown only while the index is in range; with 3 tips, moving
                // from 1 to 2 rebuilds the views and shows entry 2.
                currentPosition += 1;

                if (tipsFinal.size() > 1 && currentPosition < tipsFinal.size()) {
                    // refreshViews replaces view and the text fields, so the setText and showTip
                    // calls below must follow it and act on the new layout.
                    refreshViews(tipsFinal);

                    textTipTitle.setText(tipsFinal.get(currentPosition).getTitle());
                    textTipDescription.setText(tipsFinal.get(currentPosition).getMessage());
                    showTip(tipsFinal.get(currentPosition).getViewId(),
                            tipsFinal.get(currentPosition).isCenter(), tipsFinal.get(currentPosition).isPointer(),
                            tipsFinal.get(currentPosition).isBottom());

                }
                // Runs after the rebuild, so it hides next on the newly inflated view once the
                // last entry is reached.
                if (currentPosition == (tipsFinal.size() - 1))
                    imageNextTip.setVisibility(View.GONE);
            }
        });

        imagePreviousTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrements, then rebuilds; with 3 tips, stepping back from 2 to 1 shows entry 1,
                // and refreshViews hides previous once index 0 is reached.
                currentPosition -= 1;
                if (tipsFinal.size() > 1 && currentPosition <= tipsFinal.size()) {

                    refreshViews(tipsFinal);

                    textTipTitle.setText(tipsFinal.get(currentPosition).getTitle());
                    textTipDescription.setText(tipsFinal.get(currentPosition).getMessage());
                    showTip(tipsFinal.get(currentPosition).getViewId(),
                            tipsFinal.get(currentPosition).isCenter(), tipsFinal.get(currentPosition).isPointer(),
                            tipsFinal.get(currentPosition).isBottom());
                }
                if (currentPosition == (tipsFinal.size() - 1))
                    imageNextTip.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Places and shows the current dialog as non-cancelable, with view as its content. If isCenter
     * is set, it sits at screen centre with no pointer. Otherwise, if isPointer is set, it anchors
     * to viewId with a pointer, below the view when isBottom is set and above it when not; with
     * neither flag it sits above viewId without a pointer.
     */
    public void showTip(View viewId, boolean isCenter, boolean isPointer, boolean isBottom) {
        mEasyDialog.setLayout(view)
                .setBackgroundColor(Utils.getColor(android.R.attr.textColor, mContext))
                .setCancelable(false)
                .setMatchParent(true)
                .setMarginLeftAndRight(50, 50);
        if (isCenter) {
            // Screen centre: on a 1080 by 1920 screen the location is {540, 960}.
            mEasyDialog.setLocation(new int[]{mEasyDialog.getScreenWidth() / 2, mEasyDialog.getScreenHeight() / 2})
                    .showPointer(false);
        } else if (isPointer) {
            if (isBottom)
                mEasyDialog.setLocationByAttachedView(viewId)
                        .showPointer(true)
                        .setGravity(EasyDialog.GRAVITY_BOTTOM);
            else
                mEasyDialog.setLocationByAttachedView(viewId)
                        .showPointer(true)
                        .setGravity(EasyDialog.GRAVITY_TOP);
        } else {
            mEasyDialog.setLocationByAttachedView(viewId)
                    .showPointer(false)
                    .setGravity(EasyDialog.GRAVITY_TOP);
        }

        // let touches outside the tip reach the screen behind it, without dimming
        Window window = mEasyDialog.getDialog().getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        mEasyDialog.show();
    }

    /**
     * Variant with a black background that touching outside can dismiss. Both branches anchor
     * below viewId, and isCenter only decides whether the pointer is drawn; setCancelable(false)
     * is applied after show.
     */
    public void showTip(View viewId, boolean isCenter) {
        mEasyDialog.setLayout(view)
                .setBackgroundColor(ContextCompat.getColor(mContext, R.color.black))
                .setTouchOutsideDismiss(true)
                .setMatchParent(true)
                .setMarginLeftAndRight(50, 50);

        if (isCenter) {
            mEasyDialog.setLocationByAttachedView(viewId)
                    .showPointer(true)
                    .setGravity(EasyDialog.GRAVITY_BOTTOM);
        } else {
            mEasyDialog.setLocationByAttachedView(viewId)
                    .showPointer(false)
                    .setGravity(EasyDialog.GRAVITY_BOTTOM);
        }

        mEasyDialog.show();
        mEasyDialog.setCancelable(false);

    }


    /**
     * Data for one tip: its text, the view to anchor to and the three placement flags that showTip
     * reads. Because this is a non-static inner class, every instance needs an enclosing TipUtils,
     * for example one made with the no-argument constructor.
     */
    public class Tips {
        String title;
        String message;
        View viewId;
        boolean isCenter;
        boolean isPointer, isBottom;

        public Tips(String title, String message, View viewId, boolean isCenter, boolean isPointer, boolean isBottom) {
            this.title = title;
            this.message = message;
            this.viewId = viewId;
            this.isCenter = isCenter;
            this.isPointer = isPointer;
            this.isBottom = isBottom;
        }

        public boolean isBottom() {
            return isBottom;
        }

        public void setBottom(boolean bottom) {
            isBottom = bottom;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public View getViewId() {
            return viewId;
        }

        public void setViewId(View viewId) {
            this.viewId = viewId;
        }

        public boolean isCenter() {
            return isCenter;
        }

        public void setCenter(boolean center) {
            isCenter = center;
        }

        public boolean isPointer() {
            return isPointer;
        }

        public void setPointer(boolean pointer) {
            isPointer = pointer;
        }


    }
}
