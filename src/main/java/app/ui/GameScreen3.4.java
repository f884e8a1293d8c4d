package app.ui;
import java.util.Vector;

/**
 * Packet handlers that copy server data into the Board tab, cards, players, markers and option
 * menus. Every handler catches and logs its own exceptions, so a short or malformed packet stops
 * that handler partway and leaves any fields already written in place.
 */
public final class GameScreen3 extends ScreenManager
{
    public static int pendingCount;
    public static int frameCount;

    public static long lastTickTime;

    public Vector groups;

    public Vector pending;

    public short speed = 4;

    public Vector buttons = new Vector();
    public Vector actors = new Vector();
    public Button[] slots = new Button[4];

    public ActionItem actionItem;

    public boolean actionPending;

    public boolean doneFlag;

    public int currentScreen;

    public int columnCount;
    public int rowCount;
    public Shape map;
    public int gameSpeed = 2;
    public int difficulty = 1;
    public byte faction;
    public boolean active2;
    public ItemRef keyState = new ItemRef();
    public Vector blockedTiles = new Vector();

    public WorldObject cursor = new WorldObject(208, 0, 0, -1);

    private int closeRange = 33;

    public Sprite3 camera;

    public Alert[] bars;

    public Vector activeBuffs;

    public LayoutGroup activeMenu;

    public SkillList chatFilter = new SkillList();

    public int actionType;

    public int actionPhase;

    public TileInfo activeTrade;

    public TileInfo focusTarget;


    private Vector deferred = new Vector();

    private int maxRetries = 5;

