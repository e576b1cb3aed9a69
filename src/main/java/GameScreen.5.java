import java.util.Vector;
import javax.microedition.lcdui.Image;

public class GameScreen extends BaseScreen implements Updatable {
    public static int levelIndex = -1;
    public int scrollOffset = 0;           // scroll distance to the next stop
    public static int offsetTop;
    public static int offsetBottom;
    byte gameState = 0;
    static int cursorFrame;
    static byte level = 0;      // current stage index
    public static boolean bonusActive = false;
    public static boolean restartRequested = false;
    public static int baseValue = 0;
    public static int maxLevel;             // highest level reached
    public static int firstIndex;          // first menu item
    public static int lastIndex;           // last menu item
    public static int menuStartX;         // menu starting X position
    public static int itemSpacing;        // space between menu items
    public static int messageId;             // current displayed message id
    public static int messageY;             // Y position of the message
    public static int pendingFrames;
    public static int healthFill = 0;
    public static boolean fireHeld = false;
    public Image backgroundImage;
    public static int endTimer;
    public static int maxX;
    public static Image spriteSheetA;
    public static Image spriteSheetB;
    public static int doorTriggerX = 1007;
    private boolean advancing;                  // true while scrolling between stops
    Animator playerController;
    Hud2 playerSprite;
    public boolean hasTarget = false;
    int blinkTimer=0;
    SpriteFrame[] cloudSprites;
    SpriteFrame[] entityList2;
    SpriteFrame[] entityList3;
    SpriteFrame[] entityList4;
    SpriteFrame[] entityList5;
    SpriteFrame[] entityList6;
    SpriteFrame[] entityList7;
    SpriteFrame[] entityList8;
    SpriteFrame[] entityList9;
    SpriteFrame[] bannerSprites;
    SpriteFrame[] busSprites;
    SpriteFrame[] entityList12;
    SpriteFrame[] entityList13;
    SpriteFrame[] crateSprites;
    SpriteFrame[] entityList15;
    SpriteFrame[] entityList16;
    SpriteFrame[] entityList17;
    SpriteFrame[] entityList18;
    SpriteFrame[] entityList19;
    SpriteFrame[] entityList20;
    SpriteFrame[] entityList21;
    SpriteFrame[] entityList22;
    SpriteFrame[] entityList23;
    SpriteFrame[] entityList24;
    SpriteFrame[] entityList25;
    SpriteFrame[] entityList26;
    SpriteFrame[] entityList27;
    SpriteFrame[] entityList28;
    SpriteFrame[] entityList29;
    SpriteFrame[] entityList30;
    SpriteFrame[] entityList31;
    SpriteFrame[] entityList32;
    SpriteFrame[] entityList33;
    SpriteFrame[] entityList34;
    SpriteFrame[] entityList35;
    SpriteFrame[] entityList36;
    SpriteFrame[] entityList37;
    SpriteFrame[] entityList38;
    SpriteFrame[] entityList39;
    SpriteFrame[] entityList40;
    SpriteFrame[] entityList41;
    SpriteFrame[] entityList42;
    SpriteFrame[] entityList43;
    SpriteFrame[] bigCloudSprites;
    SpriteFrame[] entityList45;
    SpriteFrame[] entityList46;
    SpriteFrame[] doorSprites;
    SpriteFrame[] entityList48;
    SpriteFrame[] entityList49;
    SpriteFrame[] entityList50;
    SpriteFrame[] entityList51;
    SpriteFrame[] entityList52;
    SpriteFrame[] entityList53;
    SpriteFrame[] entityList54;
    SpriteFrame[] entityList55;
    SpriteFrame[] entityList56;
    SpriteFrame[] enemyASprites;
    SpriteFrame[] enemyBSprites;
    SpriteFrame[] enemyCSprites;
    SpriteFrame[] enemyDSprites;
    SpriteFrame[] enemyESprites;
    SpriteFrame[] enemyFSprites;
    SpriteFrame[] enemyGSprites;
    SpriteFrame[] entityList64;
    SpriteFrame[] entityList65;
    SpriteFrame[] entityList66;
    SpriteFrame[] entityList67;
    SpriteFrame[] entityList68;
    SpriteFrame[] entityList69;
    SpriteFrame[] entityList70;
    SpriteFrame[] entityList71;
    SpriteFrame[] entityList72;
    SpriteFrame[] entityList73;
    SpriteFrame[] entityList74;
    SpriteFrame[] entityList75;
    SpriteFrame[] entityList76;
    SpriteFrame[] chainSprites;
    SpriteFrame[] entityList78;
    Hud2 bossSprite;                     // boss sprite object
    Animator bossController;                 // boss animation controller
    Hud2[] platforms;
    Vector entities;                      // active enemies
    private boolean showFlash = true;
    private boolean stopReached = false;
    public static byte mainState = 30;
    boolean hitPending;
    public boolean popupVisible = true;
    public static boolean inputLocked = false;
    public static int playerX;             // current player X position
    public static int playerY;             // current player Y position
    public static boolean facingRight;
    public static byte currentAction;    // player current action state
    Hud2 auxSpriteBank;
    static Animator hero;                   // player animation controller
    Hud2 tempSprite;
    Animator tempController;
    Vector carFlags;              // per-enemy Boolean flags
    // per stop: [0] world X, [3] last spawn step
    int[][] stopTable;
    byte carDirection;                  // current stop index
    byte stepIndex;              // spawn step counter
    public int loadingProgress = 0;
    public int animFrame2 = 0;
    private final int size;
    private static int menuIndex = 0;
    int idleTimer;
    // per step: enemy type + 1 for each of 8 slots, 0 = empty; slots 0-3 spawn on the left
    byte[][] spawnTable;
    int lastCheckpoint;
    Image levelImage;
    boolean liftDispatch;                  // forced next-stop dispatch flag
    int auxOffset;
    int cursor2;
    static int cameraTarget = 95;
    int bobOffset;
    public Image backgroundImage3;
    public Image imgLeafA;
    public Image imgLeafB;
    public Image imgLeafC;
    public Image imgLeafD;
    Image imgBottom;
    Image extraImage;
    int stopStartX;               // camera X position at stop start
    int spawnCounter;
    int spawnDelay;
    int animTicks;
    int slideSpeed;                        // player movement speed
    int groundY2;                      // player Y before this frame's movement
    int cameraOffset;
    int stopX;                     // current stop world X position

