package app.ui;

/**
 * Item panel whose result packet empties its slots and shows the new item in inputs[1].
 */
public final class PanelA extends ItemResultPanel {
}
