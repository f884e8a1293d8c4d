/*
 * Callback that compares two strings and returns an int result.
 */
package app.callback;

public interface StringComparator {
    int compare(String a, String b);
}