    public static byte lastSide = 0; // side of the last enemy contact: 1 or 2
    public boolean hitLeft;
    public boolean dropPending;
    public boolean hitTop;
    public boolean hitBottom;
    public static boolean clampToBounds;
    public Image cornerIcon;
    public Image hudIconA;
    public Image hudIconB;
    public Image hudIconC;
    public Image hudIconD;
    public Image imgPhase0Top;
    public Image imgPhase1Top;
    public Image imgPhase2Top;
    public Image imgPhase3Top;
    Camera camera;                // camera / scroll controller

    public void applyState() {
        pendingFrames = 0;
        clearPending();
        switch (gameState) {
            case 2:
                messageId = 0;
                messageY = 140;
                break;
            case 11:
                messageId = 1;
                messageY = 140;
                loadExtraImage();
                break;
            case 12:
                firstIndex = 0;
                lastIndex = 2;
                itemSpacing = 25;
                // The menu is centred on X 160, for example items 0 to 2 with spacing 25 start at
                // 160 - 2*25 = 110.
                menuStartX = (160 - ((lastIndex - firstIndex) / 2 + 1) * itemSpacing);
                loadAssets();
                loadHudImage();

                break;
            case 21:
                messageId = 33;
                messageY = 140;
                baseValue = 5;
                loadHudImage();
                break;
            case 4:
                firstIndex = 14;
                lastIndex = 18;
                itemSpacing = 30;
                cursor2 = 0;
                menuStartX = (160 - ((lastIndex - firstIndex) / 2 + 1) * itemSpacing + 20);
                level = 0;
                idleTimer = 0;
                showMessage(22);
                loadAssets();
                break;
            case 17:
                loadBonusImages();
                loadEffectImages();
                showMessage(23);
                switch (level) {
                    case 0:
                        messageId = 82;
                        break;
                    case 1:
                        messageId = 83;
                        break;
                    case 2:
                        messageId = 84;
                        break;
                }
                // Finishing a stage moves on to the next; maxLevel rises only up to 3, and each
                // rise unlocks one more level.
                level++;
                if (maxLevel < level && level <= 3) {
                    maxLevel = level;//set new max level
                    unlockLevel(1);
                }
                messageY = 140;
                break;
            case 18:
                messageId = 61;
                messageY = 140;
                baseValue = 5;
                break;
            case 19:
                messageId = 2;
                messageY = 140;
                break;
            case 25:
                messageId = 62;
                messageY = 20;
                offsetTop = 52;
                offsetBottom = 28;
                loadHudImages();
                break;
            case 26:
                messageId = 63;
                messageY = 20;
                offsetTop = 52;
                offsetBottom = 28;
                loadHudImages();
                break;
            case 27:
                loadingProgress = 0; // reset loading progress
                cameraTarget = 95;
                animFrame2 = 0;
                switch (level) {
                    case 0:
                        messageId = 64;
                        break;
                    case 1:
                        messageId = 65;
                        break;
                    case 2:
                        messageId = 66;
                        break;
                    case 3:
                        messageId = 67;
                        break;
                }
                messageY = 177;
                offsetTop = 54;
                offsetBottom = 27;
                break;
            case 28:
                messageId = 60;
                messageY = 140;
                loadAltImages();
                showMessage(23);
                break;
            case 29:
                loadBonusImages();
                loadHudImage();
                showMessage(24);
                messageY = 140;
                messageId = 80;
                break;
            case 31:
                messageY = 160;
                break;
            case 6:
                messageId = 15;
                messageY = 20;
                menuIndex = 0;
                bobOffset = 175;
                loadExtraImage();
                break;
            case 9:
                messageId = 17;
                messageY = 20;
                menuIndex = 0;
                bobOffset = 175;
                loadExtraImage();
                break;
            case 10:
                messageId = 21;
                messageY = 20;
                menuIndex = 0;
                break;
            case 7:
                messageId = 20;
                messageY = 20;
                break;
            case 8:
                firstIndex = 0;
                lastIndex = 1;
                itemSpacing = 25;
                menuStartX = (160 - ((lastIndex - firstIndex) / 2 + 1) * itemSpacing);
                break;
            case 15:
                switch (level) {
                    case 0:
                        showMessage(18);
                        break;
                    case 1:
                        showMessage(19);
                        break;
                    case 2:
                        showMessage(20);
                        break;
                    case 3:
                        showMessage(21);
                        break;
                }
                break;
        }
    // State 3 is handled apart from the switch above, after the pending frames were cleared.
    switch(gameState){
        case 3:
            showMessage(17);
            break;
    }
    }

