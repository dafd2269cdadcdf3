/*
 * Plays the flashcards of menu item 7 from a fresh, installed start. It flips the card, has it
 * spoken and marks it memorized, reading the change from the training table's count of memorized
 * rows in list 0. It then steps to the next card and back, checking that the heart icon follows
 * each card's mark, and unmarks it so the count returns to where it began.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bratenix.dictionarylibrary.Flashcard.FlashcardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import app.icon.Icon;
import app.keypad.MenuEntry;
import app.training.TrainingDatabase;

/** Alone in its class: the speech engine is made once per JVM, by the first start. */
@RunWith(RobolectricTestRunner.class)
public class FlashcardsTest {

    @Test
    public void flashcardsFlipStepHearAndKeepTheMemorizedMark() throws Exception {
        MainActivity main = Views.startInstalled();
        // Waits are given with Views.later so the card's animations and loading can finish before
        // each check.
        ScreenActivity screen = Views.open(main, 7);
        View root = screen.getWindow().getDecorView();
        Views.later(2000);
        FlashcardView card = Views.all(root, FlashcardView.class).get(0);
        // The first card's id is kept to recognise it again after stepping away and back.
        int first = card.getTrainingItem().getId();
        ShadowTextToSpeech tts = Views.speechReady(Locale.ENGLISH);
        // The front shows the German word; flipped, the card fades its back face in and shows and
        // speaks the English one.
        tap(Views.withTag(root, "changeSide"));
        Views.later(1000);
        assertEquals(1f, card.getChildAt(1).getAlpha(), 0);
        // After the flip the back face (child 1) is fully shown and the front (child 0) fully
        // faded.
        assertEquals(0f, card.getChildAt(0).getAlpha(), 0);
        tap(Views.withTag(root, "listen"));
        assertEquals(card.getTrainingItem().getWord1(), tts.getLastSpokenText());

        TrainingDatabase table = TrainingDatabase.getInstance(screen);
        // Memorized rows of list 0 before the tap, so one tap must raise the count by exactly one.
        int memorized = table.countItems(0, true);
        MenuEntry heart = (MenuEntry) Views.withTag(root, "memorized");
        tap((View) heart);
        assertEquals(memorized + 1, table.countItems(0, true));
        assertTrue(table.getItemById(first).isMemorized());
        assertEquals(Icon.Heart, heart.getSymbol());

        tap(Views.withTag(root, "next"));
        Views.later(2000);
        assertNotEquals(first, card.getTrainingItem().getId());
        // The next card is not memorized, so the heart shows as outline; going back shows the
        // filled heart again.
        assertEquals(Icon.HeartLine, heart.getSymbol());
        tap(Views.withTag(root, "previous"));
        Views.later(2000);
        assertEquals(first, card.getTrainingItem().getId());
        assertEquals(Icon.Heart, heart.getSymbol());
        tap((View) heart);
        // A second tap removes the mark and restores the starting count.
        assertEquals(memorized, table.countItems(0, true));
    }

    private static void tap(View view) {
        // Tapping a disabled view fails the test instead of passing unnoticed.
        assertTrue(view.isEnabled());
        view.performClick();
        Views.idle();
    }
}
