/*
 * Shows a page of the API server in a WebView built in code. The link given to the constructor is
 * appended to BASE_URL when the view is created.
 */
package com.talviza.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talviza.utils.Constants;

/** Shows the terms page at the given link of the API server. */
public class TermsConditionFragment extends Fragment {

    private final String link;

    public TermsConditionFragment(String link) {
        this.link = link;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // BASE_URL already ends in a slash, so the link is joined by plain concatenation; a link
        // of "terms" gives BASE_URL followed by terms.
        webView.loadUrl(Constants.BASE_URL + link);
        return webView;
    }
}
