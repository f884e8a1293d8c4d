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
}
