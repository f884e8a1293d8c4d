package app.ui;

/**
 * One entry of Game2.formInfos, the template of a map, indexed by form (map) id: its name, its kind
 * (classId), its type id, its weather, its state, the element the form belongs to (0 = none) and
 * the form it is based on (0 = none). BattleScreen.getClassInfo() gives the current map's entry.
 */
public final class FormInfo {
    public String name = "";
    public int classId;
    public int typeId;
    public byte weather;
    public int state;
    public int element;
    public int baseForm;

    /**
     * A basic form stands on its own: it is based on no other form.
     */
    public final boolean isBasic() {
        return this.baseForm == 0;
    }
}
