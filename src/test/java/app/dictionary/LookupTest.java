package app.dictionary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.lang.core.parser.EntryParser;
import app.language.Language;

/** The entry parser's syntax and the header lookup's rules, read against the shipped data. */
@RunWith(RobolectricTestRunner.class)
public class LookupTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Language en = Language.fromCode("en");
    private final Language de = Language.fromCode("de");

    @Test
    public void parserReadsPartsSensesIdsAndLabels() {
        // Parts are split by ';', each as index:senses with senses split by ','. "=n" sets a
        // sense's size, and a sense without one reads 0. After '@' come ids (spaces trimmed), then
        // after a second '@' the labels.
        ItemDetails item = EntryParser.parse("16:gehen=90,laufen;8:Gang=20@12, 15@walk,went");
        assertEquals(2, item.getParts().length);
        assertEquals(16, item.getParts()[0].getIndex());
        assertEquals("laufen", item.getParts()[0].getSenses()[1].getText());
        assertEquals(90f, item.getParts()[0].getSenses()[0].getSize(), 0f);
        assertEquals(0f, item.getParts()[0].getSenses()[1].getSize(), 0f);
        assertEquals("Gang", item.getParts()[1].getSenses()[0].getText());
        assertArrayEquals(new int[] {12, 15}, item.getIds());
        assertArrayEquals(new String[] {"walk", "went"}, item.getLabels());

        // An empty id list between the two '@' gives null ids, not an empty array.
        item = EntryParser.parse("2:$=95@@new");
        assertNull(item.getIds());
        assertArrayEquals(new String[] {"new"}, item.getLabels());
        // Without '@' there are no labels, so the result is null.
        assertNull(EntryParser.parse("8:Haus").getLabels());
        // Text with no part before its first '@' parses to null.
        assertNull(EntryParser.parse("@1@x"));
        // "$" stands for the header's note once the entry is loaded.
        assertEquals("gut", AssetDictionary.lookupEntry(context, "good", en, de).getParts()[0].getSenses()[0].getText());
    }

    @Test
    public void aKeySharedByAccentedAndPlainWordsIsToldApartByTheLabel() {
        // "schon|#|already" matches the plain key; "schon|schön|beautiful" only its own label.
        assertEquals("already", AssetDictionary.findMatch(context, "schon", de, en).getNote());
        // The capital letter does not stop the match: case is ignored, but the accent still
        // counts.
        assertEquals("beautiful", AssetDictionary.findMatch(context, "Schön", de, en).getNote());
        // The label keeps the stored spelling, whatever case was typed.
        assertEquals("Mädchen", AssetDictionary.findMatch(context, "mädchen", de, en).getLabel());
        // Without its accent the word is only a candidate: findMatch needs the label.
        assertNull(AssetDictionary.findMatch(context, "madchen", de, en));
        assertEquals("Mädchen", AssetDictionary.findCandidates(context, "madchen", de, en).get(0).getLabel());
        assertNull(AssetDictionary.findMatch(context, "xylophone", en, de));
    }

    @Test
    public void theTypeAheadReadsBothDirectionsAndSkipsAMissingFile() {
        WordLookup lookup = new WordLookup();
        // No English header file holds "ka": the German words alone are listed.
        ArrayList<WordCard> words = lookup.collectResults(context, "Kä", en, de);
        // Four German words share the key.
        assertEquals(4, words.size());
        for (WordCard word : words) assertEquals(de, word.getLanguage());
        // No German one holds "ye": the English words alone.
        words = lookup.collectResults(context, "ye", en, de);
        assertEquals(1, words.size());
        assertEquals(en, words.get(0).getLanguage());
        // When neither direction has the key, the result is null, not an empty list.
        assertNull(lookup.collectResults(context, "xy", en, de));
        // The list is read again only for a new two-letter key.
        assertFalse(lookup.differsFromKey("xyz"));
        assertTrue(lookup.differsFromKey("ka"));
    }
}
