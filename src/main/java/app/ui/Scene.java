/*
 * Base for screens that own a list of widgets, send input to the one marked as focused, and slide
 * themselves into place. items keeps the children in order; the add methods build a widget,
 * register it through addChild and return it. moveToFront puts a widget last and sets its
 * transparent flag, which the dispatch methods and cycleFocus treat as the focus mark. update2
 * advances the current motion, updates each child and then the scene itself, while subclasses
 * supply event handling and state changes.
 */
package app.ui;

import java.util.Vector;

public abstract class Scene extends GameEntity
{

    public static boolean globalFlag = false;
    /**
     * Raw Vector of ClippedWidget children; the dispatch loops and cycleFocus depend on its order.
     */
    public Vector items = new Vector();
    public Motion motion;
    public int counter;
    public Slider handler;
    public ClippedWidget secondary;
    public GameEntity owner;
    public ClippedWidget activeEffect;
    public byte mode;
    /**
     * The panel opened by startMenu; addChild and removeChild reset it to null when that panel
     * leaves items.
     */
    public Panel selected2;
    /** Handed back to a RestorableScene when it is pushed again. */
    public int savedState;

    public abstract void handleEvent(int eventId, Object data, GameEntity source);

    public static String addMenuItems(Vector entries, String title) {
        // Appends the contact actions 4001 to 4004 to the caller's vector, leaving out add-friend
        // when the title is already a contact, and returns title unchanged.
        if (!BattleScreen.getInstance().hasContact(title)) {
            entries.addElement(new ListEntry(4001, CharacterNames.addFriend));
        }
        entries.addElement(new ListEntry(4002, CharacterNames.sendMail));
        entries.addElement(new ListEntry(4003, CharacterNames.privateChat));
        entries.addElement(new ListEntry(4004, CharacterNames.viewInfo2));
        return title;
    }

