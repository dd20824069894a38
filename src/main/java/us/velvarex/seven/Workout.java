/*
 * Lists the exercise names in session order for MainActivity.
 */
package us.velvarex.seven;

public class Workout {
    /**
     * Index N must match case N in playWorkoutSound, which covers 0 to 11.
     */
    public static String[] workoutNames = {
            "Jumping jacks",
            "Wall sit",
            "Push up",
            "Abdominal crunch",
            "Step-up onto chair",
            "Squat",
            "Triceps dip on chair",
            "Plank",
            "High knees running in place",
            "Lunge",
            "Push ups with rotation",
            "Side plank"
    };

}
