package inc.chaos.string;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * Upper-cases the first character when capitalize is true, lower-cases it otherwise.
     */
    public static String changeFirstCharacterCase(boolean capitalize, String str) {
        // An empty string throws StringIndexOutOfBoundsException, and null throws
        // NullPointerException.
        char first = str.charAt(0);
        first = capitalize ? Character.toUpperCase(first) : Character.toLowerCase(first);
        // Char plus String concatenates, so "abc" with capitalize true becomes "Abc".
        return first + str.substring(1);
    }
}
