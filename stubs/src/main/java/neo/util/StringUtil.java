package neo.util;

/**
 * Stand-in for the content engine's string helpers.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * True for null, empty or blank text.
     */
    public static boolean isEmpty(String pString) {
        return pString == null || pString.trim().length() == 0;
    }

    /**
     * Joins the values with the separator; null gives an empty string.
     */
    public static String convertArrayToString(String[] pValues, String pSeparator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; pValues != null && i < pValues.length; i++) {
            builder.append(i > 0 ? pSeparator : "").append(pValues[i]);
        }
        return builder.toString();
    }
}
