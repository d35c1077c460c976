package app.camera;

/**
 * A layout solver variable as seen by its goal row: one strength per priority level.
 */
public final class GoalVariable {
    public float[] goalStrengthVector;
}
