/*
 * Looks up dictionary data stored as pipe-separated text files in the Android app assets, reading
 * each file line by line until a line that starts with the wanted key appears. Word lookups run in
 * two steps: findMatch scans a header file, chosen from the language pair and the folded query,
 * for a WordCard. loadEntry then follows that card's body and hint to a line in a content file,
 * which EntryParser turns into ItemDetails. Other helpers read German articles, phonetics,
 * irregular verbs, phrases and sample sentences. Every method opens files through openAsset and
 * answers with null (or "" for phonetics) when a file is missing or reading fails, and the random
 * pickers share one Random.
 */
package app.dictionary;

import android.content.Context;

import app.util.StringUtils;
import app.irregular.IrregularVerb;
import app.language.Language;
import app.lang.core.parser.EntryParser;
import app.training.TrainingItem;
import app.translation.ui.Translation;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public final class AssetDictionary {
    /**
     * Shared by every random pick in the class; randomPhrase and randomTrainingEntry reseed it
     * from System.nanoTime before drawing, while findEntryOrRandom, randomEntry and randomLine
     * draw from whatever state it is in.
     */
    private static final Random random = new Random();

    /**
     * Only checks that a header line matches; no content file is opened, so this can be true even
     * when lookupEntry for the same word gives null.
     */
    public static boolean hasEntry(Context context, String word, Language source, Language target) {
        return findMatch(context, word, source, target) != null;
    }

    /** Return "der ", "die ", "das ", or null if the word is not listed (reads only the gender field). */
    public static String getArticle(Context context, String word) {
        if (word == null || word.isEmpty()) return null;
        // The key is the word lowercased with German rules plus "|", so "Haus" becomes "haus|" and
        // cannot match a longer word such as "hausboot|". The shard file is also picked from this
        // key, bar included.
        String prefix = word.toLowerCase(new Locale("de")) + "|";
        try (InputStream inputStream = openAsset(context, "Database/deart/" + WordFileNames.fileNameFor(prefix, "de"))) {
            if (inputStream == null) return null;
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader buffer = new BufferedReader(reader);
            String line;
            String gender = null;
            while ((line = buffer.readLine()) != null) {
                if (line.startsWith(prefix)) {
                    String[] tokens = StringUtils.split(line, '|');
                    // The second field is the gender code; the first matching line wins and any
                    // later duplicates are ignored.
                    gender = tokens[1];
                    break;
                }
            }
            buffer.close();
            reader.close();
            inputStream.close();
            if (gender == null) return null;
            // Any code other than m, f or n gives null, the same answer as for an unlisted word.
            switch (gender) {
                case "m": return "der ";
                case "f": return "die ";
                case "n": return "das ";
                default: return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Reads the first line of the German article list (deart) that starts with the lowercased word, or null if none. */
    public static String findNounLine(Context context, String word) {
        if (word == null || word.isEmpty()) return null;
        // Uses the same key and shard file as getArticle, so both methods read the same line; this
        // one returns it unsplit for callers that need more than the gender field.
        String prefix = word.toLowerCase(new Locale("de")) + "|";
        try {
            InputStream inputStream = openAsset(context, "Database/deart/" + WordFileNames.fileNameFor(prefix, "de"));
            if (inputStream == null) return null;
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader buffer = new BufferedReader(reader);
            String line;
            String result = null;
            while ((line = buffer.readLine()) != null) {
                if (line.startsWith(prefix)) { result = line; break; }
            }
            buffer.close();
            reader.close();
            inputStream.close();
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    private static InputStream openAsset(Context context, String path) {
        try {
            // Turns any failure to open, such as a missing asset, into null, which is how callers
            // tell a missing file apart from a missing entry.
            return context.getAssets().open(path);
        } catch (Exception e) {
            return null;
        }
    }

    public static ArrayList<IrregularVerb> loadIrregulars(Context context) {
        ArrayList<IrregularVerb> irregulars = new ArrayList<>();
        try {
            InputStream inputStream = openAsset(context, "Database/irre.mer");
            // A missing file or a read error gives null, while a readable file with no usable
            // lines gives an empty list, so callers must handle both.
            if (inputStream == null) return null;
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader buffer = new BufferedReader(reader);
            String line;
            while ((line = buffer.readLine()) != null) {
                // Blank lines are skipped; every other line is split on '|' and handed whole to
                // IrregularVerb.
                if (!line.isEmpty()) irregulars.add(new IrregularVerb(StringUtils.split(line, '|')));
            }
            buffer.close();
            reader.close();
            inputStream.close();
        } catch (Exception e) {
            return null;
        }
        return irregulars;
    }

    public static String getPhonetics(Context context, String text, String languageCode) {
        if (text == null || text.isEmpty()) return null;
        // Lowercasing uses the given language's locale before splitting on single spaces, so two
        // spaces in a row yield an empty token, which lookupPhonetic turns into "".
        String[] tokens = StringUtils.split(text.toLowerCase(new Locale(languageCode)), ' ');
        for (int i = 0; i < tokens.length; i++) {
            // Strips sentence punctuation and quotes from both ends of each token, so "Hello," is
            // looked up as "hello".
            tokens[i] = StringUtils.trimChars(tokens[i],  new char[] { '.', ',', '?', '!', '"', '\'' });
            tokens[i] = lookupPhonetic(context, tokens[i], languageCode);
        }
        StringBuilder result;
        // Both branches build the same shape: with no listings, "Hello, world!" gives "/hello
        // world/" and the single word "Hi." gives "/hi/".
        if (tokens.length == 1) {
            result = new StringBuilder();
            result.append("/");
            result.append(tokens[0]);
        } else {
            result = new StringBuilder("/");
            for (int i = 0; i < tokens.length; i++) {
                result.append(tokens[i]);
                if (i < tokens.length - 1) result.append(" ");
            }
        }
        return result.append("/").toString();
    }

    /** Returns the phonetic form of the word, the word itself if it is not listed, or "" if the file is missing. */
    private static String lookupPhonetic(Context context, String word, String languageCode) {
        // The word is used as given, since getPhonetics lowercases it first. A listed word gives
        // its second field, an unlisted word gives itself, and a missing file or error gives "",
        // which leaves that slot blank in the phonetic string.
        if (word == null || word.isEmpty()) return "";
        String prefix = word + "|";
        try {
            InputStream inputStream = openAsset(context, "Database/pho" + languageCode + "/" + WordFileNames.fileNameFor(word, languageCode));
            if (inputStream == null) return "";
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader buffer = new BufferedReader(reader);
            String line;
            String result = word;
            while ((line = buffer.readLine()) != null) {
                if (line.startsWith(prefix)) {
                    String[] tokens = StringUtils.split(line, '|');
                    result = tokens[1];
                    break;
                }
            }
            buffer.close();
            reader.close();
            inputStream.close();
            return result;
        } catch (Exception e) {
            return "";
        }
    }

    public static ItemDetails findPhraseEntry(Context context, String query, Language source, Language target) {
        // The query is compared exactly, with no lowercasing or folding, against the first field
        // of the phrase file for the source language.
        String prefix = query + "|";
        try {
            InputStream inputStream = openAsset(context, "Database/ph" + source.getCode() + ".mer");
            if (inputStream == null) return null;
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader buffer = new BufferedReader(reader);
            String line;
            ItemDetails item = null;
            while ((line = buffer.readLine()) != null) {
                if (line.startsWith(prefix)) {
                    String[] tokens = StringUtils.split(line, '|');
                    item = new ItemDetails();
                    // The card is built from the label only; the entry gets one part with the
                    // fixed index 10, and the first matching line ends the scan.
                    item.setEntry(WordCard.ofLabel(tokens[0], source, target));
                    WordEntry entry = new WordEntry();
                    entry.setIndex(10);
                    // The second field holds the translations separated by " & ", each wrapped
                    // with a zero size.
                    entry.setSenses(toWords(tokens[1].split(" & ")));
                    item.setParts(new WordEntry[] { entry });
                    break;
                }
            }
            buffer.close();
            reader.close();
            inputStream.close();
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each non-empty line of the phrase file becomes a Translation; the null versus empty-list
     * rule is the same as in loadIrregulars.
     */
    public static ArrayList<Translation> loadPhrases(Context context, String languageCode) {
        ArrayList<Translation> phrases = new ArrayList<>();
        try {
            InputStream inputStream = openAsset(context, "Database/ph" + languageCode + ".mer");
            if (inputStream == null) return null;
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader buffer = new BufferedReader(reader);
            String line;
            while ((line = buffer.readLine()) != null) {
                if (!line.isEmpty()) phrases.add(new Translation(line));
            }
            buffer.close();
            reader.close();
            inputStream.close();
        } catch (Exception e) {
            return null;
        }
        return phrases;
    }

    public static Translation randomPhrase(Context context, String[] languageCodes) {
        random.setSeed(System.nanoTime());
        // Only the first two codes can be chosen, each with equal chance, so the array must hold
        // at least two entries.
        String languageCode = languageCodes[random.nextInt(2)];
        ArrayList<String> lines = new ArrayList<>();
        try {
            InputStream inputStream = openAsset(context, "Database/ph" + languageCode + ".mer");
            if (inputStream == null) return null;
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader buffer = new BufferedReader(reader);
            String line;
            while ((line = buffer.readLine()) != null) {
                if (!line.isEmpty()) lines.add(line);
            }
            buffer.close();
            reader.close();
            inputStream.close();
        } catch (Exception e) {
            return null;
        }
        // The whole file is held in memory and one non-empty line is picked uniformly at random.
        return new Translation(lines.get(random.nextInt(lines.size())));
    }

    public static NumberedText randomEntry(Context context, String languageCode) {
        String line = randomLine(context, languageCode);
        NumberedText result = null;
        if (line != null) {
            String[] tokens = StringUtils.split(line, ',');
            // The chosen index line is a comma-separated list of positions; one is picked at
            // random and loaded through loadEntryAt. If that yields null, one more random pick is
            // tried, which may hit the same position.
            result = loadEntryAt(context, languageCode, Integer.parseInt(tokens[random.nextInt(tokens.length)]));
            if (result == null) result = loadEntryAt(context, languageCode, Integer.parseInt(tokens[random.nextInt(tokens.length)]));
        }
        return result;
    }

    private static String randomLine(Context context, String languageCode) {
        try {
            InputStream inputStream = openAsset(context, "Database/se" + languageCode + ".mer");
            if (inputStream == null) return null;
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader buffer = new BufferedReader(reader);
            String line;
            // counter is 0 to 98 and is decremented before the test, so the line returned is line
            // counter+1: counter 0 gives the first line, 98 the 99th. Lines after the 99th are
            // never chosen, and a file shorter than counter+1 lines gives null.
            int counter = random.nextInt(99);
            while ((line = buffer.readLine()) != null) {
                counter--;
                if (counter < 0) {
                    buffer.close();
                    reader.close();
                    inputStream.close();
                    return line;
                }
            }
            buffer.close();
            reader.close();
            inputStream.close();
            return null;
        } catch (Exception e) {
        }
        return null;
    }

    public static ItemDetails randomTrainingEntry(Context context) {
        random.setSeed(System.nanoTime());
        String line;
        ItemDetails entry = null;
        // Skips counter lines (0 to 1749), then tries each following line in turn until one yields
        // an entry, so with counter 3 the fourth line is tried first. If no line from there to the
        // end works, the result is null.
        int counter = random.nextInt(1750);
        try (InputStream inputStream = openAsset(context, "Database/trai.mer")) {
            if (inputStream == null) return null;
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader buffer = new BufferedReader(reader);
            while ((line = buffer.readLine()) != null) {
                counter--;
                if (counter >= 0) continue;
                String[] items = StringUtils.split(line, '|');
                Language source;
                Language target;
                String word;
                // Each line holds two "code=word" fields separated by '|'; a coin flip decides
                // which side is the source, so one pair can be asked in either direction.
                String[] languageWord1 = StringUtils.split(items[0], '=');
                String[] languageWord2 = StringUtils.split(items[1], '=');
                if (random.nextInt(2) == 0) {
                    source = new Language(languageWord1[0]);
                    target = new Language(languageWord2[0]);
                    word = languageWord1[1];
                } else {
                    source = new Language(languageWord2[0]);
                    target = new Language(languageWord1[0]);
                    word = languageWord2[1];
                }
                // findMatch may return null, which loadEntry passes on as null, sending the loop
                // to the next line.
                entry = loadEntry(context, findMatch(context, word, source, target));
                if (entry != null) break;
            }
            buffer.close();
            reader.close();
            inputStream.close();
            return entry;
        } catch (Exception e) {
            return null;
        }
    }

    public static ItemDetails findEntryOrRandom(Context context, TrainingItem trainingItem) {
        // A null training item skips the lookup and goes straight to a random entry.
        if (trainingItem == null) return randomTrainingEntry(context);
        Language source;
        Language target;
        String word;
        // The coin flip picks the direction asked; if that lookup yields nothing, a random
        // training entry is used instead, so null comes back only when that also fails.
        if (random.nextInt(2) == 0) {
            source = new Language(trainingItem.getLangCode1());
            target = new Language(trainingItem.getLangCode2());
            word = trainingItem.getWord1();
        } else {
            source = new Language(trainingItem.getLangCode2());
            target = new Language(trainingItem.getLangCode1());
            word = trainingItem.getWord2();
        }
        ItemDetails entry = loadEntry(context, findMatch(context, word, source, target));
        if (entry == null) entry = randomTrainingEntry(context);
        return entry;
    }

    public static NumberedText loadEntryAt(Context context, String languageCode, int position) {
        // The "#" ends the number, so position 42 matches "42#..." but not "420#...". The file
        // itself comes from WordFileNames.samplePath, which also receives the position.
        String prefix = position + "#";
        try {
            InputStream inputStream = openAsset(context, WordFileNames.samplePath(languageCode, position));
            if (inputStream == null) return null;
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader buffer = new BufferedReader(reader);
            String line;
            while ((line = buffer.readLine()) != null) {
                if (line.startsWith(prefix)) {
                    buffer.close();
                    reader.close();
                    inputStream.close();
                    return new NumberedText(line);
                }
            }
            buffer.close();
            reader.close();
            inputStream.close();
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    static ArrayList<WordCard> findCandidates(Context context, String query, Language source, Language target) {
        // Unlike findMatch, the folded key is matched as a bare prefix with no "|", so every
        // header line beginning with it is collected; a key "hau" also picks up "haus" lines. A
        // missing file or error gives null, and no matches give an empty list.
        String searchKey = TextFolder.foldAccents(query);
        String path = WordFileNames.buildHeaderPath(source.getCode(), target.getCode(), WordFileNames.fileNameFor(searchKey, source.getCode()));
        ArrayList<WordCard> candidates = new ArrayList<>();
        try {
            InputStream inputStream = openAsset(context, path);
            if (inputStream == null) return null;
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader buffer = new BufferedReader(reader);
            String line;
            while ((line = buffer.readLine()) != null) {
                if (line.startsWith(searchKey)) {
                    candidates.add(new WordCard(line, source, target));
                }
            }
            buffer.close();
            reader.close();
            inputStream.close();
        } catch (Exception e) {
            return null;
        }
        return candidates;
    }

    /**
     * Keeps the labels' order, one text per label.
     */
    private static String[] namesOf(LabelSize[] items) {
        String[] result = new String[items.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = items[i].getText();
        }
        return result;
    }

    public static String[] getFormsById(Context context, int id, String query, Language source, Language target) {
        ItemDetails item = loadEntry(context, findMatch(context, query, source, target));
        if (item == null) return null;
        for (int i = 0; i < item.getParts().length; i++) {
            // The first part whose index equals id wins; null comes back when the word has no
            // entry or no part carries that id.
            if (item.getParts()[i].getIndex() == id) return namesOf(item.getParts()[i].getSenses());
        }
        return null;
    }

    public static ItemDetails loadEntry(Context context, WordCard header) {
        if (header == null) return null;
        // The header card supplies both halves of the address: its body and language pair pick the
        // content file, and its hint followed by "#" picks the line inside it.
        String path = WordFileNames.buildContentPath(header.getLanguage().getCode(), header.getTargetLanguage().getCode(), header.getBody());
        String prefix = header.getHint() + "#";
        try {
            InputStream inputStream = openAsset(context, path);
            if (inputStream == null) return null;
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader buffer = new BufferedReader(reader);
            String line;
            ItemDetails result = null;
            while ((line = buffer.readLine()) != null) {
                if (line.startsWith(prefix)) {
                    String details = line.substring(prefix.length());
                    // Everything after the prefix is parsed; the header is attached only when
                    // parsing succeeds, and the first matching line ends the scan even if it
                    // parses to null.
                    result = EntryParser.parse(details);
                    if (result != null) result.setEntry(header);
                    break;
                }
            }
            buffer.close();
            reader.close();
            inputStream.close();
            return result;
        } catch (Exception e) {
        }
        return null;
    }

    public static ItemDetails lookupEntry(Context context, String query, Language source, Language target) {
        // A null or empty query, or no matching header, gives null without opening any content
        // file.
        return loadEntry(context, findMatch(context, query, source, target));
    }

    private static LabelSize[] toWords(String[] words) {
        LabelSize[] result = new LabelSize[words.length];
        for (int i = 0; i < result.length; i++) {
            // Keeps the order of the input strings.
            result[i] = new LabelSize(words[i], 0.0F);
        }
        return result;
    }

    static WordCard findMatch(Context context, String query, Language source, Language target) {
        if (query == null || query.isEmpty()) return null;
        // The folded key picks both the header file and the line prefix, while the lowercased
        // original query is kept for comparing against the second field.
        String searchKey = TextFolder.foldAccents(query);
        String path = WordFileNames.buildHeaderPath(source.getCode(), target.getCode(), WordFileNames.fileNameFor(searchKey, source.getCode()));
        String lowerQuery = query.toLowerCase(source.getLocale());
        // True when lowercasing alone yields the folded key, that is, when folding changed nothing
        // but case.
        boolean lowercaseMatch = lowerQuery.equals(searchKey);
        String prefix = searchKey + "|";
        try (InputStream inputStream = openAsset(context, path)) {
            if (inputStream == null) return null;
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader buffer = new BufferedReader(reader);
            String line;
            while ((line = buffer.readLine()) != null) {
                // && binds tighter than ||, so a line must start with key plus "|" and then either
                // have "#" as its second field while lowercaseMatch holds, or have a second field
                // equal to the lowercased query. If "Haus" folds to "haus", the line "haus|#|..."
                // matches; a query whose folded key differs from its lowercase form must match the
                // second field instead. The first such line wins.
                if (line.startsWith(prefix) && (lowercaseMatch && line.startsWith(prefix + "#|") || StringUtils.split(line, '|')[1].toLowerCase(source.getLocale()).equals(lowerQuery))) {
                    buffer.close();
                    reader.close();
                    inputStream.close();
                    return new WordCard(line, source, target);
                }
            }
            buffer.close();
            reader.close();
            inputStream.close();
        } catch (Exception e) {
        }
        return null;
    }

    static ArrayList<WordCard> findAllMatches(Context context, String query, Language source, Language target) {
        // Scans the same way as findCandidates, matching the folded key as a bare prefix, but
        // rejects a null or empty query first.
        if (query == null || query.isEmpty()) return null;
        String searchKey = TextFolder.foldAccents(query);
        String path = WordFileNames.buildHeaderPath(source.getCode(), target.getCode(), WordFileNames.fileNameFor(searchKey, source.getCode()));
        ArrayList<WordCard> results = new ArrayList<>();
        try {
            InputStream inputStream = openAsset(context, path);
            if (inputStream == null) return null;
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader buffer = new BufferedReader(reader);
            String line;
            while ((line = buffer.readLine()) != null) {
                if (line.startsWith(searchKey)) results.add(new WordCard(line, source, target));
            }
            buffer.close();
            reader.close();
            inputStream.close();
        } catch (Exception e) {
            return null;
        }
        return results;
    }

    public static boolean hasSentences(Context context, String languageCode) {
        // Only tests whether the sentence index file opens; a failure while closing is ignored and
        // does not change the answer.
        InputStream inputStream = openAsset(context, "Database/se" + languageCode + ".mer");
        boolean available = inputStream != null;
        if (inputStream != null) try {
            inputStream.close();
        } catch (Exception e) {
        }
        return available;
    }
}
