/*
 * Each constant pairs a property key with a numeric type code and a fallback string. SMS_SEPARATOR
 * falls back to an exclamation mark.
 */
package hu.gallerix.okoslotto.model;

/**
 * Model enum that stands for various system properties.
 */
public enum SystemPropertyType {
    /**
     * Title: sms_separator
     * TypeCode: 0
     */
    SMS_SEPARATOR("sms_separator", 0, "!"),

    /**
     * Title: sms_metadata
     * TypeCode: 4
     */
    SMS_METADATA("sms_metadata", 4, "");


    private final String title;
    /**
     * Type codes are not sequential: SMS_METADATA uses 4, not 1.
     */
    private final int typeCode;
    private final String fallback;

    SystemPropertyType(String title, int typeCode, String fallback) {
        this.title = title;
        this.typeCode = typeCode;
        this.fallback = fallback;
    }

    public String getTitle() {
        return title;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public String getFallback() {
        return fallback;
    }
}
