/*
 * Builds the "More" screen, which shows the app version and four text buttons. Each button uses
 * the same touch handling, dimming while pressed and acting only on release. On release the
 * button's id picks one action: an email intent, the terms page, the app's store listing, or the
 * subscription screen.
 */
package com.valtenex.tv.hd.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valtenex.tv.hd.BuildConfig;
import com.valtenex.tv.hd.R;
import com.valtenex.tv.hd.activities.SubscriptionActivity;
import com.valtenex.tv.hd.helpers.Constants;

public class FragmentMore extends Fragment implements View.OnTouchListener {
    Context mContext;
    TextView appVersion, mailBtn, termsBtn, rateUsBtn, removeAdsBtn;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_more, container, false);
        init(rootView);
        return rootView;
    }

    private void init(View rootView) {
        mContext = getActivity();
        appVersion = rootView.findViewById(R.id.appVersion);
        mailBtn = rootView.findViewById(R.id.mailBtn);
        termsBtn = rootView.findViewById(R.id.termsBtn);
        rateUsBtn = rootView.findViewById(R.id.rateUsBtn);
        removeAdsBtn = rootView.findViewById(R.id.removeAdsBtn);
        mailBtn.setOnTouchListener(this);
        termsBtn.setOnTouchListener(this);
        rateUsBtn.setOnTouchListener(this);
        removeAdsBtn.setOnTouchListener(this);
        appVersion.setText("Version " + BuildConfig.VERSION_NAME);

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.2f);
            return true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            view.setAlpha(1.0f);
            onTouchMethod(view);
            return true;
        } else {
            view.setAlpha(1.0f);
            return true;
        }
    }

    private void onTouchMethod(View view) {
        switch (view.getId()) {
            case R.id.mailBtn:
                Constants.emailIntent(getActivity(), "Football TV", "", "Email");
                break;
            case R.id.termsBtn:
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(Constants.TERMS_URL));
                startActivity(i);
                break;
            case R.id.rateUsBtn:
                // The market scheme opens the installed store app. When no app handles it,
                // ActivityNotFoundException is caught and the same listing opens as a web page.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getActivity().getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                }
                break;
            case R.id.removeAdsBtn:
                // Opens SubscriptionActivity in front of the current screen, which stays on the
                // back stack.
                startActivity(new Intent(mContext, SubscriptionActivity.class));
                break;
        }
    }
}