    public Label2 abilityA;
    public Label2 abilityB;
    public Label2 abilityC;

   
    /**
     * Rebuilds the stats tab. The handler does nothing unless the current scene is a Board.
     */
    public static void handleStatsPacket(Packet packet)
    {
        try
        {
            Scene screen;

            if((screen = (peekInstance()).current) instanceof Board)
            {
                Board board = (Board)screen;

                try
                {
                    Player player = Player.getSelf();

                    // Wire order is one byte, two ints, then nineteen shorts. The reads must stay
                    // in this order to keep the stream aligned.
                    player.statMode = packet.input.stream.readByte();

                    int stats[] = new int[21];
                    stats[0] = packet.input.stream.readInt();
                    stats[1] = packet.input.stream.readInt();
                    stats[2] = packet.input.stream.readShort();
                    stats[3] = packet.input.stream.readShort();
                    stats[4] = packet.input.stream.readShort();
                    stats[5] = packet.input.stream.readShort();
                    stats[6] = packet.input.stream.readShort();
                    stats[7] = packet.input.stream.readShort();
                    stats[8] = packet.input.stream.readShort();
                    stats[9] = packet.input.stream.readShort();
                    stats[10] = packet.input.stream.readShort();
                    stats[11] = packet.input.stream.readShort();
                    stats[12] = packet.input.stream.readShort();
                    stats[13] = packet.input.stream.readShort();
                    stats[14] = packet.input.stream.readShort();
                    stats[15] = packet.input.stream.readShort();
                    stats[16] = packet.input.stream.readShort();
                    stats[17] = packet.input.stream.readShort();
                    stats[18] = packet.input.stream.readShort();
                    stats[19] = packet.input.stream.readShort();
                    stats[20] = packet.input.stream.readShort();
                    // This is reached only after every read succeeds. If a read fails, loaded
                    // stays false and the tab is not redrawn.
                    board.loaded = true;

                    board.showTab(board.selectedTab);

                    // Builds one line per label. The last label gets no trailing newline, so the
                    // split gives exactly one entry per label.
                    String s = "";

                    for(int i = 0; i < CharacterNames.textListSR.length; i++)
                    {
                        if(i == 0)
                        {
                            // The first entry is shown as a range from 90% of the value up to the
                            // value. For example, 1000 shows as "900 - 1000".
                            s = s + CharacterNames.textListSR[i] + ": " + ((stats[i] * 90) / 100) + " - "+stats[i];
                        }
                        else
                        {
                            // Entries 16 to 20 are percentages and get a "%" suffix.
                            s = s + CharacterNames.textListSR[i]+ ": " + stats[i]+((i==16 || i==17 || i==18 || i==19 || i==20)?"%":"");
                        }

                        if(i < CharacterNames.textListSR.length - 1)
                        {
                            s = s + "\n";
                        }
                    }

                    board.tabLines[2] = s.split("\n");
                    // The height is rounded down to a whole number of 15-pixel rows. For example,
                    // a board height of 200 gives (130 / 15) * 15 = 120.
                    board.scrollers[0][2] = new Slider((byte)1, board.frame.x + 5, board.contentTop() + 34, board.width - 8 - 12, (board.height - 70) / 15 * 15, 15, board.tabLines[2].length);

                    // The last two buttons are pinned to the bottom two visible rows. Every other
                    // button sits on row j + 6. Button ids run from 1031 upward.
                    for(int j = 0; j < board.statButtons.length; j++)
                    {
                        if(j == board.statButtons.length - 1)
                        {
                            board.statButtons[j] = new Button(board.scrollers[0][2].x + board.scrollers[0][2].width - 35, (board.scrollers[0][2].visibleRows - 1) * board.scrollers[0][2].rowHeight, CharacterNames.textMk, board, j + 1031, -17);
                            board.statSliders[j] = new Slider((byte)1, board.scrollers[0][2].x + board.scrollers[0][2].width - 35, (board.scrollers[0][2].visibleRows - 1) * board.scrollers[0][2].rowHeight, 50, 15, 15, 1);
                        }
                        else
                        if(j == board.statButtons.length - 2)
                        {
                            board.statButtons[j] = new Button(board.scrollers[0][2].x + board.scrollers[0][2].width - 35, (board.scrollers[0][2].visibleRows - 2) * board.scrollers[0][2].rowHeight, CharacterNames.textMk, board, j + 1031, -31);
                            board.statSliders[j] = new Slider((byte)1, board.scrollers[0][2].x + board.scrollers[0][2].width - 35, (board.scrollers[0][2].visibleRows - 1) * board.scrollers[0][2].rowHeight, 50, 15, 15, 1);
                        }
                        else
                        if(j >= 5)
                        {
                            board.statButtons[j] = new Button(board.scrollers[0][2].x + board.scrollers[0][2].width - 35, (j + 6) * board.scrollers[0][2].rowHeight, CharacterNames.textMk, board, j + 1031, -31);
                            board.statSliders[j] = new Slider((byte)1, board.scrollers[0][2].x + board.scrollers[0][2].width - 35, (j + 6) * board.scrollers[0][2].rowHeight, 50, 15, 15, 1);
                        }
                        else
                        {
                            board.statButtons[j] = new Button(board.scrollers[0][2].x + board.scrollers[0][2].width - 35, (j + 6) * board.scrollers[0][2].rowHeight, CharacterNames.textMk, board, j + 1031, -17);
                            board.statSliders[j] = new Slider((byte)1, board.scrollers[0][2].x + board.scrollers[0][2].width - 35, (j + 6) * board.scrollers[0][2].rowHeight, 50, 15, 15, 1);
                        }
                    }
                }
                catch(Exception exception3)
                {
                    Exception exception1 = exception3;
                    Converter.logError(exception3);
                }
            }
        }
        catch(Exception exception4)
        {
            Exception exception2 = exception4;
            Converter.logError(exception4);
        }
    }
    /**
     * Same Board check as handleStatsPacket. Read errors inside are swallowed without logging.
     */
    public static void handleInfoPacket(Packet packet)
    {
        try
        {
            Scene screen;

            if((screen = (peekInstance()).current) instanceof Board)
            {
                Board board = (Board)screen;

                try
                {
                    board.statusValue = packet.input.stream.readInt();
                    board.statusLimit = packet.input.stream.readInt();
                    board.iconFrom = packet.input.stream.readInt();
                    board.iconTo = packet.input.stream.readInt();
                    board.iconCurrent = packet.input.stream.readInt();

                    Player.readDetails(packet, board.player.difficulty);

                    byte byte0 = packet.input.stream.readByte();
                    // The array is always four slots long, and each one stays null unless the
                    // packet names a unit for it.
                    board.units = new Unit2[4];

                    for(int j = 0; j < byte0; j++)
                    {
                        board.units[j] = Player.getSelf().findUnit(packet.input.stream.readShort());
                    }

                    board.bonusValue = packet.input.stream.readInt();
                    board.bonusLimit = packet.input.stream.readInt();

                    // The range is inclusive, and nothing is requested when iconFrom > iconTo. For
                    // example, iconFrom 3 and iconTo 5 request ids 10003 to 10005. The return
                    // value is not used.
                    for(int k = board.iconFrom; k <= board.iconTo; k++)
                    {
                        SpriteCache.getCharIcon(k + 10000);
                    }
                }
                catch(Exception exception1) { }
            }
        }
        catch(Exception exception) { Converter.logError(exception); }
    }
    /**
     * Rebuilds the detail tab from two independently guarded read blocks. If the first block
     * fails, the second still runs, and the text is built from whatever was read. Entries of
     * adetail left unread stay 0.
     */
    public static void handleDetailPacket(Packet packet)
    {
        try
        {  Scene screen;

            if((screen = (peekInstance()).current) instanceof Board)
            {
                Board board = (Board)screen;


                long adetail[] = new long[10];
                try
                {
                    // Wire order is four ints, one byte, then the mixed widths below. Changing any
                    // width shifts every later read.
                    board.player.maxHp = packet.input.stream.readInt();
                    board.player.hp = packet.input.stream.readInt();
                    board.player.maxKi = packet.input.stream.readInt();
                    board.player.ki = packet.input.stream.readInt();
                    board.player.pkLevel = packet.input.stream.readByte();
                    adetail[0] = packet.input.stream.readShort();
                    adetail[1] = packet.input.stream.readShort();
                    adetail[2] = packet.input.stream.readByte();
                    adetail[3] = packet.input.stream.readInt();
                    adetail[4] = packet.input.stream.readShort();
                    adetail[5] = packet.input.stream.readShort();
                    adetail[6] = packet.input.stream.readInt();
                    adetail[7] = packet.input.stream.readInt();
                    adetail[8] = packet.input.stream.readShort();
                    adetail[9] = packet.input.stream.readInt();
                }
                catch(Exception exception1) { }

                // This block repeats the field layout that handleInfoPacket reads.
                try
                {
                    board.statusValue = packet.input.stream.readInt();
                    board.statusLimit = packet.input.stream.readInt();
                    board.iconFrom = packet.input.stream.readInt();
                    board.iconTo = packet.input.stream.readInt();
                    board.iconCurrent = packet.input.stream.readInt();

                    Player.readDetails(packet, board.player.difficulty);

                    byte byte0 = packet.input.stream.readByte();
                    board.units = new Unit2[4];

                    for(int j = 0; j < byte0; j++)
                    {
                        board.units[j] = Player.getSelf().findUnit(packet.input.stream.readShort());
                    }

                    board.bonusValue = packet.input.stream.readInt();
                    board.bonusLimit = packet.input.stream.readInt();

                    for(int k = board.iconFrom; k <= board.iconTo; k++)
                    {
                        SpriteCache.getCharIcon(k + 10000);
                    }
                }
                catch(Exception exception2) { }

                String s = "";
                s = s + CharacterNames.textListTp[3] +" " + board.player.name+"\n";
                s = s + CharacterNames.character+": "+ board.player.characterName() +"\n";
                s = s + CharacterNames.textPb + board.player.refreshAll() + Game2.instance().describe(board.player.openDialog()) +"\n";
                s = s + CharacterNames.pkLevel + board.player.pkLevel +"\n";
                s = s + CharacterNames.hpLabel + board.player.hp+"/"+ board.player.maxHp +"\n";
                s = s + CharacterNames.kpLabel + board.player.ki+"/"+ board.player.maxKi  +"\n";

                // The title depends on the layer. Layers 5, 4 and 3 have their own titles, and any
                // other layer falls back to member.
                if( board.player.activeTrade!=null){
                    s = s +CharacterNames.universeLabel +  board.player.activeTrade.name+"\n";
                    String title = CharacterNames.member;
                    if( board.player.activeTrade.layer==5) title= CharacterNames.godOfDestruction;
                    else if( board.player.activeTrade.layer==4) title= CharacterNames.angel;
                    else if( board.player.activeTrade.layer==3) title= CharacterNames.creatorGod;


                    s = s +CharacterNames.titleLabel +   title+"\n";
                }else{
                    s = s +CharacterNames.noUniverse+"\n";

                }
                for(int l = 0; l < CharacterNames.textListSS.length; l++)
                {
                    // Whole values are printed without a decimal part. For example, 120 shows as
                    // "12%" and 125 shows as "12.5%".
                    if(l == 0 || l == 1)
                    {
                        // values are sent in tenths of a percent
                        if((adetail[l] % 10L) ==0)
                            s = s + CharacterNames.textListSS[l] +": "+ (adetail[l]/10)  +"%";
                        else
                            s = s + CharacterNames.textListSS[l] +": "+ (adetail[l] /10f)  +"%";
                    }else
                    {
                        if(l==2)
                            s = s + CharacterNames.textListSS[l] +": "+ (Converter.formatNumber(adetail[l]))+"%";
                        else
                            s = s + CharacterNames.textListSS[l] +": "+ (Converter.formatNumber(adetail[l]));
                    }

                    // A negative second entry gets an extra textRr suffix after its percentage.
                    if(l == 1 && adetail[l] < 0)
                    {
                        s+=	CharacterNames.textRr;
                    }

                    if(l < CharacterNames.textListSS.length - 1)
                    {
                        s = s + "\n";
                    }
                }

                board.tabLines[1] = s.split("\n");
                board.scrollers[0][1] = new Slider((byte)1, board.frame.x + 5, board.contentTop() + 34, board.width - 8 - 12, (board.height - 70) / 15 * 15, 15, board.tabLines[1].length);

                // Only the last two indices are assigned in this loop. Earlier entries keep
                // whatever they already held.
                for(int i1 = 0; i1 < board.detailButtons.length; i1++)
                {
                    if(i1 == board.detailButtons.length - 1)
                    {
                        board.detailButtons[i1] = new Button(board.scrollers[0][1].x + board.scrollers[0][1].width - 35, (board.scrollers[0][1].visibleRows - 1) * board.scrollers[0][1].rowHeight, CharacterNames.textMk, board, i1 + 1031, -17);
                        board.statSliders[i1] = new Slider((byte)1, board.scrollers[0][2].x + board.scrollers[0][1].width - 35, (board.scrollers[0][1].visibleRows - 1) * board.scrollers[0][2].rowHeight, 50, 15, 15, 1);
                    }
                    else
                    if(i1 == board.detailButtons.length - 2)
                    {
                        board.detailButtons[i1] = new Button(board.scrollers[0][1].x + board.scrollers[0][1].width - 35, (board.scrollers[0][1].visibleRows - 2) * board.scrollers[0][2].rowHeight, CharacterNames.textMk, board, i1 + 1031, -17);
                        board.detailSliders[i1] = new Slider((byte)1, board.scrollers[0][2].x + board.scrollers[0][1].width - 35, (board.scrollers[0][1].visibleRows - 1) * board.scrollers[0][2].rowHeight, 50, 15, 15, 1);
                    }
                }
            }
        }
        catch(Exception exception3)
        {
            Exception exception = exception3;
            Converter.logError(exception3);
        }
    }

