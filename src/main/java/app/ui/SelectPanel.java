package app.ui;

/**
 * Item panel whose result packet empties its slots and puts the new item in inputs[0].
 */
public final class SelectPanel extends ItemResultPanel {
}
