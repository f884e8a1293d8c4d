/*
 * Mutable holder for a single int that callers can pass and update.
 */
package app.ui;

public final class ValueBox
{
    public int value;
}
