/*
 * Keeps a depth-sorted stack of scenes on top of this root scene, sends pointer input to the
 * topmost one, and posts popups, toast lines and banner text. push, removeScreen and removeLayer
 * each change the stack and then call updateCurrent, which re-sorts it and makes its last element
 * current; every pointer handler reads that current scene. Press, drag and release share per-scene
 * state: the first drag records an owner and handler, and release and the cleanup after a press
 * clear them. The message helpers merge new text into matching lines of shared singleton lists
 * rather than adding near-duplicates.
 */
package app.ui;

import java.util.Vector;

public abstract class ScreenManager extends Scene {
    public static Vector pool = new Vector();
    /**
     * Scenes currently shown, this manager included; after updateCurrent the last element is the
     * one receiving input.
     */
    public Vector stack = new Vector();
    /**
     * In the shown code this is assigned only by updateCurrent, so it always matches the last
     * element of stack after the latest sort.
     */
    public Scene current;
    /**
     * Time in milliseconds of the last message notifyMessage let through, of any kind; it drives
     * the five-minute throttle on save notices.
     */
    private long lastSaveTime;
    public abstract void onShow();
    public abstract void onHide();

    /**
     * Mode 0 is the base layer, so push never calls removeLayer for this scene. Pushing itself
     * means the stack is not empty when updateCurrent first calls lastElement.
     */
    public ScreenManager() {
        this.mode = 0;
        this.set(0, 0);
        this.setSize(Game2.getInstance().screenWidth, Game2.getInstance().screenHeight);
        // current is still null here, so the ChoiceDialogScreen guard in push lets this through.
        push(this);
    }

    public final Scene getCurrent() {
        return this.current;
    }

    /**
     * Nothing happens while a ChoiceDialogScreen is current, so a choice dialog cannot be covered.
     * A scene already on the stack is still restored and the buttons are still reset, but it is
     * not added a second time.
     */
    public final void push(Scene scene) {
        if(!(this.current instanceof ChoiceDialogScreen)) {
            if(this instanceof BattleScreen) {
                ((BattleScreen)this).refreshSelection();
            }

            // The scene's savedState is handed back before it is shown, so a restorable scene
            // comes back as it was left.
            if(scene instanceof RestorableScene) {
                ((RestorableScene)scene).restore(scene.savedState);
            }

            int index;
            // Resets this manager's own buttons, not the pushed scene's: pressed is cleared and
            // activeIndex set to -1, so no button stays highlighted or half-pressed under the new
            // scene.
            for(index = 0; index < this.items.size(); ++index) {
                if(this.items.get(index) instanceof Button) {
                    ((Button)this.items.get(index)).pressed = false;
                    if(((Button)this.items.get(index)).shapeSet != null) {
                        ((Button)this.items.get(index)).shapeSet.activeIndex = -1;
                    }
                    if(this.items.get(index) instanceof IconNode) {
                        ((IconNode)this.items.get(index)).init();
                    }
                }
            }

            if(!this.stack.contains(scene)) {
                // A mode-5 current scene must be a Screen2 for this cast. It gets onExit, and then
                // every mode-5 scene is removed before anything new is stacked.
                if(this.current != null && this.current.mode == 5) {
                    ((Screen2)this.current).onExit();
                    this.removeLayer(5);
                }

                // Non-zero modes act as exclusive layers: pushing a mode-3 scene first removes
                // every mode-3 scene already stacked, so push leaves at most one scene per
                // non-zero mode. Mode-0 scenes pile up instead.
                if(scene.mode != 0) {
                    this.removeLayer(scene.mode);
                }

                this.stack.addElement(scene);
                this.updateCurrent();

                // After every successful push, Panel items are removed from all stacked scenes,
                // the new one included. The inner loop runs backwards so a removal does not shift
                // items that have not been checked yet.
                for(index = 0; index < this.stack.size(); ++index) {
                    Scene stacked = (Scene)this.stack.get(index);

                    for(int itemIndex = stacked.items.size() - 1; itemIndex >= 0; --itemIndex) {
                        if(stacked.items.get(itemIndex) instanceof Panel) {
                            stacked.items.remove(itemIndex);
                        }
                    }
                }

            }
        }
    }

    /**
     * counter is zeroed so the scene starts fresh if pushed again. If the scene is not on the
     * stack, removeElement does nothing, but the stack is still re-sorted.
     */
    private void removeScreen(Scene scene) {
        scene.counter = 0;
        this.stack.removeElement(scene);
        this.updateCurrent();
    }

