/*
 * Outgoing feedback payload. Gson writes its eight strings under the snake_case keys given by the
 * annotations, and the class exposes no getters.
 */
package hu.gallerix.okoslotto.model;

import com.google.gson.annotations.SerializedName;

public class FeedbackJson {

    @SerializedName("client_emailaddress")
    private String emailAddress;

    @SerializedName("subject")
    private String subject;

    @SerializedName("body")
    private String body;

    @SerializedName("advertising_id")
    private String advertisingId;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("app_version")
    private String appVersion;

    @SerializedName("os_version")
    private String osVersion;

    @SerializedName("mobile")
    private String mobile;

    /**
     * Argument order differs from field order: subject comes before emailAddress. Since all eight
     * are Strings, swapped arguments still compile and end up under the wrong JSON keys.
     */
    public FeedbackJson(String subject, String emailAddress, String body, String mobile, String osVersion, String appVersion, String deviceId, String advertisingId)
    {
        this.subject = subject;
        this.emailAddress = emailAddress;
        this.body = body;
        this.mobile = mobile;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.advertisingId = advertisingId;
    }
}
