package hu.gallerix.okoslotto.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One key/value pair of the system properties sent with the informations feed. SystemPropertyType
 * names the known keys.
 */
public class SystemProperties implements Serializable {

    private static final long serialVersionUID = 3926470122858311477L;

    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