    /**
     * Confirm popup with a fixed cancel id of 10003. It relies on the MessagePopup constructor
     * having added at least one item, because that last item is replaced by the agree and cancel
     * buttons.
     */
    public final void addButton(String text, int agreeId, GameEntity delegate) {
        MessagePopup popup = new MessagePopup(text, this, 0);
        popup.delegate = delegate;
        popup.items.removeElementAt(popup.items.size() - 1);
        popup.addLeftButton(CharacterNames.agree, agreeId);
        popup.addRightButton(CharacterNames.cancel, 10003);
        this.push(popup);
    }

    /**
     * Unlike addButton, every default item is cleared, and the caller chooses both ids.
     */
    public final void addButtonWithId(String text, int agreeId, int cancelId, GameEntity delegate) {
        MessagePopup popup = new MessagePopup(text, this, 0);
        popup.delegate = delegate;
        popup.items.clear();
        popup.addLeftButton(CharacterNames.agree, agreeId);
        popup.addRightButton(CharacterNames.cancel, cancelId);
        this.push(popup);
    }

    /**
     * Same as addButton, but with a caption and a cancel id chosen by the caller.
     */
    public final void addLabeledButton(String text, String caption, int agreeId, int cancelId, GameEntity delegate) {
        MessagePopup popup = new MessagePopup(text, this, 0);
        popup.caption = caption;
        popup.delegate = delegate;
        popup.items.removeElementAt(popup.items.size() - 1);
        popup.addLeftButton(CharacterNames.agree, agreeId);
        popup.addRightButton(CharacterNames.cancel, cancelId);
        this.push(popup);
    }

    /**
     * The popup is returned even when push declined it because a choice dialog was current, so the
     * caller cannot tell from the result whether it is showing.
     */
    public final MessagePopup createTextItem(String text) {
        MessagePopup popup = new MessagePopup(text, this, 0);
        this.push(popup);
        return popup;
    }

    /**
     * Mode 3 makes push remove any other mode-3 scene first, so a new value label replaces the
     * previous one. Only a single OK button with id 10010 remains.
     */
    public final void addValueLabel(String text, int duration) {
        MessagePopup popup = new MessagePopup(text, this, 3);
        popup.duration = duration;
        popup.items.clear();
        popup.addCenterLeftButton(CharacterNames.ok, 10010);
        this.push(popup);
    }

    /**
     * Removes layers 5 down to 1, re-sorting after each one. Mode-0 scenes, this manager among
     * them, stay.
     */
    public final void clearAllLayers() {
        this.removeLayer(5);
        this.removeLayer(4);
        this.removeLayer(3);
        this.removeLayer(2);
        this.removeLayer(1);
    }

    /**
     * Removes every scene whose mode equals layer and zeroes its counter. Walking from the top
     * down keeps unvisited indices valid while elements are removed.
     */
    public final void removeLayer(int layer) {
        boolean done = false;

        // retried until a pass completes without an exception
        while(!done) {
            try {
                // Any exception, including one from updateCurrent, restarts the full pass; scenes
                // already removed stay removed.
                for(int index = this.stack.size() - 1; index >= 0; --index) {
                    Scene scene = (Scene)this.stack.elementAt(index);
                    if(scene.mode == layer) {
                        scene.counter = 0;
                        this.stack.removeElementAt(index);
                    }
                }

                this.updateCurrent();
                done = true;
            } catch (Exception e) {
                ;
            }
        }

    }

    /**
     * Vector.lastElement throws on an empty vector, so the stack must hold at least one scene
     * here.
     */
    public final void updateCurrent() {
        sortByDepth(this.stack);
        this.current = (Scene)this.stack.lastElement();
    }

