/*
 * Runs a timed session of exercises, each made of a 10-second lead-in on pauseTimer followed by a
 * 25-second work period on runTimer. Each timer's onFinish starts the next phase, and the chain
 * ends once every name in Workout.workoutNames has had its work period. The two timer fields and
 * currentWorkoutCount are the shared state, and a null timer field means that phase is idle. The
 * start button begins the chain, while the stop button or onDestroy cancels it and resets the
 * screen. Spoken and bell cues play at fixed seconds-left marks.
 */
package us.velvarex.seven;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity {
    private Button startButton;
    private Button stopButton;
    private TextView currentWorkout;
    private TextView currentTime;
    private ImageView currentImage;

    /**
     * At most one of these timers is active at a time; the guards in pauseWorkout and runWorkout
     * start a phase only when both are null.
     */
    CountDownTimer pauseTimer;
    CountDownTimer runTimer;
    /**
     * Index into Workout.workoutNames that also picks the image and sound in playWorkoutSound; it
     * advances only when a work period finishes.
     */
    int currentWorkoutCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        startButton = findViewById(R.id.start_button);
        stopButton = findViewById(R.id.stop_button);
        currentWorkout = findViewById(R.id.current_workout);
        currentTime = findViewById(R.id.current_time);
        currentImage = findViewById(R.id.workout_image);
        // Runs after the views are bound, because the listeners and the timer callbacks they start
        // use these fields.
        initComponents();
    }

    @Override
    protected void onDestroy() {
        // Ends a running session, so its timers stop with the activity.
        stopWorkout();
        // The exercise player has no release-on-completion listener, so it is still held after
        // playing and must be freed here.
        if(workoutPlayer != null){
            workoutPlayer.release();
        }
        super.onDestroy();
    }

    private void initComponents() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWorkout();
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopWorkout();
            }
        });
    }

    /**
     * If a session is already running, pauseWorkout does nothing, so a second press only resets
     * the image.
     */
    private void startWorkout(){
        currentImage.setImageResource(R.drawable.workout_rest);
        pauseWorkout();
    }

    /**
     * Both fields are nulled so that a later start passes the idle guards.
     */
    private void stopWorkout(){
        currentImage.setImageResource(R.drawable.workout_rest);
        if(runTimer != null){
            runTimer.cancel();
            runTimer = null;
        }
        if(pauseTimer != null){
            pauseTimer.cancel();
            pauseTimer = null;
        }
        currentWorkoutCount = 0;
        currentWorkout.setText("Start working out");
        currentTime.setText("00");
    }

    void pauseWorkout() {
        // Requires both timers to be idle, so repeated start presses cannot stack sessions.
        if(pauseTimer == null && runTimer == null) {
            pauseTimer = new CountDownTimer(10000, 1000) {

                public void onTick(long millisUntilFinished) {
                    // The division truncates, so currentSecond is 5 for any remaining time from
                    // 5000 to 5999 ms.
                    int currentSecond = (int)(millisUntilFinished/1000);

                    currentTime.setText("" + millisUntilFinished / 1000);
                    // At 5 seconds left the ready cue plays; at 3 the exercise name shows and
                    // playWorkoutSound sets its image and voice; at 1 the start bell plays.
                    if (currentSecond == 5){
                        playReadysound();
                        currentWorkout.setText("Get ready!");
                    }
                    if (currentSecond == 3){
                        playWorkoutSound();
                        currentWorkout.setText(Workout.workoutNames[currentWorkoutCount]);
                    }
                    if (currentSecond == 1){
                        playStartSound();
                    }
                }

                public void onFinish() {
                    // Cleared before runWorkout is called, because its guard would otherwise
                    // refuse to start the work period.
                    pauseTimer = null;
                    runWorkout();
                }
            };
            pauseTimer.start();
        }
    }

    void runWorkout() {
        if (runTimer == null && pauseTimer == null) {
            // The work period uses the same per-second display and truncation as the lead-in.
            runTimer = new CountDownTimer(25000, 1000) {

                public void onTick(long millisUntilFinished) {
                    int currentSecond = (int)(millisUntilFinished/1000);

                    currentTime.setText("" + millisUntilFinished / 1000);

                    if (currentSecond == 5){
                        playAlmostSound();
                    }
                    if (currentSecond == 1){
                        playStopSound();
                        currentWorkout.setText("Rest 10 Seconds");
                    }
                }

                public void onFinish() {
                    // With 12 names, finishing index 11 makes the count 12, which exceeds 11 and
                    // ends the session; any lower count starts the next lead-in.
                    currentWorkoutCount++;
                    // Cleared before pauseWorkout is called, so its idle guard lets the next
                    // lead-in start.
                    runTimer = null;
                    if(currentWorkoutCount > Workout.workoutNames.length-1){
                        currentWorkoutCount = 0;
                        // stopWorkout resets the image and text, so the trophy and message have to
                        // be set after it.
                        stopWorkout();
                        currentImage.setImageResource(R.drawable.workout_trophy);
                        currentWorkout.setText("Congratulations!");
                        playCompleteSound();
                    }
                    else{
                        currentImage.setImageResource(R.drawable.workout_rest);
                        pauseWorkout();
                    }
                }
            };
            runTimer.start();
        }
    }


    MediaPlayer workoutPlayer;

    private void playWorkoutSound(){
        // Each case pairs drawable workout_N with sound wN for index N. An index with no case
        // starts the previously created player again; one that a case replaces is released.
        MediaPlayer previousPlayer = workoutPlayer;
        switch (currentWorkoutCount){
            case 0:
                currentImage.setImageResource(R.drawable.workout_0);
                workoutPlayer = MediaPlayer.create(getApplicationContext(),R.raw.w0);
                break;
            case 1:
                currentImage.setImageResource(R.drawable.workout_1);
                workoutPlayer = MediaPlayer.create(getApplicationContext(),R.raw.w1);
                break;
            case 2:
                currentImage.setImageResource(R.drawable.workout_2);
                workoutPlayer = MediaPlayer.create(getApplicationContext(),R.raw.w2);
                break;
            case 3:
                currentImage.setImageResource(R.drawable.workout_3);
                workoutPlayer = MediaPlayer.create(getApplicationContext(),R.raw.w3);
                break;
            case 4:
                currentImage.setImageResource(R.drawable.workout_4);
                workoutPlayer = MediaPlayer.create(getApplicationContext(),R.raw.w4);
                break;
            case 5:
                currentImage.setImageResource(R.drawable.workout_5);
                workoutPlayer = MediaPlayer.create(getApplicationContext(),R.raw.w5);
                break;
            case 6:
                currentImage.setImageResource(R.drawable.workout_6);
                workoutPlayer = MediaPlayer.create(getApplicationContext(),R.raw.w6);
                break;
            case 7:
                currentImage.setImageResource(R.drawable.workout_7);
                workoutPlayer = MediaPlayer.create(getApplicationContext(),R.raw.w7);
                break;
            case 8:
                currentImage.setImageResource(R.drawable.workout_8);
                workoutPlayer = MediaPlayer.create(getApplicationContext(),R.raw.w8);
                break;
            case 9:
                currentImage.setImageResource(R.drawable.workout_9);
                workoutPlayer = MediaPlayer.create(getApplicationContext(),R.raw.w9);
                break;
            case 10:
                currentImage.setImageResource(R.drawable.workout_10);
                workoutPlayer = MediaPlayer.create(getApplicationContext(),R.raw.w10);
                break;
            case 11:
                currentImage.setImageResource(R.drawable.workout_11);
                workoutPlayer = MediaPlayer.create(getApplicationContext(),R.raw.w11);
                break;
        }
        // The identity check keeps the player from being released just before it is started again.
        if(previousPlayer != null && previousPlayer != workoutPlayer){
            previousPlayer.release();
        }
        // MediaPlayer.create returns null if it cannot prepare the resource, so there may be
        // nothing to start.
        if(workoutPlayer != null){
            workoutPlayer.start();
        }
    }

    /**
     * Releases each cue's player once its sound has played.
     */
    private final MediaPlayer.OnCompletionListener releaseWhenPlayed = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.release();
        }
    };

    /**
     * Each cue creates its own player and frees it through releaseWhenPlayed, so cues never share
     * a player.
     */
    private void playStartSound(){
        MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(),R.raw.bell_start);
        mediaPlayer.setOnCompletionListener(releaseWhenPlayed);
        mediaPlayer.start();
    }

    private void playStopSound(){
        MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(),R.raw.bell_stop);
        mediaPlayer.setOnCompletionListener(releaseWhenPlayed);
        mediaPlayer.start();
    }

    private void playReadysound(){
        MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(),R.raw.ready);
        mediaPlayer.setOnCompletionListener(releaseWhenPlayed);
        mediaPlayer.start();
    }

    private void playAlmostSound(){
        MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(),R.raw.almost);
        mediaPlayer.setOnCompletionListener(releaseWhenPlayed);
        mediaPlayer.start();
    }

    private void playCompleteSound(){
        MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(),R.raw.complete);
        mediaPlayer.setOnCompletionListener(releaseWhenPlayed);
        mediaPlayer.start();
    }
}
