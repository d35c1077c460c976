package format;

/**
 * Shop display helpers: the short form of a measurement unit ("500" + " " + format("Gram") shows
 * "500 g"), and the report of an error no observer could take.
 */
public final class CurrencyFormatter {

    /** Known unit names become their symbol; any other text is shown as it is. */
    public static String format(String unit) {
        switch (unit.trim().toLowerCase()) {
            case "kilogram":
            case "kilograms":
                return "kg";
            case "gram":
            case "grams":
                return "g";
            case "litre":
            case "liter":
            case "litres":
            case "liters":
                return "L";
            case "millilitre":
            case "milliliter":
            case "millilitres":
            case "milliliters":
                return "ml";
            case "piece":
            case "pieces":
                return "pc";
            default:
                return unit;
        }
    }

    /** An error with nowhere to go is printed and handed to the thread's uncaught handler. */
    public static void reportError(Throwable error) {
        error.printStackTrace();
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }
}
