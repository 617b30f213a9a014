/*
 * Shows one guide page in a WebView, with a banner ad and interstitial ads. The URL arrives as the
 * "guideurl" extra put by MainActivity.onItemClick. onCreate reads it and starts loading the page,
 * with a spinner shown until the page finishes, then loads the ads. An interstitial is tried at
 * once and again by a two-second timer, which onDestroy cancels.
 */
package com.brirofen.desireal;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class NewsArticleWebViewActivity extends AppCompatActivity {

    private String guideUrl;
    private WebView mWebview ;
    private ProgressBar spinner;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_article_web_view);
        spinner = findViewById(R.id.pbHeaderProgress);

        // Must run before loadWebViewWithUrl, which reads guideUrl; without extras guideUrl stays
        // null.
        getArticleFromExtra();

        loadWebViewWithUrl(guideUrl);
        loadBannerAd();
        loadInterstitialAd();
        // The interstitial requested a line earlier may not have loaded yet, in which case only a
        // log line results; the two-second timer gives a second try.
        showInterstitial();

        timer = new CountDownTimer(1000 * 2, 1) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                showInterstitial();
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    void showInterstitial() {
        // Show the ad if it's ready. Otherwise just log it.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    void loadInterstitialAd(){
        String interstitialId = getResources().getString(R.string.interstitial);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(interstitialId);

        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);

        // Load the next interstitial once the current one is closed
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloads after each close so the next showInterstitial call can find a loaded ad.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    void getArticleFromExtra(){
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            this.guideUrl = bundle.getString("guideurl");
        }
    }

    void loadBannerAd(){
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    void loadWebViewWithUrl(String guideurl){
        mWebview = findViewById(R.id.webview);
        // JavaScript is turned on before loadUrl so it applies to the page being loaded.
        mWebview.getSettings().setJavaScriptEnabled(true);
        spinner.setVisibility(android.view.View.VISIBLE);
        final Activity activity = this;

        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
               super.onPageFinished(view, url);
                spinner.setVisibility(android.view.View.GONE);
            }
        });

        mWebview .loadUrl(guideurl);
    }

}