    /**
     * Finds the topmost item whose shape accepts the press and brings it to the front. Then the
     * finally block drops a selection or effect that does not belong to that item and clears drag
     * ownership. Each item must be a ClippedWidget; a ClassCastException is swallowed and only the
     * cleanup runs.
     */
    public void handlePress(int pointerX, int pointerY) {
        Scene scene = this.current;
        if(scene.shapeSet != null) {
            // The press point is stored on the scene's own shape set before any item is tested.
            scene.shapeSet.startPoint = ShortPoint.of(pointerX, pointerY);
        }

        ClippedWidget widget = null;

        try {
            int index;
            for(index = scene.items.size() - 1; index >= 0; --index) {
                widget = (ClippedWidget)scene.items.elementAt(index);
                // Every item's transparent flag is cleared on each press, before hit-testing.
                widget.transparent = false;
            }

            // Items are tested from the end of the list, so a later item wins over an earlier one
            // where they overlap. The point is made relative to the item's x and y.
            for(index = scene.items.size() - 1; index >= 0; --index) {
                widget = (ClippedWidget)scene.items.elementAt(index);
                if(widget.shapeSet != null && widget.shapeSet.touchDown(pointerX - widget.x, pointerY - widget.y) >= 0) {
                    scene.moveToFront(widget);
                    return;
                }
            }

            // a press outside the scene's own shape drops the selection regardless of the last widget checked
            if(scene.shapeSet == null || scene.shapeSet.touchDown(pointerX - scene.x, pointerY - scene.y) < 0) {
                widget = null;
            }
        } catch (Exception e) {
        } finally {
            // The finally block also runs after the early return on a hit, so widget then holds
            // the hit item and a matching selected2 or activeEffect is kept.
            if(scene.selected2 != null && (widget == null || !scene.selected2.equals(widget))) {
                scene.removeChild(scene.selected2);
            }

            if(scene.activeEffect != null && (widget == null || !scene.activeEffect.equals(widget))) {
                scene.clearActiveEffect();
            }

            if(scene.handler != null) {
                scene.handler.reset();
            }

            // These are cleared on every press, so a drag always starts with no owner and no
            // handler.
            scene.activeEffect = null;
            scene.secondary = null;
            scene.owner = null;
            scene.handler = null;
        }
    }

    /**
     * Completes a press: the first item from the end with an active shape (activeIndex of 0 or
     * more) gets touchUp, and only that item is handled. If no item is active, the scene's own
     * shape is tried. If neither is active, scene.init() runs.
     */
    public void handleRelease(int pointerX, int pointerY) {
        Scene scene = this.current;

        try {
            if(scene.shapeSet != null) {
                scene.shapeSet.endPoint = ShortPoint.of(pointerX, pointerY);
            }

            // The handled flag is reset before dispatch so this release starts unhandled.
            scene.meta.handled = false;

            for(int index = scene.items.size() - 1; index >= 0; --index) {
                ClippedWidget widget = (ClippedWidget)scene.items.elementAt(index);
                if(widget.shapeSet != null && widget.shapeSet.activeIndex >= 0) {
                    UiEvent event = widget.shapeSet.touchUp(pointerX - widget.x, pointerY - widget.y);
                    if(!(widget instanceof Menu)) {
                        // An event whose source is dragging is not applied, so a drag that ends
                        // over a button does not also click it.
                        if(event != null && (event.source == null || !event.source.dragging)) {
                            widget.applyShape(event, pointerX - widget.getX(), pointerY - widget.getY());
                        }

                        // An expanded dropdown becomes the scene's activeEffect and an ActionItem
                        // becomes secondary. The finally block below leaves both in place; the
                        // cleanup after the next press may clear them.
                        if(widget instanceof DropdownBox && ((DropdownBox)widget).expanded) {
                            scene.activeEffect = widget;
                        } else if(widget instanceof ActionItem) {
                            scene.secondary = widget;
                        }

                        widget.init();
                    } else {
                        // A Menu does not apply the event itself; the scene applies it with
                        // scene-relative coordinates.
                        scene.applyShape(event, pointerX - scene.x, pointerY - scene.y);
                    }

                    return;
                }
            }

            if(scene.shapeSet != null && scene.shapeSet.activeIndex >= 0) {
                UiEvent event = scene.shapeSet.touchUp(pointerX - scene.x, pointerY - scene.y);
                if(event != null && (event.source == null || !event.source.dragging)) {
                    scene.applyShape(event, pointerX - scene.x, pointerY - scene.y);
                }
                return;
            }

            scene.init();
        } catch (Exception e) {
            MathUtil.logError(e);
        } finally {
            // Owner and handler are cleared on every path, so the next drag searches for an owner
            // again.
            if(scene.handler != null) {
                scene.handler.reset();
            }

            scene.owner = null;
            scene.handler = null;
        }

    }

