package obtetro.com.promotionlibrary.api;

/**
 * Platforms the catalogue server is asked for; the value goes into the "platform" query parameter.
 */
public enum PlatformEnum {
    /**
     * The value sent is the lower-case "android", not the constant's name.
     */
    Android("android");

    private final String value;

    PlatformEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
