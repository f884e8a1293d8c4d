package app.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import java.util.Vector;

public final class BattleScreen extends ScreenManager {
    public Vector entities = new Vector();
    public BarrierSet map;
    private Vector deadSprites = new Vector();
    public Vector groups;
    public short viewWidth;
    public short viewHeight;
    public ActionItem pointer;
    public boolean active3;
    public byte direction;
    public Vector actors;
    public int shakeTime = 0;
    public int score;
    public long startTime;
    private int selectedIndex = -1;
    private int deltaX;
    private int accumX;
    private int deltaY;
    private int accumY;
    private boolean shakeLocked;
    private BoxBody cameraController;

    @Override
    public final void update() {
        try {
            if (Player.getLocal().pendingTarget == null) {
                Sprite3 centerTarget = Player.getLocal();
                BoxBody controller = cameraController;
                if (Player.getLocal().useActors) {
                    for (int scanIdx = 0; scanIdx < actors.size(); scanIdx++) {
                        ActorSprite foundActor;
                        if ((foundActor = (ActorSprite) actors.elementAt(scanIdx)).body.isReady()) {
                            centerTarget = foundActor;
                            break;
                        }
                    }
                }
                int viewW = Game.getGame().screenWidth;
                int viewH = Game.getGame().screenHeight;
                if (GameConfig.getInstance().isMusicOn()) {
                    viewW = viewW * Game.getGame().zoom / (Game.getGame().zoom - 1);
                    viewH = viewH * Game.getGame().zoom / (Game.getGame().zoom - 1);
                }
                int leftBound = centerTarget.x - viewW / 2;
                int topBound = centerTarget.y - viewH / 2 - centerTarget.height / 2 - viewH / 8;
                int rightBound = centerTarget.x + viewW / 2;
                int bottomBound = centerTarget.y + viewH / 2 - centerTarget.height / 2 - viewH / 8;
                // Screen shake widens the view while it lasts
                if (shakeTime > 0 || shakeLocked) {
                    if (!shakeLocked) {
                        shakeTime--;
                    }
                    leftBound -= MathUtil.scale(shakeTime);
                    topBound -= MathUtil.scale(shakeTime);
                    rightBound += MathUtil.scale(shakeTime);
                    bottomBound += MathUtil.scale(shakeTime);
                }
                if (leftBound < 0) {
                    leftBound = 0;
                    rightBound = viewW;
                }
                if (topBound < 0) {
                    topBound = 0;
                    bottomBound = viewH;
                }
                if (rightBound > viewWidth) {
                    leftBound = (short) (viewWidth - viewW);
                }
                if (bottomBound > viewHeight) {
                    topBound = (short) (viewHeight - viewH);
                }
                // Ease the camera toward the target, carrying the fractional part in 1/16 steps
                if (Game.getGame().cameraX != leftBound) {
                    deltaX = leftBound - Game.getGame().cameraX << 2;
                    accumX += deltaX;
                    Game game = Game.getGame();
                    game.cameraX += accumX >> 4;
                    accumX &= 0xf;
                }
                if (Game.getGame().cameraY != topBound) {
                    deltaY = topBound - Game.getGame().cameraY << 2;
                    accumY += deltaY;
                    Game game = Game.getGame();
                    game.cameraY += accumY >> 4;
                    accumY &= 0xf;
                }
                Game.getGame().viewRight = Game.getGame().cameraX + viewW;
                Game.getGame().viewBottom = Game.getGame().cameraY + viewH;
                // Parallax: each layer kind follows the camera at its own rate
                for (int spriteIdx = 0; spriteIdx < entities.size(); spriteIdx++) {
                    MapSprite spriteEntity;
                    short newX = (spriteEntity = (MapSprite) entities.get(spriteIdx)).baseX;
                    if (spriteEntity.getInfo().kind != 7 && (spriteEntity.getInfo().kind != 6 || spriteEntity.getInfo().variant != -1)) {
                        if (spriteEntity.getInfo().kind == 8) {
                            newX = (short) (spriteEntity.baseX + Game.getGame().cameraX * 10 / 13);
                        } else if (spriteEntity.getInfo().kind == 9) {
                            newX = (short) (spriteEntity.baseX + Game.getGame().cameraX * 20 / 22);
                        } else if (spriteEntity.getInfo().kind == 10) {
                            newX = (short) (spriteEntity.baseX + Game.getGame().cameraX * 10 / 12);
                        }
                    } else {
                        newX = (short) (spriteEntity.baseX + Game.getGame().cameraX * 20 / 23);
                    }
                    if (spriteEntity.child != null) {
                        if (spriteEntity.getInfo().variant == 2) {
                            newX = (short) (spriteEntity.baseX + Game.getGame().cameraX * 20 / 23);
                        } else if (spriteEntity.getInfo().variant == 3) {
                            newX = (short) (spriteEntity.baseX + Game.getGame().cameraX * 10 / 13);
                        } else if (spriteEntity.getInfo().variant == 4) {
                            newX = (short) (spriteEntity.baseX + Game.getGame().cameraX * 20 / 22);
                        } else if (spriteEntity.getInfo().variant == 5 || spriteEntity.getInfo().variant == 11) {
                            newX = (short) (spriteEntity.baseX + Game.getGame().cameraX * 10 / 12);
                        }
                        spriteEntity.child.place(newX, spriteEntity.y);
                    }
                    if (spriteEntity.rider != null) {
                        if (spriteEntity.getInfo().variant == 2) {
                            newX = (short) (spriteEntity.baseX + Game.getGame().cameraX * 20 / 23);
                            spriteEntity.rider.place(newX, spriteEntity.y);
                        } else if (spriteEntity.getInfo().variant == 3) {
                            newX = (short) (spriteEntity.baseX + Game.getGame().cameraX * 10 / 13);
                            spriteEntity.rider.place(newX, spriteEntity.y);
                        } else if (spriteEntity.getInfo().variant == 4) {
                            newX = (short) (spriteEntity.baseX + Game.getGame().cameraX * 20 / 22);
                            spriteEntity.rider.place(newX, spriteEntity.y);
                        } else if (spriteEntity.getInfo().variant == 5) {
                            newX = (short) (spriteEntity.baseX + Game.getGame().cameraX * 10 / 12);
                            spriteEntity.rider.place(newX, spriteEntity.y);
                        }
                        spriteEntity.rider.refresh();
                        spriteEntity.width = spriteEntity.rider.width;
                        spriteEntity.height = spriteEntity.rider.height;
                        spriteEntity.setPosition(spriteEntity.rider.x, spriteEntity.rider.y);
                    }
                    spriteEntity.x = newX;
                }
            }
            return;
        } catch (Exception updateException) {
            return;
        }
    }

