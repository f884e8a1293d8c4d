package app.ui;

/**
 * Item panel handled like PanelA by the same result packet.
 */
public final class PanelB extends ItemResultPanel {
}