    /**
     * Applies a unit action from the server to the player with spriteId. If the player or unit
     * slot is missing, the failure is logged and nothing else happens.
     */
    public final void assignUnit(int spriteId, short unitId, short monsterId)
    {
        try
        {
            Player player = findPlayerIncludingSelf(spriteId);

            Game2 game = Game2.instance();
            Unit2 unit;

            if((unit = game.unitSlots[unitId].getUnit()) != null)
            {
                // The player's current action is stopped before the new one is applied, for units
                // that interrupt.
                if(unit.interruptsAction())
                {
                    player.stopAction();
                }

                Monster card = findCardById(monsterId);

                if(card != null)
                {
                    card.owner = player;
                }

                // Only other players are snapped here. Their queued movement collapses to its last
                // step, so the action plays from the final position.
                if(player.playerId != Player.getSelf().playerId)
                {
                    if(player.pendingSteps.size() > 0)
                    {
                        player.currentStep = (Sprite2)player.pendingSteps.lastElement();
                        player.targetStep = player.currentStep;
                        player.pendingSteps.clear();
                    }
                    else
                    {
                        player.targetStep = player.currentStep;
                    }

                    player.performAction(unit, card, false);

                    if(chatFilter != null && chatFilter.tracks(player))
                    {
                        chatFilter.trackedCard = card;
                    }
                }
            }
        }
        catch(Exception exception)
        {
            Converter.logError(exception);
        }
    }

