package app.lang.core.parser;

import java.util.ArrayList;

import app.dictionary.ItemDetails;
import app.dictionary.LabelSize;
import app.dictionary.WordEntry;
import app.util.StringUtils;

/**
 * Reads the details of a dictionary entry, the text after "hint#" on a content line:
 * <pre>
 * parts[@ids[@labels]]
 * parts  = part;part;...     part  = index:sense,sense,...   sense = text=size
 * ids    = example sentence numbers in the source language, comma separated
 * labels = related source-language words, comma separated
 * </pre>
 * The index is the part-of-speech code that PartOfSpeech reads and the size (0-100) ranks a
 * sense; a sense without "=size" has size 0. A first sense "$" stands for the header's note.
 * Example: {@code 16:gehen=90,laufen=40;8:Gang=20@12,15@walk,went}. Missing or empty ids and
 * labels give null.
 */
public class EntryParser {

    public static ItemDetails parse(String details) {
        // Index 0 holds the parts, 1 the ids and 2 the labels. Any later section is ignored.
        String[] sections = StringUtils.split(details, '@');
        ArrayList<WordEntry> parts = new ArrayList<>();
        for (String part : StringUtils.split(sections[0], ';')) {
            int colon = part.indexOf(':');
            // A part without ':' is skipped.
            if (colon < 0) continue;
            String[] senseTexts = StringUtils.split(part.substring(colon + 1), ',');
            LabelSize[] senses = new LabelSize[senseTexts.length];
            for (int i = 0; i < senseTexts.length; i++) {
                // The last '=' splits text from size, so "a=b=5" gives the text "a=b" with size 5.
                int eq = senseTexts[i].lastIndexOf('=');
                senses[i] = eq < 0 ? new LabelSize(senseTexts[i].trim(), 0)
                        : new LabelSize(senseTexts[i].substring(0, eq).trim(), Float.parseFloat(senseTexts[i].substring(eq + 1)));
            }
            WordEntry entry = new WordEntry();
            entry.setIndex(Integer.parseInt(part.substring(0, colon).trim()));
            entry.setSenses(senses);
            parts.add(entry);
        }
        // No usable part gives null for the whole entry, even when ids or labels follow.
        if (parts.isEmpty()) return null;

        ItemDetails result = new ItemDetails();
        result.setParts(parts.toArray(new WordEntry[0]));
        if (sections.length > 1 && !sections[1].trim().isEmpty()) {
            String[] idTexts = StringUtils.split(sections[1], ',');
            int[] ids = new int[idTexts.length];
            for (int i = 0; i < ids.length; i++) ids[i] = Integer.parseInt(idTexts[i].trim());
            result.setIds(ids);
        }
        if (sections.length > 2 && !sections[2].trim().isEmpty()) {
            // Labels are kept untrimmed, unlike ids.
            result.setLabels(StringUtils.split(sections[2], ','));
        }
        return result;
    }
}
