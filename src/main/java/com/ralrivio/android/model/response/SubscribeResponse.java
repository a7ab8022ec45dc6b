/*
 * Subscription response that holds a Stripe key and a list of plans. Each plan has a name, a grid
 * value, an amount and a list of features. The getters return the stored list objects themselves,
 * so changes made through a returned list alter this response. Plans is an inner class, so each
 * Plans instance needs an enclosing SubscribeResponse.
 */
package com.ralrivio.android.model.response;

import java.util.ArrayList;

public class SubscribeResponse{

    /**
     * Carries the Stripe key exactly as received. Nothing here checks or transforms it.
     */
    String stripeKey;
    ArrayList<Plans> plans;

    public SubscribeResponse(String stripeKey, ArrayList<Plans> plans) {
        this.stripeKey = stripeKey;
        this.plans = plans;
    }

    public String getStripeKey() {
        return stripeKey;
    }

    public void setStripeKey(String stripeKey) {
        this.stripeKey = stripeKey;
    }

    public ArrayList<Plans> getPlans() {
        return plans;
    }

    public void setPlans(ArrayList<Plans> plans) {
        this.plans = plans;
    }

    public class Plans{

        String plan;
        String grid;
        /**
         * Amount is a string, so it must be parsed before it is used in any calculation.
         */
        String amount;
        /**
         * getFeature returns this same list, not a copy.
         */
        ArrayList<String> feature;

        public Plans(String plan, String grid, String amount, ArrayList<String> feature) {
            this.plan = plan;
            this.grid = grid;
            this.amount = amount;
            this.feature = feature;
        }

        public String getPlan() {
            return plan;
        }

        public void setPlan(String plan) {
            this.plan = plan;
        }

        public String getGrid() {
            return grid;
        }

        public void setGrid(String grid) {
            this.grid = grid;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public ArrayList<String> getFeature() {
            return feature;
        }

        public void setFeature(ArrayList<String> feature) {
            this.feature = feature;
        }
    }

}
