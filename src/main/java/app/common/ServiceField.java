package app.common;

import java.io.Serializable;

/**
 * One input parameter of a bill-payment service, as sent in the service's parameter list:
 * label (paramName), key sent to the server (backendName), field type ("text", "select",
 * "date", "hidden", ...), flags, the selection type (extraParameter: "1" to "6" pick from another
 * list) and data (select options as JSON, or a date field's format). value holds the user's input.
 */
public final class ServiceField implements Serializable {
    public String paramName;
    public String backendName;
    public String fieldType;
    public String required;
    public String maxLength;
    public String isNumber;
    public String extraParameter;
    public String value;
    public String operatorCheck;
    public String billFetch;
    public String billPay;
    public String capital;
    public String data;
}
