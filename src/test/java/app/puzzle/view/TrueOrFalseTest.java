/*
 * A UI test of the true-or-false game on screen 13. The test loads word pairs from an asset into a
 * map, then plays rounds 0 to 60. It answers correctly except at rounds 0, 10, 50 and 60. For each
 * wrong answer it records the change in score and in the energy bar.
 */
package app.puzzle.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.MainActivity;
import app.ScreenActivity;
import app.Views;
import app.icon.CircleButton;
import app.ui.scoring.ScoreView;

/** True or false: the score and the energy bar that a wrong answer costs, as the rounds go by. */
@RunWith(RobolectricTestRunner.class)
public class TrueOrFalseTest {

    @Test
    public void aWrongAnswerCostsTenLessOneEveryTenRoundsButAtLeastFiveAndSevenOfTheBar() throws Exception {
        MainActivity main = Views.startInstalled();
        Map<String, String> german = new HashMap<>();
        BufferedReader lines = new BufferedReader(new InputStreamReader(main.getAssets().open("Database/trai.mer"), "UTF-8"));
        for (String line; (line = lines.readLine()) != null; )
            if (!line.isEmpty()) german.put(line.split("\\|")[0].substring(3), line.split("\\|")[1].substring(3));

        ScreenActivity screen = Views.open(main, 13);
        View root = screen.getWindow().getDecorView();
        GamePanel panel = Views.all(root, GamePanel.class).get(0);
        ArrayList<TextView> card = Views.all(Views.all(root, QuestionCard.class).get(0), TextView.class);
        TextView bar = Views.all(Views.all(root, ProgressBar2.class).get(0), TextView.class).get(0);
        ScoreView score = Views.all(root, ScoreView.class).get(0);
        CircleButton yes = Views.all(root, CircleButton.class).get(0), no = Views.all(root, CircleButton.class).get(1);

        ArrayList<String> penalties = new ArrayList<>();
        // Runs 61 rounds, so the last deliberate mistake at round 60 is played.
        for (int round = 0; round <= 60; round++) {
            // 800 ms pass before each round is read, and the game must then report round + 1
            // rounds.
            Views.later(800);
            assertEquals(round + 1, panel.getRoundCount());
            // The shown pair is right when the map pairs the first card text with the second.
            boolean right = card.get(1).getText().toString().equals(german.get(card.get(0).getText().toString()));
            // The penalty is 10 minus one per ten rounds, but never below 5: round 0 gives 10,
            // round 10 gives 9, round 50 gives 10 - 5 = 5, and round 60 gives 10 - 6 = 4, raised
            // to 5.
            boolean wrongAnswer = Arrays.asList(0, 10, 50, 60).contains(round);
            int points = score.getScore(), left = Integer.parseInt(bar.getText().toString());
            // Read and answered at once, before a timer tick can drain the bar.
            (right != wrongAnswer ? yes : no).performClick();
            // Records the score change and the bar change as "score/bar", for example "-10/-7".
            if (wrongAnswer) penalties.add((score.getScore() - points) + "/" + (Integer.parseInt(bar.getText().toString()) - left));
        }
        assertEquals("[-10/-7, -9/-7, -5/-7, -5/-7]", penalties.toString());
    }
}
