package app.language;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.icon.Icon;
import app.picker.SlideBanner;
import app.util.AppSettings;

/**
 * Reads text aloud through the device's text-to-speech engine. The start calls init once; until
 * the engine has started, the last text asked for waits and is spoken then.
 */
public class Share {

    public enum TtsStatus { SUCCESS, NOT_INSTALL, LANG_MISSING_DATA, LANG_NOT_SUPPORTED }

    /** Languages offered for listening features; the engine may still lack a voice for one. */
    private static final List<String> speechCodes = Arrays.asList(
            "en", "de", "ru", "uk", "bg", "tr", "ar", "el", "ja", "zh", "ko", "iw", "hi");

    private static TextToSpeech tts;
    /** Null while the engine is starting, then whether it started. */
    private static Boolean ready;
    private static String pendingText;
    private static Locale pendingLocale;

    public static void init(Context context) {
        // Once tts is set it is never recreated, so a failed start is not retried.
        if (tts != null)
            return;
        // The application context keeps the static engine from holding on to an activity.
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                ready = status == TextToSpeech.SUCCESS;
                if (ready && pendingText != null)
                    speak(pendingText, pendingLocale);
                // Cleared whether or not the engine started, so a waiting text is dropped on
                // failure.
                pendingText = null;
            }
        });
    }

    public static boolean isSupported(String code) {
        return speechCodes.contains(code);
    }

    /** Speaks at the speech rate from AppSettings, replacing whatever is being spoken. */
    public static TtsStatus speak(String text, Locale locale) {
        if (tts == null || Boolean.FALSE.equals(ready))
            return TtsStatus.NOT_INSTALL;
        if (ready == null) {
            // Only the last text waits; an earlier waiting one is replaced.
            pendingText = text;
            pendingLocale = locale;
            // Reported as success before the language is set, so language errors for this text are
            // not returned.
            return TtsStatus.SUCCESS;
        }
        int result = tts.setLanguage(locale);
        if (result == TextToSpeech.LANG_MISSING_DATA)
            return TtsStatus.LANG_MISSING_DATA;
        if (result == TextToSpeech.LANG_NOT_SUPPORTED)
            return TtsStatus.LANG_NOT_SUPPORTED;
        tts.setSpeechRate(AppSettings.getSpeechRate());
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        return TtsStatus.SUCCESS;
    }

    /** Speaks, and reports a failure over the view (a missing engine opens its installer). */
    public static void speak(View view, String text, Locale locale) {
        // On the first call the engine is still starting, so the text waits and no error is shown.
        init(view.getContext());
        TtsStatus status = speak(text, locale);
        if (status == TtsStatus.NOT_INSTALL)
            install(view.getContext(), getInstallData(locale));
        else if (status == TtsStatus.LANG_MISSING_DATA)
            SlideBanner.showWithIcon(view, "MISSING DATA - Please install the language data or connect to the internet. Language: " + locale.getDisplayName(),
                    Icon.Exclamation, 3000);
        else if (status == TtsStatus.LANG_NOT_SUPPORTED)
            SlideBanner.showMessage(view, "LANGUAGE NOT SUPPORTED - TTS engine is not supported " + locale.getDisplayName() + " language.");
    }

    /** The platform's installer for speech data; the intent takes no language, so locale is unused. */
    public static Intent getInstallData(Locale locale) {
        return new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
    }

    /** Does nothing when no installed app handles the intent. */
    public static void install(Context context, Intent installData) {
        // Needed because the context may not be an activity, and starting an activity from any
        // other context requires a new task.
        installData.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(installData);
        } catch (ActivityNotFoundException e) {
            // no engine to install from
        }
    }
}
