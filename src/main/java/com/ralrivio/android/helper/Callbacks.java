package com.ralrivio.android.helper;

import com.ralrivio.android.network.session.DraftModel;

import java.util.ArrayList;

/**
 * Listener types shared by screens and helpers, one nested interface per kind of result.
 */
public class Callbacks {

    /**
     * Result of a sign-in, or of a plan check that failed after it.
     */
    public interface LoginCallBack {
        void onLoginSuccess();

        void onLoginFailure();

        void onSubscriptionFailure();
    }

    /**
     * Receives the positions after SwapTiles has rotated them.
     */
    public interface SwapCallBack {
        void swapItems(ArrayList<Integer> positions);
    }

    /**
     * Receives the three column index lists SwithGrids builds, with the drafts they index.
     */
    public interface SwiftGridCallBack {
        void gridCallBack(ArrayList<Integer> columnOne, ArrayList<Integer> columnTwo,
                          ArrayList<Integer> columnThree, ArrayList<DraftModel> draftModels);
    }

    /**
     * Told when the device gets or loses a network connection.
     */
    public interface NetworkStateChange {
        void connected();

        void disconnected();
    }

    /**
     * Receives the plan type picked in the plan popup.
     */
    public interface SubscribeCallBack {
        void setPlanType(String planType);
    }

    /**
     * Told when the tips popup is closed.
     */
    public interface TipCancelCallBack {
        void setTipCallBack(boolean isCancelled);
    }
}
