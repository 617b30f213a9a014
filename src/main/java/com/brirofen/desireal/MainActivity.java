/*
 * Main screen that lists database listings in a RecyclerView and offers four operator buttons that
 * open TableHeroActivity. It gates opening an item's guide page behind high scores stored in the
 * "HighScores" preferences. onCreate makes this activity the listener of both the adapter and
 * FirebaseService, so fetched data and item taps come back here. onItemClick opens
 * NewsArticleWebViewActivity only when every operator key holds a nonzero score. Interstitial and
 * banner ads load at start, a one-minute self-restarting timer tries an interstitial, and
 * onDestroy cancels the timers and detaches the database listener.
 */
package com.brirofen.desireal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements FirebaseService.FirebaseServiceListener, RecyclerAdapter.RecyclerAdapterItemClickListener, View.OnClickListener {
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    RecyclerAdapter adapter;
    CountDownTimer timer;
    CountDownTimer itemClickTimer;
    FirebaseService service;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    /**
     * Same preference file that TableHeroActivity writes scores to; its keys are the operator tags
     * set in setupActions.
     */
    private String MY_PREF_NAME = "HighScores";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        layoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.rvmainList);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RecyclerAdapter(this, new ArrayList<>());
        recyclerView.setAdapter( adapter );

        adapter.setListener(this);

        // The listener is set before fetchListings because the service calls it without a null
        // check on every data change.
        service = new FirebaseService();
        service.setListener(this);
        service.fetchListings();

        loadInterstitialAd();
        loadBannerAd();
        setupActions();

        // Restarting in onFinish repeats the countdown, so an interstitial is tried about every 60
        // seconds while the activity lives; the one-millisecond tick does nothing.
        timer = new CountDownTimer(1000 * 60, 1) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                showInterstitial();
                timer.start();
            }
        }.start();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        if (itemClickTimer != null) {
            itemClickTimer.cancel();
        }
        // Detaches the database listener so later changes no longer reach this destroyed
        // activity's adapter.
        service.stopFetchingListings();
    }

    @Override
    public void fetchedListingData(ArrayList<ListingModel> listings){
        // Swaps in the whole new list; notifyDataSetChanged is needed because setListings only
        // replaces the reference.
        adapter.setListings(listings);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(String weburl){
        String message = checkIfAllGamesArePlayed();
        // checkIfAllGamesArePlayed returns the literal "done" only when all four scores are
        // nonzero; any other string is the reminder shown in the snackbar.
        if(message == "done") {
            Intent i = new Intent(this, NewsArticleWebViewActivity.class);
            i.putExtra("guideurl", weburl);
            startActivity(i);
        } else {
            Snackbar.make(recyclerView, message, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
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
                // Requests the next ad after one closes, so a loaded ad can be ready for the next
                // showInterstitial call.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    void loadBannerAd(){
        mAdView = findViewById(R.id.bannerAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    void showInterstitial() {
        // Show the ad if it's ready. Otherwise just log it.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    void setupActions(){
        ImageView imgAdd = findViewById(R.id.imgAdd);
        // Each button's tag is its operator string, which onClick forwards as the OPERATOR extra
        // and TableHeroActivity uses as its high-score key.
        imgAdd.setTag("+");
        ImageView imgSubstract = findViewById(R.id.imgSubstract);
        imgSubstract.setTag("-");
        ImageView imgDivide = findViewById(R.id.imgDivide);
        imgDivide.setTag("/");
        ImageView imgMultiply = findViewById(R.id.imgMultiply);
        imgMultiply.setTag("X");

        imgAdd.setOnClickListener(this);
        imgSubstract.setOnClickListener(this);
        imgDivide.setOnClickListener(this);
        imgMultiply.setOnClickListener(this);

    }

    /**
     * Also starts a two-second timer that tries an interstitial on each item tap, kept in its own
     * field so the one-minute timer keeps running.
     */
    String checkIfAllGamesArePlayed(){
        itemClickTimer = new CountDownTimer(1000 * 2, 1) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                showInterstitial();
            }
        }.start();

        SharedPreferences sharedPreferences = getSharedPreferences(MY_PREF_NAME, Context.MODE_PRIVATE);

        // A missing key reads as 0, the same as never having scored, so any operator without a
        // saved right answer is listed as remaining.
        int plus = sharedPreferences.getInt("+", 0);
        int substraction = sharedPreferences.getInt("-", 0);
        int division = sharedPreferences.getInt("/", 0);
        int multiplication = sharedPreferences.getInt("X", 0);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Remaining Operations: ");
        if(plus == 0){
            stringBuilder.append("+, ");
        }
        if(substraction == 0){
            stringBuilder.append("-, ");
        }

        if(division == 0){
            stringBuilder.append("/, ");
        }
        if(multiplication == 0){
            stringBuilder.append("X, ");
        }

        String message;

        // Example: plus 10 and the other three 0 give "Remaining Operations: -, /, X, . Please
        // play all the arithmetic games to be able to view stories".
        if(plus == 0 || substraction == 0 || division == 0 || multiplication == 0){
            stringBuilder.append(". Please play all the arithmetic games to be able to view stories");
            message = stringBuilder.toString();
        } else {
            message = "done";
        }
        return message;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(this, TableHeroActivity.class);
        // The tag is the operator string set in setupActions.
        String operator = (String)view.getTag();
        i.putExtra("OPERATOR", operator);
        startActivity(i);
    }
}
