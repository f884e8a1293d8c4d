package app.ui;

import java.util.Vector;

/**
 * Login stage: a name field and a password field over the title background. Enter moves between
 * the fields and submits (see GameInputProcessor); submitLogin sends the login request on its own
 * thread (SyncTask).
 */
public final class MainMenuScreen extends Stage2 {
    private static MainMenuScreen instance;
    public ActionItem nameField;
    public ActionItem passwordField;
    /** Known accounts, each a String array whose index 0 is a name (see OptionSelect). */
    public Vector options = new Vector();
    private int selected;

    public MainMenuScreen() {
        int centerX = this.width / 2;
        int centerY = this.height / 2;
        this.nameField = new OptionSelect(this, centerX - 60, centerY, "", this);
        this.passwordField = new ActionItem(centerX - 60, centerY + 30, 120, "", this, -11, 0);
        addChild(this.nameField);
        addChild(this.passwordField);
        // The name field starts with the focus.
        this.nameField.transparent = true;
        offerStoredLogin();
    }

    /**
     * The login that BattleScreen.saveResetState kept ("arr_reset": name, then password) becomes
     * a known account: its name is filled in, and the name field fills in its password.
     */
    private void offerStoredLogin() {
        DataReader reader = ArchiveLoader.open("arr_reset");
        if (reader == null) {
            return;
        }
        try {
            this.options.addElement(new String[] {reader.readString(), reader.readString()});
            this.nameField.setText(((String[]) this.options.lastElement())[0]);
            this.nameField.activate();
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    /**
     * Builds a fresh login stage and makes it the one getInstance returns. It takes over the
     * login of the stage before it, the session's, which saveResetState keeps.
     */
    public static Stage2 create() {
        MainMenuScreen last = instance;
        instance = new MainMenuScreen();
        if (last != null) {
            instance.nameField.setText(last.nameField.getText());
            instance.passwordField.setText(last.passwordField.getText());
        }
        return instance;
    }

    public static MainMenuScreen getInstance() {
        if (instance == null) {
            instance = new MainMenuScreen();
        }
        return instance;
    }

    public static ActionItem getNameField(MainMenuScreen screen) {
        return screen.nameField;
    }

    public static ActionItem getPasswordField(MainMenuScreen screen) {
        return screen.passwordField;
    }

    public static int getSelected(MainMenuScreen screen) {
        return screen.selected;
    }

    /**
     * Clears the password and gives the focus back to the name field.
     */
    public final void refresh() {
        this.passwordField.setText("");
        this.passwordField.transparent = false;
        this.nameField.transparent = true;
    }

    public final void submitLogin() {
        new Thread(new SyncTask(this)).start();
    }
}
