package charts;

/**
 * An AnyChart chart: id is the JavaScript variable that holds it.
 */
public class Chart {
    public String id;
}
