package app.ui;

/**
 * A key code and the code it is mapped to (BattleScreen.remapKey).
 */
public class KeyInput {
    public int code;
    public int mappedCode;
}
