/*
 * Shows a full-screen subscription popup, fetches the plan list with a GET request and then fills
 * a two-page ViewPager, one page per plan. show_S_Dialog inflates the popup with a loading view
 * and starts the request; the success handler swaps in the content view and calls populateView,
 * which wires the page indicator, the subscribe button and a page listener that switches the
 * button between SUBSCRIBE, UPGRADE, DOWNGRADE and a current-plan label. Pressing the button
 * passes "select" or "elite" to the SubscribeCallBack according to the visible page, unless the
 * user's subscription_via is "apple", which opens a failure popup instead. attach builds a
 * Retrofit CustomerService and a disposable container, and detach clears that container.
 */
package com.ralrivio.android.Stripe;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.crashlytics.android.Crashlytics;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralrivio.android.R;
import com.ralrivio.android.base.ApiUtils;
import com.ralrivio.android.helper.Callbacks;
import com.ralrivio.android.model.response.SubscribeResponse;
import com.ralrivio.android.network.AuthInterceptor;
import com.ralrivio.android.network.GetRequest;
import com.ralrivio.android.network.NetworkService;
import com.ralrivio.android.network.okhttp.FirebaseLoggingInterceptor;
import com.ralrivio.android.network.services.CustomerService;
import com.ralrivio.android.network.session.Session;
import com.ralrivio.android.utils.viewpagerindicatior.CirclePageIndicator;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

public class Subscribe implements ViewPager.OnPageChangeListener {

    PopupWindow popupWindow;
    LayoutInflater layoutInflater;
    ViewPager viewPager;
    Gson gson;
    TextView subscribeTextView;
    SubscribeResponse subscribeResponse;
    Context _context;
    RelativeLayout view1, view2;
    PopupWindow subscriptionPopup;
    CirclePageIndicator circlePageIndicator;
    String planType;
    TextView currentPlan;
    /**
     * Receives the chosen plan type from the subscribe button; it must be set before the button is
     * pressed.
     */
    Callbacks.SubscribeCallBack subscribeCallBack;
    private CustomerService customerService;
    private CompositeDisposable disposables;

    public void setCallback(Callbacks.SubscribeCallBack subscribeCallBack) {
        this.subscribeCallBack = subscribeCallBack;
    }

    /**
     * Builds the HTTP client with auth, Stetho and logging interceptors and creates
     * CustomerService from it; with a null context nothing is built and customerService keeps its
     * previous value.
     */
    private void setupRetrofit(Context context) {

        _context = context;

        if (_context != null) {

            OkHttpClient client = new OkHttpClient
                    .Builder()
                    .addInterceptor(new AuthInterceptor(_context))
                    .addInterceptor(new StethoInterceptor())
                    .addInterceptor(new FirebaseLoggingInterceptor())
                    .build();

            customerService = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(MoshiConverterFactory.create())
                    .client(client)
                    .baseUrl(ApiUtils.BASE_URL)
                    .build()
                    .create(CustomerService.class);

        }
    }

    public void closePopUp() {

        // Needs show_S_Dialog to have created popupWindow first.
        popupWindow.dismiss();
    }

    public void show_S_Dialog(Context context) {

        _context = context;

        // gson is set before the request starts because the response handler parses with it.
        gson = new GsonBuilder()
                .create();

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popContainerView = layoutInflater.inflate(R.layout.subscriptionpopup, null);

        view1 = popContainerView.findViewById(R.id.view1);
        view2 = popContainerView.findViewById(R.id.view2);
        // view2 is shown while the plan list loads and view1 holds the loaded content; the success
        // handler swaps them.
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.VISIBLE);
        // Called before popupWindow and the views below are assigned; the response handlers use
        // them, so this depends on the request finishing after this method returns.
        getSubscriptionDetails();
        // The popup is focusable (last argument true), so it takes key and touch focus while
        // shown.
        popupWindow = new PopupWindow(popContainerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        viewPager = popContainerView.findViewById(R.id.subscriptionviewpager);
        currentPlan = popContainerView.findViewById(R.id.currentPlan);
        subscribeTextView = popContainerView.findViewById(R.id.subscriptiondetails);
        ImageView close = popContainerView.findViewById(R.id.close_popup);
        circlePageIndicator = popContainerView.findViewById(R.id.circlePageIndicator);
        // The indicator reports page changes to this class, whose own handlers are empty; the
        // button updates come from the listener added in populateView.
        circlePageIndicator.setOnPageChangeListener(this);

        close.setOnClickListener(view -> popupWindow.dismiss());

        popupWindow.showAtLocation(popContainerView, Gravity.CENTER, 0, 0);
    }