    public final void startMenu(Vector items, String title, int x, int y, int drawFlags) {
        // An empty list opens nothing and leaves selected2 as it was. Otherwise each entry's label
        // and its id, narrowed to short, fill parallel arrays for a ChoiceList, and the panel from
        // createPanel, placed at y + 25, becomes selected2.
        if (items.size() > 0) {
            String[] labels = new String[items.size()];
            short[] ids = new short[items.size()];
            String[] values = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                ListEntry entry = (ListEntry) items.elementAt(i);
                labels[i] = entry.label;
                values[i] = entry.label;
                ids[i] = (short) entry.id;
            }
            this.selected2 = createPanel(this, y + 25,
                    drawFlags, new ChoiceList(x,
                    ids, labels, title));
        }
    }

    public final void startDialog(String title, int x, int y, int drawFlags) {
        // Builds the same four entries as addMenuItems in a fresh vector, then opens them as a
        // menu.
        Vector entries = new Vector();
        if (!BattleScreen.getInstance().hasContact(title)) {
            entries.addElement(new ListEntry(4001, CharacterNames.addFriend));
        }
        entries.addElement(new ListEntry(4002, CharacterNames.sendMail));
        entries.addElement(new ListEntry(4003, CharacterNames.privateChat));
        entries.addElement(new ListEntry(4004, CharacterNames.viewInfo2));

        startMenu(entries, title, x, y, drawFlags);
    }

    public final void startSlide(int i, int x, int y) {
        short x1 = this.x;
        short y1 = this.y;
        set(x, y);
        switch (i) {
            case 0:
            case 1:
                this.motion = new Motion(this, (byte) 0, this.x);
                this.x = x1;
                break;
            case 2:
            case 3:
                this.motion = new Motion(this, (byte) 1, this.y);
                this.y = y1;
                break;
        }
    }

    public final void startSlideTo(int direction, int x, int y, int distance) {
        set(x, y);
        switch (direction) {
            case 0:
                this.motion = new Motion(this, (byte) 0, x + distance, x);
                this.x = (short) -Game2.getInstance().screenWidth;
                break;
            case 1:
                this.motion = new Motion(this, (byte) 0, x - distance,
                        x);
                this.x = (short) Game2.getInstance().screenWidth;
                break;
            case 2:
                this.motion = new Motion(this, (byte) 1, y + distance, y);
                this.y = (short) -Game2.getInstance().screenHeight;
                break;
            case 3:
                this.motion = new Motion(this, (byte) 1, y - distance,
                        y);
                this.y = (short) Game2.getInstance().screenHeight;
                break;
        }
        this.motion.duration = 100;
    }

    public final void startRandomSlide() {
        // Each case keeps the current coordinate in the Motion and jumps 1000 units away along x
        // or y.
        switch ((byte) MathUtil.random(4)) {
            case 0:
                this.motion = new Motion(this, (byte) 0, this.x);
                this.x = 1000;
                break;
            case 1:
                this.motion = new Motion(this, (byte) 0, this.x);
                this.x = -1000;
                break;
            case 2:
                this.motion = new Motion(this, (byte) 1, this.y);
                this.y = 1000;
                break;
            case 3:
                this.motion = new Motion(this, (byte) 1, this.y);
                this.y = -1000;
                break;
        }
        this.motion.duration = 100;
    }

    @Override
    public final void setSize(int p1, int p2) {
        super.setSize(p1, p2);
    }

    public final boolean dispatchChar(char key) {
        // Only the first widget that is both transparent and an ActionItem gets the key, through
        // its meta listener. A widget whose cast or handler throws is skipped and the search goes
        // on; false means none qualified.
        try {
            for (int i = 0; i < this.items.size(); i++) {
                try {
                    ClippedWidget item = (ClippedWidget) this.items.elementAt(i);
                    if ((item.transparent) && ((item instanceof ActionItem))) {
                        item.meta.keyTyped(key);
                        return true;
                    }
                } catch (Exception e) {
                }
            }
            return false;
        } catch (Exception e) {
        }
        return false;
    }

    public final boolean dispatchKey(int key) {
        // Same search as dispatchChar, forwarding keyPressed.
        try {
            for (int i = 0; i < items.size(); i++) {
                try {
                    ClippedWidget item = (ClippedWidget) items.elementAt(i);
                    if ((item.transparent) && ((item instanceof ActionItem))) {
                        item.meta.keyPressed(key);
                        return true;
                    }
                } catch (Exception e) {
                }
            }
            return false;
        } catch (Exception e) {
        }
        return false;
    }

    public final boolean dispatchAction(int actionType) {
        // Same search as dispatchChar, forwarding keyReleased.
        try {
            for (int i = 0; i < items.size(); i++) {
                try {
                    ClippedWidget item = (ClippedWidget) items.elementAt(i);
                    if ((item.transparent) && ((item instanceof ActionItem))) {
                        item.meta.keyReleased(actionType);
                        return true;
                    }
                } catch (Exception e) {
                }
            }
            return false;
        } catch (Exception e) {
        }
        return false;
    }

    public final void update2() {
        try {
            // The motion is dropped as soon as advance returns true; a motion with repeat set is
            // advanced twice in one call.
            if (this.motion != null) {
                if (this.motion.advance()) {
                    this.motion = null;
                } else if ((this.motion.repeat)
                        && (this.motion.advance())) {
                    this.motion = null;
                }
            }

            // A failing child is skipped alone; a failure outside this loop silently skips the
            // rest of the update, including the scene's own update.
            for (int i = 0; i < this.items.size(); i++) {
                try {
                    ((ClippedWidget) this.items.elementAt(i)).update();
                } catch (Exception e) {
                }
            }

            update();
        } catch (Exception e) {
        }
    }

    protected final boolean isMoving() {
        return (this.motion != null) && (this.motion.isActive());
    }

    /** Called once per frame after the scene's widgets have ticked and before update2. */
    public void tick() {
    }

    public abstract void fireEvent(int type, Object data);

    public abstract void fireEventFrom(int eventType, Object data, GameEntity source);

    public abstract void changeState(int stateType);

    public static IconDropdownBox createAnimation(
            int p1, int p2, int p3, Scene p4, int p5) {
        // The loop first sets each of the nine ids to 873 plus its index, then indexes 0 to 7 are
        // overwritten, so index 8 keeps 881.
        ChoiceList p22;
        (p22 = new ChoiceList(p5)).labels = CharacterNames.animationListTitle;
        p22.iconIds = new short[9];

        for (int i1 = 0; i1 < p22.iconIds.length; i1++) {
            p22.iconIds[i1] = (short) (i1 + 873);

            switch (i1) {
                case 0:
                    p22.iconIds[i1] = 873;
                    break;
                case 1:
                    p22.iconIds[i1] = 874;
                    break;
                case 2:
                    p22.iconIds[i1] = 876;
                    break;
                case 3:
                    p22.iconIds[i1] = 877;
                    break;
                case 4:
                    p22.iconIds[i1] = 878;
                    break;
                case 5:
                    p22.iconIds[i1] = 879;
                    break;
                case 6:
                    p22.iconIds[i1] = 881;
                    break;
                case 7:
                    p22.iconIds[i1] = 875;
            }

        }

        return new IconDropdownBox(
                p1, p2, p3, p22, p4);
    }

    public final Button addTextNode(int x, int y, String label,
            Scene reference, int id, int type) {
        // Each add method builds its widget, registers it through addChild and returns it so the
        // caller can keep a reference; addCharacterAt passes -11 as the second id.
        Button btn = new Button(x, y, label, reference,
                id, type);
        addChild(btn);
        return btn;
    }

    public final IconNode addIcon(int x, int y, String s,
            BattleScreen handler) {
        IconNode icon = new IconNode(x, y, s, handler, 1011, 20, 19);
        addChild(icon);
        return icon;
    }

    public final ActionItem addCharacter(int x, int y, int id, String name, Scene p5, int id2, int type) {
        ActionItem temp = new ActionItem(x, y, id, name, p5, id2, type);
        addChild(temp);
        return temp;
    }

    public final ActionItem addCharacterAt(int x, int y, int id, String name, Scene p5, int type) {
        ActionItem temp = new ActionItem(x, y, id, name, p5, -11, type);
        addChild(temp);
        return temp;
    }

    public final Creature addEntity(int x, int y, int id, String name,
            Screen2 handler, int type) {
        Creature creature = new Creature(x, y, id, name, handler, type);
        addChild(creature);
        return creature;
    }

    public final CheckBox addWidget(int x, int y, String label, Screen2 ref, int id) {
        CheckBox item = new CheckBox(x, y, label, ref, id);
        addChild(item);
        return item;
    }

    public final ListItem addMarker(int x, int y, String label, Screen2 ref, Group group) {
        ListItem marker = new ListItem(x, y, label, ref, group);
        addChild(marker);
        return marker;
    }

    public final DropdownBox addEffect(int x, int y, int width, int height,
            ChoiceList data, Screen2 reference, int index) {
        DropdownBox effect = new DropdownBox(x, y, width, height,
                data, reference, index, true);
        addChild(effect);
        return effect;
    }

    public final void clearActiveEffect() {
        // activeEffect must hold a DropdownBox when set, or the cast throws ClassCastException.
        if (this.activeEffect != null) {
            ((DropdownBox) this.activeEffect).collapse();
            this.activeEffect = null;
        }
    }

    public final void addChild(ClippedWidget child) {
        // Null or already-present children are ignored. A new Panel first removes the first
        // existing Panel that is not an ItemStatsPopup, and the child is always appended at the
        // end.
        if ((child != null) && (!this.items.contains(child))) {
            // Only one plain panel is kept open at a time.
            for (int i = 0; (child instanceof Panel) && (i < this.items.size()); i++) {
                if ((!(this.items.get(i) instanceof Panel))
                        || ((this.items.get(i) instanceof ItemStatsPopup))) {
                    continue;
                }
                // remove returns the removed widget, so selected2 is cleared only when it was that
                // exact object.
                if (this.items.remove(i) == this.selected2) {
                    this.selected2 = null;
                }
                break;
            }

            this.items.addElement(child);
        }
    }

    public final void removeChild(ClippedWidget child) {
        if (child != null) {
            // Removal matches by equals, and selected2 is cleared on the same test.
            this.items.removeElement(child);
            if ((this.selected2 != null) && (child.equals(this.selected2))) {
                this.selected2 = null;
            }
        }
    }

    public final void moveToFront(ClippedWidget child) {
        // The child goes to the end and gets the focus flag; with a skin, the skin is told as well
        // and its last child is also moved to the end, after the child.
        if (child != null) {
            this.items.removeElement(child);
            this.items.addElement(child);
            child.transparent = true;
            if (child.skin != null) {
                child.skin.moveToFront(child);
                ClippedWidget helper = child.skin.lastChild();
                this.items.removeElement(helper);
                this.items.addElement(helper);
            }
        }
    }

    public final void cycleFocus() {
        // Clears the first transparent widget's flag, re-sorts items by position, then steps
        // forward from it, wrapping to index 0, to the next ActionItem and moves that one to
        // front. If no widget is transparent, the loop leaves focusTarget2 at the last item, which
        // then gets focus; if the walk comes back to the starting widget, nothing is focused.
        ClippedWidget focusTarget2 = null;

        for (int i = 0; i < this.items.size(); i++) {
            if ((focusTarget2 = (ClippedWidget) this.items.elementAt(i)).transparent) {
                focusTarget2.transparent = false;
                Vector list = this.items;

                // Sort by row, then by column, so focus moves in reading order.
                try {
                    // For each position k, any later item that lies higher, or level and further
                    // left, is swapped into k, so k ends up with the top-left item that remains; a
                    // failed cast stops sorting at that point.
                    for (int k = 0; k < list.size() - 1; k++) {
                        ShortPoint p1 = (ShortPoint) list.elementAt(k);

                        for (int m = k + 1; m < list.size(); m++) {
                            ShortPoint p2 = (ShortPoint) list.elementAt(m);
                            if (p2.y < p1.y) {
                                ShortPoint p3 = p1;
                                p1 = p2;
                                list.setElementAt(p1, k);
                                list.setElementAt(p3, m);
                            } else if ((p2.y == p1.y) && (p2.x < p1.x)) {
                                ShortPoint p4 = p1;
                                p1 = p2;
                                list.setElementAt(p1, k);
                                list.setElementAt(p4, m);
                            }
                        }
                    }
                } catch (Exception e) {
                }

                int k = this.items.indexOf(focusTarget2);
                do {
                    if (++k >= this.items.size()) {
                        k = 0;
                    }
                    // A full lap without meeting another ActionItem ends the search here.
                    if (this.items.elementAt(k).equals(focusTarget2)) {
                        focusTarget2 = null;
                        moveToFront(focusTarget2);
                        return;
                    }
                } while (!(this.items.elementAt(k) instanceof ActionItem));
                focusTarget2 = (ClippedWidget) this.items.elementAt(k);
                break;
            }
        }
        moveToFront(focusTarget2);
    }

}
