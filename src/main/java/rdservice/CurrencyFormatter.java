/*
 * Parses two XML replies from intent extras with Android's pull parser. parseDeviceInfo takes the
 * six attributes of the first DeviceInfo element into a ResponseTask. parseCaptureResponse can
 * take that task as its starting device values, then overwrites fields as the elements of the PID
 * block appear. Any exception, including a missing extra, is printed and turned into null.
 */
package rdservice;

import android.app.Activity;
import android.content.Intent;
import android.util.Xml;

import app.capture.CaptureResponse;
import app.capture.ResponseTask;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the replies of an Aadhaar RD service app: the device info of the INFO intent
 * ("DEVICE_INFO" extra) and the PID block of the CAPTURE intent ("PID_DATA" extra). A missing or
 * unreadable reply gives null.
 */
public final class CurrencyFormatter {

    /** DeviceInfo attributes into a kind-0 ResponseTask (dpId, rdsId, rdsVer, dc, mi, mc). */
    public static ResponseTask parseDeviceInfo(Activity activity, Intent data) {
        // A missing extra makes new StringReader(null) throw NullPointerException, and bad XML
        // throws from next(). Both are caught below and give null.
        try {
            XmlPullParser parser = parserFor(data.getStringExtra("DEVICE_INFO"));
            // The loop returns at the first DeviceInfo start tag, so any later ones are ignored. A
            // document without one falls through to null.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("DeviceInfo")) {
                    // The six device values sit in ResponseTask fields with unrelated names, dpId
                    // in iconIds through mc in tintIds. parseCaptureResponse reads them back in
                    // the same pairing, so both places must change together.
                    ResponseTask info = new ResponseTask(0);
                    info.iconIds = attribute(parser, "dpId");
                    info.labelIds = attribute(parser, "rdsId");
                    info.colorIds = attribute(parser, "rdsVer");
                    info.sizeIds = attribute(parser, "dc");
                    info.shapeIds = attribute(parser, "mi");
                    info.tintIds = attribute(parser, "mc");
                    return info;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The PID block: Resp scores, DeviceInfo (the INFO reply's values where the block has none),
     * the serial number param, Skey, Hmac and Data.
     */
    public static CaptureResponse parseCaptureResponse(Activity activity, Intent data, ResponseTask deviceInfo) {
        try {
            XmlPullParser parser = parserFor(data.getStringExtra("PID_DATA"));
            CaptureResponse pid = new CaptureResponse();
            // Every string field starts as "", so one whose element or attribute never appears
            // stays empty rather than null. The six device fields are not reset here.
            pid.errCode = pid.errInfo = pid.fCount = pid.fType = pid.iCount = pid.pCount = pid.pType = "";
            pid.nmPoints = pid.qScore = pid.ci = pid.sessionKey = pid.hmac = pid.pidDatatype = pid.iType = "";
            pid.pidData = pid.srno = "";
            // These casts hold because parseDeviceInfo filled the fields from attribute(), which
            // only returns strings. A DeviceInfo element in the PID block overwrites all six, with
            // "" for an absent attribute.
            if (deviceInfo != null) {
                pid.dpId = (String) deviceInfo.iconIds;
                pid.rdsId = (String) deviceInfo.labelIds;
                pid.rdsVer = (String) deviceInfo.colorIds;
                pid.dc = (String) deviceInfo.sizeIds;
                pid.mi = (String) deviceInfo.shapeIds;
                pid.mc = (String) deviceInfo.tintIds;
            }
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                // Only start tags carry the attributes and names used below. Text and end tags are
                // skipped.
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                // Names match exactly. If an element repeats, its last occurrence wins.
                switch (parser.getName()) {
                    case "Resp":
                        pid.errCode = attribute(parser, "errCode");
                        pid.errInfo = attribute(parser, "errInfo");
                        pid.fCount = attribute(parser, "fCount");
                        pid.fType = attribute(parser, "fType");
                        pid.iCount = attribute(parser, "iCount");
                        pid.iType = attribute(parser, "iType");
                        pid.pCount = attribute(parser, "pCount");
                        pid.pType = attribute(parser, "pType");
                        pid.nmPoints = attribute(parser, "nmPoints");
                        pid.qScore = attribute(parser, "qScore");
                        break;
                    case "DeviceInfo":
                        pid.dpId = attribute(parser, "dpId");
                        pid.rdsId = attribute(parser, "rdsId");
                        pid.rdsVer = attribute(parser, "rdsVer");
                        pid.dc = attribute(parser, "dc");
                        pid.mi = attribute(parser, "mi");
                        pid.mc = attribute(parser, "mc");
                        break;
                    case "Param":
                        // Comparing from the literal side keeps a Param without a name attribute
                        // (null) from throwing. Params other than srno are ignored.
                        if ("srno".equals(parser.getAttributeValue(null, "name"))) {
                            pid.srno = attribute(parser, "value");
                        }
                        break;
                    case "Skey":
                        pid.ci = attribute(parser, "ci");
                        // ci must be read first: nextText moves the parser to the end tag, after
                        // which the start tag's attributes are no longer available.
                        pid.sessionKey = parser.nextText();
                        break;
                    case "Hmac":
                        pid.hmac = parser.nextText();
                        break;
                    case "Data":
                        // The type attribute is read before nextText for the same reason as in
                        // Skey.
                        pid.pidDatatype = attribute(parser, "type");
                        pid.pidData = parser.nextText();
                        break;
                    default:
                        break;
                }
            }
            // A well-formed reply with none of these elements still returns an object, holding the
            // empty defaults.
            return pid;
        } catch (Exception e) {
            e.printStackTrace();
            // Fields parsed before the failure are dropped together with the object.
            return null;
        }
    }

    private static XmlPullParser parserFor(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        return parser;
    }

    /**
     * Attributes are looked up with a null namespace.
     */
    private static String attribute(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        // An absent attribute becomes "", so callers never get null from here.
        return value == null ? "" : value;
    }
}