    @Override
    public final void onBack() {
        if (Gdx.app.getType() == Application.ApplicationType.Desktop && !pointer.locked && pointer.x != -200 && pointer.y != -200) {
            pointer.setPosition(-200, -200);
            pointer.setVisible(true);
            return;
        }
        openDialog();
    }

    public final void openDialog() {
        addButton(CharacterNames.textNO, 20000, this);
    }

    public static void saveResetState() {
        DataWriter writer = null;
        try {
            Packet.buildPacket((byte) -7).send();
            writer = new DataWriter();
            String[] login = AccountStore.getInstance().getLoginPair();
            writer.write(MathUtil.encodeText(login[0]));
            writer.write(MathUtil.encodeText(login[1]));
            writer.write(MathUtil.encodeText(Player.getLocal().name));
            writer.write(Game.getGame().sessionToken);
            writer.writeInt(Game.getGame().sessionId);
            writer.writeShort(Prefs.music);
            writer.writeShort(Prefs.sound);
            writer.writeShort(Prefs.quality);
            writer.writeInt(0);
            byte[] data = writer.buffer.toByteArray();
            Storage.save("arr_reset", data);
            Storage.save(new StringBuilder("arr_reset_").append(MathUtil.keyOf(login[0])).toString(), data);
        } catch (Exception saveException) {
            MathUtil.logError(saveException);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
