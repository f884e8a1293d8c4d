/*
 * Queues packets as the channel reads them and later drains the queue, handing each packet to one
 * reader chosen by its type, mostly on the BattleScreen session screen, with type 0 going to a new
 * SelectionScreen. onMessage and update share only the received Vector: onMessage appends at the
 * end and update takes from the front, so packets are processed in arrival order. Each Vector call
 * is synchronized by Vector itself, so an add and a remove never interleave inside one call. A
 * reader that throws is logged, and draining continues with the next packet.
 */
package app.ui;

import java.util.Vector;

/**
 * Receives each packet the channel reads, in arrival order; update hands them to their readers.
 */
public final class PacketHandler {
    /**
     * Static slot for one shared handler; nothing in this class assigns it.
     */
    public static PacketHandler instance;

    /**
     * Holds packets between onMessage and update, oldest at index 0; it grows without limit if
     * update is not called.
     */
    public final Vector received = new Vector();

    public final void onMessage(Packet packet) {
        // Appending at the end is what lets update's remove(0) return packets oldest first.
        received.addElement(packet);
    }

    /** Hands every queued packet to the reader for its type, oldest first, on the render thread. */
    public final void update() {
        // The size is checked again after every packet, so anything appended while the loop runs,
        // by another thread or by a reader, is handled in this same call.
        while (received.size() > 0) {
            // remove(0) shifts every later element down by one, so each take costs time in
            // proportion to the queue length.
            Packet packet = (Packet) received.remove(0);
            // Each packet gets its own try, so a reader that fails, for example by reading past
            // the end of its packet, costs only that packet.
            try {
                dispatch(packet);
            } catch (Exception e) {
                // The failed packet is already out of the queue, so it is logged and not retried.
                MathUtil.logError(e);
            }
        }
    }