    /**
     * Sets effect 285 on the item in equipment slot 0 to ai, and moves effect 407 by the same
     * delta. For example, with 285 at 10, 407 at 50 and ai 14, 407 becomes 54 and 285 becomes 14.
     * The scan stops at the first 407, so a 285 after it is not found. If either effect is absent,
     * the null dereference is swallowed and nothing changes.
     */
    public static void setRouteDistance(int ai)
    {
        try
        {
            Item3 artifact;
            if((artifact = Player.getSelf().equipment[0]) != null)
            {
                ItemRef2[] aifect = artifact.getEffects();
                ItemRef2 aifect1 = null;
                ItemRef2 aifect2 = null;

                for(int i = 0; i < aifect.length; i++)
                {
                    if(aifect[i].values[0] == 285)
                    {
                        aifect1 = aifect[i];
                    } else
                    {
                        if(aifect[i].values[0] == 407)
                        {
                            aifect2 = aifect[i];
                            break;
                        }
                    }
                }

                // effect 407 shifts by the same amount that effect 285 changes
                aifect2.setValue(aifect2.values[1] + (ai - aifect1.values[1]));
                aifect1.setValue(ai);
                // Re-encodes all effects so effectCode matches the new values.
                artifact.effectCode = Item3.encodeEffects(aifect);
            }
        }
        catch(Exception exception) { }
    }