    public void loadExtraImage() {
        extraImage = ResourceLoader.getImage(5180);
    }

    public void loadStageImages() {
        switch (level) {
            case 0:
                imgLeafA = ResourceLoader.getImage(5165);
                imgPhase0Top = ResourceLoader.getImage(5161);
                break;
            case 1:
                imgLeafB = ResourceLoader.getImage(5166);
                imgPhase1Top = ResourceLoader.getImage(5203);
                break;
            case 2:
                imgLeafC = ResourceLoader.getImage(5167);
                imgPhase2Top = ResourceLoader.getImage(5169);
                break;
            case 3:
                imgLeafD = ResourceLoader.getImage(5168);
                imgPhase3Top = ResourceLoader.getImage(5213);
                break;
        }
    }

    public void releaseStageImages() {

        imgLeafA = null;
        imgLeafB = null;
        imgLeafC = null;
        imgLeafD = null;
        imgPhase0Top = null;
        imgPhase1Top = null;
        imgPhase2Top = null;
        imgPhase3Top = null;
    }

    public void loadHudImages() {
        hudIconA = ResourceLoader.getImage(5215);
        imgBottom = ResourceLoader.getImage(5199);
        hudIconB = ResourceLoader.getImage(5181);

        hudIconC = ResourceLoader.getImage(5216);
        hudIconD = ResourceLoader.getImage(5182);

    }

    public void releaseHudImages() {

        hudIconA = null;
        hudIconB = null;
        hudIconC = null;
        hudIconD = null;
        extraImage = null;
        backgroundImage3 = null;
        imgBottom = null;
    }

    public void init() {

    }

