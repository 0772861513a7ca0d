package telvalin.camerapose.posecamera;

import java.util.List;

/**
 * Pose mode state shared by the screens: the chosen category (male 0, female 1, kids 2, couple
 * 3), the pose list of drawable ids with the index shown, and saveFlag (1 draws the pose into the
 * saved photo).
 */
public class PoseState {
    /**
     * The statics start at 0: male, first pose, and the pose not drawn into the photo.
     */
    public static int category, poseIndex, saveFlag;
    public static List<Integer> poseList;
}
