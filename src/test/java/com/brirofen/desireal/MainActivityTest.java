/*
 * Runs MainActivity under Robolectric against a listings database that is read from a temporary
 * JSON file named by the firebase.database.file system property, and checks the rows, the warning
 * for a missing file, the four operator images, the gate that keeps stories closed until every
 * game has a high score, and a home screen closed before its data arrives. DatabaseReference reads
 * that property only when its posted task runs on the main looper, so each test sets the property
 * before the activity is built and idles the looper before it asserts.
 */
package com.brirofen.desireal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The keys are written "b" before "a", but DataSnapshot.getChildren sorts them, so Abacus
     * becomes row 0. The row test and tapListing both rely on that order.
     */
    private static final String LISTINGS = ("{'desireal': {"
            + "'b': {'title': 'Zero', 'shortDescription': 'Nothing', 'category': 'Numbers', 'guideUrl': 'http://localhost/zero'},"
            + "'a': {'title': 'Abacus', 'shortDescription': 'Beads', 'category': 'History', 'guideUrl': 'http://localhost/abacus'}}}")
            .replace('\'', '"');

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity launch(File database) {
        System.setProperty("firebase.database.file", database.getPath());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the read that was posted to the main looper. Without this, recyclerView would still
        // have no children.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private File database() throws Exception {
        // Each test gets a new file inside the rule's folder, which the rule deletes after the
        // test.
        File database = folder.newFile();
        Files.write(database.toPath(), LISTINGS.getBytes("UTF-8"));
        return database;
    }

    private MainActivity launchWithListings() throws Exception {
        return launch(database());
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // Taps the first listing and returns the Snackbar's message.
    private String tapListing(MainActivity activity) {
        // Row 0 is Abacus, because of the key order.
        activity.recyclerView.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        return text(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text);
    }

    private void saveScores(MainActivity activity, String... operators) {
        // Uses the same "HighScores" file and operator keys that TableHeroActivityTest reads.
        // commit writes synchronously, so the next tap sees the scores.
        SharedPreferences.Editor editor = activity.getSharedPreferences("HighScores", Context.MODE_PRIVATE).edit();
        for (String operator : operators) {
            editor.putInt(operator, 10);
        }
        editor.commit();
    }

    @Test
    public void showsEachListingOfTheDatabaseAsARow() throws Exception {
        MainActivity activity = launchWithListings();

        assertEquals(2, activity.recyclerView.getChildCount());
        View row = activity.recyclerView.getChildAt(0);
        assertEquals("Abacus", text(row, R.id.tvTitle));
        assertEquals("Beads", text(row, R.id.tvShortDescription));
        assertEquals("History", text(row, R.id.tvCategory));
        assertEquals("Zero", text(activity.recyclerView.getChildAt(1), R.id.tvTitle));
    }

    @Test
    public void aMissingDatabaseOnlyLogsAWarning() {
        // Files.readAllBytes throws for this path, so DatabaseReference calls onCancelled instead
        // of onDataChange.
        MainActivity activity = launch(new File(folder.getRoot(), "missing.json"));

        assertEquals(0, activity.recyclerView.getChildCount());
        assertEquals("Failed to read value.", ShadowLog.getLogsForTag("Firebase").get(0).msg);
    }

    @Test
    public void eachOperatorImageStartsItsGame() throws Exception {
        MainActivity activity = launchWithListings();
        int[] images = {R.id.imgAdd, R.id.imgSubstract, R.id.imgDivide, R.id.imgMultiply};
        String[] operators = {"+", "-", "/", "X"};

        // images and operators pair up by index. getNextStartedActivity removes each intent it
        // returns, so each pass sees only the intent from its own click.
        for (int i = 0; i < images.length; i++) {
            activity.findViewById(images[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(TableHeroActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(operators[i], started.getStringExtra("OPERATOR"));
        }
    }

    @Test
    public void aListingOpensItsStoryOnceAllFourGamesHaveAScore() throws Exception {
        MainActivity activity = launchWithListings();

        assertTrue(tapListing(activity).startsWith("Remaining Operations: "));
        // With no scores saved, a tap shows the Snackbar and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        saveScores(activity, "+", "-", "/", "X");
        activity.recyclerView.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsArticleWebViewActivity.class.getName(), started.getComponent().getClassName());
        // The same "guideurl" extra that NewsArticleWebViewActivityTest puts in its intent.
        assertEquals("http://localhost/abacus", started.getStringExtra("guideurl"));
    }

    @Test
    public void theGateNamesExactlyTheUnplayedOperators() throws Exception {
        MainActivity activity = launchWithListings();
        saveScores(activity, "+", "/");

        // With "+" and "/" saved, "-" and "X" remain, in the order +, -, /, X. Each is followed by
        // ", ", which leaves "X, " before the final ". ".
        assertEquals("Remaining Operations: -, X, . Please play all the arithmetic games to be able to view stories",
                tapListing(activity));
    }

    @Test
    public void aHomeScreenClosedBeforeTheListingsArriveTakesNoneAndRunsNoTimer() throws Exception {
        System.setProperty("firebase.database.file", database().getPath());
        // Only create runs. The listings read is posted but has not yet run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();

        controller.destroy();
        // Two minutes of idling runs any delayed task the activity might have left.
        // DatabaseReference's task skips a listener that was already removed, and the test expects
        // no items and an empty schedule (Duration.ZERO).
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(2));

        assertEquals(0, controller.get().adapter.getItemCount());
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }
}