    /* STAGE UNLOAD FUNCTION */
    public void unloadLevel() {
        logMessage(new StringBuffer("levelId ======>").append(level).toString());
        cornerIcon = null;
        tempSprite = null;
        tempController = null;
        // Each level drops only the resources it loaded; level 0 keeps everything and only the
        // shared icons above are cleared.
        switch (level) {
            case 0:
                break;
            case 1:
                auxSpriteBank = null;
                hero = null;
                platforms = null;
                entities = null;
                carFlags = null;
                backgroundImage = null;
                cloudSprites = null;
                entityList2 = null;
                entityList3 = null;
                entityList4 = null;
                entityList5 = null;
                entityList6 = null;
                entityList7 = null;
                entityList8 = null;
                entityList9 = null;
                bannerSprites = null;
                entityList12 = null;
                entityList13 = null;
                crateSprites = null;
                busSprites = null;
                playerSprite = null;
                playerController = null;
                if (camera != null) {
                    camera.release(0);
                }
                camera = null;
                levelImage = null;
                break;
            case 2:
                auxSpriteBank = null;
                hero = null;
                platforms = null;
                entities = null;
                carFlags = null;
                backgroundImage = null;
                entityList15 = null;
                entityList16 = null;
                entityList17 = null;
                entityList18 = null;
                entityList19 = null;
                entityList20 = null;
                entityList21 = null;
                entityList22 = null;
                entityList23 = null;
                entityList24 = null;
                entityList25 = null;
                entityList26 = null;
                if (camera != null) {
                    camera.release(0);
                }
                camera = null;
                playerSprite = null;
                playerController = null;
                break;
            case 3:
                logMessage("unload level 3 entity");
                auxSpriteBank = null;
                hero = null;
                platforms = null;
                entities = null;
                carFlags = null;
                entityList27 = null;
                entityList28 = null;
                entityList29 = null;
                entityList30 = null;
                entityList31 = null;
                entityList32 = null;
                entityList33 = null;
                entityList34 = null;
                entityList35 = null;
                entityList36 = null;
                entityList37 = null;
                entityList38 = null;
                entityList39 = null;
                entityList40 = null;
                entityList41 = null;
                entityList42 = null;
                entityList43 = null;
                bigCloudSprites = null;
                entityList45 = null;
                entityList46 = null;
                doorSprites = null;
                entityList48 = null;
                entityList49 = null;
                entityList50 = null;
                camera = null;
                spriteSheetA = null;
                spriteSheetB = null;
                playerSprite = null;
                playerController = null;
                chainSprites = null;
                entityList78 = null;
                bossSprite = null;
                bossController = null;
                break;
            case 4:
                auxSpriteBank = null;
                hero = null;
                platforms = null;
                entities = null;
                carFlags = null;
                entityList51 = null;
                entityList52 = null;
                entityList53 = null;
                entityList54 = null;
                entityList55 = null;
                entityList56 = null;
                enemyASprites = null;
                enemyBSprites = null;
                enemyCSprites = null;
                enemyDSprites = null;
                enemyESprites = null;
                enemyFSprites = null;
                enemyGSprites = null;
                entityList64 = null;
                entityList65 = null;
                entityList66 = null;
                entityList67 = null;
                entityList68 = null;
                entityList69 = null;
                entityList70 = null;
                entityList71 = null;
                entityList72 = null;
                entityList73 = null;
                entityList74 = null;
                entityList75 = null;
                entityList76 = null;
                bossSprite = null;
                bossController = null;
                camera = null;
                break;
            default:
                break;
        }
    }

