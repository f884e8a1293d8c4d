package app.ui;

/**
 * Item screen the server opens with UI types 60 to 63, 68 to 71, 78 and 106. The tab names come
 * from the opener, and the UI type is kept so the screen can tell them apart.
 */
public final class PersonalityScreen extends ItemMenu {
    public int type;

    public PersonalityScreen(BattleScreen screen, String[] tabs, int type) {
        super(screen, tabs);
        this.type = type;
    }
}
