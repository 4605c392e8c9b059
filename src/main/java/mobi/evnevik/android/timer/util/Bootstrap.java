/*
 * Declares Bootstrap as a final class with no members of its own.
 */
package mobi.evnevik.android.timer.util;

public final class Bootstrap {
}