    public void attach(Context context) {
        setupRetrofit(context);
        // detach clears this container, so attach has to run before detach.
        disposables = new CompositeDisposable();
    }

    public void detach() {
        disposables.clear();
    }

    /**
     * These three handlers are empty; they exist to satisfy ViewPager.OnPageChangeListener for the
     * indicator registration.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void populateView() {

        try {

            // The response may arrive after the user closed the popup; in that case nothing is
            // wired up.
            if (popupWindow.isShowing()) {

                SubcribAdapter subcribAdapter = new SubcribAdapter();
                viewPager.setAdapter(subcribAdapter);
                // A limit of 2 keeps both plan pages alive, so neither is destroyed and
                // re-inflated while swiping.
                viewPager.setOffscreenPageLimit(2);

                circlePageIndicator.setViewPager(viewPager);
                final float density = _context.getResources().getDisplayMetrics().density;
                // The dot radius is 3dp converted to pixels, for example 6px at a density of 2.0.
                circlePageIndicator.setRadius(3 * density);
                circlePageIndicator
                        .setPageColor(ContextCompat.getColor(_context, R.color.c_icon_not_selectedColor));
                circlePageIndicator
                        .setFillColor(ContextCompat.getColor(_context, R.color.black));
                circlePageIndicator.setStrokeColor(ContextCompat.getColor(_context, R.color.c_icon_not_selectedColor));
                circlePageIndicator.setCentered(true);

                // The session user is read when the button is pressed, not when the popup opened,
                // so the latest subscription_via and plan decide the outcome.
                subscribeTextView.setOnClickListener(view -> {

                    String subscriptionVia = Session.getCurrentUser(_context).subscription_via;
                    String plan = Session.getCurrentUser(_context).plan;

                    if (subscriptionVia == null) {

                        //Send To Stripe

                        if (viewPager.getCurrentItem() == 0) {
                            // Page 0 is taken as the "select" plan and any other page as "elite",
                            // matching the fixed two-page adapter.
                            planType = "select";
                        } else {
                            planType = "elite";
                        }

                        subscribeCallBack.setPlanType(planType);

                    } else if (subscriptionVia.equalsIgnoreCase("apple")) {

                        View popUpView;
                        LinearLayout closePopUp;

                        // For "apple" the plan popup is closed and a separate failure popup opens,
                        // whose close button only dismisses that popup.
                        popupWindow.dismiss();

                        popUpView = layoutInflater.inflate(R.layout.subscription_fail_popup, null);
                        subscriptionPopup = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                        subscriptionPopup.showAtLocation(popUpView, Gravity.CENTER, 0, 0);

                        closePopUp = popUpView.findViewById(R.id.close);

                        closePopUp.setOnClickListener(view2 -> subscriptionPopup.dismiss());

                    } else {

                        //Send To Stripe
                        if (viewPager.getCurrentItem() == 0) {
                            planType = "select";
                        } else {
                            planType = "elite";
                        }

                        // Only a non-null value other than "apple" reaches here; an empty one is
                        // logged to Crashlytics and no plan type is sent.
                        if (subscriptionVia.isEmpty()) {
                            Crashlytics.logException(new RuntimeException("Subscription Via should be either null or apple but instead was " + subscriptionVia));

                            return;
                        }

                        // A user on "select" who presses the button on page 0 gets "select" again,
                        // which is logged and ignored; on page 1 "elite" differs and is sent.
                        if (plan != null && plan.equals(planType)) {
                            Crashlytics.logException(new RuntimeException("The UI should have blocked the user from switching to the same plan"));

                            return;
                        }

                        subscribeCallBack.setPlanType(planType);
                    }
                });

                // Applies the page-0 state before any scroll: a "select" user sees the
                // current-plan label in place of the button.
                if (Session.getCurrentUser(_context).plan.equalsIgnoreCase("select")) {
                    subscribeTextView.setVisibility(View.GONE);
                    currentPlan.setVisibility(View.VISIBLE);
                }

                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // ViewPager reports the left-hand page index while scrolling, so position
                        // stays 0 until page 1 is fully in view. Example: plan "elite" at position
                        // 0 falls to the else branch, showing DOWNGRADE and hiding the
                        // current-plan label.
                        if (Session.getCurrentUser(_context).plan.equalsIgnoreCase("select") && position == 0) {
                            subscribeTextView.setVisibility(View.GONE);
                            currentPlan.setVisibility(View.VISIBLE);
                        } else if (Session.getCurrentUser(_context).plan.equalsIgnoreCase("elite") && position == 1) {
                            subscribeTextView.setVisibility(View.GONE);
                            currentPlan.setVisibility(View.VISIBLE);
                        } else {
                            if (Session.getCurrentUser(_context).plan.equalsIgnoreCase("select")) {
                                subscribeTextView.setVisibility(View.VISIBLE);
                                subscribeTextView.setText("UPGRADE");
                            } else if (Session.getCurrentUser(_context).plan.equalsIgnoreCase("elite")) {
                                subscribeTextView.setVisibility(View.VISIBLE);
                                subscribeTextView.setText("DOWNGRADE");
                            } else {
                                subscribeTextView.setVisibility(View.VISIBLE);
                                subscribeTextView.setText("SUBSCRIBE");
                            }
                            currentPlan.setVisibility(View.GONE);
                        }

                        // For free users these checks run after the ones above and override them.
                        if (Session.getCurrentUser(_context).isFreeUser) {
                            if (Session.getCurrentUser(_context).plan.equalsIgnoreCase("select") && position == 0) {
                                currentPlan.setVisibility(View.VISIBLE);
                                subscribeTextView.setVisibility(View.GONE);
                            } else if (Session.getCurrentUser(_context).plan.equalsIgnoreCase("elite") && position == 1) {
                                currentPlan.setVisibility(View.VISIBLE);
                                subscribeTextView.setVisibility(View.GONE);
                            } else {
                                // INVISIBLE rather than GONE hides the button but keeps its space
                                // in the layout.
                                subscribeTextView.setVisibility(View.INVISIBLE);
                            }
                        }

                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getSubscriptionDetails() {

        try {
            // GET with an empty JSON body and session auth headers. On failure the popup is
            // closed and a short message is shown.
            RequestQueue requestQueue = NetworkService.getInstance(_context).getRequestQueue();
            String url = ApiUtils.BASE_URL + ApiUtils.SUBSCRIBE;

            // The request is sent with an empty JSON body and the session's auth headers from
            // Session.headerAuth.
            requestQueue.add(new GetRequest(url, new JSONObject(), response -> {

                view2.setVisibility(View.GONE);
                view1.setVisibility(View.VISIBLE);
                subscribeResponse = gson.fromJson(response.toString(), SubscribeResponse.class);

                // A non-null key from the response is trimmed of surrounding whitespace and stored
                // in the static ApiUtils.STRIPE_KEY field, where code outside this class can read
                // it.
                if (subscribeResponse.getStripeKey() != null) {
                    ApiUtils.STRIPE_KEY = subscribeResponse.getStripeKey().trim();
                }

                populateView();

            }, error -> {
                // On a failed request the whole popup is closed instead of keeping the loading
                // view on screen.
                popupWindow.dismiss();
                Toast.makeText(_context, "Unable to load plans. Please try again.", Toast.LENGTH_SHORT).show();
            }, Session.headerAuth(_context)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds each page from the plan at the same index in subscribeResponse, so it is only valid
     * after the response has been parsed.
     */
    class SubcribAdapter extends PagerAdapter {

