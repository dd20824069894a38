/*
 * Drives MainActivity under Robolectric by clicking its buttons and advancing the main looper's
 * clock, then checks the workout label, the countdown text and the image resource. setUp builds a
 * resumed activity and records every MediaPlayer it creates, so tests can count the players and
 * check that they end released. The helpers assertScreen, text, click and advance wrap view
 * lookups and clock steps. Each test's timings add up from the moment start is clicked.
 */
package us.velvarex.seven;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Robolectric decodes no sound: tell it how long each one lasts, so MediaPlayer.create gives a player.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Keeps each created player's shadow in creation order, so tests can count the players and
        // check their final state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // setup() takes the activity through create, start and resume, so its views exist before
        // any click.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void opensOnTheStartScreen() {
        assertScreen("Start working out", "00", R.drawable.workout_rest);
        assertEquals("Start", text(R.id.start_button));
        assertEquals("Stop", text(R.id.stop_button));
    }

    @Test
    public void startRunsEveryExerciseThenShowsTheTrophy() {
        click(R.id.start_button);
        advance(5000);
        assertScreen("Get ready!", "5", R.drawable.workout_rest);
        // A second click 5 s in leaves the countdown running: 5 s plus 2 s lands on the same
        // screen that a fresh start shows after 7 s.
        click(R.id.start_button);
        advance(2000);
        assertScreen("Jumping jacks", "3", R.drawable.workout_0);
        advance(3000 + 24000);
        assertScreen("Rest 10 Seconds", "1", R.drawable.workout_0);
        advance(1000 + 7000);
        assertScreen("Wall sit", "3", R.drawable.workout_1);
        // Brings the elapsed time to 12 × 35 s = 420 s, which the test expects to cover every
        // exercise and rest.
        advance(12 * 35000 - 42000);
        assertScreen("Congratulations!", "00", R.drawable.workout_trophy);
        assertNextStartBeginsWithTheFirstExercise();
    }

    @Test
    public void stopEndsTheWorkoutAndTheNextStartBeginsAgain() {
        click(R.id.start_button);
        advance(35000 + 20000);
        assertScreen("Wall sit", "15", R.drawable.workout_1);
        click(R.id.stop_button);
        advance(60000);
        assertScreen("Start working out", "00", R.drawable.workout_rest);
        assertNextStartBeginsWithTheFirstExercise();
    }

    @Test
    public void leavingTheScreenEndsTheWorkoutAndReleasesEverySound() {
        click(R.id.start_button);
        advance(35000 + 20000);
        // Eight players exist 55 s in; the same count after destroy and another minute shows that
        // no sound is created once the activity is gone.
        assertEquals(8, players.size());
        controller.pause().stop().destroy();
        advance(60000);
        assertEquals(8, players.size());
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    private void assertNextStartBeginsWithTheFirstExercise() {
        click(R.id.start_button);
        advance(7000);
        assertScreen("Jumping jacks", "3", R.drawable.workout_0);
    }

    private void assertScreen(String workout, String time, int picture) {
        assertEquals(workout, text(R.id.current_workout));
        assertEquals(time, text(R.id.current_time));
        ImageView image = activity.findViewById(R.id.workout_image);
        // Compares the resource the drawable was loaded from, since drawables are not compared by
        // value.
        assertEquals(picture, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void advance(long millis) {
        // Moves the main looper's clock forward and runs every task that falls due within that
        // span, so posted timer ticks fire as they would in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
