package app.ui;

/**
 * Shared data of a unit or skill type, looked up by Unit2.getTemplate() in
 * Game2.templates[typeId]. UnitOrder sorts units on orderKey, unitType and group.
 */
public final class UnitTemplate {
    public int category;
    public int group;
    public short spriteId;
    public int unitType;
    public int subType;
    public int orderKey;
    public int id;
    public String name = "";
    public int requiredLevel;
    /** The item that teaches this skill, and the skill it stands for. */
    public int itemId;
    public int skillId;

    /** A fresh skill record of this template. */
    public final Unit2 createData() {
        Unit2 data = new Unit2();
        data.typeId = (short) this.id;
        return data;
    }
}
