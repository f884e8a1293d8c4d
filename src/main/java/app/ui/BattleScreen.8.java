package app.ui;
import java.util.Vector;

public final class BattleScreen extends ScreenManager
{
    public static boolean busy;
    public static int pendingCount;
    public static long timestamp;
    public static short[][] tileGrid;
    public static int frameCount;
    private static BattleScreen instance = null;
    public Vector queue = new Vector<>();
    public Widget widget;
    public Vector records;
    public int index;
    public short actionType2;
    public short originX;
    public short step = 4;
    public Vector entities = new Vector<>();
    public Vector cards = new Vector<>();
    public Vector cityList = new Vector<>();
    public Vector actors = new Vector<>();
    public Vector entries;
    public Vector effects;
    public Vector hiddenUnits = new Vector<>();
    public Overlay overlay;
    public Sprite3 selected;
    public long elapsedTime;
    public int accumulator;
    public boolean isLoaded;
    public boolean flagC;
    public boolean disposed;
    private byte currentState;
    public byte animState;
    public byte type;
    public int mode;
    public Vector activeStack;
    private int clickCount = 0;
    private boolean busy2;

    /**
     * Fields are read in the exact order the server writes them, so any added or reordered read
     * shifts every value after it.
     */
    public final void readWorld(Packet packet)
    {
        try
        {
            Player.getInstance().resetState();
            Player.getInstance().targetId = -1;

            originX = packet.input.stream.readShort();
            actionType2 = packet.input.stream.readShort();

            // The position is copied into PositionSync as well, so the sync baseline starts at the
            // new map position.
            Player.getInstance().centerX = PositionSync.lastX = packet.input.stream.readShort();
            Player.getInstance().centerY = PositionSync.lastY = packet.input.stream.readShort();

            // All per-map lists are emptied before reading, so a new world never keeps entries
            // from the previous map.
            actors.clear();
            entities.clear();
            cards.clear();
            cityList.clear();
            effects.clear();
            activeStack.clear();

            short j = packet.input.stream.readShort();

            for (int i = 0; i < j; i++)
            {
                Projectile projectile;

                (projectile = new Projectile()).power = packet.input.stream.readInt();
                projectile.id = packet.input.stream.readShort();

                // The target starts equal to the position, so a loaded projectile has no pending
                // movement.
                projectile.centerX = projectile.targetX = packet.input.stream.readShort();
                projectile.centerY = projectile.targetY = packet.input.stream.readShort();

                projectile.owner = new Item3();

                projectile.owner.load(packet);

                // Items of type 811 are only kept when they belong to the local player
                if (projectile.owner.code != 811 || projectile.power == Player.getInstance().id)
                    actors.addElement(projectile);
            }

            // This count uses readCount rather than readShort, unlike the other lists here.
            j = packet.input.readCount();

            for (int i = 0; i < j; i++)
                receiveEntity(packet);

            Monster card;

            j = packet.input.stream.readShort();

            for (short i = 0; i < j; i++)
            {
                (card = new Monster(0)).load(packet);

                cards.addElement(card);
            }

            Creature2 cityObject;

            j = packet.input.stream.readShort();

            for (short i = 0; i < j; i++)
            {
                cityObject = new Creature2(packet.input.stream.readByte(), packet.input.stream.readShort(), packet.input.stream.readShort(), packet.input.stream.readShort());

                // The slot is the object's index in this packet's list, and requestCityObject
                // sends it back to the server.
                cityObject.slot = i;

                cityList.addElement(cityObject);
            }

            // Each route links two maps; build a bubble seen from the current map's side
            for (int i = 0; i < Game2.getInstance().routes.length; i++)
            {
                if (Game2.getInstance().routes[i][0] == actionType2)
                {
                    SpeechBubble bubble;

                    (bubble = new SpeechBubble()).setBubble(Game2.getInstance().routes[i][0], Game2.getInstance().routes[i][5], Game2.getInstance().routes[i][1], Game2.getInstance().routes[i][2], Game2.getInstance().routes[i][3], Game2.getInstance().routes[i][4], Game2.getInstance().routes[i][10], Game2.getInstance().routes[i][11]);

                    effects.addElement(bubble);
                }
                else if (Game2.getInstance().routes[i][5] == actionType2)
                {
                    SpeechBubble bubble;

                    (bubble = new SpeechBubble()).setBubble(Game2.getInstance().routes[i][5], Game2.getInstance().routes[i][0], Game2.getInstance().routes[i][6], Game2.getInstance().routes[i][7], Game2.getInstance().routes[i][8], Game2.getInstance().routes[i][9], Game2.getInstance().routes[i][12], Game2.getInstance().routes[i][13]);

                    effects.addElement(bubble);
                }
            }

            // The map is loaded only after every list and route bubble is filled.
            loadMap();

            rebuildGroups();
            clearTurnState();

            Player.getInstance().status = packet.input.stream.readByte();

            // These fields exist only when the session is ready. Classes 19, 20 and 15 always
            // carry an animation byte. Class 8 carries one and starts loading above 3. Other
            // classes carry none.
            if (isSessionReady())
            {
                elapsedTime = packet.input.stream.readLong();
                accumulator = packet.input.stream.readInt();

                isLoaded = packet.input.stream.readBoolean();

                if (getClassInfo().classId != 19 && getClassInfo().classId != 20 && getClassInfo().classId != 15)
                {
                    if (getInstance().getClassInfo().classId == 8)
                    {
                        getInstance().animState = packet.input.stream.readByte();

                        if (getInstance().animState > 3)
                            getInstance().startLoading();
                    }
                }
                else
                {
                    animState = packet.input.stream.readByte();
                }
            }

            flagC = packet.input.stream.readBoolean();

            // A state of 0 means unset, and the stance falls back to 2.
            if (currentState != 0)
                Player.getInstance().stance = Player.getInstance().baseStance = currentState;
            else
                Player.getInstance().stance = Player.getInstance().baseStance = 2;

            byte b;

            // Only a positive value queues a cast for the local player. Zero or negative adds
            // nothing.
            if ((b = packet.input.stream.readByte()) > 0)
            {
                Scene scene;

                if ((scene = current) instanceof Screen2)
                    ((Screen2) scene).refresh();

                addPendingCast(0, Player.getInstance(), b);
            }

            Player.getInstance().optionEnabled = packet.input.stream.readBoolean();

            // Cleared only after a full read. A failed read leaves it unchanged.
            busy2 = false;
        }
        catch (Exception exception)
        {
            // Errors are logged, not rethrown, so the lists may hold a partly read world.
            MathUtil.logError(exception);
        }
    }

