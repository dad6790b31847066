package io.dcloud.common.constant;

/** Stand-in for the app runtime's error messages (a host, not rebuilt). */
public class DOMException {

    public static final String MSG_USER_CANCEL = "User cancelled";

    public static final String MSG_BUSINESS_PARAMETER_HAS_NOT = "Business parameter missing";
}
