package pid;

/**
 * Capture settings for a UIDAI RD-service fingerprint capture, set field by field before a
 * capture and turned into the PID_OPTIONS XML by buildPidOptions(). Every value is the text that
 * goes into the attribute of the same meaning: fCount/fType, iCount/iType, pCount/pType, format,
 * timeout, otp, wadh and env ("P" production, "PP" pre-production, "S" staging).
 */
public final class PidConfig {
    public static String fingerCount = "1";
    public static String fingerType = "2";
    public static String irisCount = "0";
    public static String faceCount = "0";
    /** Data format: "0" XML, "1" protobuf. dataType is the same setting under its older name. */
    public static String format = "0";
    public static String dataType = "0";
    public static String timeout = "15000";
    public static String otp = "";
    public static String wadh = "";
    /** Environment; env is the same setting under a second name. */
    public static String environment = "P";
    public static String env = "P";

    /** The most recently built PID_OPTIONS XML. */
    public static String pidOptions = "";

    private PidConfig() {
    }

    /** Builds PID_OPTIONS from the current fields and keeps it in pidOptions. */
    public static String buildPidOptions() {
        StringBuilder xml = new StringBuilder("<PidOptions ver=\"1.0\"><Opts");
        attribute(xml, "env", environment);
        attribute(xml, "fCount", fingerCount);
        attribute(xml, "fType", fingerType);
        attribute(xml, "iCount", irisCount);
        attribute(xml, "pCount", faceCount);
        attribute(xml, "format", format);
        xml.append(" pidVer=\"2.0\"");
        attribute(xml, "timeout", timeout);
        attribute(xml, "otp", otp);
        attribute(xml, "wadh", wadh);
        xml.append(" posh=\"UNKNOWN\" /></PidOptions>");
        pidOptions = xml.toString();
        return pidOptions;
    }

    /**
     * The older callers set env and dataType: they are copied to environment and format, then the
     * options are rebuilt.
     */
    public static String update() {
        if (env != null && !env.isEmpty()) {
            environment = env;
        }
        if (dataType != null && !dataType.isEmpty()) {
            format = dataType;
        }
        return buildPidOptions();
    }

    private static void attribute(StringBuilder xml, String name, String value) {
        if (value != null && !value.isEmpty()) {
            xml.append(' ').append(name).append("=\"").append(value).append('"');
        }
    }
}