    public final void handleSetValue(Packet packet)
    {
        try
        {
            Monster card = findCardById(packet.input.stream.readShort());
            card.hp = packet.input.stream.readInt();
        }
        catch(Exception exception)
        {
            Converter.logError(exception);
        }
    }

    /**
     * Reads a short card id, an int count and an optional flag. If the packet ends before the
     * flag, the flag stays false and the update still applies.
     */
    public final void handleSetCount(Packet packet)
    {
        try
        {
            Monster card = findCardById(packet.input.stream.readShort());
            int i = packet.input.stream.readInt();
            boolean flag = false;

            try
            {
                flag = packet.input.stream.readBoolean();
            }
            catch(Exception exception1) { }
            showCountChange(card, i, flag);
        }
        catch(Exception exception)
        {
            Converter.logError(exception);
        }
    }

    /**
     * Same as handleSetCount, but with a byte id and a short count.
     */
    public final void handleSetCountByte(Packet packet)
    {
        try
        {
            Monster card = findCardById(packet.input.stream.readByte());
            short word = packet.input.stream.readShort();
            boolean flag = false;

            try
            {
                flag = packet.input.stream.readBoolean();
            }
            catch(Exception exception1) { }
            showCountChange(card, word, flag);
        }
        catch(Exception exception)
        {
            Converter.logError(exception);
        }
    }

    /**
     * Shows a floating number for a drop in hp and then stores the new value. For example, hp 500
     * with newCount 380 shows "120". An increase shows no text. A null card is ignored.
     */
    private static void showCountChange(Monster card, int newCount, boolean showNegative)
    {
        if(card != null)
        {
            if(newCount == card.hp)
            {
                // An unchanged value gets the empty effect, except for templates whose locked
                // value is 8.
                if(card.getTemplate().locked != 8)
                {
                    FloatingText.addEffect("", card, card.height + 10, 2);
                }
            } else
            if(card.hp - newCount > 0)
            {
                if(showNegative)
                {
                    FloatingText.addEffect(Converter.formatNumber(card.hp - newCount), card, card.height + 10, 1);
                } else
                {
                    FloatingText.addEffect(Converter.formatNumber(Converter.toDisplayValue(card.hp - newCount)), card, card.height + 10, 0);
                }
            }

            // The new count is stored only while the card is alive. A card already at 0 or below
            // keeps its hp and is put into state 4.
            if(card.hp > 0)
            {
                card.hp = newCount;
                return;
            }

            if(card.hp <= 0)
            {
                card.state = 4;
            }
        }
    }

    /**
     * Wire order is an int id, a short type, short x and short y, then the item. The marker is
     * added only after the item reads fully.
     */
    public final void handleAddMarker(Packet packet)
    {
        try
        {
            Projectile projectile = new Projectile();
            projectile.id = packet.input.stream.readInt();
            projectile.typeId = packet.input.stream.readShort();
            projectile.x = projectile.startX = packet.input.stream.readShort();
            projectile.y = projectile.startY = packet.input.stream.readShort();
            projectile.item = new Item3();
            projectile.item.read(packet);
            actors.addElement(projectile);
        }
        catch(Exception exception)
        {
            Converter.logError(exception);
        }
    }

