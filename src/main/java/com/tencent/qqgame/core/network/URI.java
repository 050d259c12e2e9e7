package com.tencent.qqgame.core.network;

/**
 * Resolves the Location of a redirect against the URL that was asked for.
 */
public class URI {

    /** The location names its scheme ("http://host/path"). */
    public static final short TYPE_ABSOLUTE = 0;
    /** The location is relative ("//host/path", "/path", "path", "?query"). */
    public static final short TYPE_RELATIVE = 1;

    public static short getRequestType(String location) {
        return location.matches("[A-Za-z][A-Za-z0-9+.-]*:.*") ? TYPE_ABSOLUTE : TYPE_RELATIVE;
    }

    /**
     * The location as a full URL; throws IllegalArgumentException when base or location is not
     * a URL.
     */
    public static String getFullUrl(String location, short type, String base) {
        if (type == TYPE_ABSOLUTE) {
            return location;
        }
        java.net.URI baseUri = java.net.URI.create(base);
        String path = baseUri.getRawPath();
        if (path == null || path.length() == 0) {
            baseUri = baseUri.resolve("/");
        }
        return baseUri.resolve(location).toString();
    }
}
