/*
 * Ad request event recording the outcome: setOk or setFailed fill the result fields, and toMap
 * sends them after the base keys with each null replaced by an empty string except result.
 */
package ads.tracker;

import java.util.HashMap;

public class EventRequestParam extends AdParam {

    public String result;
    /**
     * failedType and failedCode are private, so setFailed is the only way to set them from outside
     * the class.
     */
    private String failedType;
    private String failedCode;
    public String reason;
    public String duration;

    /**
     * Sets all four failure fields at once; passing null for any of them yields an empty string in
     * the map.
     */
    public void setFailed(String failedType, String failedCode, String reason, String duration) {
        this.result = FAILED_RESULT;
        this.failedType = failedType;
        this.failedCode = failedCode;
        this.reason = reason;
        this.duration = duration;
    }

    /**
     * Changes only result, so failure details from a prior setFailed on the same object stay and
     * are still sent.
     */
    public void setOk() {
        this.result = OK_RESULT;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("EventRequestParam{");
        sb.append("result").append("='").append(result).append('\'');
        sb.append(", ");
        sb.append("failed_type").append("='").append(failedType == null ? "" : failedType).append('\'');
        sb.append(", ");
        sb.append("failed_code").append("='").append(failedCode == null ? "" : failedCode).append('\'');
        sb.append(", ");
        sb.append("reason").append("='").append(reason == null ? "" : reason).append('\'');
        sb.append(", ");
        sb.append("duration").append("='").append(duration == null ? "" : duration).append('\'');
        sb.append(", ");
        sb.append(", ").append(super.toString()).append('}');
        return sb.toString();
    }

    @Override
    HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        map.put("result", result);
        map.put("failed_type", failedType == null ? "" : failedType);
        map.put("failed_code", failedCode == null ? "" : failedCode);
        map.put("reason", reason == null ? "" : reason);
        map.put("duration", duration == null ? "" : duration);
        return map;
    }
}
