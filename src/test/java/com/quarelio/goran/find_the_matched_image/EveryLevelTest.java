package com.quarelio.goran.find_the_matched_image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Win, running out of attempts and leaving, in each of the 27 levels, since each is its own class. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class EveryLevelTest {
    private final int number;

    public EveryLevelTest(int number) {
        this.number = number;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "level {0}")
    public static List<Object[]> levels() {
        return Play.levels();
    }

    @Before
    public void setUp() throws Exception {
        Play.freshStart();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void winningSavesProgressAndLeadsOnToTheNextLevel() throws Exception {
        Activity level = Play.startLevel(number);
        assertEquals(level.getString(Play.TOPICS[number - 1]), ShadowToast.getTextOfLatestToast());
        level.findViewById(R.id.btn_repeat_bottom).performClick();
        assertEquals(level.getClass(), Play.nextStarted(level));
        assertTrue(level.isFinishing());
        level = Play.startLevel(number);
        Play.matchAll(level);
        String key = Play.KEYS[number - 1];
        assertEquals(1, Play.saved(level, key + "_level_repeat"));
        assertEquals(1, Play.saved(level, key + "_level_completed"));
        if (number == 13) {
            assertEquals(Levels_menu.class, Play.nextStarted(level));
        } else if (number == 27) {
            assertTrue(Play.shown(level, R.id.btn_repeat));
            assertFalse(Play.shown(level, R.id.btn_next));
            return;
        } else {
            assertTrue(Play.shown(level, R.id.btn_repeat));
            assertTrue(Play.shown(level, R.id.btn_next));
            level.findViewById(R.id.btn_next).performClick();
            assertEquals(Play.LEVELS[number], Play.nextStarted(level));
            assertTrue(level.isFinishing());
        }
        Levels_menu menu = Play.start(Levels_menu.class);
        View tile = Play.tile(menu, number + 1);
        assertTrue(tile.isEnabled());
        tile.performClick();
        assertEquals(Play.LEVELS[number], Play.nextStarted(menu));
    }

    private AlertDialog runOutOfAttempts(Activity level, int total) {
        for (int i = 0; i < total; i++) {
            assertTrue(Play.latestDialog() == null || !Play.latestDialog().isShowing());
            Play.miss(level);
        }
        AlertDialog dialog = Play.latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(level.getString(R.string.watch_video_dialogue_box), message(dialog));
        return dialog;
    }

    @Test
    public void outOfAttemptsTheVideoGivesThreeMoreAndASecondTimeEndsTheLevel() throws Exception {
        Activity level = Play.startLevel(number);
        int total = level.getClass().getField("total_attempts").getInt(level);
        Play.choose(runOutOfAttempts(level, total), AlertDialog.BUTTON_POSITIVE);
        assertEquals(level.getString(R.string.attempt_button) + (total - 3) + "/" + total, Play.limitText(level));
        // The ad service's answer when the next video can't load, e.g. offline.
        ((RewardedVideoAdListener) level).onRewardedVideoAdFailedToLoad(2);
        assertTrue(Play.shown(level, R.id.grid_Layout));
        for (int i = 0; i < 3; i++) {
            Play.miss(level);
        }
        assertEquals(View.INVISIBLE, level.findViewById(R.id.grid_Layout).getVisibility());
        assertTrue(Play.shown(level, R.id.btn_repeat));
        assertFalse(Play.latestDialog().isShowing());
    }

    @Test
    public void afterTheVideoAWinStillLeadsOn() throws Exception {
        Activity level = Play.startLevel(number);
        int total = level.getClass().getField("total_attempts").getInt(level);
        Play.choose(runOutOfAttempts(level, total), AlertDialog.BUTTON_POSITIVE);
        Play.matchAll(level);
        if (number == 13) {
            assertEquals(Levels_menu.class, Play.nextStarted(level));
        } else {
            assertTrue(Play.shown(level, R.id.btn_repeat));
            assertEquals(number != 27, Play.shown(level, R.id.btn_next));
        }
    }

    @Test
    public void outOfAttemptsTheOtherChoiceStartsTheLevelAgainAndTheSecondTimeEndsIt() throws Exception {
        Activity level = Play.startLevel(number);
        int total = level.getClass().getField("total_attempts").getInt(level);
        Play.choose(runOutOfAttempts(level, total), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(level.getClass(), Play.nextStarted(level));
        assertTrue(level.isFinishing());

        Activity again = Play.startLevel(number);
        Play.choose(runOutOfAttempts(again, total), AlertDialog.BUTTON_NEGATIVE);
        assertNull(Play.nextStarted(again));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.grid_Layout).getVisibility());
        assertTrue(Play.shown(again, R.id.btn_repeat));
        again.findViewById(R.id.btn_repeat).performClick();
        assertEquals(level.getClass(), Play.nextStarted(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void backAsksFirstThenYesOpensTheMenuAndNoStays() throws Exception {
        Activity level = Play.startLevel(number);
        level.onBackPressed();
        AlertDialog dialog = Play.latestDialog();
        assertEquals(level.getString(R.string.exit), message(dialog));
        Play.choose(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(Play.nextStarted(level));

        level.onBackPressed();
        Play.choose(Play.latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Levels_menu.class, Play.nextStarted(level));
    }
}
