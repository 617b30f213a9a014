/*
 * Plays TableHeroActivity rounds under Robolectric, choosing the operator through the "OPERATOR"
 * extra. The tests do not assume fixed questions. result() works the answer out from the operands
 * on screen, option() picks a right or a wrong choice from it, and assertRoundEnded checks the
 * state that any round end must leave, whether it ended by a right answer, a wrong one or the
 * timer. High scores are read back from the "HighScores" preferences, keyed by operator. Sound
 * players are tracked through ShadowMediaPlayer.
 */
package com.brirofen.desireal;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TableHeroActivityTest {
    private static final int[] OPTIONS = {R.id.tvOption1, R.id.tvOption2, R.id.tvOption3, R.id.tvOption4};

    private TableHeroActivity activity;

    @Before
    public void registerSounds() {
        // Gives every data source an empty MediaInfo, so that ShadowMediaPlayer accepts whatever
        // sound the activity sets.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
    }

    private ActivityController<TableHeroActivity> open(String operator) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TableHeroActivity.class).putExtra("OPERATOR", operator);
        // setup runs create, start and resume. Calling open again replaces the activity field with
        // a new instance.
        ActivityController<TableHeroActivity> controller = Robolectric.buildActivity(TableHeroActivity.class, intent).setup();
        activity = controller.get();
        return controller;
    }

    // Every sound player that the game creates from here on.
    private List<ShadowMediaPlayer> players() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Must be called before open, so that the list catches every player in the order it is
        // created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    private TextView view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return view(id).getText().toString();
    }

    // The question's result, worked out from the operands shown.
    private int result() {
        int r1 = Integer.parseInt(text(R.id.tvOne));
        int r2 = Integer.parseInt(text(R.id.tvTwo));
        switch (text(R.id.tvOperator)) {
            case "+": return r1 + r2;
            case "-": return r1 - r2;
            // Java integer division, so 7 and 2 with "/" give 3. The default branch covers "X".
            case "/": return r1 / r2;
            default: return r1 * r2;
        }
    }

    // The first option that shows the right answer, or a wrong one; null where there is none.
    private TextView option(boolean right) {
        for (int id : OPTIONS) {
            // Matches the option against result(). With right true this returns the first correct
            // option, and with right false the first incorrect one.
            if ((Integer.parseInt(text(id)) == result()) == right) {
                return view(id);
            }
        }
        return null;
    }

    private void assertRoundEnded() {
        assertEquals(View.VISIBLE, view(R.id.tvContinue).getVisibility());
        // Once the round has ended, tvResult shows the answer in place of "??".
        assertEquals(String.valueOf(result()), text(R.id.tvResult));
        for (int id : OPTIONS) {
            // Options lose their listeners, so a second tap in the same round does nothing.
            assertFalse(view(id).hasOnClickListeners());
        }
    }

    private int savedHighScore(String operator) {
        return activity.getSharedPreferences("HighScores", Context.MODE_PRIVATE).getInt(operator, 0);
    }

    @Test
    public void aRightAnswerScoresTenAndEndsTheRound() {
        open("X");
        assertEquals("??", text(R.id.tvResult));
        assertEquals(View.GONE, view(R.id.tvContinue).getVisibility());

        option(true).performClick();

        assertEquals("Right answer!", text(R.id.tvMessage));
        assertEquals("10", text(R.id.tvScore));
        assertRoundEnded();
    }

    @Test
    public void aWrongAnswerScoresNothing() {
        open("-");
        TextView wrong;
        // option(false) is null when every option shows the answer. In that case the test plays
        // right answers and continues until a question offers a wrong one. The score is read after
        // the loop because those rounds raise it.
        while ((wrong = option(false)) == null) {
            option(true).performClick();
            view(R.id.tvContinue).performClick();
        }
        String score = text(R.id.tvScore);

        wrong.performClick();

        assertEquals("Wrong Answer!", text(R.id.tvMessage));
        assertEquals(score, text(R.id.tvScore));
        assertRoundEnded();
    }

    @Test
    public void timeIsUpAfterFiveSeconds() {
        open("/");
        // At 4900 ms the prompt is still shown, and 200 ms more reaches 5100 ms, past the
        // five-second limit.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals("Select the correct answer before time is out!!!", text(R.id.tvMessage));

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals("Time up!", text(R.id.tvMessage));
        assertRoundEnded();
    }

    @Test
    public void continueStartsANewRound() {
        open("+");
        option(true).performClick();

        view(R.id.tvContinue).performClick();

        assertEquals("??", text(R.id.tvResult));
        assertEquals(View.GONE, view(R.id.tvContinue).getVisibility());
        assertEquals("Select the correct answer before time is out!!!", text(R.id.tvMessage));
        option(true).performClick();
        // 20 is two right answers at 10 each, because the score carries over into the new round.
        assertEquals("20", text(R.id.tvScore));
    }

    @Test
    public void theHighScoreIsSavedAndShownWhenTheGameOpensAgain() {
        open("+");
        assertEquals("0", text(R.id.tvHighScore));
        option(true).performClick();
        assertEquals(10, savedHighScore("+"));

        // The new activity reads the saved high score. "-" was never played, so it stays at the
        // default 0.
        open("+");

        assertEquals("10", text(R.id.tvHighScore));
        assertEquals(0, savedHighScore("-"));
    }

    @Test
    public void aLowerScoreKeepsTheHighScore() {
        // A saved 50 beats this game's 10, so the stored high score stays 50.
        RuntimeEnvironment.getApplication().getSharedPreferences("HighScores", Context.MODE_PRIVATE).edit().putInt("+", 50).commit();
        open("+");

        option(true).performClick();

        assertEquals(50, savedHighScore("+"));
        assertEquals("50", text(R.id.tvHighScore));
    }

    @Test
    public void eachRoundEndTriesAnInterstitialUnderTheBanner() {
        open("+");
        option(true).performClick();
        view(R.id.tvContinue).performClick();
        // The second round end. InterstitialAd marks itself loaded on loadAd and calls onAdClosed
        // at once on show, and the test expects nothing logged under "TAG".
        option(true).performClick();

        assertTrue(activity.findViewById(R.id.adView2).isShown());
        assertTrue(ShadowLog.getLogsForTag("TAG").isEmpty());
    }

    @Test
    public void aTapReleasesTheSoundsItReplaces() {
        List<ShadowMediaPlayer> players = players();
        open("+");

        option(true).performClick();

        // Four players exist after the first tap, and the first two have been released.
        assertEquals(4, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }

    @Test
    public void backDuringARoundStopsItsTimerAndReleasesItsSounds() {
        List<ShadowMediaPlayer> players = players();
        ActivityController<TableHeroActivity> controller = open("+");

        activity.onBackPressed();
        controller.pause().stop().destroy();
        // Six seconds passes the five-second limit. The unchanged prompt shows that the timer
        // never fired after destroy.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertEquals("Select the correct answer before time is out!!!", text(R.id.tvMessage));
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }
}