        LayoutInflater layoutInflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // getCount is fixed at 2, so the response has to hold at least two plans.
            SubscribeResponse.Plans plans = subscribeResponse.getPlans().get(position);
            View viewGroup;
            // Both branches inflate the same plan_select layout; the pages differ only by the plan
            // data bound below.
            if (position == 0) {
                layoutInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                viewGroup = layoutInflater.inflate(R.layout.plan_select, container, false);

            } else {
                layoutInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                viewGroup = layoutInflater.inflate(R.layout.plan_select, container, false);
            }

            TextView name, price, description;
            ListView listView;

            name = viewGroup.findViewById(R.id.planName);
            price = viewGroup.findViewById(R.id.price);
            description = viewGroup.findViewById(R.id.planDescription);
            listView = viewGroup.findViewById(R.id.listView);

            name.setText(plans.getPlan());
            price.setText("$" + plans.getAmount() + " /month");
            // The first feature string serves as the plan description and the rest fill the list
            // below it, so every plan needs at least one feature.
            description.setText(plans.getFeature().get(0));

            ArrayList<String> arrayList;

            // clone makes a shallow copy, so removing the first entry leaves the response's own
            // feature list intact.
            arrayList = (ArrayList<String>) plans.getFeature().clone();
            arrayList.remove(0);

            ArrayAdapter adapter = new ArrayAdapter(_context, R.layout.plan_list, arrayList);
            listView.setAdapter(adapter);

            container.addView(viewGroup);
            return viewGroup;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == ((View) o);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the "select"/"elite" choice made from the current page
            // index.
            return 2;
        }
    }
}
