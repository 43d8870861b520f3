package com.quarelio.goran.find_the_matched_image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {
    private First level;
    private List<ModelOfPuzzle> cards;

    @Before
    public void setUp() throws Exception {
        Play.freshStart();
        level = Play.start(First.class);
        cards = Play.cards(level);
    }

    @Test
    public void theBoardHoldsEightPairs() {
        assertEquals(16, cards.size());
        Map<Integer, Integer> copies = new HashMap<>();
        for (ModelOfPuzzle card : cards) {
            assertFalse(card.is_clicked);
            assertSame(card.cover_pic, card.getBackground());
            copies.merge(card.getPic_ID(), 1, Integer::sum);
        }
        assertEquals(8, copies.size());
        assertEquals(Collections.singleton(2), new HashSet<>(copies.values()));
    }

    @Test
    public void twoCardsWithTheSamePictureStayFaceUp() {
        ModelOfPuzzle card = cards.get(0);
        ModelOfPuzzle pair = Play.pairOf(level, card);
        card.performClick();
        pair.performClick();
        Play.idle(1000);
        for (ModelOfPuzzle c : new ModelOfPuzzle[] {card, pair}) {
            assertTrue(c.is_Matched());
            assertSame(c.Images, c.getBackground());
        }
        assertEquals("", Play.limitText(level));
        card.performClick();
        assertSame(card.Images, card.getBackground());
    }

    @Test
    public void twoDifferentCardsFlipBackAfterHalfASecondAndCountAMiss() {
        ModelOfPuzzle card = cards.get(0);
        ModelOfPuzzle other = cards.get(cards.get(1).getPic_ID() != card.getPic_ID() ? 1 : 2);
        card.performClick();
        other.performClick();
        assertEquals("Attempts: 1/20", Play.limitText(level));
        Play.idle(499);
        assertSame(other.Images, other.getBackground());
        cards.get(3).performClick();
        assertFalse(cards.get(3).is_clicked);
        Play.idle(1);
        for (ModelOfPuzzle c : new ModelOfPuzzle[] {card, other}) {
            assertFalse(c.is_Matched());
            assertSame(c.cover_pic, c.getBackground());
        }
    }

    @Test
    @Config(qualifiers = "ldpi")
    public void aCardIsSizedByTheScreensDensity() {
        ViewGroup.LayoutParams size = cards.get(0).getLayoutParams();
        assertEquals((int) (90 * 0.75f), size.width);
        assertEquals((int) (113 * 0.75f), size.height);
    }

    @Test
    public void aSecondTapOnTheSameCardIsNoGuess() {
        ModelOfPuzzle card = cards.get(0);
        card.performClick();
        card.performClick();
        assertTrue(card.is_clicked);
        assertEquals("", Play.limitText(level));
        Play.pairOf(level, card).performClick();
        assertTrue(card.is_Matched());
    }
}
