package app.ui;

/**
 * A scene that draws its own children: the frame loop leaves its items and the sprite painter
 * alone.
 */
public abstract class SelfDrawnScreen extends Scene {
}