    public final void handleAddMarkerAt(Packet packet)
    {
        try
        {
            // The card id is read to keep the stream aligned. The lookup result is not used.
            findCardById(packet.input.stream.readShort());
            Projectile projectile = new Projectile();
            projectile.id = packet.input.stream.readInt();
            projectile.typeId = packet.input.stream.readShort();
            projectile.x = projectile.startX = packet.input.stream.readShort();
            projectile.y = projectile.startY = packet.input.stream.readShort();
            projectile.item = new Item3();
            projectile.item.read(packet);
            peekInstance().actors.addElement(projectile);
        }
        catch(Exception exception)
        {
            Converter.logError(exception);
        }
    }

    /**
     * The card is cleared and moved back to spawn before any field is read. A failed read
     * therefore leaves it reset but with old values.
     */
    public final void handleSetTimer(Packet packet)
    {
        try
        {
            Monster card = findCardById(packet.input.stream.readShort());
            card.statusEffects.clear();
            card.setPosition(card.spawnX, card.spawnY);
            card.dirty = true;
            card.groupId = packet.input.stream.readShort();
            card.hp = packet.input.stream.readInt();
            card.maxHp = packet.input.stream.readInt();
            card.kind = packet.input.stream.readByte();
            card.state = packet.input.stream.readByte();

            // State 0 starts a 10-tick stun and drops a debris object at the card's centre.
            if(card.state == 0)
            {
                card.stunTimer = 10;
                peekInstance().debris.addElement(new WorldObject(541, card.x, card.centerY()));
            }
        }
        catch(Exception exception)
        {
            Converter.logError(exception);
        }
    }

    /**
     * Same as handleSetTimer, but with byte id and group and short hp values.
     */
    public final void handleSetTimerByte(Packet packet)
    {
        try
        {
            Monster card = findCardById(packet.input.stream.readByte());
            card.statusEffects.clear();
            card.setPosition(card.spawnX, card.spawnY);
            card.dirty = true;
            card.groupId = packet.input.stream.readByte();
            card.hp = packet.input.stream.readShort();
            card.maxHp = packet.input.stream.readShort();
            card.kind = packet.input.stream.readByte();
            card.state = packet.input.stream.readByte();

            if(card.state == 0)
            {
                card.stunTimer = 10;
                peekInstance().debris.addElement(new WorldObject(541, card.x, card.centerY()));
            }
        }
        catch(Exception exception)
        {
            Converter.logError(exception);
        }
    }

    public final void handleSetCounter(Packet packet)
    {
        try
        {
            Monster card = findCardById(packet.input.stream.readShort());
            card.hp = packet.input.stream.readInt();
            card.maxHp = packet.input.stream.readInt();
            card.kind = packet.input.stream.readByte();
        }
        catch(Exception exception)
        {
            Converter.logError(exception);
        }
    }

    public final void handleLinkUnit(Packet packet)
    {
        try
        {
            // Java evaluates the receiver before the argument, so the wire order is the short card
            // id first, then the int player id.
            findCardById(packet.input.stream.readShort()).setPlayerTarget(findPlayerIncludingSelf(packet.input.stream.readInt()));
        }
        catch(Exception exception) {
            Converter.logError(exception);
        }
    }

    public final void handleUnitTargets(Packet packet)
    {
        try
        {
            Player player = findPlayerIncludingSelf(packet.input.stream.readInt());
            Monster target = findCardById(packet.input.stream.readShort());

            // Only effects that have a sprite are retargeted. The others are skipped.
            for(int i = 0; i < player.effects.size(); i++)
            {
                StatusEffect member;

                if((member = (StatusEffect)player.effects.get(i)).sprite != null)
                {
                    member.sprite.setMonsterTarget(target);
                }
            }
        }
        catch(Exception exception)
        {
            Converter.logError(exception);
        }
    }

    public final void handleMoveTargets(Packet packet)
    {
        try
        {
            Player fromPlayer = findPlayerIncludingSelf(packet.input.stream.readInt());
            Player toPlayer = findPlayerIncludingSelf(packet.input.stream.readInt());

            for(int i = 0; i < fromPlayer.effects.size(); i++)
            {
                StatusEffect member;

                if((member = (StatusEffect)fromPlayer.effects.get(i)).sprite != null)
                {
                    member.sprite.setPlayerTarget(toPlayer);
                }
            }
        }
        catch(Exception exception)
        {
            Converter.logError(exception);
        }
    }