    // The first commit names no incoming type, so each reader has its place in one block: 0 is
    // the character list, then BattleScreen's readers in the order they stand in that file, 1 to
    // 127, then on from -1 down (-80 and -128 lead the deflated frames). The world (1) also makes
    // the session screen current. -57 to -62: another player's hp, hp change, position, y and
    // action (player id, unit, monster id), a player arriving (the answer to -123 sub 9), and
    // (-63) a player's move: id, its 255-wide block and the offsets in it (bytes), walk or not.
    // -71: the prize that ends a lottery wheel spin or a shuffle (the answer to -123 sub -35).
    private static void dispatch(Packet packet) throws Exception {
        // Fetched once per packet; case 0 and the static readers below do not use it.
        BattleScreen screen = BattleScreen.getInstance();
        // A type with no case here, such as -64 to -70 or any value below -71, matches nothing and
        // is dropped without a log entry.
        switch (packet.type) {
            case 0: {
                // A new selection screen is built for every slot list, so earlier slot data is
                // never carried over.
                SelectionScreen selection = new SelectionScreen();
                selection.readSlots(packet);
                // The screen is filled by readSlots before it becomes current, and it replaces
                // whatever screen was current.
                Game2.getInstance().currentScreen = selection;
                break;
            }
            case 1:
                // The world record is read first, so initGame runs only after this packet's data
                // has been stored.
                screen.readWorld(packet);
                screen.initGame();
                break;
            case 2: screen.readMode(packet); break;
            case 3: screen.selectItem(packet); break;
            case 4: screen.readBarList(packet); break;
            case 5: screen.readTileTypeList(packet); break;
            case 6: screen.onShopEntityRemoved(packet); break;
            case 7: screen.onShopEntityAdded(packet); break;
            case 8: screen.readGateList(packet); break;
            // The static readers from here to 199 are called on the class, not on the fetched
            // screen.
            case 9: BattleScreen.syncEntitiesNotifyAdd(packet); break;
            case 10: BattleScreen.syncEntitiesNotifyRemove(packet); break;
            case 11: BattleScreen.readAddedEntity(packet); break;
            case 12: BattleScreen.readRemovedEntity(packet); break;
            case 13: BattleScreen.readStatus(packet); break;
            case 14: BattleScreen.readValueChange(packet); break;
            case 15: BattleScreen.resetGateEntry(packet); break;
            // Cases 16 to 37 go to instance readers on the session screen, in the same order as
            // the list in the existing comment.
            case 16: screen.onMailSent(packet); break;
            case 17: screen.readWaitTimeAndInventory(packet); break;
            case 18: screen.reloadInventory(packet); break;
            case 19: screen.readProgressItems(packet); break;
            case 20: screen.addPendingEntry(packet); break;
            case 21: screen.removePendingEntry(packet); break;
            case 22: screen.updatePendingEntry(packet); break;
            case 23: screen.addContact(packet); break;
            case 24: screen.updateContact(packet); break;
            case 25: screen.onContactRequest(packet); break;
            case 26: screen.removeContact(packet); break;
            case 27: screen.readKeyStateAndItems(packet); break;
            case 28: screen.readKeyState(packet); break;
            case 29: screen.readTargetValue(packet); break;
            case 30: screen.handleMenuOpen(packet); break;
            case 31: screen.handleAddBuff(packet); break;
            case 32: screen.handleRemoveBuff(packet); break;
            case 33: screen.handleAddEntry(packet); break;
            case 34: screen.handleSetAction(packet); break;
            case 35: screen.handleSetState(packet); break;
            case 36: screen.handleLoadChat(packet); break;
            case 37: screen.handleSetTradeText(packet); break;
            // Static and instance readers are mixed throughout the switch; each case calls its
            // reader in the form it is declared.
            case 38: BattleScreen.handleClearIcons(packet); break;
            case 39: screen.handleSetStatus(packet); break;
            case 40: screen.handleRemoveEntry(packet); break;
            case 41: screen.handleUpdateStats(packet); break;
            case 42: screen.handleClearTarget(packet); break;
            case 43: screen.handleFriendList(packet); break;
            case 44: screen.handleShowText(packet); break;
            case 45: screen.handleShowDialog(packet); break;
            case 46: screen.handleTimeInfo(packet); break;
            case 47: screen.handleForwardPacket(packet); break;
            case 48: BattleScreen.handleUpdateTimer(packet); break;
            case 49: screen.handleQueryBanner(packet); break;
            case 50: screen.handleStatusMessage(packet); break;
            case 51: screen.handleSkillMessage(packet); break;
            case 52: screen.handleSetFlag(packet); break;
            case 53: screen.handleNoticeMessage(packet); break;
            case 54: screen.handleSwapTarget(packet); break;
            case 55: screen.handleDuelRequest(packet); break;
            case 56: BattleScreen.onRemoveEntry(packet); break;
            case 57: screen.onCloseView(packet); break;
            case 58: screen.onPlayerStatus(packet); break;
            case 59: screen.onDuelRequest(packet); break;
            case 60: screen.onUpdateEntries(packet); break;
            case 61: screen.onFriendRequest(packet); break;
            case 62: screen.onCreateUnit(packet); break;
            case 63: screen.onUnitStats(packet); break;
            case 64: screen.onRefreshScreen(packet); break;
            case 65: screen.onSetTitle(packet); break;
            case 66: BattleScreen.onSystemMessage(packet); break;
            case 67: screen.onEventLog(packet); break;
            case 68: BattleScreen.onInfoMessage(packet); break;
            case 69: BattleScreen.onWarningMessage(packet); break;
            case 70: BattleScreen.onErrorMessage(packet); break;
            case 71: BattleScreen.onAlertMessage(packet); break;
            case 72: BattleScreen.onStatusMessage(packet); break;
            case 73: BattleScreen.onChannelMessage(packet); break;
            case 74: screen.onUnitPosition(packet); break;
            case 75: screen.onUnitAction(packet); break;
            case 76: screen.onEffectUpdate(packet); break;
            case 77: screen.mapInfoPacket(packet); break;
            case 78: screen.playerStatus2Packet(packet); break;
            case 79: screen.requestPacket(packet); break;
            case 80: screen.effectPacket(packet); break;
            case 81: screen.SCPacket(packet); break;
            case 82: screen.tnlPacket(packet); break;
            case 83: screen.addMonsterPacket(packet); break;
            case 84: screen.removeMonsterPacket(packet); break;
            case 85: screen.INPacket(packet); break;
            case 86: screen.dffPacket(packet); break;
            case 87: screen.wheelPacket(packet); break;
            case 88: screen.textPacket(packet); break;
            case 89: screen.DMEntryPacket(packet); break;
            case 90: screen.DMFlagPacket(packet); break;
            case 91: screen.assaultPacket(packet); break;
            case 92: screen.packetPacket(packet); break;
            case 93: screen.infoDialogPacket(packet); break;
            case 94: screen.rankListPacket(packet); break;
            case 95: screen.rankDialogPacket(packet); break;
            case 96: screen.rankHistoryPacket(packet); break;
            case 97: screen.guildRankPacket(packet); break;
            case 98: screen.itemMessagePacket(packet); break;
            // Cases 99 to 104 switch between static and instance readers, so check the declaration
            // before changing a call.
            case 99: BattleScreen.itemsPacket(packet); break;
            case 100: screen.onPlayerInfo(packet); break;
            case 101: screen.onPointsUpdate(packet); break;
            case 102: BattleScreen.onCellUnlocked(packet); break;
            case 103: BattleScreen.onGridData(packet); break;
            case 104: BattleScreen.onGridSelection(packet); break;
            case 105: screen.onFlagUpdate(packet); break;
            case 106: screen.onToggleResult(packet); break;
            case 107: screen.onCraftResult(packet); break;
            case 108: screen.onDisassembleResult(packet); break;
            case 109: screen.onUpgradeResult(packet); break;
            case 110: screen.onEnchantResult(packet); break;
            case 111: screen.onRefineResult(packet); break;
            case 112: BattleScreen.skipItemPacket(packet); break;
            case 113: BattleScreen.onOfferSelected(packet); break;
            case 114: screen.onRepairResult(packet); break;
            case 115: screen.onFuseResult(packet); break;
            case 116: screen.onMixResult(packet); break;
            case 117: screen.onTransferResult(packet); break;
            case 118: screen.onItemList(packet); break;
            case 119: screen.onCraftPreview(packet); break;
            case 120: screen.onUpgradePreview(packet); break;
            case 121: screen.onRemoteMessage(packet); break;
            case 122: screen.readEffectList(packet); break;
            case 123: screen.readItemTable(packet); break;
            case 124: screen.readSkillSelection(packet); break;
            case 125: BattleScreen.readNameLookup(packet); break;
            case 126: screen.readStringList(packet); break;
            // The positive types end at 127, and the next readers go on from -1 downward.
            case 127: screen.readStatSheet(packet); break;
            // The negative block runs without a gap from -1 to -63, then resumes at -71.
            case -1: screen.readStatUpdate(packet); break;
            case -2: screen.readVisibleUnitList(packet); break;
            case -3: screen.readServerName(packet); break;
            case -4: BattleScreen.readGroupUpdatesStatic(packet); break;
            case -5: screen.readPauseFlag(packet); break;
            case -6: screen.readSlotNameUpdate(packet); break;
            case -7: screen.readTargetedAction(packet); break;
            case -8: screen.readTargetCombatFlags(packet); break;
            case -9: screen.readTargetMeta(packet); break;
            case -10: BattleScreen.readGlobalArrays(packet); break;
            case -11: screen.readTargetBox(packet); break;
            case -12: screen.readTargetGroupEntry(packet); break;
            case -13: screen.readTargetLevel(packet); break;
            case -14: screen.handlePacket(packet); break;
            // This reader is static and gets only the packet.
            case -15: BattleScreen.openUrl(packet); break;
            case -16: BattleScreen.clearSlots(packet); break;
            case -17: BattleScreen.moveSlot(packet); break;
            case -18: BattleScreen.splitFromStack(packet); break;
            case -19: screen.addActor(packet); break;
            case -20: screen.updateActor(packet); break;
            case -21: screen.removeActor(packet); break;
            // A static reader that gets only the packet, like its neighbours -36 to -39.
            case -22: BattleScreen.loadState(packet); break;
            case -23: screen.updateItemSlot(packet); break;
            case -24: screen.updateItemSlotDialog(packet); break;
            case -25: screen.updateSlotPair(packet); break;
            case -26: screen.updateSlotsWithDialog(packet); break;
            case -27: screen.updateSlotPairAlt(packet); break;
            case -28: screen.updateTrade(packet); break;
            case -29: screen.updateHelpPanelSlot(packet); break;
            case -30: screen.updateTwoSlots(packet); break;
            case -31: screen.updateCraftSlots(packet); break;
            case -32: screen.updateConfirmCraftSlots(packet); break;
            case -33: screen.updateSelectSlot(packet); break;
            case -34: screen.updatePanelSlot(packet); break;
            case -35: screen.resizeSlots(packet); break;
            case -36: BattleScreen.mergeIntoStack(packet); break;
            case -37: BattleScreen.handleStatsPacket(packet); break;
            case -38: BattleScreen.handleInfoPacket(packet); break;
            case -39: BattleScreen.handleDetailPacket(packet); break;
            case -40: screen.handleSetValue(packet); break;
            case -41: screen.handleSetCount(packet); break;
            case -42: screen.handleSetCountByte(packet); break;
            case -43: screen.handleAddMarker(packet); break;
            case -44: screen.handleAddMarkerAt(packet); break;
            case -45: screen.handleSetTimer(packet); break;
            case -46: screen.handleSetTimerByte(packet); break;
            case -47: screen.handleSetCounter(packet); break;
            case -48: screen.handleLinkUnit(packet); break;
            case -49: screen.handleUnitTargets(packet); break;
            case -50: screen.handleMoveTargets(packet); break;
            case -51: screen.handleLinkSlots(packet); break;
            case -52: screen.handleUpdateTimer2(packet); break;
            case -53: screen.handleOpenList(packet); break;
            case -54: screen.handleOpenListEmpty(packet); break;
            case -55: screen.handleOpenListSplit(packet); break;
            // The four static readers that follow take extra arguments beyond the packet, given
            // here as null and, for two of them, false.
            case -56: screen.readInventory2(packet); break;
            case -57: BattleScreen.readHp(packet, null); break;
            case -58: BattleScreen.readHpChange(packet, null, false); break;
            case -59: BattleScreen.readPosition(packet, null); break;
            case -60: BattleScreen.readPosY(packet, null, false); break;
            // Java evaluates arguments left to right, so the wire order is the order of these
            // calls: one int, then two shorts. Swapping the two readShort calls would swap the
            // values passed.
            case -61: screen.assignUnit(packet.readInt(), packet.readShort(), packet.readShort()); break;
            case -62: screen.receiveEntity(packet); break;
            // The three offsets go through packet.input.readUnsignedByte, so each lies in 0 to
            // 255. For example, a byte of 0xC8 arrives as 200, where a signed read would give -56.
            // The trailing boolean is read last, after all three bytes.
            case -63: screen.moveUnit(packet.readInt(), packet.input.readUnsignedByte(), packet.input.readUnsignedByte(), packet.input.readUnsignedByte(), packet.readBoolean()); break;
            // The last case; a type that follows -71 in the existing comment's scheme gets no
            // reader here.
            case -71: screen.readLotteryResult(packet); break;
        }
    }
}