    public void advanceStop() {
        // On level 3 at stop 3 the vertical walk limits are set to 260 and 315, which updatePlayer
        // checks in animation 13.
        if (level == 3) {
            if (carDirection == 3) {
                endTimer = 260;
                maxX = 315;
            }
        }

        // ==========================
        // CHECK IF CURRENT STOP IS CLEARED
        // ==========================
        if (entities.size() != 0 && !liftDispatch) return; // enemies left and no forced dispatch, wait

        // stepIndex counts one per cleared wave; it is read as a row of spawnTable, so spawnTable
        // needs a row for every step up to the last stop's limit in column 3.
        stepIndex++;
        if (carDirection == 0) {
            // Only the first stop has no previous entry, so its scroll offset is its absolute
            // world X.
            scrollOffset = stopTable[carDirection][0];
        }
        // ==========================
        // MOVE TO NEXT STOP IF ALL SPAWN STEPS ARE USED
        // ==========================
        if (stepIndex > stopTable[carDirection][3]) {
            carDirection++;
            if (liftDispatch) {
                liftDispatch = false;
                // A forced dispatch at the last stop goes back and returns, so it never triggers a
                // level clear.
                if (carDirection == stopTable.length) {
                    carDirection--;
                    return;
                }
            }
            showFlash = false;
            stopStartX = camera.getScrollX();        // store start X for interpolation

            if (carDirection < stopTable.length)
                scrollOffset = stopTable[carDirection][0] - stopTable[carDirection - 1][0]; // target scroll offset

            advancing = true;

        } else {
            liftDispatch = false;
        }

        // ==========================
        // LEVEL CLEAR CONDITION
        // ==========================
        if (carDirection >= stopTable.length) {        // all stops cleared

            showFlash = true;

            logMessage(new StringBuffer("currentStop=").append(carDirection).toString());
            stopReached = false;            // reset

            if (level == 3) {
                gameState = 28;
                applyState();
                return;
            }

            gameState = 17;
            applyState();
            Enemy.activeEnemy = 0;
        } else {
            stopX = stopTable[carDirection][0];    // new world stop X
        }
        // While a scroll is pending no spawn happens; the step is taken back so the same wave
        // spawns when the next call arrives.
        if (!showFlash) {
            stepIndex--;
            return;
        }
        if (gameState == 17) {
            return;
        }
        // hard reset of enemy flags
        carFlags.removeAllElements();
        carFlags.setSize(entities.size());
        // ==========================
        // SPAWN ENEMIES FOR THIS STEP
        // ==========================
        for (int i = 0; i <= 7; i++) {
            // Each spawn table entry is type plus 1, so 0 means an empty slot and also keeps
            // platforms[next] in range after the minus 1.
            int next = spawnTable[stepIndex][i];
            if (next == 0) continue;

            next -= 1;
            if (!clampToBounds) {
                // Slots 0 to 3 spawn 40 pixels left of the scrolled-back edge and slots 4 to 7
                // spawn 40 pixels past the stop X; the lane comes from laneY by slot modulo 4.
                if (i <= 3) {
                    entities.addElement(
                            new Enemy(
                                    (byte) next,
                                    stopX - scrollOffset - 40,
                                    Updatable.laneY[i % 4],
                                    (byte) 100,
                                    platforms[next],
                                    (byte) 0,
                                    entities.size()));
                } else {
                    entities.addElement(
                            new Enemy(
                                    (byte) next,
                                    stopX + 40,
                                    Updatable.laneY[i % 4],
                                    (byte) 100,
                                    platforms[next],
                                    (byte) 0,
                                    entities.size()));
                }
            } else {
                // With clampToBounds set, the side is picked from the door trigger X: before door
                // plus 100 every enemy comes from the right, and past door plus 225 every enemy
                // comes from the left. Each slot gets a further 5 pixel step per index.
                if (camera.getScrollX() < doorTriggerX + 100) {
                    entities.addElement(
                            new Enemy(
                                    (byte) next, stopX + 40 + (i * 5), i % 2 == 0 ? 210 : 220, (byte) 100, platforms[next], (byte) 0, entities.size()));
                }
                else if (camera.getScrollX() + playerX > doorTriggerX + 225) {
                    entities.addElement(
                            new Enemy(
                                    (byte) next, stopX - scrollOffset - 40 - (i * 5), i % 2 == 0 ? 210 : 220, (byte) 100, platforms[next], (byte) 0, entities.size()));
                }
                else {
                    if (i <= 3) {
                        entities.addElement(
                                new Enemy(
                                        (byte) next, stopX - scrollOffset - 40, i % 2 == 0 ? 210 : 230, (byte) 100, platforms[next], (byte) 0, entities.size()));
                    } else {
                        entities.addElement(
                                new Enemy(
                                        (byte) next, stopX + 40, i % 2 == 0 ? 210 : 230, (byte) 100, platforms[next], (byte) 0, entities.size()));
                    }
                }
            }
            // Only an enemy that spawns into an empty list gets the true flag, so at most one
            // enemy per wave is active.
            carFlags.addElement(entities.size() < 2 ? new Boolean(true) : new Boolean(false));
        }
        Enemy.activeEnemy = 0;
        spawnDelay = 0;                // reset spawn delay
        spawnCounter = 0;             // reset spawn counter
    }

    public void updateEntities() {
        for (int i = 0; i < entities.size(); i++) {
            Enemy enemy = (Enemy) entities.elementAt(i);

            // remove dead enemy
            if (enemy.state == -1) {
                // i is moved back after the removal so the element that moves into slot i is not
                // skipped.
                entities.removeElementAt(i);
                if (entities.size() > 0) {
                    // When the active enemy dies its flag is cleared and flag 0 is set, and the
                    // first remaining enemy becomes active. The flags are read by enemyIndex,
                    // which is not kept in step with list position after a removal.
                    if ((Boolean) carFlags.elementAt(enemy.enemyIndex)) {
                        carFlags.setElementAt(new Boolean(false), enemy.enemyIndex);
                        carFlags.setElementAt(new Boolean(true), 0);
                        Enemy.activeEnemy = ((Enemy) entities.elementAt(0)).enemyIndex;
                    }
                }

                i--;
                continue;
            }

            enemy.update(
                    playerX, playerY, facingRight, camera.getScrollX(), camera.getScrollY(), ((Boolean) carFlags.elementAt(enemy.enemyIndex)).booleanValue());
        }
    }