    public final void handleLinkSlots(Packet packet)
    {
        try
        {
            Monster slot1 = findCardById(packet.input.stream.readShort());
            Monster slot2 = findCardById(packet.input.stream.readShort());

            // Only the first card is given a target. The second card is not changed.
            slot1.setMonsterTarget(slot2);
        }
        catch(Exception exception)
        {
            Converter.logError(exception);
        }
    }

    /**
     * Wire order is player id, ki, hp, then a flag. The respawn fields follow only when the new hp
     * is at or below 0. An unknown player returns before reading further.
     */
    public final void handleUpdateTimer2(Packet packet)
    {
        try
        {
            Player player;

            if((player = findPlayerIncludingSelf(packet.input.stream.readInt())) == null)
            {
                return;
            }

            // The first int is stored as ki and the second as hp.
            int k1 = packet.input.stream.readInt();
            int l1 = packet.input.stream.readInt();
            boolean flag = packet.input.stream.readBoolean();

            // Floating text appears only when hp did not rise. For example, hp 1000 with l1 750
            // shows "250".
            if(l1 <= player.hp)
            {
                if(l1 == player.hp)
                {
                    FloatingText.addEffect("", player, player.height + 10, 5);
                } else
                if(flag)
                {
                    FloatingText.addEffect(Converter.formatNumber(player.hp - l1), player, player.height + 10, 4);
                } else
                {
                    FloatingText.addEffect(Converter.formatNumber(player.hp - l1), player, player.height + 10, 3);
                }
            }

            player.hp = l1;
            player.ki = k1;

            if(player.hp > 0)
            {
                player.refreshState();
                return;
            }

            // Negative hp is clamped to 0 before the death handling runs.
            player.hp = 0;
            player.respawnX = packet.input.stream.readShort();
            player.respawnY = packet.input.stream.readShort();
            player.onDeath(packet.input.readString());
        }
        catch(Exception exception1)
        {
            Converter.logError(exception1);
        }
    }
    public final void handleOpenList(Packet packet) {
        try {
            short id = packet.input.stream.readShort();
            // Options arrive as one string separated by ";". The menu id comes from the packet.
            String[] items = Converter.split(packet.input.readString(), ";");
            OptionMenu optionMenu = new OptionMenu(this,   CharacterNames.textJA+" " + Player.getSelf().name,   items, id);
            push(         optionMenu);
            
            boolean ach = Achievements.enabled;
            Achievements.refresh();
            boolean acha = Achievements.visible;
            boolean achb = Achievements.highlighted;
             
             
        } catch (Exception e) {
            Converter.logError(e);
        }
    }

    public final void handleOpenListEmpty(Packet packet) {
        try {
            Scene currentScreen;
            // Any open OptionMenu is closed first, so menus replace each other instead of
            // stacking.
            if ((currentScreen = ( peekInstance()).current) instanceof OptionMenu) {
                ((OptionMenu) currentScreen).close();
            }
            String title = packet.input.readString();
            String[] items;
            String data;
            // An empty option string becomes an empty list instead of being split.
            if ((data = packet.input.readString()).length() > 0) {
                items = Converter.split(data, ";");
            } else {
                items = new String[0];
            }
            push(new OptionMenu(this,title, items, -4));
        } catch (Exception e) {
            Converter.logError(e);
        }
    }

    public final void handleOpenListSplit(Packet packet) {
        try {
            Scene currentScreen;
            if ((currentScreen = ( peekInstance()).current) instanceof OptionMenu) {
                
                ((OptionMenu) currentScreen).close();
            }
            String title = packet.input.readString();
            String[] items = Converter.split(packet.input.readString(), ";");
            push(new OptionMenu(this, title,items, -2));
        } catch (Exception e) {
            Converter.logError(e);
        }
    }

    /**
     * active2 is set only when the inventory panel is showing and the item is usable. A null
     * artifact fails at artifact.id, so nothing is sent.
     */
    public final void sendRequest(Item3 artifact)
    {
        try
        {
            if(current instanceof InventoryPanel && artifact != null && artifact.isUsable())
            {
                active2 = true;
            }
            Packet packet = new Packet((byte)116);
            packet.write(artifact.id);
            packet.send();
        }
        catch(Exception exception)
        {
            Converter.logError(exception);
        }
    }
}
