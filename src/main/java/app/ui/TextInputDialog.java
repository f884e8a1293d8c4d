package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

/**
 * The platform's text input dialog for a text field. openTextInput shows it with the field's text;
 * the text entered is handed to the field on the next frame (flush), which then submits it as
 * the send button (1042) does. Tab or Enter on the game window closes a dialog that has not answered, and a late
 * answer is then dropped.
 */
public final class TextInputDialog implements Input.TextInputListener {
    /** The open dialog, or null. */
    public static TextInputDialog instance;

    private final ActionItem field;
    private String entered;

    private TextInputDialog(ActionItem field) {
        this.field = field;
    }

    public static void openTextInput(ActionItem field, String text, String title) {
        instance = new TextInputDialog(field);
        Gdx.input.getTextInput(instance, title, text, "");
    }

    @Override
    public void input(String text) {
        entered = text;
    }

    @Override
    public void canceled() {
        close();
    }

    /** Hands an entered text to the field and submits it. */
    public void flush() {
        if (entered == null) {
            return;
        }
        close();
        field.setText(entered);
        BattleScreen.getInstance().onChatSubmit(field);
    }

    public void close() {
        if (instance == this) {
            instance = null;
        }
    }
}
