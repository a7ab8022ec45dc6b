/*
 * Shows the signed-in user's plan and next billing date from the session, and lets them upgrade or
 * cancel. Upgrading opens a plan picker from Subscribe and then fetches the customer through a
 * Retrofit CustomerService. A customer with stored payment sources and a subscription id gets a
 * confirmation dialog; any other customer is sent to the card entry screen for a result. The
 * chosen plan is then sent with either a Stripe token id or the customer's Stripe id, and success
 * caches the new user state and relaunches this screen. Cancelling uses a Volley GET request.
 * planType is shared state set by the picker callbacks and read by each later step, and the three
 * Rx subscriptions are kept in one CompositeDisposable that is disposed in onDestroy.
 */
package com.ralrivio.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.cooltechworks.creditcarddesign.CardEditActivity;
import com.crashlytics.android.Crashlytics;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.common.base.Splitter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.exception.AuthenticationException;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.ralrivio.android.R;
import com.ralrivio.android.Stripe.Subscribe;
import com.ralrivio.android.base.ApiUtils;
import com.ralrivio.android.base.AppConstants;
import com.ralrivio.android.base.DateTimeUtil;
import com.ralrivio.android.base.SpinnerFragment;
import com.ralrivio.android.base.Utils;
import com.ralrivio.android.base.data.retrofit.APIResponse;
import com.ralrivio.android.base.extensions.rx.MaybeKt;
import com.ralrivio.android.helper.Callbacks;
import com.ralrivio.android.model.payment.MetaCustomer;
import com.ralrivio.android.model.payment.UpdatePlanRequest;
import com.ralrivio.android.network.AuthInterceptor;
import com.ralrivio.android.network.CustomMoshiConverterFactory;
import com.ralrivio.android.network.GetRequest;
import com.ralrivio.android.network.NetworkService;
import com.ralrivio.android.network.ThemeChanger;
import com.ralrivio.android.network.okhttp.FirebaseLoggingInterceptor;
import com.ralrivio.android.network.retrofit.CustomRxJava2CallAdapterFactory;
import com.ralrivio.android.network.services.CustomerService;
import com.ralrivio.android.network.session.Session;
import com.ralrivio.android.network.session.User;
import com.ralrivio.android.ui.payments.confirmpayment.PaymentConfirmDialogFragment;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

import timber.log.Timber;

/**
 * Also acts as the callback for the payment confirmation dialog, which reports back through
 * onConfirmCardAccepted and onConfirmCardDenied. The login callbacks are implemented as no-ops.
 */