    /**
     * The first drag after a press picks an owner: the first active item from the end, or failing
     * that the scene's own shape. Owner and handler are kept only when touchDrag returns an event
     * with a source. Later drags skip the search and pass offsets straight to dragBy.
     */
    public void handleDrag(int pointerX, int pointerY) {
        Scene scene = this.current;

        try {
            if(scene.owner == null) {
                for(int index = scene.items.size() - 1; index >= 0; --index) {
                    GameEntity widget = (GameEntity)scene.items.elementAt(index);
                    if(widget.shapeSet != null && widget.shapeSet.activeIndex >= 0) {
                        UiEvent event = widget.shapeSet.touchDrag(pointerX - widget.x, pointerY - widget.y);
                        if(event != null && event.source != null) {
                            scene.owner = widget;
                            scene.handler = event.source;
                        }
                        // This returns even when no owner was set, so the scene's own shape is not
                        // tried once an item is active.
                        return;
                    }
                }

                if(scene.shapeSet != null && scene.shapeSet.activeIndex >= 0) {
                    UiEvent event = scene.shapeSet.touchDrag(pointerX - scene.x, pointerY - scene.y);
                    if(event != null && event.source != null) {
                        scene.owner = scene;
                        scene.handler = event.source;
                    }
                }

            } else {
                // Exceptions inside a drag step are ignored silently, so a failed step moves
                // nothing and logs nothing.
                try {
                    if(scene.handler != null) {
                        // Offsets are relative to the owner's origin and the shape's last point.
                        // With a pointer x of 150, owner.x of 100 and downX of 20, dragBy receives
                        // 30.
                        scene.handler.dragBy(pointerX - scene.owner.x - scene.owner.shapeSet.downX, pointerY - scene.owner.y - scene.owner.shapeSet.downY);
                    } else if(scene.owner.shapeSet.buttons[scene.owner.shapeSet.activeIndex] != null && scene.owner.shapeSet.buttons[scene.owner.shapeSet.activeIndex].source != null) {
                        scene.owner.shapeSet.buttons[scene.owner.shapeSet.activeIndex].source.dragBy(pointerX - scene.owner.x - scene.owner.shapeSet.downX, pointerY - scene.owner.y - scene.owner.shapeSet.downY);
                    }
                } catch (Exception e) {
                }

            }
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    @Override
    public final void handleEvent(int eventId, Object data, GameEntity source) {
        try {
            switch(eventId) {
                case -11:
                    this.cycleFocus();
                    break;
                case -8:
                    this.push(new ChoiceListPanel((ChoiceList)data, this));
                    break;
                case -7:
                    this.removeScreen((Scene)data);
                    break;
                case -6:
                    this.removeLayer(1);
                    break;
                case -5:
                    this.removeLayer(2);
                    break;
                case -4:
                    this.removeLayer(3);
                    break;
                case -3:
                    this.removeLayer(4);
                    break;
                case -2:
                    this.removeLayer(5);
                    break;
                case -1:
                    this.clearAllLayers();
                    break;
                default:
                    this.fireEventFrom(eventId, data, source);
            }
        } catch (Exception e) {
            ;
        }

    }

    @Override
    public final void fireEvent(int eventId, Object data) {
        this.changeState(eventId);
    }

    @Override
    public Vector getShapes() {
        return null;
    }

    /**
     * Any wait screen on top is dismissed first. The text is then merged into an existing popup
     * line of the same style and colour, or appended. The entries are scanned from index 0, the
     * oldest, and the first line that matches decides. The popup is shown again only when that
     * merged line is entry 0.
     */
    public final void addMessage(String text, int color) {
        this.dismissWaitScreen();
        TextPopup popup = TextPopup.getInstance();
        TextRenderer style = TextRenderer.styleOne;

            if(style == null) {
                style = TextRenderer.defaultStyle;
            }

            for(int entryIndex = 0; entryIndex < popup.entries.size(); ++entryIndex) {
                PopupLine line = (PopupLine)popup.entries.elementAt(entryIndex);
                // "<prefix> <count> <item>" lines for the same item are merged by adding the counts
                if(line.font.equals(style) && line.color == color && line.text != null && line.text.length() < 80 && line.text.startsWith(CharacterNames.countPrefix) && text.startsWith(CharacterNames.countPrefix)) {
                    // The + 1 skips the space after the prefix. Each loop grows the substring one
                    // character at a time, strips dots and keeps the last parse that worked,
                    // stopping at the first space. Trace with prefix P and line "P 1.200 gold":
                    // "1" gives 1, "1.2" gives 12, "1.200" gives 1200, then the space stops it and
                    // the item is "gold".
                    int countStart = CharacterNames.countPrefix.length() + 1;
                    int oldCount = 0;
                    int newCount = 0;
                    String oldText = line.text + " ";
                    String newText = text + " ";

                    int oldEnd;
                    for(oldEnd = countStart; oldEnd < oldText.length(); ++oldEnd) {
                        try {
                            oldCount = Integer.parseInt(TextPopup.replaceText(oldText.substring(countStart, oldEnd), ".", "").trim());
                        } catch (Exception e) {
                        }

                        if(oldText.charAt(oldEnd) == 32) {
                            break;
                        }
                    }

                    // A count that is missing or not positive counts as 1.
                    if(oldCount <= 0) {
                        oldCount = 1;
                    }

                    String oldItem = oldText.substring(oldEnd).trim();

                    int newEnd;
                    for(newEnd = countStart; newEnd < newText.length(); ++newEnd) {
                        try {
                            newCount = Integer.parseInt(TextPopup.replaceText(newText.substring(countStart, newEnd), ".", "").trim());
                        } catch (Exception e) {
                        }

                        if(newText.charAt(newEnd) == 32) {
                            break;
                        }
                    }

                    if(newCount <= 0) {
                        newCount = 1;
                    }

                    String newItem = newText.substring(newEnd).trim();
                    // With "P 1.200 gold" and new text "P 50 gold" the line becomes P plus
                    // formatNumber(1250) plus "gold". With "P 50 silver" it becomes "P 1.200 gold,
                    // 50 silver".
                    if(newItem.equals(oldItem)) {
                        line.text = CharacterNames.countPrefix + " " + MathUtil.formatNumber(oldCount + newCount) + " " + newItem;
                    } else {
                        line.text = line.text + ", " + MathUtil.formatNumber(newCount) + " " + newItem;
                    }

                    if(entryIndex == 0) {
                        popup.show();
                    }

                    return;
                }

                if(line.font.equals(style) && line.color == color && line.text != null && line.text.length() < 80) {
                    // Text equal to the line, or contained in it, is dropped rather than repeated.
                    if(line.text.equals(text) || line.text.indexOf(text) >= 0) {
                        if(entryIndex == 0) {
                            popup.show();
                        }

                        return;
                    }

                    // lines sharing the first 8 characters get the differing tail appended
                    if(line.text.length() >= 8 && text.length() >= 8 && text.substring(0, 8).equals(line.text.substring(0, 8))) {
                        int position;
                        // The first eight characters are known to match, so the scan starts at
                        // index 7 and stops at the first difference. "Picked up A" and "Picked up
                        // B" differ at index 10, so the line becomes "Picked up A, B".
                        for(position = 7; position < text.length() && position < line.text.length() && text.charAt(position) == line.text.charAt(position); ++position) {
                            ;
                        }

                        String suffix = text.substring(position, text.length());
                        line.text = line.text + ", " + suffix;
                        if(entryIndex == 0) {
                            popup.show();
                        }

                        return;
                    }
                }
            }

            // Removing the oldest line once there are more than 15 keeps the list at no more than
            // 16 entries after the add.
            if(popup.entries.size() > 15) {
                popup.entries.removeElementAt(0);
            }

            // No show() call here; a new line relies on the popup's own display.
            popup.entries.addElement(new PopupLine(popup, text, style, color));
    }

    /**
     * Save notices are dropped within 300000 ms (five minutes) of the last message let through,
     * but only while config flag 10 is set. Duplicate notices, matched on all but their last five
     * characters, and not-enough messages are dropped when MessageBox already holds the same text.
     * Any message that gets through resets the timer.
     */
    public final void notifyMessage(String text, int color) {
        long now = System.currentTimeMillis();
        if(!text.contains(CharacterNames.saveNotice) || now - this.lastSaveTime >= 300000L || !GameConfig.getInstance().isFlagSet(10)) {
            if(!text.contains(CharacterNames.duplicateNotice.substring(0, CharacterNames.duplicateNotice.length() - 5)) || !MessageBox.getInstance().contains(text)) {
                if(!text.contains(CharacterNames.notEnough) || !MessageBox.getInstance().contains(text)) {
                    this.lastSaveTime = now;
                    this.dismissWaitScreen();
                    MessageBox.getInstance().add(text, TextRenderer.defaultStyle, color);
                }
            }
        }
    }

    /**
     * Static, so it works without a manager. It does nothing while config flag 16 is set. It
     * merges lines with the same rules as addMessage but uses one fixed colour, and it calls
     * layout() only when the merged line is the first message.
     */
    public static void showAlert(String text) {
        if(!GameConfig.getInstance().isFlagSet(16)) {
            MessageBanner banner = MessageBanner.getInstance();
            TextRenderer style = TextRenderer.defaultStyle;
            // The offset is reset to 10 only when the banner is empty, so a new run of messages
            // starts from the same place.
            if(banner.messages.size() == 0) {
                banner.offset = 10;
            }

            if(style == null) {
                style = TextRenderer.defaultStyle;
            }

            for(int messageIndex = 0; messageIndex < banner.messages.size(); ++messageIndex) {
                ChatLine line = (ChatLine)banner.messages.elementAt(messageIndex);
                // "<prefix> <count> <item>" lines for the same item are merged by adding the counts
                if(line.font.equals(style) && line.color == -7812062 && line.text != null && line.text.length() < 80 && line.text.startsWith(CharacterNames.countPrefix) && text.startsWith(CharacterNames.countPrefix)) {
                    int countStart = CharacterNames.countPrefix.length() + 1;
                    int oldCount = 0;
                    int newCount = 0;
                    String oldText = line.text + " ";
                    String newText = text + " ";

                    int oldEnd;
                    for(oldEnd = countStart; oldEnd < oldText.length(); ++oldEnd) {
                        try {
                            oldCount = Integer.parseInt(MessageBanner.replace(oldText.substring(countStart, oldEnd), ".", "").trim());
                        } catch (Exception e) {
                        }

                        if(oldText.charAt(oldEnd) == 32) {
                            break;
                        }
                    }

                    if(oldCount <= 0) {
                        oldCount = 1;
                    }

                    String oldItem = oldText.substring(oldEnd).trim();

                    int newEnd;
                    for(newEnd = countStart; newEnd < newText.length(); ++newEnd) {
                        try {
                            newCount = Integer.parseInt(MessageBanner.replace(newText.substring(countStart, newEnd), ".", "").trim());
                        } catch (Exception e) {
                        }

                        if(newText.charAt(newEnd) == 32) {
                            break;
                        }
                    }

                    if(newCount <= 0) {
                        newCount = 1;
                    }

                    String newItem = newText.substring(newEnd).trim();
                    if(newItem.equals(oldItem)) {
                        line.text = CharacterNames.countPrefix + " " + MathUtil.formatNumber(oldCount + newCount) + " " + newItem;
                    } else {
                        line.text = line.text + ", " + MathUtil.formatNumber(newCount) + " " + newItem;
                    }

                    if(messageIndex == 0) {
                        banner.layout();
                    }

                    return;
                }

                if(line.font.equals(style) && line.color == -7812062 && line.text != null && line.text.length() < 80) {
                    if(line.text.equals(text) || line.text.indexOf(text) >= 0) {
                        if(messageIndex == 0) {
                            banner.layout();
                        }

                        return;
                    }

                    // lines sharing the first 8 characters get the differing tail appended
                    if(line.text.length() >= 8 && text.length() >= 8 && text.substring(0, 8).equals(line.text.substring(0, 8))) {
                        int position;
                        for(position = 7; position < text.length() && position < line.text.length() && text.charAt(position) == line.text.charAt(position); ++position) {
                            ;
                        }

                        String suffix = text.substring(position, text.length());
                        line.text = line.text + ", " + suffix;
                        if(messageIndex == 0) {
                            banner.layout();
                        }

                        return;
                    }
                }
            }

            // As in addMessage, the banner keeps at most 16 messages, dropping the oldest.
            if(banner.messages.size() > 15) {
                banner.messages.removeElementAt(0);
            }

            banner.messages.addElement(new ChatLine(text, style, -7812062));
        }
    }

    /**
     * Only a SplashScreen that is current is removed; one lying under another scene stays.
     */
    public final void dismissWaitScreen() {
        Scene scene = this.current;
        if(scene instanceof SplashScreen) {
            this.removeScreen(scene);
        }

    }

    public final void pushWaitScreen() {
        // Goes through push, so it is ignored while a choice dialog is current. A wait screen is
        // only removed by dismissWaitScreen, which the message helpers call.
        this.push(new SplashScreen(this));
    }

    public static void showFatalMessage(String text) {
        // The battle screen is marked busy before the game is reset, and only then is the text
        // logged.
        BattleScreen.getInstance().isBusy = true;
        MainGame.resetGame();
        MainGame.logMessage(text);
    }
}
