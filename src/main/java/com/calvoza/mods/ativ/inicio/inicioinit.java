/*
 * Inflates the tab layout, enables JavaScript on its WebView and loads the fixed home address into
 * it; callers can then ask whether that view has history, step it back, or send it home again. All
 * three public methods read the view stored by onCreateView, so they work only after the view has
 * been created.
 */
package com.calvoza.mods.ativ.inicio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.calvoza.mods.R;

/**
 * Home tab: the site in a WebView. Links open inside it, so Back can walk its history.
 */
public class inicioinit extends Fragment {

    private static final String HOME_URL = "https://www.group-page.example/";

    private WebView webView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inicio, container, false);

        webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(HOME_URL);

        return view;
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void reloadHomePage() {
        webView.loadUrl(HOME_URL);
    }
}