public class Subscription extends AppCompatActivity
                       implements Callbacks.LoginCallBack, PaymentConfirmDialogFragment.Callback {

    LinearLayout iv_common_left_button, iv_common_right_button,
                elite,select,free;

    TextView toolbar_header, nextBillDate, billDate,
             currentPlan,upgrade, cancelSubscription;

    RelativeLayout selectPlan,lifetimeFree;
    /**
     * The plan picked in the Subscribe dialog, or the plan returned by the cancel request. It
     * stays null until one of those sets it. onStripeToken, onConfirmCardAccepted and updateUser
     * all read this field, so a plan must be picked before any of those steps runs.
     */
    String planType;
    /**
     * Attached to this activity in onCreate and detached in onDestroy, so its dialogs and
     * callbacks are tied to this activity's lifetime.
     */
    private Subscribe subscribe;
    Gson gson;
    /**
     * Collects the Maybe subscriptions for the customer lookup and the plan updates. Disposing it
     * in onDestroy stops their results from reaching a destroyed activity.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Built in setupRetrofit, which onCreate calls before the click listeners that use it are
     * registered.
     */
    private CustomerService customerService;

    /**
     * Runs when Stripe token creation fails. It shows a full-screen popup. Renew dismisses the
     * popup, reopens the plan picker and, once a plan is picked, goes straight to card entry with
     * request code 123. This skips the customer lookup that the upgrade button performs.
     */
    @Override
    public void onSubscriptionFailure() {
        LayoutInflater layoutInflater = (LayoutInflater)
                getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.subscriptionerrordialog, null);
        final PopupWindow popupWindow = new PopupWindow(popupView,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, true);
        TextView renew = popupView.findViewById(R.id.renew);
        renew.setOnClickListener(v -> {
            popupWindow.dismiss();
            subscribe.show_S_Dialog(Subscription.this);
            // Registering this callback sets planType before card entry starts, so
            // onActivityResult can pass the right plan to onStripeToken.
            subscribe.setCallback(planType -> {
                Subscription.this.planType = planType;
                Intent cardEditActivityIntent = new Intent(Subscription.this, CardEditActivity.class);
                startActivityForResult(cardEditActivityIntent, 123);
            });
        });
        TextView cancel = popupView.findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> popupWindow.dismiss());
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * Each request passes through the auth, Stetho and Firebase logging interceptors in the order
     * they are added. Responses are decoded by the custom Moshi converter and wrapped as Rx types
     * by the custom call adapter, which is why CustomerService methods return Maybe.
     */
    private void setupRetrofit() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new AuthInterceptor(this))
                .addInterceptor(new StethoInterceptor())
                .addInterceptor(new FirebaseLoggingInterceptor())
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(CustomRxJava2CallAdapterFactory.Companion.create())
                .addConverterFactory(CustomMoshiConverterFactory.Companion.create(true))
                .client(okHttpClient)
                .baseUrl(ApiUtils.BASE_URL)
                .build();
        customerService = retrofit.create(CustomerService.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate and setContentView, so any theme it applies is in effect
        // before the layout is inflated.
        ThemeChanger.changeTheme(this);
        super.onCreate(savedInstanceState);
        setupRetrofit();
        gson = new GsonBuilder().create();
        subscribe = new Subscribe();
        subscribe.attach(this);
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.fragment_subscription);
        toolbar_header = (TextView)findViewById(R.id.common_toolbar_header);
        toolbar_header.setText("SUBSCRIPTION");
        iv_common_left_button = (LinearLayout)findViewById(R.id.iv_common_left_button);
        iv_common_right_button =  (LinearLayout)findViewById(R.id.iv_common_right_button);
        billDate = findViewById(R.id.billDate);
        nextBillDate = findViewById(R.id.nextBillDate);
        iv_common_right_button.setVisibility(View.GONE);
        currentPlan = findViewById(R.id.currentPlan);
        upgrade = findViewById(R.id.upgrade);
        cancelSubscription = findViewById(R.id.cancelSubscription);
        elite = findViewById(R.id.elite);
        select = findViewById(R.id.select);
        free = findViewById(R.id.free);
        lifetimeFree = findViewById(R.id.lifetimeFree);
        selectPlan = findViewById(R.id.selectPlan);
        // The views are filled from the session before the listeners are attached. The upgrade and
        // cancel buttons therefore already have their final visibility when they become clickable.
        poplateView();
        clickListeners();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscribe.detach();
        disposable.dispose();
    }

    @Override
    public void onBackPressed() {
        navBack();
    }


    /**
     * Re-reads the session user for each check, and plan must be non-null for the equalsIgnoreCase
     * calls. Example: isFreeUser true with plan "elite" shows the elite badge and the
     * lifetime-free block, hides plan selection and keeps cancel visible. isFreeUser false with
     * plan "free" shows the free badge and plan selection and hides cancel. A plan outside elite,
     * select and free with isFreeUser false matches no branch, so the views keep their layout
     * defaults.
     */
    public void poplateView(){
        // The billing date is shown for every plan other than "free", compared ignoring case. The
        // two views are hidden with INVISIBLE rather than GONE, so they still take up space in the
        // layout.
        if(!Session.getCurrentUser(getApplicationContext()).plan.equalsIgnoreCase("free")){
            nextBillDate.setVisibility(View.VISIBLE);
            billDate.setText(DateTimeUtil
                    .getNxtBillDate(Session.getCurrentUser(getApplicationContext()).nextBillingDate));


        }
        else {
            nextBillDate.setVisibility(View.INVISIBLE);
            billDate.setVisibility(View.INVISIBLE);
        }


        // isFreeUser is checked first, so a lifetime-free account shows its stored plan name with
        // the lifetime-free block whatever that plan is.
        if(Session.getCurrentUser(getApplicationContext()).isFreeUser)
        {
            currentPlan.setText(Session.getCurrentUser(getApplicationContext()).plan);
            // Clears all three plan badges, so only the one matching the current plan becomes
            // visible.
            reset();
            if(Session.getCurrentUser(getApplicationContext()).plan.equalsIgnoreCase("elite"))
                elite.setVisibility(View.VISIBLE);
            else if(Session.getCurrentUser(getApplicationContext()).plan.equalsIgnoreCase("select"))
                select.setVisibility(View.VISIBLE);
            else if(Session.getCurrentUser(getApplicationContext()).plan.equalsIgnoreCase("free"))
                free.setVisibility(View.VISIBLE);

            selectPlan.setVisibility(View.GONE);
            lifetimeFree.setVisibility(View.VISIBLE);
            cancelSubscription.setVisibility(View.VISIBLE);

        }
        else if(Session.getCurrentUser(getApplicationContext()).plan.equalsIgnoreCase("elite") && !Session.getCurrentUser(getApplicationContext()).isFreeUser)
        {
            currentPlan.setText(Session.getCurrentUser(getApplicationContext()).plan);
            reset();
            elite.setVisibility(View.VISIBLE);
            cancelSubscription.setVisibility(View.VISIBLE);
            selectPlan.setVisibility(View.VISIBLE);
            lifetimeFree.setVisibility(View.GONE);
        }
        else if(Session.getCurrentUser(getApplicationContext()).plan.equalsIgnoreCase("select") && !Session.getCurrentUser(getApplicationContext()).isFreeUser)
        {
            currentPlan.setText(Session.getCurrentUser(getApplicationContext()).plan);
            reset();
            select.setVisibility(View.VISIBLE);
            cancelSubscription.setVisibility(View.VISIBLE);
            selectPlan.setVisibility(View.VISIBLE);
            lifetimeFree.setVisibility(View.GONE);
        }
        else if(Session.getCurrentUser(getApplicationContext()).plan.equalsIgnoreCase("free") && !Session.getCurrentUser(getApplicationContext()).isFreeUser)
        {
            currentPlan.setText(Session.getCurrentUser(getApplicationContext()).plan);
            reset();
            free.setVisibility(View.VISIBLE);
            cancelSubscription.setVisibility(View.GONE);
            selectPlan.setVisibility(View.VISIBLE);
            lifetimeFree.setVisibility(View.GONE);
        }
    }

    public void clickListeners()
    {
        // The toolbar's left button and the system back button both end in navBack.
        iv_common_left_button.setOnClickListener(view -> navBack());

        upgrade.setOnClickListener(v -> {
            // With no network the click does nothing and shows no message.
            if (Utils.isNetworkAvailable(this)) {
                subscribe.show_S_Dialog(Subscription.this);
                subscribe.setCallback(planType -> {
                    Subscription.this.planType = planType;

                    // The lookup runs on the io scheduler and its result is delivered on the main
                    // thread, because the handlers below show dialogs, toasts and activities.
                    Maybe<APIResponse<MetaCustomer>> responseMaybe = customerService.getCustomer()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());

                    disposable.add(
                            MaybeKt.subscribeWithError(
                                    responseMaybe,
                                    it -> {
                                        this.planType = planType;
                                        MetaCustomer metaCustomer = it.getData();
                                        // The confirmation dialog appears only when the customer
                                        // exists, has at least one stored payment source and has a
                                        // subscription id. Every other case goes to card entry to
                                        // collect a new card.
                                        if (metaCustomer != null && !metaCustomer.getCustomer()
                                                                                 .getSources()
                                                                                 .getData()
                                                                                 .isEmpty()) {
                                            if (metaCustomer.getStripe().getSubscriptionId() != null) {
                                                PaymentConfirmDialogFragment dialogFragment = PaymentConfirmDialogFragment.Companion.newInstance(it.getData());
                                                // Passing this activity as the callback routes the
                                                // dialog's answer to onConfirmCardAccepted or
                                                // onConfirmCardDenied.
                                                dialogFragment.setCallback(this);
                                                dialogFragment.show(getSupportFragmentManager(), null);
                                            } else {
                                                startCardEditActivity();
                                            }
                                        } else {
                                            startCardEditActivity();
                                        }
                                        return null;
                                    }, responseError -> {
                                        // A 404 or 400 means the server could not use the
                                        // customer, so the user is sent to enter a card. Any other
                                        // HTTP status with a code, for example 500, shows nothing.
                                        // An HTTP error with no code shows a generic HTTP error
                                        // toast.
                                        switch (responseError.getKind()) {
                                            case NETWORK:
                                                Toast.makeText(this,
                                                        R.string.message_no_internet_message,
                                                        Toast.LENGTH_LONG).show();
                                                break;
                                            case HTTP:
                                                if (responseError.getCode() != null) {
                                                    if (responseError.getCode() == 404 ||
                                                            responseError.getCode() == 400) {
                                                        startCardEditActivity();
                                                    }
                                                } else {
                                                    Toast.makeText(this,
                                                            R.string.message_http_error,
                                                            Toast.LENGTH_LONG).show();
                                                }
                                                break;
                                            case UNEXPECTED:
                                                Toast.makeText(this,
                                                        R.string.message_unknown_error,
                                                        Toast.LENGTH_LONG).show();
                                                break;
                                        }
                                        return null;
                                    }
                            )
                    );
                });
            }
        });

        cancelSubscription.setOnClickListener(v -> cancelSubscription());
    }

    /**
     * @return returns true if the UI was updated to denote an Apple subscription; false otherwise.
     */
    private boolean showApplePurchasedDialog() {
        // A null subscription_via means no popup is shown and false is returned. The comparison
        // ignores case.
        String subscriptionVia = Session.getCurrentUser(this).subscription_via;
        if(subscriptionVia != null && subscriptionVia.equalsIgnoreCase("apple")){
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View popupView = layoutInflater.inflate(R.layout.subscription_fail_popup, null);

            final PopupWindow popupWindow
                    = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            // The popup fills the screen and is focusable, and only its close view dismisses it.
            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
            LinearLayout close = popupView.findViewById(R.id.close);
            close.setOnClickListener(v -> popupWindow.dismiss());
            return true;
        }

        return false;
    }

    /**
     * The comparison here is exact and case-sensitive, unlike the equalsIgnoreCase checks in
     * poplateView. Reaching this point with subscription_via set to "free" is logged to
     * Crashlytics as a non-fatal exception, and cancellation is then blocked.
     */
    private boolean isUserFreeAccount(){
        String subscriptionVia = Session.getCurrentUser(this).subscription_via;
        if(subscriptionVia != null && subscriptionVia.equals("free")) {
            Crashlytics.logException(new RuntimeException("The UI should have blocked the user from cancelling from a free account"));
            return true;
        }

        return false;
    }
    /**
     * The && short-circuits. If the popup from showApplePurchasedDialog is shown,
     * isUserFreeAccount is never called, so nothing is logged to Crashlytics in that case.
     */
    public void cancelSubscription(){
        // Show the cancel dialog only if the subscription was neither made through Apple nor is a free account
        if (!showApplePurchasedDialog() && !isUserFreeAccount()) {
            LayoutInflater layoutInflater
                    = (LayoutInflater) Subscription.this
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.cancel_subscription, null);


            final PopupWindow popupWindow
                    = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
            TextView ok = popupView.findViewById(R.id.ok);
            TextView cancel = popupView.findViewById(R.id.cancel);
            ok.setOnClickListener(v -> {
                popupWindow.dismiss();
                SpinnerFragment.start_progress(Subscription.this, "Cancelling subscription");
                // The request goes through the shared Volley queue from NetworkService. It carries
                // an empty JSON body and the session's auth headers.
                RequestQueue requestQueue = NetworkService.getInstance(Subscription.this).getRequestQueue();
                String URL = ApiUtils.BASE_URL+ ApiUtils.CANCEL_SUBSCRIPTION;
                requestQueue.add(new GetRequest(URL, new JSONObject(), response -> {
                    try{
                        // The response must contain "plan" and "numTiles" as strings. The plan
                        // replaces planType, and the parsed tile count updates both AppConstants
                        // and the session user.
                        planType = response.getString("plan");
                        String numTiles= response.getString("numTiles");
                        int numberOfTiles = Integer.parseInt(numTiles);
                        AppConstants.setNumberOfTiles(numberOfTiles);
                        User u = Session.getCurrentUser(getApplicationContext());
                        u.plan = planType;
                        u.numTiles = numberOfTiles;
                        // The session is saved before the new Subscription instance starts, so its
                        // poplateView shows the cancelled plan.
                        Session.setCurrentUser(u);
                        startActivity(new Intent(Subscription.this, Subscription.class));
                        SpinnerFragment.stop_progress();
                    }
                    catch(JSONException e){
                        // A response missing either key only stops the spinner and shows no
                        // message.
                        SpinnerFragment.stop_progress();
                    }
                }, error -> {
                    // Volley leaves networkResponse null when no HTTP response arrived, for
                    // example on a timeout, so only real responses are logged.
                    if (error.networkResponse != null) {
                        Timber.e(error.networkResponse.data.toString());
                    }
                    popupWindow.dismiss();
                    Toast.makeText(Subscription.this, "Unable to cancel subscription, please try again later", Toast.LENGTH_SHORT).show();
                    SpinnerFragment.stop_progress();
                },

                        Session.headerAuth(Subscription.this)));
            });

            cancel.setOnClickListener(v -> popupWindow.dismiss());
        }
    }

    public void reset()
    {
        free.setVisibility(View.GONE);
        elite.setVisibility(View.GONE);
        select.setVisibility(View.GONE);
    }

    /**
     * Shared by the toolbar button and onBackPressed; finishing returns to the previous screen.
     */
    public void navBack(){
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 123 is the one used by startCardEditActivity and by the renew button in
        // onSubscriptionFailure. A cancelled card entry does nothing.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK){
                SpinnerFragment.start_progress(Subscription.this, "Subscribing, please wait...");
                // These extra keys are the ones returned by the card editor activity.
                String cardHolderName = data.getStringExtra("card_holder_name");
                String cardNumber = data.getStringExtra("card_number");
                String tokenExpiry = data.getStringExtra("card_expiry");
                // The expiry is expected as MM/YY. Example: "08/27" gives month 8, and the year
                // becomes "20" + "27", which is 2027.
                int expiryMonth = Integer.parseInt(tokenExpiry.substring(0, tokenExpiry.indexOf("/")));
                int expiryYear = Integer.parseInt("20"+tokenExpiry.substring(tokenExpiry.indexOf("/")+1));
                String cvv = data.getStringExtra("card_cvv");
                StringBuilder sb = new StringBuilder();
                int index = 0;
                for (String part : Splitter.fixedLength(4).split(cardNumber)) {
                    if(index < 3){
                        sb.append(part+"-");
                    }else {
                        sb.append(part);
                    }
                    index++;
                }

                Card card = new Card (cardNumber,expiryMonth,expiryYear,cvv);

                try {
                    // Stripe is created with the key from ApiUtils, and createToken reports back
                    // asynchronously through the callback. On success, the token id and the plan
                    // picked earlier go to onStripeToken.
                    Stripe stripe = new Stripe(this, ApiUtils.STRIPE_KEY);
                    stripe.createToken(card,new TokenCallback() {
                        @Override
                        public void onSuccess(Token token) {
                            onStripeToken(planType,token.getId());
                        }
                        @Override
                        public void onError(Exception error) {
                            // Token failure stops the spinner and shows the failure popup, whose
                            // renew button restarts plan picking and card entry.
                            SpinnerFragment.stop_progress();
                            onSubscriptionFailure();
                        }
                    });
                } catch (AuthenticationException e) {
                    Toast.makeText(this, "Having an issue making payments. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Uses the same request code 123 that onActivityResult checks, so the card returned here
     * continues into token creation.
     */
    public void startCardEditActivity() {
        Intent cardEditActivityIntent = new Intent(this, CardEditActivity.class);
        startActivityForResult(cardEditActivityIntent, 123);
    }

    @Override
    public void onLoginFailure() {
    }

    @Override
    public void onLoginSuccess() {
    }

    /**
     * Sends planType together with the new card's token id. On success it updates the cached user,
     * then starts a fresh Subscription and finishes this one so the new plan is shown.
     */
    public void onStripeToken(String planType,String id) {

        SpinnerFragment.start_progress(Subscription
                        .this, "Changing subscription...");

        Maybe<com.ralrivio.android.model.auth.User.PostResponse> maybe = customerService
                .updatePlan(new UpdatePlanRequest(planType, id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        disposable.add(MaybeKt.subscribeWithError(maybe, 
                user -> {
                    SpinnerFragment.stop_progress();

                    updateUser(user);
                    startActivity(new Intent(Subscription.this, Subscription.class));
                    finish();
                    return null;
                }, error -> {
                    // The raw error body is logged before the error kind is handled.
                    Log.e("Subscription, ", error.getErrorBody());
                    SpinnerFragment.stop_progress();
                    // Same mapping as the upgrade lookup: a 400 or 404 returns to card entry so a
                    // different card can be tried, and other coded HTTP errors show nothing.
                    switch (error.getKind()) {
                        case NETWORK:
                            Toast.makeText(this,
                                    R.string.message_no_internet_message,
                                    Toast.LENGTH_LONG).show();
                            break;
                        case HTTP:
                            if (error.getCode() != null) {
                                if (error.getCode() == 404 || error.getCode() == 400) {
                                    startCardEditActivity();
                                }
                            } else {
                                Toast.makeText(this,
                                        R.string.message_http_error,
                                        Toast.LENGTH_LONG).show();
                            }
                            break;
                        case UNEXPECTED:
                            Toast.makeText(this,
                                    R.string.message_unknown_error,
                                    Toast.LENGTH_LONG).show();
                            break;
                    }
                    return null;
                }
        ));
    }

    /**
     * Used when the customer already has a stored card. The plan update sends the customer's
     * Stripe id instead of a new token, with the planType set by the picker callback.
     */
    @Override
    public void onConfirmCardAccepted(@Nullable MetaCustomer customer) {
        SpinnerFragment.start_progress(this, "Changing subscription...");
        Maybe<com.ralrivio.android.model.auth.User.PostResponse> maybe = customerService
                .updatePlan(new UpdatePlanRequest(
                        planType,
                        customer.getStripe().getId()
                ))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        disposable.add(MaybeKt.subscribeWithError(
                maybe,
                it -> {
                    SpinnerFragment.stop_progress();

                    // updateUser runs before the new activity starts, so the relaunched screen
                    // reads the updated session.
                    updateUser(it);
                    startActivity(new Intent(Subscription.this, Subscription.class));
                    finish();
                    return null;
                }, responseError -> {
                    SpinnerFragment.stop_progress();
                    switch (responseError.getKind()) {
                        case NETWORK:
                            Toast.makeText(this,
                                    R.string.message_no_internet_message,
                                    Toast.LENGTH_LONG).show();
                            break;
                        case HTTP:
                            if (responseError.getCode() != null) {
                                if (responseError.getCode() == 404 || responseError.getCode() == 400) {
                                    startCardEditActivity();
                                }
                            } else {
                                Toast.makeText(this,
                                        R.string.message_http_error,
                                        Toast.LENGTH_LONG).show();
                            }
                            break;
                        case UNEXPECTED:
                            Toast.makeText(this,
                                    R.string.message_unknown_error,
                                    Toast.LENGTH_LONG).show();
                            break;
                    }

                    return null;
                }));
    }

    /**
     * The tile count is pushed to AppConstants only when the response includes it. The session
     * user is edited in place with planType and the response's tile count, and the response is
     * converted to JSON and cached as the last session state.
     */
    private void updateUser(@NonNull com.ralrivio.android.model.auth.User.PostResponse userResponse) {
        if (userResponse.getNumTiles() != null) {
            AppConstants.setNumberOfTiles(userResponse.getNumTiles());
        }

        User unumUser = Session.getCurrentUser(this.getApplicationContext());
        unumUser.plan = planType;
        unumUser.numTiles = userResponse.getNumTiles();
        JSONObject jsonUser = com.ralrivio.android.model.auth.User.convertModelToJSONObject(userResponse);
        Session.cacheLastSessionState(this.getApplicationContext(), jsonUser);
    }

    /**
     * Turning down the stored card sends the user to enter a new one, and that card then goes
     * through token creation and onStripeToken.
     */
    @Override
    public void onConfirmCardDenied() {
        startCardEditActivity();
    }
}
