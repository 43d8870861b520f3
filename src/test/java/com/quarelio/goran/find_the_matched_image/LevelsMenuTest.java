package com.quarelio.goran.find_the_matched_image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LevelsMenuTest {

    @Before
    public void setUp() throws Exception {
        Play.freshStart();
    }

    private static String picture(Levels_menu menu, int level) {
        View image = Play.tile(menu, level).getChildAt(0);
        return menu.getResources().getResourceEntryName(shadowOf(image.getBackground()).getCreatedFromResId());
    }

    @Test
    public void withNothingSavedOnlyTheFirstTileIsOpen() throws Exception {
        Levels_menu menu = Play.start(Levels_menu.class);
        assertTrue(Play.tile(menu, 1).isEnabled());
        for (int level = 2; level <= 27; level++) {
            assertFalse("tile " + level, Play.tile(menu, level).isEnabled());
            assertTrue("tile " + level, picture(menu, level).matches(".*_(locked|blocked)"));
        }
        Play.tile(menu, 1).performClick();
        assertEquals(First.class, Play.nextStarted(menu));
    }

    @Test
    public void aSavedCompletedLevelOpensTheNextTile() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("first_level_completed", 1).commit();
        Levels_menu menu = Play.start(Levels_menu.class);
        assertTrue(Play.tile(menu, 2).isEnabled());
        assertEquals("football_players", picture(menu, 2));
        assertFalse(Play.tile(menu, 3).isEnabled());
        Play.tile(menu, 2).performClick();
        assertEquals(Second.class, Play.nextStarted(menu));
    }

    @Test
    public void eachOpenTileShowsItsPictureAndEachLockedTileTheLockedOne() throws Exception {
        for (int completed : new int[] {12, 26}) {
            Play.freshStart();
            SharedPreferences.Editor saved =
                    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear();
            for (int level = 1; level <= completed; level++) {
                saved.putInt(Play.KEYS[level - 1] + "_level_completed", 1);
            }
            saved.commit();
            Levels_menu menu = Play.start(Levels_menu.class);
            for (int level = 2; level <= 27; level++) {
                boolean open = level <= completed + 1;
                assertEquals("tile " + level, open, Play.tile(menu, level).isEnabled());
                String picture = picture(menu, level);
                assertEquals("tile " + level, !open, picture.matches(".*_(locked|blocked)"));
                String view = menu.getResources().getResourceEntryName(Play.tile(menu, level).getChildAt(0).getId());
                assertTrue("tile " + level, view.startsWith(picture.replaceAll("_(locked|blocked)$", "")));
            }
        }
    }

    @Test
    public void aLockedTileToastsAndOpensNothing() throws Exception {
        Levels_menu menu = Play.start(Levels_menu.class);
        Play.tile(menu, 2).performClick();
        assertEquals("this level is locked", ShadowToast.getTextOfLatestToast());
        assertNull(Play.nextStarted(menu));
    }
}