    /**
     * The mainState filters which player actions stay in effect; any action not allowed becomes 0,
     * which is idle.
     */
    public void updateState() {

        switch (mainState) {

            case 30:
                if (currentAction > 0 && currentAction <= 6) {
                    logMessage("start");
                    break;
                }
                currentAction = 0;
                break;
            case 31:
                // Action 0 is forced unless the action is in 1 to 6, 11 to 12, or 13 to 15.
                if ((currentAction < 13 || currentAction > 14) && (currentAction < 13 || currentAction > 15) && (currentAction < 11 || currentAction > 12) && (currentAction <= 0 || currentAction > 6)) {
                    currentAction = 0;
                }

                // Actions 4 and 3 become 6 and 5 once walk animation 1 reaches frame 7.
                if (currentAction == 4 && hero.getAnimation() == 1 && hero.getFrame() >= 7) {
                    currentAction = 6;
                }
                if (currentAction == 3 && hero.getAnimation() == 1 && hero.getFrame() >= 7) {
                    currentAction = 5;
                }
                logMessage(new StringBuffer("CurrentState=").append(currentAction).toString());

                break;

            case 34:

                if (currentAction == 16 || currentAction > 0 && currentAction <= 4) {
                    break;
                }

                currentAction = 0;
                break;

            case 35:

                if (currentAction == 10 || currentAction >= 11 && currentAction <= 12 || currentAction > 0 && currentAction <= 4) {
                    break;
                }

                currentAction = 0;
                break;

            case 36:

                if (currentAction != 20 && (currentAction <= 0 || currentAction > 4)) {
                    currentAction = 0;
                }
                healthFill = 68;
                fireHeld = true;
                break;

            case 37:

                inputLocked = false;
                popupVisible = false;

                cameraTarget = 95;
                healthFill = 0;

                // Closing this state removes the first enemy and calls advanceStop, which can
                // start a scroll or clear the level.
                if (entities.size() > 0) {
                    entities.removeElementAt(0);
                }

                fireHeld = false;
                advanceStop();
                break;
        }
    }

