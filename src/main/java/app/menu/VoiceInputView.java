/*
 * Shows a popup panel for speech input, with a status line, a large microphone button and a button
 * that switches between two languages. Each showOver opens a new SpeechSession in the current
 * language. Switching the popup on starts listening, and switching it off destroys the session and
 * clears the field. Session callbacks drive the panel: while listening the microphone is disabled
 * and green, and when idle it is enabled and gray. Messages go to the status line, and the first
 * recognized result closes the popup and goes to the result listener with the current language
 * code.
 */
package app.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.language.Language;
import app.core.SpeechSession;
import app.icon.CardButton;
import app.icon.CircleButton;
import app.icon.Icon;
import app.picker.Popup;
import app.picker.PopupHost;
import app.picker.ToggleListener;
import app.util.AppSettings;
import app.util.DisplayUtils;
import app.util.Strings;

public class VoiceInputView extends Popup {

    /**
     * Receives the recognized text and the code of the language it was spoken in.
     */
    public interface RecognitionListener {
        void onRecognized(String phrase, String languageCode);
    }

    /**
     * Microphone glyph colors: green while the session is listening, gray when it is idle.
     */
    private final static int listeningColor = Color.argb(255,13,199,23);
    private final static int idleColor = Color.argb(255,120,120,120);

    private RecognitionListener resultListener;

    private final Context context;
    /**
     * Set by startRecognition and cleared when the popup is switched off.
     */
    private SpeechSession recognizer;

    private final Language firstLanguage;
    private final Language secondLanguage;
    private final CircleButton micButton;
    private final TextView statusText;
    private final ImageView flagImage;
    private final CardButton languageButton;

    /**
     * Always holds firstLanguage or secondLanguage; it starts as firstLanguage and each tap on the
     * language button swaps it.
     */
    private Language currentLanguage;

    public VoiceInputView(Context context, Language first, Language second) {
        super(context);

        this.context = context;

        this.firstLanguage = first;
        this.secondLanguage = second;

        this.currentLanguage = first;

        ensureCancelButton();

        // A 10dp unit used for the corner radius, the elevation and the panel margins.
        final int padding = DisplayUtils.dpToPx(context, 10);

        GradientDrawable panelBackground = new GradientDrawable();
        panelBackground.setColor(AppSettings.getThemeColor());
        panelBackground.setCornerRadius(padding);

        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Pinned to the bottom of the popup container, inset 10dp at the sides and 20dp from the
        // bottom.
        panelParams.setMargins(padding,0, padding, padding * 2);
        panelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        final LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setLayoutParams(panelParams);
        panel.setBackground(panelBackground);

        // Elevation exists only from API 21, so older devices show the panel without a shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            panel.setElevation(padding);
            panel.setClipToPadding(false);
        }

        getContainer().addView(panel);

        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        statusParams.gravity = Gravity.CENTER_HORIZONTAL;
        statusParams.setMargins(padding * 2, padding * 2, padding * 2, padding * 2);

        statusText = new TextView(context);
        statusText.setLayoutParams(statusParams);
        statusText.setTextSize(18);
        statusText.setTextColor(Color.argb(255,255,255,255));

        panel.addView(statusText);

        LinearLayout.LayoutParams micParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        micParam.gravity = Gravity.CENTER_HORIZONTAL;
        micParam.setMargins(0,0,0, padding * 2);

        micButton = new CircleButton(context);
        micButton.setSymbol(Icon.Microphone);
        micButton.setLayoutParams(micParam);
        micButton.setSize(DisplayUtils.dpToPx(context, 96));
        micButton.setBackColor(Color.argb(255,255,255,255));
        micButton.setFontColor(idleColor);
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // recognizer is null after the popup is switched off, until showOver runs again; a
                // tap then would throw.
                recognizer.startListening();
            }
        });

        panel.addView(micButton);

        LinearLayout.LayoutParams langParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        langParams.gravity = Gravity.CENTER_HORIZONTAL;
        langParams.setMargins(padding * 4, 0, padding * 4, padding * 2);

        languageButton = new CardButton(context);
        languageButton.setTextSize(23);
        languageButton.setBackColor(Color.argb(255,255,255,255));
        languageButton.setFontColor(AppSettings.getThemeColor());
        languageButton.setLayoutParams(langParams);

        final int dp48 = DisplayUtils.dpToPx(context, 48);

        LinearLayout.LayoutParams flagParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        flagParam.width = dp48;
        flagParam.height = dp48;
        flagParam.setMargins(padding,0, padding, 0);

        flagImage = new ImageView(context);
        flagImage.setLayoutParams(flagParam);

        languageButton.addView(flagImage, 1);

        // Guards a null first language, in which case the flag and name stay empty until a
        // non-null language is chosen.
        if (currentLanguage != null) {
            flagImage.setImageResource(currentLanguage.getFlagResource());
            languageButton.setText(currentLanguage.getName());
        }

        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with first English and second French, taps go English, French, English.
                // If second is null, a tap from first yields null and the display keeps the old
                // language, and the next tap returns to first.
                currentLanguage = currentLanguage == firstLanguage ? secondLanguage : firstLanguage;

                if (currentLanguage != null) {
                    flagImage.setImageResource(currentLanguage.getFlagResource());
                    languageButton.setText(currentLanguage.getName());
                    // With no live session the new language is only stored, and startRecognition
                    // reads it on the next showOver.
                    if (recognizer != null)
                        recognizer.setLanguage(currentLanguage.getCode());
                }
            }
        });

        panel.addView(languageButton);

        // Toggles are ignored while no session exists, so switching off twice destroys a session
        // only once.
        setListener(new ToggleListener() {
            @Override
            public void onToggle(PopupHost popup, boolean switchedOn) {
                if (recognizer != null)
                    if (switchedOn)
                        recognizer.startListening();
                    else
                    {
                        // Clearing the field after destroy keeps later toggles and language taps
                        // away from the destroyed session.
                        recognizer.destroy();
                        recognizer = null;
                    }
            }
        });
    }

    /**
     * Replaces the recognizer field with a new session in currentLanguage and wires its callbacks
     * to the panel; it has to run before any startListening.
     */
    private void startRecognition()
    {
        recognizer = new SpeechSession(context, currentLanguage.getCode());

        recognizer.setListener(new SpeechSession.RecognizerListener() {
            @Override
            public void onIdle() {
                // Re-enables the microphone that onListening disabled, so the user can start
                // another attempt.
                micButton.setEnabled(true);
                micButton.setFontColor(idleColor);
            }

            @Override
            public void onResults(ArrayList<String> results) {
                // hide runs before the listener, so the popup is closing by the time the
                // recognized text is delivered.
                hide();

                // The code comes from currentLanguage at delivery time, which the language button
                // may have changed since listening began.
                if (resultListener != null)
                    resultListener.onRecognized(results.get(0), currentLanguage.getCode());
            }

            @Override
            public void onListening() {
                statusText.setText(Strings.get(context, "listening"));
                // A disabled microphone takes no taps, so no second startListening reaches the
                // session while it listens.
                micButton.setEnabled(false);
                micButton.setFontColor(listeningColor);
            }

            @Override
            public void onMessage(String message) {
                statusText.setText(message);
            }
        });
    }

    @Override
    public void showOver(View toggle) {
        // The session must exist before super.showOver, which can switch the popup on and call
        // startListening through the toggle listener.
        startRecognition();
        super.showOver(toggle);
    }

    /**
     * May be null, and recognized text is then dropped after the popup hides.
     */
    public void setResultListener(RecognitionListener resultListener) {
        this.resultListener = resultListener;
    }
}
