package app.ui;

/**
 * One entry of Game2.formInfos, indexed by form id: the element the form belongs to (0 = none) and
 * the form it is based on (0 = none).
 */
public final class FormInfo {
    public int element;
    public int baseForm;

    /**
     * A basic form stands on its own: it is based on no other form.
     */
    public final boolean isBasic() {
        return this.baseForm == 0;
    }
}