    public void updatePlayer() {

        // busy is read once, before any animation change in this method, so each later check sees
        // the animation state from the start of the frame.
        boolean busy = hero.isPlaying(cursorFrame);
        if (baseValue <= 0) {
            bonusActive = false;
        }
        // While an enemy dash is running the hero is held idle and no input or movement is
        // handled.
        if (Enemy.dashing) {
            hero.setAnimation(0);
            return;
        }
        if (fireHeld && !inputLocked) {
            animTicks++;

            // The fill drops by one every 4 ticks; animTicks wraps at 100, and 100 divides by 4,
            // so the rhythm stays steady. For example 68 drains to 1 in 268 ticks, and reaching 1
            // ends it.
            if (healthFill > 0 && (animTicks % 4) == 0) {
                healthFill--;
            }
            if (healthFill <= 0 || healthFill == 1) {
                fireHeld = false;
                healthFill = 0;
            }

            if (animTicks >= 100) {
                animTicks = 0;
            }
        }

        if (inputLocked) {
            updateState();
            resetState();
        }

        if (currentAction == -1 && (!busy || hero.getAnimation() == 0)) {
            if (restartRequested) currentAction = 30;
            else if (bonusActive) {
                hero.setAnimation(13);
                currentAction = 21;
            } else {
                hero.setAnimation(0);
                currentAction = 0;
            }

        }
        // When the finished animation 8 ends, the next level is started through state 29.
        if (hero.getAnimation() == 8 && !busy){
            gameState = 29;
            level++;
            restartRequested=false;
            applyState();
            currentAction = 0;
        }
        if (currentAction == 30 && hero.getAnimation() != 8) {
            hero.setAnimation(8);
        }
        if (currentAction == 3 && hitBottom ||
                currentAction == 4 && hitTop) {
            currentAction = 0;
            hero.setAnimation(1);
            hitBottom = false;
            hitTop = false;
        }
        if (currentAction == 0) {
            if (bonusActive && baseValue > 0) {
                if (hero.getAnimation() != 13) {
                    hero.setAnimation(13);
                }
            } else
            if (hero.getAnimation() != 0) {
                hero.setAnimation(0);
            }
        }
        if (currentAction > 0 && currentAction <= 4) {
            if (bonusActive && baseValue > 0) {
                if (hero.getAnimation() != 12) {
                    hero.setAnimation(12);
                }
            } else {
                if (hero.getAnimation() != 1) {
                    hero.setAnimation(1);
                }
            }
        }
        if ((hero.getAnimation() == 1 || hero.getAnimation() == 12) && !busy) {
            if (currentAction >= 3 && currentAction <= 4) {
                // A finished walk with action 3 or 4 turns into run action 6 or 5 depending on the
                // facing.
                currentAction = facingRight ? (byte) 6 : (byte) 5;
                hero.setAnimation(2);
            } else if (bonusActive && baseValue > 0) {
                if (hero.getAnimation() != 12) {
                    hero.setAnimation(12);
                }
            } else if (hero.getAnimation() != 1) {
                hero.setAnimation(1);
            }
        }
        if (currentAction >= 5 && currentAction <= 6 && hero.getAnimation() != 2) {
            hero.setAnimation(2);
        }

        if (currentAction >= 11 && currentAction <= 12 && hero.getAnimation() != 3) {
            hero.setAnimation(3);
        }
        if (currentAction == 20 && hero.getAnimation() != 18) {
            hero.setAnimation(18);
        }
        if (hero.getAnimation() == 3 && !busy) {
            hero.setAnimation(0);
        }
        if (hero.getAnimation() == 18 && !busy) {
            hero.setAnimation(0);
            currentAction = 0;
        }

        if (hero.getAnimation() == 0) {
            if (currentAction == 13 && hero.getAnimation() != 5) {
                hero.setAnimation(5);
            }
            if (currentAction == 14 && hero.getAnimation() != 14) {
                hero.setAnimation(14);
            }
            if (currentAction == 15 && hero.getAnimation() != 4) {
                hero.setAnimation(4);
            }
        }

        // ------------------------------
        // return to idle when an animation ends
        // ------------------------------
        if (hero.getAnimation() == 5 && !busy) {
            hero.setAnimation(0);
        }
        if (hero.getAnimation() == 14 && !busy) {
            hero.setAnimation(0);
        }
        if (hero.getAnimation() == 4 && !busy) {
            hero.setAnimation(0);
        }
        if (hero.getAnimation() == 15 && !busy) {
            currentAction = 0;
            hero.setAnimation(0);
        }
        if (currentAction == 16 && hero.getAnimation() != 15) {
            hero.setAnimation(15);
        }
        if (hero.getAnimation() == 16) {
            hero.setAnimation(0);
        }
        if (currentAction == 21 && hero.getAnimation() != 6 && hero.getAnimation() != 13) {
            hero.setAnimation(13);
        }
        if (currentAction >= 22 && currentAction <= 25 && !busy) {
            hero.setAnimation(12);
        }

        if (!busy && hero.getAnimation() == 6) {
            hitPending = false;
            if (baseValue <= 0) {
                bonusActive = false;
                currentAction = 0;
                hero.setAnimation(0);
            } else {
                hero.setAnimation(13);
                currentAction = 21;
            }
        }

        // Entering hit animation 6 spends one bonus point; when it ends, bonus mode goes on while
        // points remain.
        if (currentAction == 26 && hero.getAnimation() != 6) {
            hero.setAnimation(6);
            hitPending = true;
            if (baseValue > 0) {
                baseValue--;
            }
        }

        if (currentAction == 10 && hero.getAnimation() != 11) {
            hero.setAnimation(11);
        }

        if (hero.getAnimation() == 11 && !busy) {
            playerX = hero.getX();
            hero.setAnimation(0);
        }

        if (currentAction == 27 && hero.getAnimation() != 9) {
            hero.setAnimation(9);
        }
        // Turn animation 17 and animation 10 flip facingRight when they end; 17 also syncs playerX
        // from the hero.
        if (hero.getAnimation() == 17 && !busy) {
            currentAction = 28;
            logMessage(new StringBuffer("facingRight111").append(facingRight).toString());
            facingRight = !facingRight;
            logMessage(new StringBuffer("facingRight22222").append(facingRight).toString());
            playerX = hero.getX();
        }

        if (currentAction == 29 && hero.getAnimation() != 17) {
            hero.setAnimation(17);
        }
        if (hero.getAnimation() == 9 && !busy) {
            currentAction = 28;
        }

        if (hero.getAnimation() == 10 && !busy) {
            currentAction = 0;
            facingRight = !facingRight;
        }


        if (currentAction == 28 && hero.getAnimation() != 10) {
            hero.setAnimation(10);
        }
        // ------------------------------
        // motion integration
        // ------------------------------
        slideSpeed = 0;
        // Save Y from before the movement so a collision can undo a step through an enemy.
        groundY2 = playerY;

        switch (hero.getAnimation()) {

            // Animation 12 falls through to 1 and shares its 5 pixel walk.
            case 12:

            case 1:
                slideSpeed = 5;
                if (level == 2) {
                    // On level 2 a blocked tile stops the move but keeps the slide speed.
                    if (!canMoveTo(playerX + camera.getScrollX(), playerY, 1)) {
                        break;
                    }

                }

                // Vertical actions move 3 pixels and zero the slide. A pending collision flag
                // cancels one step and is cleared.
                if (currentAction == 1 || currentAction == 22)

                {
                    if (!dropPending) {
                        playerY -= 3;
                    } else {
                        dropPending = false;
                    }
                    slideSpeed = 0;

                }

                if (currentAction == 2 || currentAction == 23)

                {
                    if (!hitLeft) {
                        playerY += 3;
                    } else {
                        hitLeft = false;
                    }


                    slideSpeed = 0;

                }

                break;

            case 2:
                slideSpeed = 7;

                break;

            case 4:

            case 14:
                slideSpeed = 0;
                break;

            case 5:
                slideSpeed = 0;

                break;

            case 9:
                slideSpeed = 6;

                break;

            case 17:
                slideSpeed = 6;

                break;

            case 11:
                slideSpeed = 1;

                break;

            case 10:
                slideSpeed = 0;

                break;

            case 13:

                if (level == 2) {
                    if (!canMoveTo(playerX + camera.getScrollX(), playerY, 1)) {
                        break;
                    }

                }

                // slideSpeed is 0 on this path, so the bounds check against endTimer and maxX is
                // what limits Y.
                playerY += slideSpeed;
                if (playerY < endTimer || playerY > maxX) {
                    playerY -= slideSpeed;
                }
                slideSpeed = 0;

                break;

            case 15:
                slideSpeed = 0;
                break;

        }
        updateScroll();

    }


