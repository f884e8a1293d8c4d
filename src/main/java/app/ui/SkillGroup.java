package app.ui;

/**
 * One labelled set of items shown as a row in the shop's gem tab.
 */
public final class SkillGroup {
    public String name;
    public Item3[] skills;
    public boolean locked;

    public SkillGroup(String name, Item3[] skills, boolean locked) {
        this.name = name;
        this.skills = skills;
        this.locked = locked;
    }
}
