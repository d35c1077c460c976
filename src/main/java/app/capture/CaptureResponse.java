/*
 * Plain record of a capture reply: error code and text, counts and types, device and session
 * values, and PID data. All fields are public strings that nothing here checks or converts, and
 * the only behaviour is a toString that lists every field.
 */
package app.capture;

import app.ui.CommonUtils;

public final class CaptureResponse {
    public String errCode;
    public String errInfo;
    public String fCount;
    public String fType;
    public String iCount;
    public String pCount;
    public String pType;

    public String mc;
    public String mi;
    public String dc;

    public String nmPoints;
    public String qScore;
    public String ci;
    public String sessionKey;
    public String hmac;
    public String pidDatatype;

    public String iType;

    public String pidData;
    public String srno;
    public String dpId;
    public String rdsId;
    public String rdsVer;

    @Override
    public final String toString() {
        // Fields are appended in declaration order except iType, which comes right after dc. The
        // labels for pidDatatype and pidData are written PidDatatype and Piddata, and any null
        // field prints as null.
        StringBuilder sb = new StringBuilder("CaptureResponse{errCode='");
        sb.append(this.errCode);
        sb.append("', errInfo='");
        sb.append(this.errInfo);
        sb.append("', fCount='");
        sb.append(this.fCount);
        sb.append("', fType='");
        sb.append(this.fType);
        sb.append("', iCount='");
        sb.append(this.iCount);
        sb.append("', pCount='");
        sb.append(this.pCount);
        sb.append("', pType='");
        sb.append(this.pType);
        sb.append("', mc='");
        sb.append(this.mc);
        sb.append("', mi='");
        sb.append(this.mi);
        sb.append("', dc='");
        sb.append(this.dc);
        sb.append("', iType='");
        sb.append(this.iType);
        sb.append("', nmPoints='");
        sb.append(this.nmPoints);
        sb.append("', qScore='");
        sb.append(this.qScore);
        sb.append("', ci='");
        sb.append(this.ci);
        sb.append("', sessionKey='");
        sb.append(this.sessionKey);
        sb.append("', hmac='");
        sb.append(this.hmac);
        sb.append("', PidDatatype='");
        sb.append(this.pidDatatype);
        sb.append("', Piddata='");
        sb.append(this.pidData);
        sb.append("', srno='");
        sb.append(this.srno);
        sb.append("', dpId='");
        sb.append(this.dpId);
        sb.append("', rdsId='");
        sb.append(this.rdsId);
        sb.append("', rdsVer='");
        // The last field and the closing quote-brace go to CommonUtils.appendTwo, and its result
        // is the returned string.
        return CommonUtils.appendTwo(sb, this.rdsVer, "'}");
    }
}
