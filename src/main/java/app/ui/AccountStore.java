package app.ui;

/**
 * The account of the current session, as typed on the login stage.
 */
public final class AccountStore {
    private static AccountStore instance;

    public static AccountStore getInstance() {
        if (instance == null) {
            instance = new AccountStore();
        }
        return instance;
    }

    /** The name and the password. */
    public final String[] getLoginPair() {
        MainMenuScreen login = MainMenuScreen.getInstance();
        return new String[] {login.nameField.getText(), login.passwordField.getText()};
    }
}
