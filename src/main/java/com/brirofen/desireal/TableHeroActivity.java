/*
 * Runs timed arithmetic rounds for the operator passed as the "OPERATOR" extra ("+", "-", "/" or
 * "X"). initiateGame picks operands and the answer, starts a five-second countdown, shows four
 * shuffled options and enables taps. A round ends through haultGame, from a tap in onClick or when
 * the countdown runs out; that stops the timer, reveals the answer, disables options, tries an
 * interstitial and shows Continue, which starts the next round. Each right answer adds 10 to the
 * score, and a score at least equal to the stored one is saved under the operator key read by
 * MainActivity.
 */
package com.brirofen.desireal;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class TableHeroActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView opt1;
    private TextView opt2;
    private TextView opt3;
    private TextView opt4;
    private CountDownTimer timer;
    private int progress = 0;
    private TextView message;
    private TextView tvResult;
    private TextView tvScore;

    private TextView tvContinue;

    private int r1;
    private int r2;
    private int result;

    /**
     * Also the preference key under which this operator's high score is read and written.
     */
    String inputOperator;

    /**
     * Not reset by initiateGame, so it grows by 10 per right answer across all rounds of this
     * activity instance.
     */
    private int score;

    private TextView tvHighScore;
    private MediaPlayer winSound;
    private MediaPlayer loseSound;

    private String MY_PREF_NAME = "HighScores";

    private InterstitialAd mInterstitialAd;
    private AdView mAdView;



    /**
     * Index i holds the number shown on the option whose tag is i, so onClick can check a tap by
     * its tag.
     */
    List<Integer> randomizedOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_hero);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            inputOperator = bundle.getString("OPERATOR");
        }

        // Created up front because onClick stops and releases these before making new ones.
        winSound = MediaPlayer.create(TableHeroActivity.this, R.raw.success);
        loseSound = MediaPlayer.create(TableHeroActivity.this, R.raw.lose);

        tvContinue = findViewById(R.id.tvContinue);
        tvResult = findViewById(R.id.tvResult);
        tvScore = findViewById(R.id.tvScore);
        message = findViewById(R.id.tvMessage);

        tvHighScore = findViewById(R.id.tvHighScore);
        // Shows the saved score for this operator; a missing key shows 0.
        tvHighScore.setText("" + fetchOldHighScore());

        opt1 = findViewById(R.id.tvOption1);
        opt2 = findViewById(R.id.tvOption2);
        opt3 = findViewById(R.id.tvOption3);
        opt4 = findViewById(R.id.tvOption4);
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initiateGame();
            }
        });
        // Runs after the option and Continue views are looked up, since initiateGame uses them.
        initiateGame();
        tvScore.setText("0");

        loadBannerAd();
        loadInterstitialAd();
        showInterstitial();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops any sound still playing when leaving the screen.
        winSound.stop();
        loseSound.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The round's timer would otherwise still finish and play a sound for a closed screen.
        timer.cancel();
        winSound.release();
        loseSound.release();
    }

    void loadBannerAd(){
        mAdView = findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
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
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    void showInterstitial() {
        // Show the ad if it's ready. Otherwise just log it.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }


    void initiateGame(){
        //Reset the progress every time the game is initiated
        progress = 0;
        // Switch option per operator:
        // 0 - Add
        // 1 - Substract
        // 2 - Divide
        // 3 - Multiply
        TextView tvOperand1 = findViewById(R.id.tvOne);
        TextView tvOperand2 = findViewById(R.id.tvTwo);
        TextView tvOperatorSign = findViewById(R.id.tvOperator);

        // Any other operator string leaves switchOption at -1, no case below runs, and r1, r2 and
        // result keep their previous values (0 on the first round).
        int switchOption = -1;
        switch (inputOperator) {
            case "+":
                switchOption = 0;
                break;
            case "-":
                switchOption = 1;
                break;
            case "/":
                switchOption = 2;
                break;
            case "X":
                switchOption = 3;
                break;

            }

        switch (switchOption) {
                    case 0:
                        r1 = generateRandomNumber(1, 100);
                        r2 = generateRandomNumber(1, 100);
                        result = r1 + r2;
                        break;
                    case 1:
                        r1 = generateRandomNumber(1, 100);
                        r2 = generateRandomNumber(1, 100);
                        // Can be negative: r1 20 and r2 75 give -55.
                        result = r1 - r2;
                        break;
                    case 2:
                        // Sets r1 and r2 so that r2 divides r1, making this integer division
                        // exact, for example 84 / 12 = 7.
                        getTwoRandomOperandsForDivision();
                        result = r1 / r2;
                        break;
                    case 3:
                        // The smaller range keeps products at most 30 * 30 = 900.
                        r1 = generateRandomNumber(1, 30);
                        r2 = generateRandomNumber(1, 30);
                        result = r1 * r2;
                        break;
            }

        this.tvResult.setText("??");
        tvOperatorSign.setText(inputOperator);
        tvOperand1.setText(r1 + "");
        tvOperand2.setText(r2 + "");
        //Continue option will be hidden at the start
        tvContinue.setVisibility(View.GONE);
        //Start the countdown shown on the progress bar
        setupProgressBar();
        //Options are setup here
        setupOptions();

        this.message.setText("Select the correct answer before time is out!!!");
        // Listeners are attached last, after the new answer and options are in place, because
        // haultGame removed them in the previous round.
        enableOptions();
    }

    private void getTwoRandomOperandsForDivision(){
        r1 = generateRandomNumber(1, 200);
        r2 = generateRandomNumber(1, 200);

        // Draws again until r1 is a multiple of r2, so r1 is never less than r2; 84 and 12 stop
        // here, while 84 and 13 draw again.
        if(r1 % r2 != 0){
            getTwoRandomOperandsForDivision();
        }
    }

    void setupOptions(){
        // Tags 0 to 3 are indexes into randomizedOptions, read back in onClick.
        opt1.setTag(0);
        opt2.setTag(1);
        opt3.setTag(2);
        opt4.setTag(3);

        createOptionsArray();
    }

    void createOptionsArray(){
        //Implementation to set the options
        //Steps
        //Create a temporary array
        randomizedOptions = new ArrayList<Integer>();
        //Generate three random distortions
        for(int i = 0; i < 3; i++){
            // Each decoy is drawn from result - 10 to result + 10 inclusive; for result 42 that is
            // 32 to 52.
            randomizedOptions.add(generateRandomNumber(result - 10, result + 10));
        }
        //Add the correct answer to the array as well
        randomizedOptions.add(result);
        //Randomize the array
        Collections.shuffle(randomizedOptions);
        //Assign them to the buttons they will be displayed
        opt1.setText(String.valueOf(randomizedOptions.get(0)));
        opt2.setText(String.valueOf(randomizedOptions.get(1)));
        opt3.setText(String.valueOf(randomizedOptions.get(2)));
        opt4.setText(String.valueOf(randomizedOptions.get(3)));
    }

    void setupProgressBar(){
        //Set the progress bar and the amount to work
        final ProgressBar progressBar = findViewById(R.id.progressBar);
        // A new five-second timer replaces the field each round; haultGame cancels it when a tap
        // ends the round early.
        timer = new CountDownTimer(1000 * 5, 1) {
            public void onTick(long millisUntilFinished) {
                // Percentage of the five seconds elapsed: 3000 ms left gives (5000 - 3000) / 5000
                // * 100 = 40.
                progress = (int) ((1000 * 5 - millisUntilFinished) / (1000.0 * 5) * 100);
                progressBar.setProgress(progress);
            }
            // Running out of time counts as a loss and ends the round the same way as a tap.
            public void onFinish() {
                message.setText("Time up!");
                loseSound.start();
                haultGame();
            }
        }.start();
    }

    //helper method to generate a random number between two specified numbers, both inclusive.
    private int generateRandomNumber(int low, int high){
        Random r = new Random();
        // nextInt(n) gives 0 to n - 1, so adding low spans low to high inclusive; low 1 and high
        // 100 give n = 100 and results 1 to 100.
        return r.nextInt(high - low + 1) + low;
    }

    @Override
    public void onClick(View view) {

        // A stopped MediaPlayer cannot start again without preparing, so the old players are
        // released and fresh ones are created before one is played.
        winSound.stop();
        loseSound.stop();
        winSound.release();
        loseSound.release();

        winSound = MediaPlayer.create(TableHeroActivity.this, R.raw.success);
        loseSound = MediaPlayer.create(TableHeroActivity.this, R.raw.lose);

        // The tag set in setupOptions picks which shuffled value this option shows.
        int tagnumber = (int)view.getTag();
        if(result == randomizedOptions.get(tagnumber)){
            message.setText("Right answer!");
            // Only right answers change the score; a wrong answer or a timeout leaves it as it is.
            score = score + 10;
            tvScore.setText("" + score);
            // Written to preferences only when it reaches the saved value, as saveHighScore
            // checks.
            saveHighScore(score);
            winSound.start();
        } else {
            message.setText("Wrong Answer!");
            loseSound.start();
        }
        haultGame();
    }

    private void haultGame(){
        // Cancelling stops the countdown so onFinish cannot end the round a second time after a
        // tap.
        timer.cancel();
        tvContinue.setVisibility(View.VISIBLE);
        this.tvResult.setText(result + "");
        // With listeners removed, further taps do nothing until the next initiateGame.
        disableOptions();
        showInterstitial();
    }

    private void disableOptions(){
        opt1.setOnClickListener(null);
        opt2.setOnClickListener(null);
        opt3.setOnClickListener(null);
        opt4.setOnClickListener(null);
    }

    private void enableOptions(){
        opt1.setOnClickListener(this);
        opt2.setOnClickListener(this);
        opt3.setOnClickListener(this);
        opt4.setOnClickListener(this);
    }

    private void saveHighScore(int scoreFromTheCurrentSession){
        int previousScore = fetchOldHighScore();
        // An equal score is rewritten too; the value under this operator's key is what
        // MainActivity checks for being nonzero.
        if(previousScore <= scoreFromTheCurrentSession){
            SharedPreferences sharedPref = getSharedPreferences(MY_PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt(inputOperator, scoreFromTheCurrentSession);
            editor.apply();
            tvHighScore.setText(Integer.toString(scoreFromTheCurrentSession));
        }
    }


    private int fetchOldHighScore(){
        SharedPreferences sharedPref = getSharedPreferences(MY_PREF_NAME, Context.MODE_PRIVATE);
        // Defaults to 0 when this operator has no saved score yet.
        return sharedPref.getInt(inputOperator, 0);
    }
}