    void checkCollisions() {
        for (int i = 0; i < entities.size(); i++) {
            Enemy enemy = (Enemy) entities.elementAt(i);
            // Enemies more than 5 pixels off the hero's row, or in state 5 or 8, never block the
            // player.
            if (Math.abs(enemy.animation.getY() - hero.getY()) > 5 || enemy.state == 5 || enemy.state == 8) {
                continue;
            }
            // Horizontal gap to the enemy after this frame's slide: the slide is added when facing
            // right and subtracted when facing left, so the test uses the position the player is
            // about to reach.
            int diffX = facingRight ? slideSpeed + hero.getX() - enemy.animation.getX() : hero.getX() - slideSpeed - enemy.animation.getX();
            // only the first enemy on the player's row is checked
            if (currentAction != 16) {
                // The first enemy on the row that is out of reach ends the whole scan with return,
                // not continue, so enemies further down the list are not checked this frame.
                if (enemy.enemyType == 1) {
                    // Type 1 enemies block within 30 pixels and every other type within 40, for
                    // example a gap of 35 blocks a type 2 enemy but not a type 1.
                    if (Math.abs(diffX) > 30) {
                        return;
                    }
                } else if (Math.abs(diffX) > 40) {
                    return;
                }

                // A hero X of exactly 0 skips the side flags and the animation reset, but the
                // vertical undo below still runs.
                if (hero.getX() != 0) {
                    // A negative gap sets lastSide 1 and hitTop, otherwise lastSide 2 and
                    // hitBottom; updatePlayer reads these flags to cancel actions 4 and 3.
                    if (diffX < 0) {
                        lastSide = 1;
                        hitTop = true;
                    } else {
                        lastSide = 2;
                        hitBottom = true;
                    }
                    // hitLeft and dropPending each cancel the next 3 pixel vertical step in
                    // updatePlayer, on the side where the enemy sits.
                    if ((hero.getY() - enemy.animation.getY()) < 0) {
                        hitLeft = true;
                    }
                    if ((hero.getY() - enemy.animation.getY()) > 0) {
                        dropPending = true;
                    }
                    // A walk (1) or run (2) that runs into an enemy drops to idle, and a bonus
                    // walk (12) drops to bonus idle (13) with action 21.
                    if (hero.getAnimation() == 1 || hero.getAnimation() == 2) {
                        hero.setAnimation(0);
                        currentAction = 0;
                    }

                    if (hero.getAnimation() == 12) {
                        hero.setAnimation(13);
                        currentAction = 21;
                    }

                }
                // undo vertical movement that passed through the enemy
                if (enemy.animation.getY() > playerY && enemy.animation.getY() < groundY2 ||
                        enemy.animation.getY() < playerY && enemy.animation.getY() > groundY2) {
                    // groundY2 holds the Y from before this frame's movement, so restoring it
                    // undoes the whole step.
                    playerY = groundY2;
                    return;
                }
                // Only the first enemy within reach is handled; the scan always stops here.
                return;
            }
        }
    }
}
