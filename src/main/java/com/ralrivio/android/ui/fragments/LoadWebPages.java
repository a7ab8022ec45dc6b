/*
 * Shows one web page in a full-screen dialog, choosing the page by the tag the dialog was shown
 * with, and a close control dismisses it. A spinner starts before the load and stops when the
 * WebView reports that a page has finished. Links that are tapped load inside the same WebView.
 */
package com.ralrivio.android.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralrivio.android.R;
import com.ralrivio.android.base.SpinnerFragment;
import com.ralrivio.android.base.textview.RegularTextView;

public class LoadWebPages extends DialogFragment {

    WebView webView;
    String callingViews;
    String loadingURl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tag is read here because onViewCreated switches on it. A null tag makes that switch
        // throw NullPointerException, so the dialog has to be shown with one of the listed tags.
        callingViews = getTag();
        Log.d("LoadWebPages", "LoadWebPages onCreateView");
        return inflater.inflate(R.layout.webview, container, false);
    }

    @Override
    public int getTheme() {
        // Gives the dialog window a full-screen light theme with no title bar.
        return android.R.style.Theme_Light_NoTitleBar_Fullscreen;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.webview_activity_webview);
        webView.setWebViewClient(new webViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        RegularTextView closeDialog = view.findViewById(R.id.close);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // the fragment tag selects which page to show
        switch (callingViews) {

            case "facebook":
               loadingURl = "https://www.facebook.com/sampleapp";
               break;

            case "instagram":
                loadingURl = "https://instagram.com/sampledesign/";
                break;

            case "twitter":
                loadingURl = "https://twitter.com/sampledesign";
                break;

            case "tumblr":
                loadingURl = "http://sampledesign.example/";
                break;

            case "privacy":
                loadingURl = "https://sample.example/privacy-policy/";
                break;

            case "terms":
                loadingURl = "https://sample.example/terms-of-service/";
                break;

            case "blank":
                loadingURl = "about:blank";
                break;


        }
        // The spinner shown here is stopped in onPageFinished. That callback fires for each page,
        // including links followed later.
        SpinnerFragment.start_progress(getContext(), "");
        webView.loadUrl(loadingURl);
    }

    public class webViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            SpinnerFragment.stop_progress();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads each requested URL in this same view and returns true, so the WebView's own
            // default handling of the navigation is skipped.
            view.loadUrl(url);
            return true;
        }
    }


}
