package com.brirofen.desireal;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with Robolectric as the host, and prints what the home screen
 * shows, row by row. Run it with
 * mvn -q test -Dtest=Launcher -Dfirebase.database.file=stubs/desireal.json
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        print(activity.getWindow().getDecorView());
    }

    // One line for each shown view group that holds texts: its texts, or an image's description.
    private static void print(View view) {
        if (!(view instanceof ViewGroup) || !view.isShown()) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            CharSequence text = child instanceof TextView ? ((TextView) child).getText() : child.getContentDescription();
            if (child.isShown() && text != null && text.length() > 0) {
                row.append(row.length() > 0 ? " | " : "").append(text);
            }
        }
        if (row.length() > 0) {
            System.out.println(row);
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            print(group.getChildAt(i));
        }
    }
}
