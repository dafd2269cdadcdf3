// Stand-in: the online translation service that the translator page (menu 2) called, which these
// machines cannot reach. Here it translates word by word through the app's own dictionary: each
// word that has an entry becomes the first translation of that entry, other words and everything
// between words are left as they are. It blocks like the remote request it stands for, so call it
// off the main thread.
package app.online;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.dictionary.AssetDictionary;
import app.dictionary.ItemDetails;
import app.language.Language;

public class OnlineTranslator {
    private static final Pattern WORD = Pattern.compile("\\p{L}+");

    public static String translate(Context context, String text, Language from, Language to) {
        StringBuffer result = new StringBuffer();
        Matcher word = WORD.matcher(text);
        while (word.find()) {
            ItemDetails entry = AssetDictionary.lookupEntry(context, word.group(), from, to);
            String translation = entry == null ? word.group() : entry.getParts()[0].getSenses()[0].getText();
            word.appendReplacement(result, Matcher.quoteReplacement(translation));
        }
        word.appendTail(result);
        return result.toString();
    }
}
