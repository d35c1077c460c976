package app.view;

/**
 * Counts the users still holding a resource; the resource may be released at zero.
 */
public class ResultHolder {
    public int count;
}
