package com.quarelio.goran.find_the_matched_image;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Play.freshStart();
    }

    @Test
    public void playOpensTheMenuAndBackOnTheMenuOpensTheStartScreen() throws Exception {
        MainActivity main = Play.start(MainActivity.class);
        main.findViewById(R.id.play).performClick();
        assertEquals(Levels_menu.class, Play.nextStarted(main));

        Levels_menu menu = Play.start(Levels_menu.class);
        menu.onBackPressed();
        assertEquals(MainActivity.class, Play.nextStarted(menu));
    }
}