    /**
     * Resets per-turn flags and the click count, and closes the wait screen.
     */
    public final void clearTurnState()
    {
        dismissWaitScreen();

        busy = false;
        disposed = false;
        clickCount = 0;
    }

    public final void readMode(Packet packet)
    {
        try
        {
            mode = packet.input.stream.readByte();
            Scene scene;

            if ((scene = current) instanceof ChoiceDialog)
                ((ChoiceDialog) scene).refresh();
        }
        catch (Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * Hides the player with the given id at most once and stops at the first match. An unknown id
     * changes nothing. Every element of entities must be a Player, or the cast fails.
     */
    public final void selectItem(Packet packet)
    {
        try
        {
            int i = packet.input.stream.readInt();

            for (int b = 0; b < entities.size(); b++)
            {
                final Player P = (Player) entities.elementAt(b);

                if (P.id == i)
                {
                    if (!hiddenUnits.contains(P))
                    {
                        hiddenUnits.add(P);
                    }

                    return;
                }
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds a closed rectangle ring with the first corner repeated. For (0,0,10,5) it gives
     * (0,0),(10,0),(10,5),(0,5),(0,0).
     */
    private static Polygon buildRegion(int minX, int minY, int maxX, int maxY)
    {
        Polygon polygon = new Polygon();
        polygon.points = new ShortPoint[5];
        polygon.points[0] = ShortPoint.of(minX, minY);
        polygon.points[1] = ShortPoint.of(maxX, minY);
        polygon.points[2] = ShortPoint.of(maxX, maxY);
        polygon.points[3] = ShortPoint.of(minX, maxY);
        polygon.points[4] = ShortPoint.of(minX, minY);
        return polygon;
    }

    public final Monster findCard(int id)
    {
        for (int i = 0; i < cards.size(); i++)
        {
            Monster card;

            if ((card = (Monster) cards.elementAt(i)).id == id)
                return card;
        }

        return null;
    }

    /**
     * True only when the selection is a Player with the local target id that is still in entities.
     */
    private boolean isTargetSelected()
    {
        Sprite3 sprite;

        if (selected != null && selected instanceof Player && (sprite = (Player) selected).id == Player.getInstance().targetId && findPlayer(sprite.id) != null)
            return true;

        return false;
    }

    /**
     * Checks the local player first. findOtherPlayer searches entities only.
     */
    public final Player findPlayerByName(String name)
    {
        if (Player.getInstance().name.equals(name))
            return Player.getInstance();

        for (int i = 0; i < entities.size(); i++)
        {
            Player player;

            if ((player = (Player) entities.elementAt(i)).name.equals(name))
                return player;
        }

        return null;
    }

    public final Player findPlayer(int id)
    {
        for (int i = 0; i < entities.size(); i++)
        {
            Player player;

            if ((player = (Player) entities.elementAt(i)).id == id)
                return player;
        }

        return null;
    }

    private Player findPlayerOrSelf(int id)
    {
        if (Player.getInstance().id == id)
            return Player.getInstance();

        for (int i = 0; i < entities.size(); i++)
        {
            Player player;

            if ((player = (Player) entities.elementAt(i)).id == id)
                return player;
        }

        return null;
    }

    public final Creature2 findCityObject(int kind)
    {
        for (int i = 0; i < cityList.size(); i++)
        {
            Creature2 cityObject;

            if ((cityObject = (Creature2) cityList.elementAt(i)).kind == kind)
                return cityObject;
        }

        return null;
    }

    /**
     * Same lookup as findPlayerOrSelf: the local player first, then entities. Returns null if
     * neither matches.
     */
    public final Player getPlayer(int id)
    {
        if (id == Player.getInstance().id)
            return Player.getInstance();

        return findPlayer(id);
    }

    public final Player findOtherPlayer(String name)
    {
        for (int i = 0; i < entities.size(); i++)
        {
            Player player;

            if ((player = (Player) entities.elementAt(i)).name.equals(name))
                return player;
        }

        return null;
    }

    /**
     * Stops the current action before sending request 54 with the object's slot. Send errors are
     * only logged.
     */
    public static void requestCityObject(Creature2 cityObject)
    {
        try
        {
            Player.getInstance().stopAction();

            Packet packet;

            (packet = new Packet((byte) 54)).writeShort(cityObject.slot);
            packet.send();
        }
        catch (Exception exception)
        {
            MathUtil.logError(exception);
        }
    }

    public final void showMenu()
    {
        String title = Text.menuTitle;
        String[] items = Text.menuItems;

        // The id list has no 9, so from the tenth item on the ids no longer match the item
        // positions.
        openMenu(new MenuDialog((ScreenManager) this, title, items, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 14, 15}));
    }

}
