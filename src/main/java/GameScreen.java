import java.util.Random;
import java.util.Timer;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

/**
 * Calls such as isKeyHeld, wasKeyPressed, playSound, logMessage and readBits are inherited rather
 * than defined here, and Updatable.laneY supplies the y of each spawn lane used by advanceStop.
 */
public class GameScreen extends BaseScreen implements Updatable {
	
	/**
	 * Set when a blow finishes an enemy in drawScreen: 1 if the hero's animation is 18, 0 if it is
	 * 3 or 11, otherwise -1. findTargetX and resetLevelState put it back to -1.
	 */
	public static int knockoutKind = -1;
	
       private Hud hud;
       /**
        * Width in world pixels of the scroll into the current stop. advanceStop sets it to the gap
        * between this stop's x and the previous one (stop 0 uses its own x), and updateScroll
        * keeps the camera at or right of stopX - scrollOffset. paintLoading starts it at 240.
        */
       public int scrollOffset = 0;
       public static int splashFrame;
       /**
        * Toggled by the sound items of the main, options and pause menus; state 2 sets it from the
        * key used to leave the sound question.
        */
       public static boolean soundOn;

	/**
	 * Screen state code read by handleKeys, drawScreen and applyState. Among others: 2 sound
	 * question, 3 splash, 4 main menu, 12 pause, 14 level select, 15 play, 17 level cleared, 27
	 * stage intro, 28 final score, 29 retry, 31 loading. Each change is followed by applyState so
	 * the new state's message, images and sound are set.
	 */
	byte gameState = 0;
       /**
        * Current level, 0 to 3. It is static, so it survives screen changes; applyState(4) resets
        * it to 0, while applyState(17) and the death path in updatePlayer raise it by one before
        * unloadLevel runs.
        */
       static byte level = 0;
	
	/**
	 * True while bonus shots remain; set by picking up a pickup and cleared by updatePlayer once
	 * bonusUses is 0 or less.
	 */
	public static boolean bonusActive = false;
	public static int groundY = 290;
	/**
	 * Bonus shots left: a pickup sets it to the particle's count, and each bonus shot (action 26)
	 * takes one in updatePlayer.
	 */
	public static int bonusUses = 0;
	/**
	 * Pickups on the ground, each a Particle with a world x and a screen y. handleKeys removes one
	 * when it is collected or when it lies left of the camera's left limit.
	 */
	public static Vector particles;
	/**
	 * Highest level the level select lets the player reach; seeded from unlockLevel(0) in the
	 * constructor and raised in applyState when a level is cleared.
	 */
	public static int maxLevel;
	
	/**
	 * Image of a pickup; its width and height are also the pickup's hit box in handleKeys.
	 */
	public static Image bonusImage;
	public static int messageY;
	/**
	 * Special mode: set when specialMeter reaches 68, and while it is set left and right go
	 * straight into running. updatePlayer drains the meter and clears this when it runs out.
	 */
	public static boolean specialActive = false;
	/**
	 * Top and bottom y limits of the walking band. setupLevel sets them per level, and advanceStop
	 * and updateScroll change them at later stops.
	 */
	public static int walkTopY;
	public static int walkBottomY;
	/**
	 * Set by renderFrame from the last enemy it paints; with showFlash and an open curtain it
	 * shows the boss bar on level 3.
	 */
	public boolean hasTarget = false;
	
        /**
         * Health of the last type-2 enemy painted, read by drawBossHealthBar.
         */
        int bossHealth = 0;
        /**
         * Cycles 1, 2, 3, 0 on each plain fire press in handleKeys.
         */
        public int animFrame = 1;

        /**
         * Parallel to highScoreValues; submitName replaces the last name and state 19 restores a
         * default table.
         */
        public static String[] highScoreNames = {"JACK", "JOHN", "JANE"};
public static int[] highScoreValues = {400, 200, 100};

        /**
         * Name being entered in state 16, copied from nameBuffer after every change.
         */
        public static String playerName = "ANON";
        /**
         * Four editable characters; nameCursor indexes them 0 to 3 and currentChar holds the one
         * under the cursor.
         */
        public static StringBuffer nameBuffer = new StringBuffer("ANON");
        public static int nameCursor;
        public static char currentChar = 'A';

	/**
	 * Tutorial page on level 0: 30, 31, 34, 35, 36, then 37, which ends the tutorial. Other levels
	 * load with 37 so the first play frame ends it at once.
	 */
	public static byte tutorialStep = 30;
	/**
	 * Set true at the start of updateSprites and false when a handover happens in that frame.
	 */
	boolean listActive;
        /**
         * Frames since the last handover between two grabbing enemies; 0 means no handover is
         * running.
         */
        public int handoverTimer;
        /**
         * Enemy indexes of the pair between which Enemy.activeEnemy swaps while handoverTimer
         * runs.
         */
        public int handoverFirst;
        public int handoverSecond;
        /**
         * Scratch copy of an enemy's position, taken before update in updateSprites and before
         * knockback in drawScreen so a move out of the arena can be undone.
         */
        public int spriteX;
        public int spriteY;
	
	/**
	 * World x limits of the level-2 arena; isWithinBounds and canMoveTo accept x strictly between
	 * them, 1073 to 1295 with these values.
	 */
	public static int leftBound = 1072;
	public static int rightBound = 1296;
       int cooldown;
       /**
        * Buffered press: 1 up, 6 down, 2 left, 5 right, 21 fire; -2 and -5 are left and right
        * pressed while running, and -1 marks animation 3. Cleared when inputTimer runs out.
        */
       byte pendingInput;
       /**
        * Frames left in the 5-frame input window opened by the first buffered press; at 0 the
        * buffer, the combo count and animKind are reset.
        */
       byte inputTimer;
       /**
        * Set by an attack press and consumed by the first hit it lands, in drawScreen or
        * findTargetX, so one press hurts one enemy.
        */
       boolean hitPending;
       /**
        * Counts chained fire presses; any contact between hero and enemy and the end of the input
        * window set it back to 0.
        */
       public static int comboCount;
	
	/**
	 * Whether the tutorial page is shown; resetState turns pages only while it is set.
	 */
	public boolean popupVisible = true;
       /**
        * True from the stage intro until tutorialStep 37 is processed. While set, updateState
        * filters the hero's actions and the tutorial labels and pages are drawn.
        */
       public static boolean tutorialActive = false;
       /**
        * Counts frames while the curtain is open in play; drawScreen wraps it to 0 at 150.
        */
       public int bonusCount = 0;

	/**
	 * Hero position in screen pixels; the world x is camera.getX() + playerX.
	 */
	public static int playerX;
	public static int playerY;
	/**
	 * Hero faces right; drawHero mirrors the sprite when false.
	 */
	public static boolean facingRight;
	/**
	 * Action code for the hero this frame. handleKeys chooses it from the keys and the playing
	 * animation, and updatePlayer maps it to an animation; -1 is being hit and 30 is death.
	 */
	public static byte currentAction;
	public static byte previousAction;

	/**
	 * Last nonzero action, used to pick the next combo step: 13, then 14, then 15. It is also set
	 * to 15 when the input window expires, which restarts the chain at 13.
	 */
	public static byte animKind;
	Hud2 heroBank;
	static Animator hero;
	/**
	 * Enemy objects of the current wave, sorted by posY each frame; replaced in setupLevel and
	 * nulled by unloadLevel.
	 */
	Vector entities;
	/**
	 * One Boolean per enemy slot, read through enemy.enemyIndex; Enemy.activeEnemy's slot is the
	 * true one. advanceStop rebuilds it so its size matches the enemies in the list.
	 */
	Vector activeFlags;
	Image levelImage;
	/**
	 * Loading step for setupLevel; paintLoading adds 2 per frame and starts play once it passes
	 * 20.
	 */
	public int loadingProgress = 0;
	/**
	 * Frame counter for the loading dots: they appear after 5, 11 and 16 frames and the count
	 * restarts after 25.
	 */
	int loadingFrames = 0;
           /**
            * Text scroll position in whole steps from the top; textY is the matching pixel y of
            * the first line.
            */
           public static int scrollSteps;
           public static int textY;
           /**
            * Hides the RESET label in state 7 after a reset is confirmed; backing out of state 19
            * clears it.
            */
           boolean resetHidden = false;
       private final int size;
       /**
        * Selected row in the current menu; each menu wraps it to its own item count.
        */
       private static int menuIndex = 0;
	/**
	 * Main menu: OK was pressed and the rows slide apart until the item opens; up and down are
	 * ignored meanwhile.
	 */
	public boolean animating;
	public boolean selectBusy;
	/**
	 * Grows by 5 per menu row per frame while the main menu slides; handleKeys opens the item once
	 * it passes 200 + menuIndex * 40.
	 */
	int idleTimer;
	int pendingCounter;
	 public Image backgroundImage3;
	 Image hudImage;
	Image extraImage;
	/**
	 * World x of the current stop's right edge; the camera can scroll right until its x is stopX -
	 * 240, one 240-pixel screen short of it.
	 */
	int stopX;
	 /**
	  * Level-2 arena mode, switched on by updateScroll once the camera passes doorTriggerX; it
	  * changes canMoveTo, enemy clamping and spawn positions.
	  */
	 public static boolean clampToBounds;
	byte[][] mapData;
         public Image logoImage;
         public Image endImage;
	 public Animator selectCursor;
         /**
          * Level select: set once the cursor's entry animation ends and needed by right and OK.
          * Stepping right clears it until the next animation ends.
          */
         public boolean actionReady;
         /**
          * Tile map view created by createMap; its x is the world x of the screen's left edge.
          */
         Camera camera;
         int type57Count;
         int lastCheckY;
         /**
          * Shared hero health, full at 95; each enemy strike takes 4 and a health kit restores 95.
          */
         static int playerHealth = 95;
         /**
          * Used twice. Text screens set 175 and drawTopBar lowers it by 10 per call, ending at -5;
          * level 0 then flips its sign to bob props, so the bob is 5 pixels each way after a text
          * screen and 0 if none was shown.
          */
         int bobOffset;
    /**
     * Y offsets of the two header images on the story and stage-intro screens, set per state by
     * applyState.
     */
    public static int offsetTop;
    public static int offsetBottom;
    static int cursorFrame;
    /**
     * Set when health falls to 0 or below; updatePlayer then plays the death action 30, and the
     * end of its animation leads to the retry screen.
     */
    public static boolean restartRequested = false;
    public static int firstIndex;          // first menu item
    public static int lastIndex;           // last menu item
    public static int menuStartX;         // menu starting X position
    public static int itemSpacing;        // space between menu items
    public static int messageId;             // current displayed message id
    /**
     * Reset to 0 by every applyState call.
     */
    public static int pendingFrames;
    /**
     * Special meter in pixels, 0 to 68; kills fill it by 10 and special mode drains it.
     */
    public static int specialMeter = 0;
    public Image backgroundImage;
    /**
     * Level-2 sheets loaded at loading step 0 and dropped when level 2 is unloaded.
     */
    public static Image spriteSheetA;
    public static Image spriteSheetB;
    /**
     * World x of the level-2 lift door; camera positions are compared with it to place the door,
     * start the arena and choose spawn sides.
     */
    public static int doorTriggerX = 1007;
    private boolean advancing;                  // true while scrolling between stops
    Animator stripAnimator;
    Hud2 stripBank;
    /**
     * Each SpriteFrame[] here is filled by setupLevel for one level; drawing uses only element 0,
     * at every position of the matching X/Y arrays.
     */
    SpriteFrame[] cloudSprites;
    SpriteFrame[] treeSprites;
    SpriteFrame[] fenceSprites;
    SpriteFrame[] lampSprites;
    SpriteFrame[] entityList5;
    SpriteFrame[] signSprites;
    SpriteFrame[] entityList7;
    SpriteFrame[] tallSprites;
    SpriteFrame[] rockSprites;
    SpriteFrame[] bannerSprites;
    SpriteFrame[] busSprites;
    SpriteFrame[] poleSprites;
    SpriteFrame[] gateSprites;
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
    SpriteFrame[] pillarSprites;
    SpriteFrame[] mushroomSprites;
    SpriteFrame[] liftSprites;
    SpriteFrame[] entityList43;
    SpriteFrame[] bigCloudSprites;
    SpriteFrame[] entityList45;
    SpriteFrame[] ropeSprites;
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
    SpriteFrame[] spikeSprites;
    /**
     * Level-2 lift door; renderFrame uses its animations 0 and 1 and frames 2 and 3 of its bank.
     */
    Hud2 liftDoorBank;
    Animator liftDoor;
    /**
     * One bank per enemy type 0 to 3; advanceStop passes enemyBanks[type] to each new Enemy.
     */
    Hud2[] enemyBanks;
    /**
     * False while the camera scrolls to a new stop; advanceStop waits meanwhile, and tick sets it
     * back when the view arrives. Level 3's boss bar also needs it.
     */
    private boolean showFlash = true;
    private boolean stopReached = false;
    Hud2 tempSprite;
    /**
     * Animator for the hit spark drawn at hitX, hitY; rebuilt on each loading step of setupLevel.
     */
    Animator hitMarker;
    // per stop: [0] world X, [3] last spawn step
    int[][] stopTable;
    byte stopIndex;                  // current stop index
    byte stepIndex;              // spawn step counter
    public int animFrame2 = 0;
    // per step: enemy type + 1 for each of 8 slots, 0 = empty; slots 0-3 spawn on the left
    byte[][] spawnTable;
    boolean liftDispatch;                  // forced next-stop dispatch flag
    int auxOffset;
    int cursor2;
    public Image imgLeafA;
    public Image imgLeafB;
    public Image imgLeafC;
    public Image imgLeafD;
    Image imgBottom;
    /**
     * Camera x when the scroll to a new stop began.
     */
    int stopStartX;               // camera X position at stop start
    int spawnCounter;
    int spawnDelay;
    /**
     * Frame counter 0 to 99 for special mode; the meter drops by one on every 4th frame.
     */
    int animTicks;
    /**
     * Set each frame by updatePlayer from the animation (5 walking, 7 running, 6 for animations 9
     * and 17, 1 for 11) and used by updateScroll and checkCollisions.
     */
    int slideSpeed;                        // player movement speed
    int previousY;                      // player Y before this frame's movement
    /**
     * Copy of playerX taken in updateScroll before scrolling.
     */
    int cameraOffset;

    public static byte lastSide = 0; // side of the last enemy contact: 1 or 2
    /**
     * Set by checkCollisions when an enemy stops the hero; updateScroll clears all four each frame
     * before that check.
     */
    public boolean blockedBelow;
    public boolean blockedAbove;
    public boolean blockedRight;
    public boolean blockedLeft;
    public Image cornerIcon;
    public Image hudIconA;
    public Image hudIconB;
    public Image hudIconC;
    public Image hudIconD;
    public Image imgPhase0Top;
    public Image imgPhase1Top;
    public Image imgPhase2Top;
    public Image imgPhase3Top;
   /**
    * Shared generator for randomRange.
    */
   public static Random random;
   /**
    * Names shown under the level select, one per level 0 to 3.
    */
   public String[] levelNames = new String[]{"Birth of a Don", "Rise to Power", "Fires of Vengeance", "The Final Revenge"};
   /**
    * 0 moves right, 1 moves left; chosen each frame in updateScroll.
    */
   private int scrollDirection;
   /**
    * Frame counter for the level-select arrow blink; as a byte it wraps from 127 to -128.
    */
   public static byte animTick;
   /**
    * Level 2: whether the lift may take the hero onward; updateCanScrollOn sets it and renderFrame
    * clears it when the ride ends.
    */
   boolean canScrollOn;
   /**
    * Camera x change of the last updateScroll, as old minus new; level 0's ground strip adds it so
    * the strip moves against the camera.
    */
   public static int scrollDelta = 0;
   public Image bgImage;
   public Image borderImage;
   /**
    * Array of 5 allocated by loadLevelSelect.
    */
   public Image[] stageImages;
   public Image backgroundImage2;
   public Image rightArrowImage;
   public Image leftArrowImage;
   public Image leftArrowHighlight;
   public Image rightArrowHighlight;
   public Image imgRetryTop;
   public Image imgRetryBottom;
   public SpriteFrame[] spriteFrames;
   public Hud2 spriteBank;
   public Image imgScoreTop;
   public Image imgScoreBottom;
   public Image imgClearedTop;
   public Image imgClearedBottom;
   /**
    * Tileset values from beginTileset: image id and tile size in pixels.
    */
   int tilesetImageId;
   /**
    * Flag per tile type, with index 0 always true; setTile copies it into passable.
    */
   boolean[] tileFlags;
   int tileWidth;
   int tileHeight;
   /**
    * Map size in pixels, each capped at the view size.
    */
   int mapPixelWidth;
   int mapPixelHeight;
   int mapColumns;
   int mapRows;
   /**
    * Tile flags by [column][row], filled by setTile and tested by canMoveTo.
    */
   boolean[][] passable;
   /**
    * Position arrays: storeRecord fills one X/Y pair per record type, each sized by
    * createEntityLayer, and the type's count field is its next free slot.
    */
   int[] cloudX;
   int[] cloudY;
   int[] treeX;
   int[] treeY;
   int[] fenceX;
   int[] fenceY;
   int[] lampX;
   int[] lampY;
   int[] type22X;
   int[] type22Y;
   int[] signX;
   int[] signY;
   int[] type29X;
   int[] type29Y;
   int[] tallX;
   int[] tallY;
   int[] rockX;
   int[] rockY;
   int[] bannerX;
   int[] bannerY;
   int[] busX;
   int[] busY;
   int[] poleX;
   int[] poleY;
   int[] gateX;
   int[] gateY;
   int[] crateX;
   int[] crateY;
   int[] healthKitX;
   int[] healthKitY;
   /**
    * Counters for the position arrays; each starts at 0 in createEntityLayer and grows by one per
    * stored record.
    */
   int type21Count;
   int type67Count;
   int type68Count;
   int type69Count;
   int type22Count;
   int type29Count;
   int type30Count;
   int type56Count;
   int type66Count;
   int type70Count;
   int type35Count;
   int type86Count;
   int type23Count;
   int type12Count;
   int type3Count;
   int[] type0X;
   int[] type0Y;
   int[] type1X;
   int[] type1Y;
   int[] type2X;
   int[] type2Y;
   int[] type13X;
   int[] type13Y;
   int[] type14X;
   int[] type14Y;
   int[] type15X;
   int[] type15Y;
   int[] type16X;
   int[] type16Y;
   int[] type17X;
   int[] type17Y;
   int[] type18X;
   int[] type18Y;
   int[] type19X;
   int[] type19Y;
   int[] type20X;
   int[] type20Y;
   int[] type36X;
   int[] type36Y;
   int type0Count;
   int type1Count;
   int type2Count;
   int type13Count;
   int type14Count;
   int type15Count;
   int type16Count;
   int type17Count;
   int type18Count;
   int type19Count;
   int type20Count;
   int type36Count;
   int[] type4X;
   int[] type4Y;
   int[] type8X;
   int[] type8Y;
   int[] type9X;
   int[] type9Y;
   int[] type76X;
   int[] type76Y;
   int[] type6X;
   int[] type6Y;
   int[] type7X;
   int[] type7Y;
   int[] type77X;
   int[] type77Y;
   int[] type10X;
   int[] type10Y;
   int[] type11X;
   int[] type11Y;
   int[] type33X;
   int[] type33Y;
   int[] type34X;
   int[] type34Y;
   int[] doorX;
   int[] doorY;
   int[] type44X;
   int[] type44Y;
   int[] type45X;
   int[] type45Y;
   int[] type46X;
   int[] type46Y;
   int[] pillarX;
   int[] pillarY;
   int[] mushroomX;
   int[] mushroomY;
   int[] liftX;
   int[] liftY;
   int[] type50X;
   int[] type50Y;
   int[] bigCloudX;
   int[] bigCloudY;
   int[] type54X;
   int[] type54Y;
   int[] ropeX;
   int[] ropeY;
   int[] type64X;
   int[] type64Y;
   int[] type65X;
   int[] type65Y;
   int[] chainX;
   int[] chainY;
   int[] spikeX;
   int[] spikeY;
   int type4Count;
   int type8Count;
   int type9Count;
   int type10Count;
   int type11Count;
   int type6Count;
   int type7Count;
   int type77Count;
   int type76Count;
   int type33Count;
   int type34Count;
   int type52Count;
   int type44Count;
   int type45Count;
   int type46Count;
   int type47Count;
   int type48Count;
   int type49Count;
   int type50Count;
   int type53Count;
   int type54Count;
   int type55Count;
   int type64Count;
   int type65Count;
   int type51Count;
   int type75Count;
   int[] type27X;
   int[] type27Y;
   int[] type28X;
   int[] type28Y;
   int[] type31X;
   int[] type31Y;
   int[] type32X;
   int[] type32Y;
   int[] type37X;
   int[] type37Y;
   int[] type38X;
   int[] type38Y;
   int[] enemyAX;
   int[] enemyAY;
   int[] enemyBX;
   int[] enemyBY;
   int[] enemyCX;
   int[] enemyCY;
   int[] enemyDX;
   int[] enemyDY;
   int[] enemyEX;
   int[] enemyEY;
   int[] enemyFX;
   int[] enemyFY;
   int[] enemyGX;
   int[] enemyGY;
   int[] type71X;
   int[] type71Y;
   int[] type72X;
   int[] type72Y;
   int[] type73X;
	int[] type73Y;
	int[] type74X;
	int[] type74Y;
	int[] type82X;
	int[] type82Y;
	int[] type83X;
	int[] type83Y;
	int[] type84X;
	int[] type84Y;
	int[] type85X;
	int[] type85Y;
	int[] type78X;
	int[] type78Y;
	int[] type79X;
	int[] type79Y;
	int[] type80X;
	int[] type80Y;
	int[] type81X;
	int[] type81Y;
	int type27Count;
	int type28Count;
	int type31Count;
	int type32Count;
	int type37Count;
	int type38Count;
	int type58Count;
	int type59Count;
	int type60Count;
	int type61Count;
	int type62Count;
	int type63Count;
	int type71Count;
	int type72Count;
	int type73Count;
	int type74Count;
	int type82Count;
	int type83Count;
	int type84Count;
	int type85Count;
	int type78Count;
	int type79Count;
	int type80Count;
	int type81Count;
    /**
     * Pickup image for the current frame, alternating between bonusImage and sparkImageB in
     * drawParticles.
     */
    public static Image sparkImage;

    public static Image sparkImageB;
    /**
     * Top-left corner of the special meter track.
     */
    public int specialMeterX = 33;
    public int specialMeterY = 18;
    SpriteFrame[] healthKitSprites;
    private int sparkTimer = 0;
    /**
     * Four images for the special-mode face animation in renderFrame.
     */
    Image faceFrame1;
    Image faceFrame2;
    Image faceFrame3;
    Image faceFrame4;
    /**
     * Frames left to show the hit marker; each hit sets it to 5.
     */
    public static byte hitMarkerFrames;
    /**
     * False while the opening curtain covers play; the HUD, the tutorial page and bonusCount wait
     * until it is true.
     */
    boolean curtainClosed;
    /**
     * Level-2 lift: doorOpened, liftArrived and liftTimer sequence the door and the ride in
     * renderFrame.
     */
    boolean doorOpened;
    boolean liftArrived;
    int liftTimer;
    /**
     * 0 to 14, picks the face frame during special mode.
     */
    int faceFrameIndex;
    /**
     * Frames after the lift arrives before the ride scroll starts.
     */
    int liftCooldown;
    /**
     * Y of the moving shaft frames during the ride, from 0 down to -264.
     */
    int liftOffset;
    int stripeOffset;
    /**
     * Y of the top and bottom curtain halves.
     */
    int curtainLeftY;
    int curtainRightY;
    /**
     * Frame counter for level 0's prop bob.
     */
    int bobTimer;
    int ropeOffset;
    SpriteFrame[] menuLabelFrames;
    Hud2 menuLabelBank;
    Hud2 menuRowBank;
    Animator cursor;
    Image textSheetA;
    Image textSheetB;
    Image textSheetC;
    Image textSheetD;
    Image menuImageA;
    Image menuImageB;
    /**
     * Top-left corner and height of the health bar.
     */
    int healthBarX = 33;
    int healthBarY = 10;
    int healthBarHeight = 6;

    private StringTable strings;
    public static int dialogId; 			        //dialog ID number
    /**
     * PRESS OK blink counter, 0 to 20.
     */
    public static byte blinkTimer;

    /**
     * Screen point of the last recorded hit, set by collide and drawn by drawHitMarker.
     */
    public static int hitX;
    public static int hitY;
    /**
     * Text lines in the last dialog box and how many fit; drawDialogBox sets them and scrollText
     * reads them.
     */
    public static int lineCount;
    public static int visibleLines;
    /**
     * Reusable buffers of 5 rectangles for collide: hero shapes and enemy shapes.
     */
    Rect[] ownShapes;
    Rect[] otherShapes;
 private GameFont defaultFont;
 private GameFont titleFont;
 private GameFont bodyFont;
 private TextBox textBox;
 /**
  * 0 to 6 wobble of the image drawn while advancing to a stop.
  */
 int slideOffset;
 /**
  * Four per-level flags, cleared at each level's last loading step.
  */
 public boolean[] sceneFlags;
 /**
  * Set to 100 while loading.
  */
 public static byte holdTimer;
 Hud2 hitMarkerBank;
 public static Image statusIcon;
 /**
  * pendingEvent holds the event passed to scheduleEvent; pendingIndex is reset to -1 by resetMenu.
  */
 public static int pendingIndex = -1, pendingEvent;
 /**
  * Set while the screen is wider than 240 pixels; drawScreen clears it on the next frame at a
  * supported width.
  */
 public static boolean sizeError;
 /**
  * Pixel height of all lines in the last dialog box.
  */
 public static int listRange;
 /**
  * scrollStep is the visible height of the last dialog box, and scrollAmount scales scrollSteps to
  * it.
  */
 public int scrollAmount = 0, scrollStep = 0;
 public Image arrowImageB, arrowImageA;
 /**
  * Current frame numbers of the hero and of the enemy being tested in drawScreen.
  */
 int playerRow, enemyRow;

      public GameScreen(MIDlet midlet) {
         super(midlet);
         // size keeps the view width at construction.
         size = getViewWidth();
         // Three fonts chosen by id in drawText and drawLabel: 0 plain small, 1 bold large, 2 bold
         // medium.
         defaultFont = new GameFont(Font.STYLE_PLAIN, Font.SIZE_SMALL);
         titleFont = new GameFont(Font.STYLE_BOLD, Font.SIZE_LARGE);
         bodyFont = new GameFont(Font.STYLE_BOLD, Font.SIZE_MEDIUM);
         textBox = new TextBox();
         strings = new StringTable();
         hud = new Hud();
         // random is static, so each new GameScreen replaces the generator randomRange uses.
         random = new Random();
         sceneFlags = new boolean[4];
         // An empty map list; the level-select loop over it stops at once.
         mapData = new byte[0][];
         // The highest reachable level at startup comes from unlockLevel(0).
         maxLevel = unlockLevel(0);
         loadHudImage();
         backgroundImage3 = ResourceLoader.getImage(5190);
         arrowImageA = ResourceLoader.getImage(5191);
         arrowImageB = ResourceLoader.getImage(5192);
         // Starts at the sound question; applyState sets its message 0 at y 140.
         gameState = 2;
         applyState();
      }

      /**
       * One frame: input, then in play the hero, the enemies and the waves. A scroll to the next
       * stop ends when the view reaches it, which lets advanceStop spawn that stop's waves.
       */
      protected void tick() {
         // Keys are read in every state; the rest runs only in play.
         handleKeys();
         if (gameState == 15) {
            updatePlayer();
            // advancing is set by advanceStop when a stop is cleared. stopX - 240 is the camera x
            // that updateScroll's right limit stops at, so reaching it ends the scroll and
            // showFlash lets advanceStop continue.
            if (advancing && camera.getX() >= stopX - 240) {
               advancing = false;
               showFlash = true;
            }
            // Enemies move after the hero, so they use this frame's position, and dead ones are
            // removed before advanceStop tests for an empty list. A wave spawned in advanceStop is
            // first updated next frame.
            updateSprites();
            sortSprites();
            advanceStop();
         }
      }

      /**
       * Full-screen background at 0,0, used by most menu and text screens.
       */
      public void drawBackground(Graphics graphics) {
         graphics.drawImage(hudImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      }

      /**
       * Clears the 240 by 320 screen to black.
       */
      public void drawTitle(Graphics graphics) {
         graphics.setColor(0);
         graphics.fillRect(0, 0, 240, 320);
      }

      public void drawMenu(Graphics graphics) {
         drawMainMenu(graphics);
      }

      /**
       * Black screen with playerName centred at x 120, y 160 in the title font.
       */
      public void drawIntro(Graphics graphics) {
         drawTitle(graphics);
         graphics.setColor(0xffffff);
         drawLabel(graphics, playerName, 120, 160, Graphics.HCENTER | Graphics.TOP, 1);
      }

      /**
       * Writes the entered name into the last high-score slot; scores are not changed or
       * re-sorted.
       */
      public void submitName() {
         highScoreNames[highScoreNames.length - 1] = playerName;
      }

      /**
       * The level-0 tutorial, every frame while input is locked: NEXT steps through 30, 31, 34,
       * 35 and 36; 37, after 36 or SKIP, ends it (updateState).
       */
      private void resetState() {
         // Key code 27 is one of the two isSoftLeftOrFireHeld tests; a fresh press turns the page.
         // Pages 32 and 33 are skipped, and 37 is left for updateState.
         if (popupVisible && wasKeyPressed((byte) 27)) {
            switch (tutorialStep) {
               case 30:
                  tutorialStep = 31;
                  break;
               case 31:
                  tutorialStep = 34;
                  break;
               case 34:
               case 35:
               case 36:
                  ++tutorialStep;
            }
         }
      }

      /**
       * Per-level values that setupLevel does not set. Levels after 0 start with the tutorial
       * closed (37), which unlocks input and spawns the first wave on the first frame.
       */
      private void resetLevelState() {
         if (level != 0) {
            tutorialStep = 37;
         }
         // Turns off the arena mode and stop scroll, empties the special meter and bonus, and
         // clears combo, hit and input buffers, so nothing carries over from an earlier attempt.
         clampToBounds = false;
         advancing = false;
         showFlash = true;
         stopX = 0;
         scrollDelta = 0;
         specialMeter = 0;
         specialActive = false;
         bonusActive = false;
         bonusUses = 0;
         comboCount = 0;
         hitMarkerFrames = 0;
         hitPending = false;
         pendingInput = 0;
         inputTimer = 0;
         knockoutKind = -1;
         // No enemy is active yet, and a boss run-off left from a previous level is cancelled.
         Enemy.activeEnemy = 0;
         Enemy.bossRunningOff = false;
         // Each boss raises the difficulty: the level-2 boss runs off at 1, the two level-3
         // bosses at 2 and 3, and only the last one can be beaten.
         Enemy.difficultyLevel = level == 3 ? 1 : 0;
      }

      /**
       * Runs once per frame. The first pass may hand the active target from one grabbing enemy to
       * another. The second pass rebuilds activeFlags so only Enemy.activeEnemy is true. The third
       * pass removes dead enemies and updates the live ones.
       */
      private void updateSprites() {
         // World x of the hero, since playerX is in screen pixels.
         int px = camera.getX() + playerX;
         // Search radius handed from enemy to enemy through trackNearest, starting at one screen
         // width.
         int bestDist = 240;

         // handoverTimer counts frames after a handover. Zero means idle, any positive value counts
         // up, and it drops back to zero after 50.
         if (handoverTimer > 0) {
            handoverTimer++;
         }

         if (handoverTimer > 50) {
            handoverTimer = 0;
         }

         listActive = true;

         int i;
         for (i = 0; i < entities.size(); ++i) {
            Enemy enemy = (Enemy) entities.elementAt(i);

            // A type-1 enemy in state 6 stops showing its attack once its animation is 20.
            if (enemy.enemyType == 1 && enemy.state == 6 && enemy.animation.getAnimation() == 20 && enemy.showingAttack) {
               enemy.showingAttack = false;
            }

            // State -1 marks an enemy for removal in the third pass; seeing one cancels any
            // running handover.
            if (enemy.state == -1) {
               handoverTimer = 0;
            } else {
               // two grabbing enemies: hand the active target over to the other one
               if (entities.size() > 1 && (enemy.state == 8 || enemy.state == 7)) {
                  // With the timer idle, the grabbing enemy is remembered as handoverFirst and the
                  // target becomes the other of the first two list entries. Example: list [A, B]
                  // with B grabbing at i = 1 makes A active.
                  if (handoverTimer == 0) {
                     handoverFirst = enemy.enemyIndex;
                     if (i == 0) {
                        Enemy.activeEnemy = ((Enemy)entities.elementAt(1)).enemyIndex;
                     } else {
                        Enemy.activeEnemy = ((Enemy)entities.elementAt(0)).enemyIndex;
                     }

                     handoverSecond = Enemy.activeEnemy;
                     ++handoverTimer;
                  } else {
                     // While the timer runs, the next grab by the active enemy flips the target
                     // between the remembered pair and ends the timer.
                     if (enemy.enemyIndex == Enemy.activeEnemy) {
                        if (Enemy.activeEnemy == handoverFirst) {
                           Enemy.activeEnemy = handoverSecond;
                        } else {
                           Enemy.activeEnemy = handoverFirst;
                        }
                     }

                     handoverTimer = 0;
                  }

                  // The scan stops at the first grabbing enemy, so trackNearest is not called for
                  // later entries this frame.
                  listActive = false;
                  break;
               }

               // Only reached for live, non-grabbing enemies before any grab is found.
               bestDist = enemy.trackNearest(px, playerY, bestDist);
            }
         }

         // Every flag up to the current list size is reset to false. Only the active enemy's slot
         // is set true after this. activeFlags must hold at least as many entries as entities.
         for (i = 0; i < entities.size(); ++i) {
            activeFlags.setElementAt(new Boolean(false), i);
         }

	if (entities.size() == 0) Enemy.activeEnemy = 0;
         if (activeFlags.size() > 0) {
            // Enemy.activeEnemy is used as a slot in activeFlags. It must stay below activeFlags.size()
            // or this call throws.
            activeFlags.setElementAt(new Boolean(true), Enemy.activeEnemy);
         }

         for (i = 0; i < entities.size(); ++i) {
            Enemy enemy = (Enemy) entities.elementAt(i);

            if (enemy.state == -1) {
               // Removing shifts later entries down; the --i below re-reads the same position.
               entities.removeElementAt(i);
               hasTarget = false;
               // If the removed enemy held the active slot, the first remaining enemy takes it;
               // the clear loop that follows leaves that enemy's slot as the only true one among
               // the first entities.size() slots.
               if (entities.size() > 0 && (Boolean) activeFlags.elementAt(enemy.enemyIndex)) {
                  activeFlags.setElementAt(new Boolean(false), enemy.enemyIndex);
                  Enemy.activeEnemy = ((Enemy)entities.elementAt(0)).enemyIndex;
                  activeFlags.setElementAt(new Boolean(true), Enemy.activeEnemy);
                  for (int k = 0; k < entities.size(); ++k) {
                     activeFlags.setElementAt(new Boolean(false), k);
                  }
                  activeFlags.setElementAt(new Boolean(true), Enemy.activeEnemy);
               }

               --i;
            } else {
               // Position before this frame's update.
               spriteX = enemy.posX;
               spriteY = enemy.posY;
               // The world x px is passed here, together with this enemy's own flag.
               enemy.update(px, playerY, facingRight, camera.getX(), camera.getY(), (Boolean)activeFlags.elementAt(enemy.enemyIndex));
               // On level 2, an enemy becomes bound to the arena once it has walked strictly
               // inside (leftBound, rightBound). It stays bound from then on.
               if (level == 2 && !enemy.keepInBounds && enemy.posX > leftBound && enemy.posX < rightBound) {
                  enemy.keepInBounds = true;
               }

               // The clamp runs only when the enemy is bound, the global clampToBounds is set, and
               // isWithinBounds reports false. Example: with rightBound = 1296, an enemy at 1300 is put
               // back at 1295. Anything else is put at leftBound + 1, which is 1073.
               if (!this.isWithinBounds(enemy.posX, enemy.posY, enemy.facesRight) && enemy.keepInBounds && clampToBounds) {
                  if (enemy.posX >= rightBound) {
                     enemy.posX = rightBound - 1;
                  } else {
                     enemy.posX = leftBound + 1;
                  }
               }
            }
         }

      }

	/**
	 * Bubble sort of entities by ascending posY, so enemies lower on screen come later and
	 * renderFrame paints them over higher ones. The strict > keeps enemies at equal y in their
	 * current order.
	 */
	public void sortSprites() {

		Enemy enemy;
		Object obj;

		for (int i = 0; i < entities.size(); i++) {
			for (int j = 0; j < (entities.size() - 1) - i; j++) {
				if (((Enemy)entities.elementAt(j)).posY > ((Enemy)entities.elementAt(j + 1)).posY) {
					enemy = (Enemy)entities.elementAt(j);
					obj = activeFlags.elementAt(j);
					activeFlags.setElementAt(activeFlags.elementAt(j + 1), j);
					activeFlags.setElementAt(obj, j);
					entities.setElementAt(entities.elementAt(j + 1), j);
					entities.setElementAt(enemy, j + 1);
				}
			}
		}
	}

      /**
       * Per-frame key handling for every state. Most handled keys change gameState, call
       * applyState and then forgetHeldKeys, so one press does not act again in later states.
       */
      private void handleKeys() {
         // OK is the left soft key or fire; back is the right soft key.
         boolean okPressed = isSoftLeftOrFireHeld();
         boolean backPressed = isSoftRightHeld();
         boolean upPressed = isArrowUpHeld();
         boolean downPressed = isArrowDownHeld();
         boolean leftPressed = isArrowLeftHeld();
         boolean rightPressed = isArrowRightHeld();
         boolean firePressed = isFireHeld();
         isNumFourHeld();

         switch (this.gameState) {
            case 2:
               // OK (the left soft key or fire) and the right soft key both leave the sound question.
               // The chosen key decides whether sound starts on or off.
               if (okPressed) {
                  soundOn = true;
                  splashFrame = 0;
                  this.gameState = 3;
                  this.forgetHeldKeys();
                  this.applyState();
                  return;
               }
               if (backPressed) {
                  soundOn = false;
                  splashFrame = 0;
                  this.gameState = 3;
                  this.forgetHeldKeys();
                  this.applyState();
                  return;
               }
               break;
            // Splash: fire or OK opens the main menu and drops the splash image.
            case 3:
               if (firePressed || okPressed) {
                  this.gameState = 4;
                  this.backgroundImage3 = null;
                  this.applyState();
                  this.forgetHeldKeys();
                  return;
               }
               break;
            case 4:
               // Text screens opened from here start at the top of their text.
               scrollSteps = 0;
               textY = 0;
               // In the main menu, up moves up and down moves down. menuIndex wraps within
               // 0..4, and neither key works while a selection is pending.
               if (upPressed && !this.animating) {
                  --menuIndex;
                  if (menuIndex < 0) {
                     menuIndex = 4;
                  }

                  this.forgetHeldKeys();
               }

               if (downPressed && !this.animating) {
                  ++menuIndex;
                  if (menuIndex > 4) {
                     menuIndex = 0;
                  }

                  this.forgetHeldKeys();
               }

               // OK only marks a selection as pending. The item opens after the idle timeout
               // below, except item 2, which opens at once.
               if (okPressed) {
                  this.animating = true;
               }

               // idleTimer grows by 25 per frame while the five rows slide (5 per row in
               // drawMainMenu), so item 0 opens after 9 frames (225 > 200) and item 4 after 15
               // (375 > 360). Item 2, sound, toggles at once and stays in the menu.
               if (idleTimer > 200 + menuIndex * 40 || this.animating && menuIndex == 2) {
                  this.animating = false;
                  idleTimer = 0;
                  this.selectBusy = false;
                  // Item 0 goes to state 25, item 1 to 6, item 3 to 9 and item 4 to 11.
                  switch (menuIndex) {
                     case 0:
                        this.gameState = 25;
                        this.extraImage = null;
                        this.applyState();
                        this.forgetHeldKeys();
                        break;
                     case 1:
                        this.gameState = 6;
                        this.applyState();
                        this.forgetHeldKeys();
                        break;
                     case 2:
                        // Sound 22 is replayed only when sound was just turned on.
                        soundOn = !soundOn;
                        if (!soundOn) {
                           this.stopSound();
                        }

                        if (soundOn && this.gameState == 4) {
                           this.playSound(22);
                        }

                        this.forgetHeldKeys();
                        break;
                     case 3:
                        this.gameState = 9;
                        this.applyState();
                        this.forgetHeldKeys();
                        break;
                     case 4:
                        this.gameState = 11;
                        this.applyState();
                        this.forgetHeldKeys();
                  }
               }
               break;
            case 6:
            case 9:
            case 10:
               // Text scrolls only after the slide-in has finished, when bobOffset is 0 or below.
               if (this.bobOffset <= 0) {
                  this.scrollText();
               }

               if (backPressed) {
                  this.gameState = 4;
                  this.applyState();
                  this.forgetHeldKeys();
                  return;
               }
               break;
            case 7:
               // State 7: OK asks to reset the high scores (state 19); back returns to the main
               // menu.
               if (okPressed) {
                  this.gameState = 19;
                  this.applyState();
                  this.forgetHeldKeys();
               }

               if (backPressed) {
                  this.gameState = 4;
                  this.applyState();
                  this.forgetHeldKeys();
                  return;
               }
               break;
            case 8:
               // Two-item options list: 0 toggles sound, 1 opens state 7; up and down wrap within
               // 0 and 1.
               if (upPressed) {
                  --menuIndex;
                  this.forgetHeldKeys();
                  if (menuIndex < 0) {
                     menuIndex = 1;
                     this.forgetHeldKeys();
                  }
               }

               if (downPressed) {
                  ++menuIndex;
                  this.forgetHeldKeys();
                  if (menuIndex > 1) {
                     menuIndex = 0;
                     this.forgetHeldKeys();
                  }
               }

               if (okPressed) {
                  switch (menuIndex) {
                     case 0:
                        soundOn = !soundOn;
                        this.forgetHeldKeys();
                        break;
                     case 1:
                        this.gameState = 7;
                        this.applyState();
                        menuIndex = 0;
                        this.forgetHeldKeys();
                  }
               }

               if (backPressed) {
                  this.gameState = 4;
                  this.applyState();
                  menuIndex = 0;
                  this.forgetHeldKeys();
                  return;
               }
               break;
            case 11:
               // setScreen(3) leaves this screen; back returns to the main menu.
               if (okPressed) {
                  this.setScreen(3);
               }

               if (backPressed) {
                  this.gameState = 4;
                  this.applyState();
                  menuIndex = 0;
                  this.forgetHeldKeys();
                  return;
               }
               break;
            case 12:
               // Pause menu: sound is stopped on every frame spent here.
               this.stopSound();
               if (upPressed) {
                  --menuIndex;
                  this.forgetHeldKeys();
                  if (menuIndex < 0) {
                     menuIndex = 2;
                     this.forgetHeldKeys();
                  }
               }

               if (downPressed) {
                  ++menuIndex;
                  this.forgetHeldKeys();
                  if (menuIndex > 2) {
                     menuIndex = 0;
                     this.forgetHeldKeys();
                  }
               }

               // Items: 0 resumes play (state 15), 1 toggles sound, 2 quits to the main menu.
               if (okPressed && !this.animating) {
                  switch (menuIndex) {
                     case 0:
                        this.gameState = 15;
                        this.applyState();
                        this.forgetHeldKeys();
                        break;
                     case 1:
                        soundOn = !soundOn;
                        this.forgetHeldKeys();
                        break;
                     case 2:
                        this.gameState = 4;
                        this.releaseHudImages();
                        this.freeLevelSelect();
                        menuIndex = 0;
                        // level is raised only for unloadLevel, which frees the assets of level -
                        // 1; applyState(4) below sets level back to 0.
                        ++level;
                        this.unloadLevel();
                        this.loadAssets();
                        this.applyState();
                        menuIndex = 0;
                        this.forgetHeldKeys();
                  }
                  return;
               }
               break;
            case 13:
               // State 13 ignores all input.
               return;
            case 14:
               scrollSteps = 0;
               textY = 0;
               int mapRows;
               for (mapRows = 0; mapRows < this.mapData.length && this.mapData[mapRows][0] != 0; ++mapRows) {
               }

               // Right steps the level up, capped by both 3 and maxLevel. It consumes actionReady, so
               // only one step happens until actionReady is set again. Stepping down with left does
               // not clear it.
               if (isArrowRightHeld() && this.actionReady && level < 3 && level < maxLevel) {
                  ++level;
                  this.actionReady = false;
                  this.applyLevelSettings();
               }

               if (isArrowLeftHeld() && this.actionReady && level > 0) {
                  --level;
               }

               // Starting a level: the chosen level's stage images are loaded and the menu sheets
               // freed before the stage intro (state 27).
               if (isSoftLeftOrFireHeld() && this.actionReady) {
                  System.gc();
                  this.gameState = 27;
                  this.loadStageImages();
                  this.releaseImages();
                  this.applyState();
                  this.forgetHeldKeys();
               }

               // Back to the main menu, reloading the background image.
               if (isSoftRightHeld()) {
                  this.loadHudImage();
                  this.gameState = 4;
                  this.releaseImages();
                  this.applyState();
                  this.forgetHeldKeys();
               }

               if (this.wasCancelled()) {
                  this.forgetHeldKeys();
                  return;
               }
               break;
            case 15:
               // scrollSteps is zeroed every frame in play, so drawDialogBox draws tutorial pages
               // from their first line.
               scrollSteps = 0;
               int soundLimit2;
               // The early resets apply only while tutorialActive is set.
               if (okPressed && tutorialActive) {
            	           textY = 0;
                           bonusCount = 0;
               }

               // The menu background is not needed during play.
               this.hudImage = null;
               // animKind keeps the last nonzero action so the combo can continue across idle
               // frames.
               animKind = currentAction != 0 ? currentAction : animKind;
               // When the 5-frame window closes, the buffer and combo reset, and animKind 15 makes
               // the next combo press start again at 13.
               if (inputTimer > 0) {
                  --inputTimer;
               } else {
                  pendingInput = 0;
                  animKind = 15;
                  comboCount = 0;
               }

               if (cooldown > 0) {
                  --cooldown;
               }

               // Pickups are tested with a 10-pixel-high box ending at playerY and centred on
               // playerX, against the pickup image at its screen x. Collection is blocked during a
               // bonus, for actions 21 and above, and in hero animations 15 and 16.
               for (soundLimit2 = 0; soundLimit2 < particles.size(); ++soundLimit2) {
                  Particle particle = (Particle)particles.elementAt(soundLimit2);
                  if (!bonusActive && bonusUses <= 0 && currentAction < 21 && hero.getAnimation() != 16 && hero.getAnimation() != 15 && rectsOverlap(playerX - hero.getWidth(0) / 2, playerY - 10, hero.getWidth(0), 10, particle.x - camera.getX(), particle.y, bonusImage.getWidth(), bonusImage.getHeight())) {
                     currentAction = 21;
                     hero.setAnimation(13);
                     bonusActive = true;
                     bonusUses = particle.count;
                     particles.removeElementAt(soundLimit2);
                     specialActive = false;
                  }

                  else if (particle.x < this.stopX - scrollOffset) {
                     // A pickup left of stopX - scrollOffset, the camera's left limit, can no
                     // longer be reached and is dropped.
                     particles.removeElementAt(soundLimit2);
                  }
               }

               // Animation 3 marks the buffer with -1, so a fire press within the window gives
               // attack 11 or 12.
               if (hero.getAnimation() == 3) {
                  pendingInput = -1;
               }

               // Keys are read only outside animation 6 and when the hero is not hit (-1) or dying
               // (30). Animations 3 and 7 also block the key reads below, but not the animation
               // lock-ins after them.
               if (hero.getAnimation() != 6 && currentAction != 30 && currentAction != -1) {
                  if (hero.getAnimation() != 3 && hero.getAnimation() != 7) {
                     // The action is rebuilt from held keys every frame and later checks win, so
                     // holding up and right gives 4 (walk right), and any attack key overrides
                     // movement.
                     previousAction = currentAction;
                     currentAction = 0;
                     // playerY is kept between walkTopY (lower limit, moving up) and walkBottomY (upper
                     // limit, moving down).
                     if ((this.isKeyHeld((byte) UP) || this.isKeyHeld((byte)18)) && playerY > walkTopY) {
                        currentAction = 1;
                        logMessage("STATE UPppppppppp");
                     }

                     if ((this.isKeyHeld((byte) DOWN) || this.isKeyHeld((byte)24)) && playerY < walkBottomY) {
                        currentAction = 2;
                     }

                     // With specialActive, moving left or right always uses the running action (5/6)
                     // and forces animation 2. Without it, running happens only if animation 2 is
                     // already playing.
                     if (this.isKeyHeld((byte) LEFT) || this.isKeyHeld((byte)20)) {
                        if (!specialActive) {
                           currentAction = 3;
                           facingRight = false;
                           if (hero.getAnimation() == 2) {
                              currentAction = 5;
                           }
                        } else {
                           currentAction = 5;
                           facingRight = false;
                           if (hero.getAnimation() != 2) {
                              hero.setAnimation(2);
                           }
                        }
                     }

                     if (this.isKeyHeld((byte) RIGHT) || this.isKeyHeld((byte)22)) {
                        if (!specialActive) {
                           currentAction = 4;
                           facingRight = true;
                           if (hero.getAnimation() == 2) {
                              currentAction = 6;
                           }
                        } else {
                           currentAction = 6;
                           if (hero.getAnimation() != 2) {
                              hero.setAnimation(2);
                           }

                           facingRight = true;
                        }
                     }

                     // Key 16 starts the special attack 20 in either facing while special mode is
                     // on.
                     if (isNumZeroHeld() && specialActive) {
                        if (facingRight) {
                           currentAction = 20;
                        } else {
                           currentAction = 20;
                        }

                        hitPending = true;
                        this.forgetHeldKeys();
                     }

                     // The same button maps to a different attack depending on facing. Key 9 gives
                     // 10 facing left and 12 facing right; key 7 gives 11 facing left and 10
                     // facing right.
                     if (!facingRight) {
                        if (isNumNineHeld()) {
                           currentAction = 10;
                           hitPending = true;
                           this.forgetHeldKeys();
                        }

                        if (isNumSevenHeld()) {
                           currentAction = 11;
                           hitPending = true;
                           this.forgetHeldKeys();
                        }
                     } else {
                        if (isNumNineHeld()) {
                           currentAction = 12;
                           hitPending = true;
                           this.forgetHeldKeys();
                        }

                        if (isNumSevenHeld()) {
                           currentAction = 10;
                           hitPending = true;
                           this.forgetHeldKeys();
                        }
                     }

                     // Fire: during a bonus it fires a bonus shot (26). Otherwise it gives 11 or
                     // 12 right after animation 3 or while running, the next combo step 13 to 15
                     // when the buffer holds a fire press, and 13 otherwise.
                     if (firePressed || isFireOrNumFiveHeld()) {
                        if (bonusActive && bonusUses > 0) {
                           currentAction = 26;
                           this.forgetHeldKeys();
                        } else {
                           if (pendingInput < 0 && inputTimer > 0 || hero.getAnimation() == 2) {
                              currentAction = facingRight ? (byte)12 : (byte)11;
                           } else if (pendingInput == 21) {
                              // Combo example: animKind 13 gives 14, 14 gives 15, anything else
                              // gives 13; each step reopens the 5-frame window and counts one more
                              // combo.
                              switch (animKind) {
                                 case 13:
                                    currentAction = 14;
                                    break;
                                 case 14:
                                    currentAction = 15;
                                    break;
                                 default:
                                    currentAction = 13;
                              }

                              inputTimer = 5;
                              ++comboCount;
                           } else {
                              currentAction = 13;
                           }

                           // animFrame cycles 1, 2, 3, 0.
                           ++this.animFrame;
                           if (this.animFrame > 3) {
                              this.animFrame = 0;
                           }

                           hitPending = true;
                           this.forgetHeldKeys();
                        }
                     }

                     // Key 17 turns left and key 19 turns right; both start action 16.
                     if (this.isNumOneHeld()) {
                        currentAction = 16;
                        hitPending = true;
                        facingRight = false;
                        this.forgetHeldKeys();
                     }

                     if (this.isNumThreeHeld()) {
                        hitPending = true;
                        facingRight = true;
                        currentAction = 16;
                        this.forgetHeldKeys();
                     }
                  }

                  // While an attack animation plays its action is restored, so the key reads above
                  // cannot end it early: animation 5 keeps 13, 18 keeps 20, 11 keeps 10, 14 keeps
                  // 14, 4 keeps 15 and 15 keeps 16.
                  if (hero.getAnimation() == 5) {
                     currentAction = 13;
                  }

                  if (hero.getAnimation() == 18) {
                     currentAction = 20;
                  }

                  if (hero.getAnimation() == 11) {
                     currentAction = 10;
                  }

                  if (hero.getAnimation() == 14) {
                     currentAction = 14;
                  }

                  if (hero.getAnimation() == 4) {
                     currentAction = 15;
                  }

                  if (hero.getAnimation() == 15) {
                     currentAction = 16;
                  }

                  // Fresh presses are buffered. Only the first press into an empty buffer opens
                  // the window; later ones replace pendingInput without extending it.
                  if (this.wasKeyPressed((byte) UP) || this.wasKeyPressed((byte)18)) {
                     if (pendingInput == 0) {
                        inputTimer = 5;
                     }

                     pendingInput = 1;
                  }

                  if (this.wasKeyPressed((byte) DOWN) || this.wasKeyPressed((byte)24)) {
                     if (pendingInput == 0) {
                        inputTimer = 5;
                     }

                     pendingInput = 6;
                  }

                  if (this.wasKeyPressed((byte) LEFT) || this.wasKeyPressed((byte)20)) {
                     if (pendingInput == 0) {
                        inputTimer = 5;
                     }

                     pendingInput = 2;
                     // While running (animation 2) the direction is stored negative, which the
                     // next fire press treats as a running attack.
                     if (hero.getAnimation() == 2) {
                        pendingInput = -2;
                     }
                  }

                  if (this.wasKeyPressed((byte) RIGHT) || this.wasKeyPressed((byte)22)) {
                     if (pendingInput == 0) {
                        inputTimer = 5;
                     }

                     pendingInput = 5;
                     if (hero.getAnimation() == 2) {
                        pendingInput = -5;
                     }
                  }

                  // Codes 28 and 21 store a fire press for the combo.
                  if (this.wasKeyPressed((byte)28) || this.wasKeyPressed((byte)21)) {
                     if (pendingInput == 0) {
                        inputTimer = 5;
                     }

                     pendingInput = 21;
                  }
               }

               if (isSoftRightHeld()) {
            	                          // When tutorialActive is set, this key sets tutorialStep to
            	                          // 37 and leaves gameState as it is. Otherwise it opens the
            	                          // pause menu (state 12).
            	                          if (tutorialActive) {
            	                       tutorialStep = 37;
            	                   } else {
            	                       this.gameState = 12;
            	                       this.levelImage = null;
            	                   }
            	             this.applyState();
                  this.forgetHeldKeys();
               }
               break;
            case 16:
               if (upPressed) {
                  // Up cycles the character forward through space, A..Z, space. Example: 'Z'
                  // goes to ' ', and ' ' goes to 'A'. Down cycles the same set backward.
                  if (currentChar == ' ') {
                     currentChar = 'A';
                  } else if (currentChar < 'Z') {
                     ++currentChar;
                  } else {
                     currentChar = ' ';
                  }

                  nameBuffer.setCharAt(nameCursor, currentChar);
                  playerName = nameBuffer.toString();
                  this.forgetHeldKeys();
               }

               if (downPressed) {
                  if (currentChar == ' ') {
                     currentChar = 'Z';
                  } else if (currentChar > 'A') {
                     --currentChar;
                  } else {
                     currentChar = ' ';
                  }

                  nameBuffer.setCharAt(nameCursor, currentChar);
                  playerName = nameBuffer.toString();
                  this.forgetHeldKeys();
               }

               // The cursor moves within the four characters, and currentChar takes the one now
               // under it.
               if (leftPressed && nameCursor > 0) {
                  --nameCursor;
                  currentChar = nameBuffer.charAt(nameCursor);
                  this.forgetHeldKeys();
               }

               if (rightPressed && nameCursor < 3) {
                  ++nameCursor;
                  currentChar = nameBuffer.charAt(nameCursor);
                  this.forgetHeldKeys();
               }

               // OK stores the name in the table and shows state 7.
               if (okPressed) {
                  playerName = nameBuffer.toString();
                  this.submitName();
                  this.gameState = 7;
                  this.applyState();
                  this.forgetHeldKeys();
                  return;
               }
               break;
            case 17:
               // applyState(17) has already raised level, so unloadLevel frees the cleared level
               // before the level select opens.
               if (okPressed) {
                  this.unloadLevel();
                  this.gameState = 14;
                  this.loadLevelSelect();
                  this.applyState();
                  this.forgetHeldKeys();
                  return;
               }
               break;
            case 18:
               // level is raised for unloadLevel, then the main menu sets it back to 0.
               if (okPressed) {
                  ++level;
                  this.unloadLevel();
                  this.gameState = 4;
                  this.applyState();
                  this.forgetHeldKeys();
                  return;
               }
               break;
            case 19:
               // Restores a default table and hides RESET; backing out clears resetHidden instead.
               if (okPressed) {
                  highScoreNames = new String[] {"JACK","JOHN","JANE"};
                  highScoreValues = new int[] {400,300,100};
                  resetHidden = true;
                  this.gameState = 7;
                  this.applyState();
                  this.forgetHeldKeys();
               }

               if (backPressed) {
                  this.gameState = 7;
                  resetHidden = false;
                  this.applyState();
                  return;
               }
               break;
            case 25:
               // Story page 25 leads to 26, and 26 to the level select.
               if (okPressed) {
                  this.gameState = 26;
                  this.applyState();
                  this.forgetHeldKeys();
                  return;
               }
               break;
            case 26:
               this.scrollText();
               if (okPressed) {
                  this.releaseHudImages();
                  this.gameState = 14;
                  this.loadLevelSelect();
                  this.applyState();
                  this.forgetHeldKeys();
                  return;
               }
               break;
            case 27:
               this.scrollText();
               // Stage intro: OK frees the intro and menu images and starts loading (state 31).
               // setupLevel runs step 0 here with loadingProgress 0, and paintLoading runs it
               // again on its first frame before moving on.
               if (okPressed) {
                  this.releaseStageImages();
                  this.freeLevelSelect();
                  this.releaseImages();
                  this.endImage = null;
               	tutorialActive = true;
            	 this.gameState = 31;
            	 loadHudImage();
                  this.setupLevel();
                  this.applyState();
                  this.forgetHeldKeys();
                  return;
               }
               break;
            case 28:
               if (okPressed) {
                  this.gameState = 4;
                  this.applyState();
                  this.forgetHeldKeys();
                loadHudImage();
                      return;
               }
               break;
				
			case 29:
				// unloadLevel runs on every frame of the retry screen; level was raised when the
				// death animation ended, so it frees the level just played.
				unloadLevel();

				if (okPressed) {
						// Retry: level goes back to the one just played and its stage intro is
						// shown.
						level--;

						this.freeRetryImages();
						this.loadStageImages();
								
						playerHealth = 80;
			      		this.gameState = 27;
						this.applyState();
						this.forgetHeldKeys();
					}

					if (backPressed) 
					{
					    // No: back to the main menu, which resets level to 0.
					    playerHealth = 80;
						level++;

						this.unloadLevel();
						this.gameState = 4;
				        this.applyState();
						this.forgetHeldKeys();
						return;
					}

			break;
				
			default:
			break;	
			}

	}

	/**
	 * Picks the cursor's entry animation for the level: 1, 3, 5 or 7. paintLevelSelect switches to
	 * the even number below it once it ends and then sets actionReady.
	 */
	public void applyLevelSettings() {
		switch (level) {
			case 0:
			selectCursor.setAnimation(1);
			break;
			
			case 1:
			selectCursor.setAnimation(3);
			break;
			
			case 2:
			selectCursor.setAnimation(5);
			break;
			
			case 3:
			selectCursor.setAnimation(7);
			break;
		}
	}
	
	/**
	 * Each frame runs one setupLevel batch, draws the loading text and advances loadingProgress by
	 * 2.
	 */
	public void paintLoading(final Graphics graphics) {
		// Runs the batch for the current loadingProgress; the even steps 0 to 20 run on successive
		// frames, so 11 frames load everything any level needs.
		setupLevel();
                     loadHudImage();
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                 drawBackground(graphics);
               
                loadingFrames++;
                
                 		// The dots are added one by one after 5, 11 and 16 frames; after 25 the
                 		// count restarts.
                 		drawText(graphics, "Loading", 240, 125, messageY, Graphics.HCENTER | Graphics.TOP, 2);
    				if (loadingFrames > 5) { 
                    drawText(graphics, ".", 240, 150,messageY, Graphics.HCENTER | Graphics.TOP, 2);
                }
                if (loadingFrames > 11) {
                   
                    drawText(graphics, "    .", 240, 150, messageY, Graphics.HCENTER | Graphics.TOP, 2);
                }
                if (loadingFrames > 16) {
                    drawText(graphics, "       .", 240, 150, messageY, Graphics.HCENTER | Graphics.TOP, 2);
                }
                 if (loadingFrames > 25){ 
                    loadingFrames = 0;
                }

                loadingProgress += 2;
                // The frame that raises loadingProgress to 22 starts play with stopX and
                // scrollOffset both 240, which holds the camera at x 0 until advanceStop sets the
                // first stop.
                if (loadingProgress > 20) {
                   stopX = 240;
                   scrollOffset = 240;
                   this.gameState = 15;
                   this.applyState();
                   this.hudImage = null;
                }

		logMessage( "=======>" + tutorialActive);
                logMessage( "popup=====" + popupVisible);
               hudImage = null;
		// In state 31 this only sets messageY.
		this.applyState();
	}




 // Loads one batch of resources per call, chosen by the level and the loading step.
 private void setupLevel() {
   // The curtain starts closed, as two 160-pixel halves covering the 320-pixel screen.
   curtainClosed = false;
   curtainLeftY = 0;
   curtainRightY = 160;
   // These images and the hit marker are reloaded on every loading step.
   cornerIcon = ResourceLoader.getImage(4137);
   bonusImage = ResourceLoader.getImage(4159);
   sparkImageB = ResourceLoader.getImage(4160);
   faceFrame1 = ResourceLoader.getImage(5200);
   faceFrame2 = ResourceLoader.getImage(5201);
   faceFrame3 = ResourceLoader.getImage(5202);
   faceFrame4 = ResourceLoader.getImage(5198);
   hitMarkerBank = ResourceLoader.loadBank(2048);
   hitMarkerBank.setFrames(ResourceLoader.loadFrames(2052));
   hitMarker = new Animator(hitMarkerBank);
   hitMarker.setAnimation(1);
   // Also run on every step, before the level's batch.
   resetLevelState();
   switch(level)
   {
   case 0:
	   walkTopY = 225;
	   walkBottomY = 260;
	   // Level 0 replaces activeFlags on every step; the enemy list and stop counters come at the
	   // last steps.
	   activeFlags = new Vector(0);
	   playerX = 80;
	   // The vertical start is the midpoint of walkTopY and walkBottomY. Example on level 0: (225 + 260)
	   // / 2 = 242.
	   playerY = (walkTopY + walkBottomY) / 2;
	   switch(loadingProgress) {
	   
	     // Step 0 opens the tutorial at page 30 with its image.
	     case 0:
	         tutorialActive = true;
	         popupVisible = true;
	         tutorialStep = 30;
	         levelImage = ResourceLoader.getImage(5197);
	         holdTimer = 100;
	         break;
	     case 2:
	         heroBank = ResourceLoader.loadBank(1025);
	         heroBank.setFrames(ResourceLoader.loadFrames(1039));
	         hero = new Animator(heroBank);
	         currentAction = 0;
	         hero.setAnimation(currentAction);
	         facingRight = true;
	         break;
	         
	     case 4:
	        enemyBanks = new Hud2[4];
	        enemyBanks[0] = ResourceLoader.loadBank(1027);
	        enemyBanks[0].setFrames(ResourceLoader.loadFrames(1048));
	        enemyBanks[1] = ResourceLoader.loadBank(1028);
	        enemyBanks[1].setFrames(ResourceLoader.loadFrames(1049));
	        // Level 0 leaves enemyBanks[2] null, unlike levels 1 to 3; code reading enemyBanks must
	        // allow for that slot.
	        enemyBanks[3] = ResourceLoader.loadBank(1026);
	        enemyBanks[3].setFrames(ResourceLoader.loadFrames(1047));
	        break;
	     case 6:
	        	cloudSprites =  ResourceLoader.loadFrames(1040);
	        	treeSprites =  ResourceLoader.loadFrames(1041);
	        	fenceSprites =  ResourceLoader.loadFrames(1042);
	        	lampSprites =  ResourceLoader.loadFrames(1043);
	        	entityList5 =  ResourceLoader.loadFrames(1044);
	        	signSprites =  ResourceLoader.loadFrames(1045);
	        	entityList7 =  ResourceLoader.loadFrames(1031);
	        	tallSprites =  ResourceLoader.loadFrames(1032);
	           	rockSprites =  ResourceLoader.loadFrames(1036);
	     break;
	     case 8:
	        	bannerSprites =  ResourceLoader.loadFrames(1046);
	        	 poleSprites =  ResourceLoader.loadFrames(1034);
	        	gateSprites =  ResourceLoader.loadFrames(1037);
	        	crateSprites =  ResourceLoader.loadFrames(1038);
	            busSprites =  ResourceLoader.loadFrames(1051);
	            healthKitSprites =  ResourceLoader.loadFrames(5124);
	        break;
	     case 10:
	     	backgroundImage = ResourceLoader.getImage(1057);
	     	stripBank = ResourceLoader.loadBank(1029);
	      stripBank.setFrames(ResourceLoader.loadFrames(1050));
	      stripAnimator = new Animator(stripBank);
	      stripAnimator.setAnimation(0);
	      break;
	      
	     case 12:
	      entities = new Vector(0);
	      particles = new Vector(0);
	      ownShapes = Rect.createArray(null, 5);
	      otherShapes = Rect.createArray(null, 5);
	      break;
	      
	     case 14:
	      // Stop 0 and step -1, so advanceStop's first increment gives step 0.
	      stopIndex = 0;
	      stepIndex = -1;
	      loadResource(1082);
	      for(int i = 0; i < 4; i++)
	       sceneFlags[i] = false;

	      break;
	   }
	   
	   break;
	   
   case 1:
	   walkTopY = 245;
	   walkBottomY = 305;
	   playerX = 80;
	   playerY = (walkTopY + walkBottomY) / 2;
	   switch(loadingProgress) {
     // Level 1 loads nothing at step 0.
     case 0:
       return;
     case 2:
       activeFlags = new Vector(0);
       holdTimer = 100;
       break;
     case 4:
       heroBank = ResourceLoader.loadBank(1025);
       heroBank.setFrames(ResourceLoader.loadFrames(1039));
       hero = new Animator(heroBank);
       currentAction = 0;
       break;
     case 6:
       hero.setAnimation(currentAction);
       facingRight = true;
       healthKitSprites = ResourceLoader.loadFrames(5124);
       break;
     case 8:
       enemyBanks = new Hud2[4];
       enemyBanks[0] = ResourceLoader.loadBank(1027);
       enemyBanks[0].setFrames(ResourceLoader.loadFrames(1048));
       enemyBanks[1] = ResourceLoader.loadBank(1028);
       enemyBanks[1].setFrames(ResourceLoader.loadFrames(1049));
       enemyBanks[2] = ResourceLoader.loadBank(1024);
       enemyBanks[2].setFrames(ResourceLoader.loadFrames(1035));
       enemyBanks[3] = ResourceLoader.loadBank(1026);
       enemyBanks[3].setFrames(ResourceLoader.loadFrames(1047));
       break;
     case 10:
       entityList15 = ResourceLoader.loadFrames(3072);
       entityList16 = ResourceLoader.loadFrames(3073);
       entityList17 = ResourceLoader.loadFrames(3074);
       entityList18 = ResourceLoader.loadFrames(3076);
       entityList19 = ResourceLoader.loadFrames(3077);
       entityList20 = ResourceLoader.loadFrames(3078);
       break;
     case 12:
       entityList21 = ResourceLoader.loadFrames(3079);
       entityList22 = ResourceLoader.loadFrames(3080);
       entityList23 = ResourceLoader.loadFrames(3081);
       entityList24 = ResourceLoader.loadFrames(3082);
       break;
     case 14:
       entityList25 = ResourceLoader.loadFrames(3083);
       entityList26 = ResourceLoader.loadFrames(3075);
       backgroundImage = ResourceLoader.getImage(1057);
       break;
     case 16:
       entities = new Vector(0);
       particles = new Vector(0);
       ownShapes = Rect.createArray(null, 5);
       otherShapes = Rect.createArray(null, 5);
       break;
     case 18:
       stopIndex = 0;
       stepIndex = -1;
       loadResource(3097);
       for(int i2 = 0; i2 < 4; i2++)
         sceneFlags[i2] = false;

       break;
     default:
       break;
   }
     break;
     
   case 2:
   walkTopY = 200;
   walkBottomY = 245;
   playerX = 80;
   playerY = (walkTopY + walkBottomY) / 2;
   switch(loadingProgress) {
   case 0:
     spriteSheetA = ResourceLoader.getImage(1060);
     spriteSheetB = ResourceLoader.getImage(1061);
     break;
   case 2:
     // Step 2 resets the lift: onward scrolling off, liftTimer at 1 so renderFrame checks
     // updateCanScrollOn, door closed, lift not arrived, arena mode off.
     canScrollOn = false;
     liftTimer = 1;
     doorOpened = false;
     liftArrived = false;
     clampToBounds = false;
     break;
   case 4:
     activeFlags = new Vector(0);
     holdTimer = 100;
     break;
   case 6:
     heroBank = ResourceLoader.loadBank(1025);
     heroBank.setFrames(ResourceLoader.loadFrames(1039));
     hero = new Animator(heroBank);
     currentAction = 0;
     hero.setAnimation(currentAction);
     facingRight = true;
     healthKitSprites = ResourceLoader.loadFrames(5124);
     break;
   case 8:
     enemyBanks = new Hud2[4];
     enemyBanks[0] = ResourceLoader.loadBank(1027);
     enemyBanks[0].setFrames(ResourceLoader.loadFrames(1048));
     enemyBanks[1] = ResourceLoader.loadBank(1028);
     enemyBanks[1].setFrames(ResourceLoader.loadFrames(1049));
     enemyBanks[2] = ResourceLoader.loadBank(1024);
     enemyBanks[2].setFrames(ResourceLoader.loadFrames(1035));
     enemyBanks[3] = ResourceLoader.loadBank(1026);
     enemyBanks[3].setFrames(ResourceLoader.loadFrames(1047));
     break;
   case 10:
     entityList27 = ResourceLoader.loadFrames(4099);
     entityList28 = ResourceLoader.loadFrames(4100);
     entityList29 = ResourceLoader.loadFrames(4101);
     entityList30 = ResourceLoader.loadFrames(4102);
     entityList31 = ResourceLoader.loadFrames(4103);
     break;
   case 12:
     entityList32 = ResourceLoader.loadFrames(4124);
     entityList33 = ResourceLoader.loadFrames(4125);
     entityList34 = ResourceLoader.loadFrames(4106);
     entityList35 = ResourceLoader.loadFrames(4107);
     entityList38 = ResourceLoader.loadFrames(4114);
     entityList39 = ResourceLoader.loadFrames(4115);
     pillarSprites = ResourceLoader.loadFrames(4116);
     break;
   case 14:
     mushroomSprites = ResourceLoader.loadFrames(4117);
     liftSprites = ResourceLoader.loadFrames(4118);
     entityList43 = ResourceLoader.loadFrames(4119);
     doorSprites = ResourceLoader.loadFrames(4111);
     entityList48 = ResourceLoader.loadFrames(4110);
     entityList49 = ResourceLoader.loadFrames(4122);
     entityList50 = ResourceLoader.loadFrames(4123);
     ropeSprites = ResourceLoader.loadFrames(4120);
     entityList36 = ResourceLoader.loadFrames(4104);
     entityList37 = ResourceLoader.loadFrames(4105);
     bigCloudSprites =  ResourceLoader.loadFrames(4112);
     entityList45 =  ResourceLoader.loadFrames(4113);
     break;
   case 16:
     liftDoorBank = ResourceLoader.loadBank(4098);
     liftDoorBank.setFrames(ResourceLoader.loadFrames(4121));
     liftDoor = new Animator(liftDoorBank);
     liftDoor.setAnimation(0);
     backgroundImage = ResourceLoader.getImage(1057);
     chainSprites = ResourceLoader.loadFrames(5136);
     spikeSprites = ResourceLoader.loadFrames(5148);
     break;
   case 18:
     entities = new Vector(0);
     particles = new Vector(0);
     ownShapes = Rect.createArray(null, 5);
     otherShapes = Rect.createArray(null, 5);
     break;
   case 20:
     stopIndex = 0;
     stepIndex = -1;
     loadResource(4165);
     for(int i4 = 0; i4 < 4; i4++)
       sceneFlags[i4] = false;

      break;
   default:
     return;
   }
     break;

   case 3:
   walkTopY = 220;
   walkBottomY = 300;
   playerX = 80;
   playerY = (walkTopY + walkBottomY) / 2;
   switch(loadingProgress) {
   case 0:
     return;
   case 2:
     activeFlags = new Vector(0);
     holdTimer = 100;
     break;
   case 4:
     heroBank = ResourceLoader.loadBank(1025);
     heroBank.setFrames(ResourceLoader.loadFrames(1039));
     hero = new Animator(heroBank);
     currentAction = 0;
     hero.setAnimation(currentAction);
     facingRight = true;
     break;
   case 6:
     enemyBanks = new Hud2[4];
     healthKitSprites = ResourceLoader.loadFrames(5124);
     enemyBanks[0] = ResourceLoader.loadBank(1027);
     enemyBanks[0].setFrames(ResourceLoader.loadFrames(1048));
     enemyBanks[1] = ResourceLoader.loadBank(1028);
     enemyBanks[1].setFrames(ResourceLoader.loadFrames(1049));
     enemyBanks[2] = ResourceLoader.loadBank(1024);
     enemyBanks[2].setFrames(ResourceLoader.loadFrames(1035));
     enemyBanks[3] = ResourceLoader.loadBank(1026);
     enemyBanks[3].setFrames(ResourceLoader.loadFrames(1047));
     break;
   case 8:
     entityList51 = ResourceLoader.loadFrames(5122);
     entityList52 = ResourceLoader.loadFrames(5123);
     entityList53 = ResourceLoader.loadFrames(5125);
     entityList54 = ResourceLoader.loadFrames(5126);
     entityList55 = ResourceLoader.loadFrames(5127);
     entityList56 = ResourceLoader.loadFrames(5128);
     break;
   case 10:
    enemyASprites =  ResourceLoader.loadFrames(5137);
    enemyBSprites =  ResourceLoader.loadFrames(5138);
    enemyCSprites =  ResourceLoader.loadFrames(5139);
    enemyDSprites =  ResourceLoader.loadFrames(5140);
    enemyESprites =  ResourceLoader.loadFrames(5141);
    enemyFSprites =  ResourceLoader.loadFrames(5142);
    enemyGSprites =  ResourceLoader.loadFrames(5143);
     break;

   case 12:
     entityList64 = ResourceLoader.loadFrames(5144);
     entityList65 = ResourceLoader.loadFrames(5145);
     entityList66 = ResourceLoader.loadFrames(5146);
     entityList67 = ResourceLoader.loadFrames(5147);
     entityList68 = ResourceLoader.loadFrames(5149);
     entityList69 = ResourceLoader.loadFrames(5150);
     entityList70 = ResourceLoader.loadFrames(5151);
     entityList71 = ResourceLoader.loadFrames(5152);
     entityList72 = ResourceLoader.loadFrames(5153);
     break;
   case 14:
     entityList73 = ResourceLoader.loadFrames(5154);
     entityList74 = ResourceLoader.loadFrames(5155);
     entityList75 = ResourceLoader.loadFrames(5156);
     entityList76 = ResourceLoader.loadFrames(5157);
     backgroundImage = ResourceLoader.getImage(1057);
     break;
   case 16:
     entities = new Vector(0);
     particles = new Vector(0);
     ownShapes = Rect.createArray(null, 5);
     otherShapes = Rect.createArray(null, 5);
     break;
   case 18:
     stopIndex = 0;
     stepIndex = -1;
     loadResource(1081);
     for(int i10 = 0; i10 < 4; i10++)
       sceneFlags[i10] = false;

     statusIcon = ResourceLoader.getImage(4138);
     break;
  default:
    return;
   }
   }
 }

 /**
  * Selects the hud's first entry and clears pendingIndex.
  */
 public void resetMenu() {
	    hud.select(0);
	    pendingIndex = -1;
	  }


 // Draws a red bar that grows from the right with bossHealth, plus the status icon.
 private void drawBossHealthBar(Graphics graphics)
 {
  graphics.setColor(0);
  graphics.fillRect(125, 18, 85, 10);
  graphics.setColor(0xff0000);
  // The red bar grows leftward from x = 210, 2 pixels per bossHealth unit. The black backing is 85
  // pixels wide (125 to 210), so values above 42 go past it.
  graphics.fillRect(210 - bossHealth * 2, 18, bossHealth * 2, 10);
  // The icon sits 3 pixels from the 240-pixel right edge. statusIcon is loaded only in level 3,
  // step 18.
  graphics.drawImage(statusIcon, 240 - statusIcon.getWidth() - 3, 3, Graphics.TOP | Graphics.LEFT);
 }

  /**
   * Stores event in pendingEvent and starts a one-shot java.util.Timer that runs an EventTimerTask
   * after 500 ms. Nothing is scheduled while paused, a scheduling failure is ignored, and each
   * call creates its own Timer.
   */
  public void scheduleEvent(int event) {
	    if (gameState == 12)
	      return;
	    pendingEvent = event;
	    try {
	      new Timer().schedule(new EventTimerTask(this), 500L);
	      return;
	    } catch(Exception e1) {
	      return;
	    }
	  }

/**
 * Draws the frame for gameState; in play it also resolves hits between hero and enemies before
 * rendering.
 */
public void drawScreen(Graphics graphics) {
    logMessage(new StringBuffer("tutorialState").append(tutorialStep).toString());
    logMessage(new StringBuffer("tutorialFlag is").append(tutorialActive).toString());
    
    // bonusCount wraps to 0 at 150.
    if(bonusCount == 150)
    {
     bonusCount = 0;
    }
   
	    // Wider than 240 pixels is treated as unsupported. A running level (state 15) is reset to
	    // state 12 before the message is drawn, and forgetHeldKeys() is called on every such frame.
	    if(getWidth() > 240) {
	      sizeError = true;
	      resetMenu();
	      if(gameState == 15)
	      {
	        menuIndex = 0;
	       scrollSteps = 0;
	        textY = 0;
	        scrollAmount = 0;
	        bonusCount = 0;
	        gameState = 12;
	        applyState();
	      }
	      graphics.setColor(0);
	      graphics.fillRect(0, 0, 500, 500);
	      graphics.setColor(0xffffff);
	      drawLabel(graphics, "The Game Does Not Support", 160, 100, Graphics.HCENTER | Graphics.TOP, 2);
	      drawLabel(graphics, "This Mode.", 160, 120, Graphics.HCENTER | Graphics.TOP, 2);
	      forgetHeldKeys();
	      return;
    }
    
	// After a frame at an unsupported width, the flag is cleared on the next supported frame
	// whatever the state.
	if (sizeError) {
      switch (gameState) {
      case 1:
      case 12:
      case 21:
      default:
    	sizeError = false;
        break;
      }
    }

	switch (gameState) {
    case 0:
      drawTitle(graphics);

      break;
    case 1:
      drawMenu(graphics);

      break;

    case 2:
      drawStatusScreen(graphics);

      break;

    case 3:
      drawSplash(graphics);

      break;

    case 4:
      drawMainMenu(graphics);

      break;

    // States 5, 7 and 13 draw nothing in this switch.
    case 5:

    case 7:

      break;

    case 6:
      drawDialogOne(graphics);

      break;

    case 8:
      drawDialogTwo(graphics);

      break;

    case 9:
      drawDialogThree(graphics);

      break;

    case 10:
      drawDialogFour(graphics);

      break;

    case 11:
      drawYesNo(graphics);

      break;

    case 12:
      drawPauseMenu(graphics);

      break;
    case 13:

      break;

    case 14:
      // Level select, with its soft-key labels drawn here rather than by drawButtons.
      paintLevelSelect(graphics);
      graphics.setColor(0xffffff);
      drawLabel(graphics, "SELECT", 5, 305, Graphics.TOP | Graphics.LEFT, 2);
      drawLabel(graphics, "BACK", 205, 305, Graphics.TOP | Graphics.LEFT, 2);
      break;
    case 15:
      // Hits are resolved before rendering, so renderFrame shows this frame's results.
      if (curtainClosed)
       bonusCount++;
     // Current hero frame; enemyRow below holds each enemy's.
     playerRow = hero.getFrame();
     
     for (int i = 0; i < entities.size(); i++) 
     {
      Enemy enemy = (Enemy)entities.elementAt(i);
      enemyRow = enemy.animation.getFrame();
      // Only enemies within 5 pixels of the hero's y can collide, or within 10 during hero
      // animation 3.
      if (Math.abs(hero.getY() - enemy.animation.getY()) <= 5 || 
      hero.getAnimation() == 3 && Math.abs(hero.getY() - enemy.animation.getY()) <= 10)
      { 
       // All four pairs of shape sets are tried: pair (1, 0) is treated as the hero striking the
       // enemy and pair (0, 1) as the enemy striking the hero.
       for (int s = 0; s < 2; s++)
       {
        for (int t = 0; t < 2; t++)
        {
         if (collide(s, t, enemy))
         {
          // Any contact ends the fire combo.
          comboCount = 0;
          int u = t;
          // A hero strike counts only with a pending hit, and only when the enemy's stateFrames is
          // 0 or above 10 or the attack is the special 20.
          if (s == 1 && t == 0 && (enemy.stateFrames == 0 || enemy.stateFrames > 10 || currentAction == 20) && hitPending)
          {
               		spriteX = enemy.posX;
                   // Knockback of 10 pixels in the hero's facing, undone for an arena-bound enemy
                   // that would leave the arena.
                   if (facingRight)
                   {
                    enemy.posX += 10;
                   } else
                   {
                    enemy.posX -= 10;
                   }
                   if (enemy.keepInBounds && !isWithinBounds(enemy.posX, enemy.posY, enemy.facesRight))
                   {
                    enemy.posX = spriteX;
                   }
                   // At health 1 or less the blow finishes the enemy: a boss (type 2) goes to
                   // state 8 with animation 2, others to state 5 with knockoutKind taken from the
                   // hero's animation.
                   if (enemy.health <= 1)
                   {
                    if (enemy.enemyType == 2)
                    {
                     enemy.animation.setAnimation(2);
                     enemy.state = 8;
                    } else
                    {
                     if(hero.getAnimation() == 18)
                      knockoutKind = 1;
                     else if(hero.getAnimation() == 3 || hero.getAnimation() == 11)
                    	 knockoutKind = 0;
                     else
                      knockoutKind = -1;
                     enemy.state = 5;
                     
                    }
                    // Each kill adds 10 to specialMeter while it is below 68 and specialActive is not
                    // set. Once it reaches 68 with no bonus active, specialActive is set, which stops
                    // further filling. Example: at 60 one kill gives 70.
                    if (specialMeter < 68 && !specialActive)
                     specialMeter += 10;
                    if (specialMeter >= 68 && !bonusActive)
                     specialActive = true;
                   } else
                   if (enemy.enemyType != 2)
                   {
                    // A surviving non-boss goes to state 7 after animations 3 or 11, to 9 or 8
                    // after the special 18 (8 during a bonus), and otherwise to 8 unless its
                    // animation is 3.
                    if (hero.getAnimation() == 3 || hero.getAnimation() == 11)
                    {
                     enemy.state = 7;
                    } else 
                    if(hero.getAnimation() == 18)
                    {
                        	if(!bonusActive || bonusUses <= 0)
                        		enemy.state = 9;
                        	else
                        		enemy.state = 8;
                    }
                    else if (enemy.animation.getAnimation() != 3)
                     enemy.state = 8;
                   } else
                   {
                    // A surviving boss goes to state 7, or to state 8 once health is below 10
                    // unless difficultyLevel is 3.
                    enemy.state = 7;
                    if (Enemy.difficultyLevel != 3 && enemy.health < 10)
                     enemy.state = 8;
                    if (enemy.enemyType == 0)
                     enemy.aggressive = true;
                   }
                   // The enemy's animation x is moved to its new screen x.
                   enemy.animation.setX(enemy.posX - camera.getX());
                   hitPending = false;
                   hitMarkerFrames = 5;
                   // Leaves the inner loop only; the outer loop over hero shape sets still runs.
                   break;
          }
           // An enemy strike lands once per attackPending. The hero is pushed 5 pixels the way the
           // enemy faces, within screen x 25 to 215, and on level 2 only if canMoveTo allows it.
           if (t == 1 && s == 0 && enemy.attackPending)
           {
            if (level != 2 || canMoveTo(camera.getX() + playerX, playerY, 2))
            {
             if (enemy.facesRight)
             {
              if (playerX < 215)
               playerX += 5;
             } else
             if (playerX > 25)
              playerX -= 5;
            }
            // Damage by enemy type; types 0, 2 and 3 take 4 health per strike, and type 1 has no
            // case here.
            switch (enemy.enemyType)
            {
            case 0:
             // A type-0 enemy's first strike also makes it aggressive, with its animation 14 and
             // state 10.
             if (!enemy.aggressive)
             {
              enemy.animation.setAnimation(14);
              enemy.state = 10;
              enemy.aggressive = true;
             }
             if (playerHealth > 0)
              hero.setAnimation(7);
             currentAction = -1;
             // Each enemy hit takes 4 from the shared playerHealth, which starts at 95. At 0 or
             // below a restart is requested, and the hit animation (7) plays only while it is
             // still positive.
             playerHealth -= 4;
             break;

            case 2:
             // Type 2 in animation 5 gives action 27 without damage; in animation 4 it gives
             // action 29, the enemy's x is taken from its animation and it goes to state 2.
             if (enemy.animation.getAnimation() == 5)
             {
              currentAction = 27;
              break;
             }
             if (enemy.animation.getAnimation() == 4)
             {
              currentAction = 29;
              enemy.posX = enemy.animation.getX() + camera.getX();
              enemy.state = 2;
              break;
             }
             if (playerHealth > 0)
              hero.setAnimation(7);
             switch (enemy.state)
             {
             default:
              currentAction = -1;
              playerHealth -= 4;
              break;
             }
             break;

            case 3:
             // Type 3 in animation 11 switches to animation 14 and state 10 before dealing damage.
             if (enemy.animation.getAnimation() == 11)
             {
              enemy.animation.setAnimation(14);
              enemy.state = 10;
             }
             if (playerHealth > 0)
              hero.setAnimation(7);
             currentAction = -1;
             playerHealth -= 4;
             break;
            }
            if (playerHealth <= 0)
             restartRequested = true;
            // The hero turns toward the enemy after being struck.
            hero.setX(playerX);
            if (playerX < enemy.posX - camera.getX())
             facingRight = true;
            else
             facingRight = false;
            enemy.attackPending = false;
            hitMarkerFrames = 5;
           }
         }
        }

       }

      }
     }

	      renderFrame(graphics);

      // hitMarkerFrames is set to 5 on each hit and counts down in drawHitMarker, so the hit marker
      // shows for 5 frames. It never shows on level 3.
      if (hitMarkerFrames > 0 && level != 3) {
    	  drawHitMarker(graphics);
      }
      // During a stop scroll an image is drawn at x 195 to 200, one pixel further right each frame
      // over 6 frames, then starting again.
      if (advancing && !showFlash) {
        slideOffset++;
        graphics.drawImage(backgroundImage, 190 + slideOffset + 4, 80, Graphics.TOP | Graphics.LEFT);
        if (slideOffset > 5)
        {
         slideOffset = 0;
         return;
        }
      }
    	break;
    case 16: 
    	drawIntro(graphics);

    	break;
    case 17: 
    	drawLevelClearedScreen(graphics);
    	break;
    case 18: 
    	drawGameOverPage(graphics);
    	break;
    case 19: 
    case 20: 
    	drawCaption(graphics);
    	break;
    case 21: 
    	drawInfoScreen(graphics);
    	break;
    case 25: 
    	drawNextScreen(graphics);
    	break;

    case 26: 
    	drawPhaseScreen(graphics);
    	break;
    case 27: 
    	drawStageIntro(graphics);
    	break;
    case 28: 
    	drawScoreScreen(graphics);
    	break;
    case 29: 
    	drawRetryScreen(graphics);
    	break;
    case 31: 
    	paintLoading(graphics);
    	break;
      } 
     }

/**
 * Shows the hit marker at hitX, hitY, except during the special attack 20, and counts
 * hitMarkerFrames down.
 */
private void drawHitMarker(Graphics graphics) {
    if(!hitMarker.hasAnimation(cursorFrame))
        hitMarker.setAnimation(1);
       hitMarker.setX(hitX);
       hitMarker.setY(hitY);
       if(currentAction != 20)
        hitMarker.paint(graphics);
       hitMarkerFrames--;
}

// Draws a clipped, scrollable block of text with up and down arrows when more lines exist.
public void drawDialogBox(Graphics graphics, int textId, int topY, int lineWidth, int height) {
    // Wraps the string to lineWidth in the small plain font.
    textBox.setText(defaultFont, strings.get(textId), lineWidth);
	    // With no scroll steps taken, the text starts at topY; otherwise textY keeps the offset
	    // set elsewhere.
	    if(scrollSteps == 0)
	      textY = topY;
	    // Visible height rounded down to whole lines; for example height 150 with 16-pixel lines
	    // gives 144.
	    int listHeight = height / textBox.getLineHeight() * textBox.getLineHeight();
	    // This is the inherited updateScroll, reached through super, not this class's camera
	    // updateScroll.
	    super.updateScroll();
	    scrollStep = listHeight;
	    // lineCount and visibleLines still hold the values from the previous call, so the first draw
	    // of a new text scales against the old line counts; the guard skips the division while they
	    // are equal.
	    if(lineCount - visibleLines != 0)
	     scrollAmount = scrollSteps * scrollStep / (lineCount - visibleLines);
	    // Text is clipped to the box, and the full 240 by 320 clip is restored afterwards.
	    graphics.setClip(0, topY, 240, listHeight);
	    textBox.draw(graphics, 120 - textBox.getTextWidth() / 2, textY, Graphics.HCENTER | Graphics.TOP);
	    graphics.setClip(0, 0, 240, 320);
	    // Line counts are stored for scrollText and for the next call.
	    listRange = textBox.getLineHeight() * textBox.getLineCount();
	    lineCount = textBox.getLineCount();
	    visibleLines = listHeight / textBox.getLineHeight();
	    // A down arrow shows while lines remain below; its gap under the box depends on the state.
	    if(lineCount > visibleLines + scrollSteps) {
	      if(gameState != 26 && gameState != 27) {
	        if(gameState == 15)
	          graphics.drawImage(arrowImageA, 118, topY + listHeight + 4, Graphics.RIGHT | Graphics.TOP);
	        else
	          graphics.drawImage(arrowImageA, 118, topY + listHeight + 15, Graphics.RIGHT | Graphics.TOP);
	      } else
	        graphics.drawImage(arrowImageA, 118, topY + listHeight + 10, Graphics.RIGHT | Graphics.TOP);
	    }
	    // An up arrow shows once the text has been scrolled.
	    if(scrollSteps > 0) {
	      if(gameState == 26 || gameState == 27)
	        graphics.drawImage(arrowImageB, 128, topY + listHeight + 10, Graphics.RIGHT | Graphics.TOP);
	      else if(gameState == 15)
	        graphics.drawImage(arrowImageB, 128, topY + listHeight + 4, Graphics.RIGHT | Graphics.TOP);
	      else
	        graphics.drawImage(arrowImageB, 128, topY + listHeight + 15, Graphics.RIGHT | Graphics.TOP);
	    }
  }
  /**
   * Wraps s to width in the chosen font and draws it. Only anchor 17, HCENTER | TOP, is treated as
   * centred; any other anchor uses x as the left edge.
   */
  public void drawText(Graphics graphics, String s, int width, int x, int y, int anchor, int font) {
	    switch(font) {
	    case 0:
	      textBox.setText(defaultFont, s, width);
	      break;

	    case 1:
	      textBox.setText(titleFont, s, width);
	      break;

	    case 2:
	      textBox.setText(bodyFont, s, width);
	      break;

	    default:
	      break;
	    }
	    // a centred anchor centres the text horizontally on x
	    textBox.draw(graphics, anchor == (Graphics.HCENTER | Graphics.TOP) ? x - textBox.getTextWidth() / 2 : x, y, anchor);
}

    
    /**
     * Scrolls the text one step per call while a key is held. scrollSteps counts steps taken
     * past visibleLines and never goes below zero. Each step moves textY by the textBox's current
     * step, up when rising and down when falling, so textY follows scrollSteps.
     */
    public void scrollText()
    {
        if (isArrowDownHeld())	
        {
            // Rising stops once visibleLines + scrollSteps reaches lineCount. For example,
            // visibleLines 10 and lineCount 14 allow at most 4 steps.
            if (lineCount > visibleLines + scrollSteps)	
            {
                scrollSteps++;
                textY -= textBox.getStep();
            }
        } 
        else if (isArrowUpHeld() && scrollSteps > 0)	
        {
            scrollSteps--;
            textY += textBox.getStep();
        }

        // In play the keys of isUpHeld and isDownHeld also scroll; as they include the arrows, a
        // held arrow can step twice in one call.
        if (gameState == 15)	
        {
            if (isDownHeld())	
            {
                if (lineCount > visibleLines + scrollSteps)	
                {
                    scrollSteps++;
                	textY -= textBox.getStep();
                }
            } 
            else if (isUpHeld() && scrollSteps > 0)	
            {
                scrollSteps--;
                textY += textBox.getStep();
            }
        }					
    }
    
    // fontId: 1 = title font, 2 = body font, anything else = default font
    public void drawLabel(Graphics graphics, String text, int x, int y, int anchor, int fontId) 
    {
        switch (fontId) 
        {
            case 1:
                titleFont.drawString(graphics, text, x, y, anchor);
                break;
            case 2:
                bodyFont.drawString(graphics, text, x, y, anchor);
                break;
            default:
                defaultFont.drawString(graphics, text, x, y, anchor);
                break;
        }
    }

    /**
     * Soft-key labels on the bottom row at y 305 for the current state: left labels at x 5, right
     * labels at x 205 to 215.
     */
    public final void drawButtons(Graphics graphics)
    {
        graphics.setColor(0xffffff);

        if (0 != -1)
        {
            if (gameState == 25) 
            {
                drawLabel(graphics, "OK", 5, 305, Graphics.TOP | Graphics.LEFT, 2);
            }
            if (gameState == 7 && !resetHidden) 
            {
                graphics.drawString("RESET", 5, 305,Graphics.TOP | Graphics.LEFT);
            }
            // PRESS OK shows while blinkTimer is 0 to 9 and hides for 10 to 20, a 21-frame cycle.
            if (gameState == 3) 
            {
                if (blinkTimer < 10) 	
                {
                    drawLabel(graphics, "PRESS OK", 100, 305, Graphics.TOP | Graphics.LEFT, 2);
                }
                blinkTimer++;
                if (blinkTimer > 20) 
                {
                    blinkTimer = 0;
                }
            }

            // States 4, 8, 26, 27, 2, 17, 29, 28 and 12 take the else branch: YES for 2 and 29, OK
            // for the rest. In the if branch the inner test passes only in state 11 with
            // tutorialActive false.
            if (gameState != 4 
                    && gameState != 8
                    && gameState != 26
                    && gameState != 27
                    && gameState != 2
                    && gameState != 17
                    && gameState != 29
                    && gameState != 28
                    && gameState != 12)
            {
                if (gameState != 6 
                        && gameState != 9
                        && gameState != 7
                        && gameState != 10
                        && gameState == 11
                        && gameState != 25
                        && gameState != 3
                        && !tutorialActive) 
                {

                    graphics.setColor(0xffffff);
                    drawLabel(graphics, "YES", 5, 305, Graphics.TOP | Graphics.LEFT, 2);
                }
            } 
            else 
            {
                graphics.setColor(0xffffff);
                if (gameState != 2
                        && gameState != 29) {
                    drawLabel(graphics, "OK", 5, 305, Graphics.TOP | Graphics.LEFT, 2);
                } else {
                    drawLabel(graphics, "YES", 5, 305, Graphics.TOP | Graphics.LEFT, 2);
                }
            }
        }
        // NO on the right for yes/no states 2, 11, 19 and 29; BACK for the text and options states
        // 6 to 10.
        if (0 != -1 
                && (gameState == 2
                || gameState == 11
                || gameState == 19
                || gameState == 29)) 
        { 
                graphics.setColor(0xffffff);
                drawLabel(graphics, "NO", 215, 305, Graphics.TOP | Graphics.LEFT, 2);
        }
        else if (0 != -1 && (gameState == 6
                || gameState == 9
                || gameState == 8
                || gameState == 10
                || gameState == 7)) 
        {
            drawLabel(graphics, "BACK", 205, 305,Graphics.TOP | Graphics.LEFT,2);
        }

        // The NEXT/OK and SKIP labels appear only when input is locked, a popup is open and the
        // state is 15. In tutorialStep 36 or 37 the left label reads OK instead of NEXT.
        if (tutorialActive && gameState != 4 &&
            gameState != 2 &&
            gameState != 3 &&
            gameState != 6 &&
            gameState != 9 &&
            gameState != 10 &&
            gameState != 8) 
        {
            graphics.setColor(0xffffff);
            if (popupVisible) 
            {
                if (gameState == 15) 
                {
                    switch (tutorialStep) 
                    {
                        case 36:
                        case 37:
                            drawLabel(graphics, "OK", 5, 305,Graphics.TOP | Graphics.LEFT,2);
                            break;
                        default:
                            drawLabel(graphics, "NEXT", 5, 305,Graphics.TOP | Graphics.LEFT,2);
                            break;
                    }
                    drawLabel(graphics, "SKIP", 210, 305,Graphics.TOP | Graphics.LEFT,2);
                } 
            } 
        }
    }

    /**
     * State 2: message 0 wrapped to 180 pixels, centred at x 120, y 160.
     */
    public void drawStatusScreen(Graphics graphics) 
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        drawBackground(graphics);
        drawText(graphics, strings.get(messageId),180,120,160,Graphics.HCENTER | Graphics.TOP,0);
        drawButtons(graphics);
    }

    /**
     * State 3: splash image with its blinking prompt.
     */
    public void drawSplash(Graphics graphics) 
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(0xffffff);
        graphics.drawImage(backgroundImage3, 0, 0, Graphics.TOP | Graphics.LEFT);
        drawButtons(graphics);
    }

    /**
     * Loads sheets by resource id. The menu label bank needs its frames set before any getFrame
     * call, and the cursor animator is built only after menuRowBank has its frames.
     */
    public void loadAssets() 
    {
        menuLabelFrames = ResourceLoader.loadFrames(5135);
        menuLabelBank = ResourceLoader.loadBank(5121);
        menuLabelBank.setFrames(menuLabelFrames);	
        menuRowBank = ResourceLoader.loadBank(5120);
        menuRowBank.setFrames( ResourceLoader.loadFrames(5134) );
        cursor = new Animator(menuRowBank);    
        cursor.setAnimation(0);
        endImage = ResourceLoader.getImage(5183);	
        textSheetA = ResourceLoader.getImage(5206);
        textSheetB = ResourceLoader.getImage(5207);
        textSheetC = ResourceLoader.getImage(5204);
        textSheetD = ResourceLoader.getImage(5205);
    }
    
    /**
     * Five rows (lastIndex - firstIndex = 4) at y 45 + 50 * index; the labels come from
     * menuLabelBank frames, all drawn at (120, 40).
     */
    public void drawMainMenu(Graphics graphics)
    {
        drawBackground(graphics);   
        
        if (!animating) 
        {           		
            for (int index = 0; index <= (lastIndex - firstIndex); index++) 
            {
                // The selected row's plate is left out; the cursor is drawn in its place after the
                // loop.
                if (index != menuIndex)
                {
                    menuRowBank.getFrame(0).draw(graphics, 120, 45 + index * 50, 0);
                }
                // Row 2 shows the sound label, frame 2 for on and 5 for off; other rows use frame
                // index.
                if (index == 2) 
                {
                    if (soundOn) 	
                    {
                        menuLabelBank.getFrame(2).draw(graphics, 120, 40, 0);
                    }
                    else 
                    {
                        menuLabelBank.getFrame(5).draw(graphics, 120, 40, 0);	
                    }
                }
                else 
                {
                    menuLabelBank.getFrame(0 + index).draw(graphics, 120, 40, 0);
                }
            }
            
            cursor.draw(graphics, 120, 10 + menuIndex * 50, 0);
            cursor.animate(cursorFrame);

            // The selected label uses frame menuIndex + 6, or 8 or 11 for the sound row.
            if (menuIndex == 2) 
            {
                if (soundOn)
                {
                    menuLabelBank.getFrame(8).draw(graphics, 120, 40, 0);
                }
                else if (!soundOn) 
                {
                    menuLabelBank.getFrame(11).draw(graphics, 120, 40, 0);
                }
            } 
            else 
            {
                menuLabelBank.getFrame(menuIndex + 6).draw(graphics, 120, 40, 0);
            }
            drawButtons(graphics);
        } 
        else if (animating)
        {		
            // Sliding: idleTimer grows by 5 for each row drawn, even rows move right and odd rows
            // left by idleTimer, and the selected row is left out.
            for (int index = 0; index <= (lastIndex - firstIndex); index++)
            {
                idleTimer += 5;
                if (index != menuIndex) 
                {
                    menuRowBank.getFrame(0).draw(graphics, (index % 2 == 0 ? (120 + idleTimer) : (120 - idleTimer)), 45 + index * 50, 0);
                    menuLabelBank.getFrame(0 + index).draw(graphics, (index % 2 == 0 ? (120 + idleTimer) : (120 - idleTimer)), 40, 0);
                }
            }

            // The cursor rises by idleTimer / 2 until it would reach y 0, then stays at 10.
            // Example: menuIndex 3 starts at y 160 and is held once idleTimer reaches 320.
            if (10 + menuIndex * 50 - idleTimer / 2 > 0)
            {		
                cursor.draw(graphics, 120, 10 + menuIndex * 50 - idleTimer / 2, 0);
                cursor.animate(cursorFrame);
                menuLabelBank.getFrame(menuIndex + 6).draw(graphics, 120, 40 - idleTimer / 2, 0);
            } 
            else
            {
                cursor.draw(graphics, 120, 10, 0);
                cursor.animate(cursorFrame);
                menuLabelBank.getFrame(menuIndex + 6).draw(graphics, 120, 40 - menuIndex * 50, 0);
            }            
        }
    }

    /**
     * Three rows, 60 pixels lower than the main menu: resume (frame 12, selected 14), sound (2 or
     * 5, selected 8 or 11) and quit (13, selected 15).
     */
    public void drawPauseMenu(Graphics graphics)
    {
        drawBackground(graphics);
        if (!animating)
        {			
            for (int index = 0; index <= (lastIndex - firstIndex); index++) 
            {
                if (index != menuIndex)
                {
                    menuRowBank.getFrame(0).draw(graphics, 120, 45 + index * 50 + 60, 0);
                }

                if (index == 0)	
                {
                    menuLabelBank.getFrame(12).draw(graphics, 120, 100, 0);
                }
                else if (index == 1)
                {
                    if (soundOn)
                    {
                        menuLabelBank.getFrame(2).draw(graphics, 120, 60 - 10, 0);
                    }
                    else
                    {
                        menuLabelBank.getFrame(5).draw(graphics, 120, 60 - 10, 0);
                    }
                }
                else if (index == 2) 
                {
                    menuLabelBank.getFrame(13).draw(graphics, 120, 200, 0);
                } 
            }

            cursor.draw(graphics, 120, 10 + menuIndex * 50 + 60, 0);
            cursor.animate(cursorFrame);

            if (menuIndex == 0) 
            {
                menuLabelBank.getFrame(14).draw(graphics, 120, 100, 0);
            }
            else if (menuIndex == 1) 
            {
                if (soundOn)
                {
                    menuLabelBank.getFrame(8).draw(graphics, 120, 60 - 10, 0);
                }
                else
                {		
                    menuLabelBank.getFrame(11).draw(graphics, 120, 60 - 10, 0);
                }
            } 
            else if (menuIndex == 2) 
            {
                menuLabelBank.getFrame(15).draw(graphics, 120, 200, 0);
            }
            drawButtons(graphics);
        } 
    }
    
    /**
     * State 6: a header image slides in through drawTopBar, then text 28 in a 150 by 150 box whose
     * top follows bobOffset.
     */
    public void drawDialogOne(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);      
        drawBackground(graphics);
        graphics.setColor(0xffffff);
        drawTopBar(graphics);
        dialogId = 28;	

        cursor.draw(graphics, 120, 10, 0);
        cursor.animate(cursorFrame);
        menuLabelBank.getFrame(7).draw(graphics, 120, -10, 0);

        drawDialogBox(graphics, dialogId, 110 + bobOffset, 150, 150);
        drawButtons(graphics);
    }
    
    /**
     * State 8: two rows, sound (frames 2 or 3, selected 8 or 9) and the next screen (4, selected
     * 10).
     */
    public void drawDialogTwo(Graphics graphics)
    {
        drawBackground(graphics);
        if (!animating)
        {			
            for (int index = 0; index <= (lastIndex - firstIndex); index++) 
            {
                if (index != menuIndex) 
                {
                    menuRowBank.getFrame(0).draw(graphics, 120, 45 + index * 50, 0);
                }
                if (index == 0)	
                {	
                    if (soundOn)
                    {
                        menuLabelBank.getFrame(2).draw(graphics, 120, 40, 0);
                    }
                    else 
                    {
                        menuLabelBank.getFrame(3).draw(graphics, 120, 40, 0);
                    }
                }
                else if (index == 1) 
                {
                    menuLabelBank.getFrame(4).draw(graphics, 120, 40, 0);
                }
            }

            cursor.draw(graphics, 120, 10 + menuIndex * 50, 0);
            cursor.animate(cursorFrame);

            if (menuIndex == 0) 
            {
                if (soundOn) 
                {	
                    menuLabelBank.getFrame(8).draw(graphics, 120, 40, 0);
                }
                else 
                {	
                    menuLabelBank.getFrame(9).draw(graphics, 120, 40, 0);
                }
            }
            else if (menuIndex == 1) 
            {
                menuLabelBank.getFrame(10).draw(graphics, 120, 40, 0);
            }
            drawButtons(graphics);
        } 
    }
    
    /**
     * State 9: like drawDialogOne with text 29 in a 140-high box at y 120 + bobOffset.
     */
    public void drawDialogThree(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        drawBackground(graphics);
        graphics.setColor(0xffffff);
        drawTopBar(graphics);
        dialogId = 29;

        cursor.draw(graphics, 120, 10, 0);
        cursor.animate(cursorFrame);
        menuLabelBank.getFrame(9).draw(graphics, 120, -110, 0);
        drawDialogBox(graphics, dialogId, (120 + bobOffset), 150, 140);
        drawButtons(graphics);
    }

    /**
     * State 10: the message in the title font at messageY and text 30 in a box at y 100, with no
     * slide.
     */
    public void drawDialogFour(Graphics graphics) 
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        drawBackground(graphics);
        graphics.setColor(0xffffff);
        
        dialogId = 30;	

        drawText(graphics, strings.get(messageId),
            240, 120, messageY, Graphics.HCENTER | Graphics.TOP, 1);
        
        drawDialogBox(graphics, dialogId, 100, 150, 140);	
        drawButtons(graphics);
    }

    /**
     * State 11: message 30 pixels below messageY, with YES and NO drawn here.
     */
    public void drawYesNo(Graphics graphics) 
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        drawBackground(graphics);
        drawTopBar(graphics);	
        cursor.draw(graphics, 120, 10, 0);
        cursor.animate(cursorFrame);
        menuLabelBank.getFrame(10).draw(graphics, 120, -160, 0);
        drawText(graphics, strings.get(messageId),180,120, messageY + 30, Graphics.HCENTER | Graphics.TOP, 0);		
        drawLabel(graphics, "YES", 5, 305,Graphics.TOP | Graphics.LEFT,2 );
        drawLabel(graphics, "NO", 215, 305, Graphics.TOP | Graphics.LEFT, 2);
    }

    /**
     * States 19 and 20: background and message.
     */
    public void drawCaption(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        drawBackground(graphics);
        drawText(graphics, strings.get(messageId),180,
            120,messageY,Graphics.HCENTER | Graphics.TOP,0);
        drawButtons(graphics);
    }

    /**
     * State 25: end image, two header images at offsetTop and offsetBottom, and text 68 in a box
     * at y 225.
     */
    public void drawNextScreen(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);	
        graphics.drawImage(endImage,0,0,Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(hudIconA, 120, offsetTop + 10,Graphics.HCENTER | Graphics.TOP);
        graphics.drawImage(hudIconC, 120, offsetBottom + 5,Graphics.HCENTER | Graphics.TOP );
        graphics.drawImage(imgBottom,120,182, Graphics.HCENTER| Graphics.TOP);
        graphics.setColor(204,106, 60);
        drawDialogBox(graphics,68, 225, 150, 100);
        drawLabel(graphics, "NEXT", 5, 305,Graphics.TOP | Graphics.LEFT, 2);
    }

    /**
     * State 26: as state 25 with other headers and text 69 at y 180.
     */
    public void drawPhaseScreen(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);		
        graphics.drawImage(endImage,0,0,Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(hudIconB, 120, offsetTop + 5, Graphics.HCENTER | Graphics.TOP);
        graphics.drawImage(hudIconD, 120, offsetBottom + 5, Graphics.HCENTER | Graphics.TOP );
        drawDialogBox(graphics,69, 180, 150, 100);
        drawButtons(graphics);	
    }
        
    /**
     * State 27: the level's two images and its intro text, 70 + level, at messageY (177).
     */
    public void drawStageIntro(Graphics graphics)
    {
        graphics.setColor(0);		
        graphics.fillRect(0, 0, 240, 320);		
        graphics.drawImage(endImage, 0, 0, Graphics.TOP | Graphics.LEFT);		
        switch (level)	
        {
            case 0:
                graphics.drawImage(imgPhase0Top, 120, offsetBottom,
                    Graphics.HCENTER | Graphics.TOP);
                graphics.drawImage(imgLeafA, 120, offsetTop,
                    Graphics.HCENTER | Graphics.TOP);
                drawDialogBox(graphics,70,messageY,150,100);
                break;
            case 1:
                graphics.drawImage(imgLeafB, 120, offsetTop,
                    Graphics.HCENTER | Graphics.TOP);
                graphics.drawImage(imgPhase1Top, 120, offsetBottom,
                    Graphics.HCENTER | Graphics.TOP);
                drawDialogBox(graphics, 71, messageY, 150, 100);
                break;
            case 2:
                graphics.drawImage(imgLeafC, 120, offsetTop,
                    Graphics.HCENTER | Graphics.TOP);
                graphics.drawImage(imgPhase2Top, 120, offsetBottom,
                    Graphics.HCENTER | Graphics.TOP);
                drawDialogBox(graphics, 72, messageY, 150, 100);
                break;
            case 3:
                graphics.drawImage(imgLeafD, 120, offsetTop, Graphics.HCENTER |
                    Graphics.TOP);
                graphics.drawImage(imgPhase3Top, 120, offsetBottom,
                    Graphics.HCENTER| Graphics.TOP);
                drawDialogBox(graphics, 73, messageY, 150, 100);
                break;
            default:
                break;
        }	

        drawButtons(graphics);
    }

    /**
     * State 21: background and message.
     */
    public void drawInfoScreen(Graphics graphics) 
    {
        drawBackground(graphics);
        drawText(graphics, strings.get(messageId), 180, 120,
            messageY, Graphics.HCENTER | Graphics.TOP, 0);		
        drawButtons(graphics);
    }

    /**
     * State 28, after the last level: images, a 190 by 80 frame and message 60 inside it at
     * messageY + 65.
     */
    public void drawScoreScreen(Graphics graphics) 
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);	
        graphics.drawImage(endImage, 0, 0, Graphics.TOP | Graphics.LEFT);		
        graphics.drawImage(imgScoreTop, 120, 25,
            Graphics.HCENTER | Graphics.TOP); 
        graphics.drawImage(imgScoreBottom, 120, 60,
            Graphics.HCENTER | Graphics.TOP); 
        graphics.setColor(204, 106, 60);
        graphics.drawRect(27, 185, 190, 80);
        drawText(graphics, strings.get(messageId), 180, 120,
            messageY + 65, Graphics.HCENTER | Graphics.TOP,0);		
        drawButtons(graphics); 
    }

    /**
     * State 17: message 82 to 84 at messageY + 55.
     */
    public void drawLevelClearedScreen(Graphics graphics)
    {
        graphics.drawImage(endImage, 0, 0, Graphics.TOP | Graphics.LEFT);		
        graphics.drawImage(imgClearedTop, 120, 60, Graphics.HCENTER | Graphics.TOP); 
        graphics.drawImage(imgClearedBottom, 120, 25,
            Graphics.HCENTER | Graphics.TOP);
        drawText(graphics, strings.get(messageId), 160, 120,
            messageY + 55, Graphics.HCENTER | Graphics.TOP, 0);		
        drawButtons(graphics);
    }

    /**
     * State 29: message 80 and the retry question at y 275.
     */
    public void drawRetryScreen(Graphics graphics)
    {
        graphics.drawImage(endImage, 0, 0, Graphics.TOP | Graphics.LEFT);		
        graphics.drawImage(imgRetryTop, 120, 25,
            Graphics.HCENTER | Graphics.TOP); 
        graphics.drawImage(imgRetryBottom, 120, 60,
            Graphics.HCENTER | Graphics.TOP);
        drawText(graphics, strings.get(messageId), 180, 120,
            messageY + 55, Graphics.HCENTER | Graphics.TOP,0);
        drawText(graphics, "TRY AGAIN?",180,120,275,Graphics.HCENTER | Graphics.TOP,0);
        drawButtons(graphics);
    }

    /**
     * State 18: background and a fixed caption.
     */
    public void drawGameOverPage(Graphics graphics)
    {
        drawBackground(graphics);

        graphics.setColor(204, 106, 60);	

        graphics.drawString("GAME OVER PAGE", 120, 160, Graphics.HCENTER | Graphics.TOP);

        drawButtons(graphics);
    }

    /**
     * Draws the dialog for the current tutorialStep. State 32 deliberately draws no box, and states
     * that are not listed draw nothing beyond the level image.
     */
    public void drawDialogState(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.drawImage(levelImage, 120, 55, Graphics.HCENTER | Graphics.TOP);
        // Pages 30, 31, 34, 35 and 36 show texts 86 to 90 in a 175-wide, 90-high box.
        switch (tutorialStep)
        {
            case 30:
                drawDialogBox(graphics, 86, 77, 175, 90);
                break;
            case 31:
                drawDialogBox(graphics, 87, 67, 175, 90);
                break;
            case 32:
                break;
            case 34:
                drawDialogBox(graphics, 88, 77, 175, 90);				
                break;
            case 35:
                drawDialogBox(graphics, 89, 77, 175, 90);				
                break;				
            case 36:
                drawDialogBox(graphics, 90, 77, 175, 90);				
                break;
        }
    }
    
    /**
     * Tests hero shape set ownIndex against enemy shape set otherIndex and records the hit point.
     */
    private boolean collide(int ownIndex, int otherIndex, Enemy enemy)
    {
        boolean hit = false;
        // fillCollisionRects writes into the shared buffers and returns how many rectangles it
        // filled.
        int ownCount = hero.fillCollisionRects(ownShapes, ownIndex);		//poly check for player
        int otherCount = enemy.animation.fillCollisionRects(otherShapes, otherIndex);

        // Each rectangle is shifted from sprite-local to screen position in place, once, so after
        // these loops the buffers hold screen coordinates, not frame-local ones.
        for (int otherI = 0; otherI < otherCount; otherI++)
        {
            Rect otherRect = otherShapes[otherI];
            otherRect.x += enemy.animation.getX();
            otherRect.y += enemy.animation.posY;
        }

        for (int ownI = 0; ownI < ownCount; ownI++)
        {
            Rect ownRect = ownShapes[ownI];
            ownRect.x += hero.getX();
            ownRect.y += hero.posY;

            for (int otherI = 0; otherI < otherCount; otherI++)
            {
                Rect otherRect = otherShapes[otherI];

                if (ownRect.intersects(otherRect))
                {
                    hit = true;

                    // Hit coordinates are only recorded while hitMarkerFrames is zero. Otherwise hitX
                    // and hitY keep whatever they held before this call.
                    if (hitMarkerFrames == 0)
                    {
                        Rect hitRect = new Rect();
                        hitRect.setIntersection(ownRect, otherRect);

                        // Default hit point: the top edge of the overlap at its centre. Example:
                        // an overlap at x 100, width 20, y 150 gives (110, 150).
                        hitX = hitRect.x + hitRect.width / 2;
                        hitY = hitRect.y;

                        // With hero index 0 against enemy index 1, the point depends on the
                        // enemy's facing. Facing right keeps the centre; otherwise it snaps to the
                        // left edge of the overlap.
                        if (ownIndex == 0 && otherIndex == 1)
                        {
                            if (enemy.facesRight)
                            {
                                hitX = hitRect.x + hitRect.width / 2;
                                hitY = hitRect.y;
                            }
                            else
                            {
                                hitX = hitRect.x;
                                hitY = hitRect.y;
                            }
                        }
                        else if (ownIndex == 1 && otherIndex == 0)
                        {
                            if (facingRight)
                            {
                                hitX = hitRect.x + hitRect.width / 2;
                                hitY = hitRect.y;
                            }
                            else
                            {
                                hitX = hitRect.x;
                                hitY = hitRect.y;
                            }
                        }
                    }
                    // Stops testing this hero rectangle; later hero rectangles are still shifted
                    // and tested.
                    break;
                }
            }
		}			
        return hit;
    }

    /**
     * Calls the inherited reset(); handleKeys calls this after each handled press.
     */
    public void forgetHeldKeys()
    {
        reset();
    }

    /**
     * The helpers below wrap isKeyHeld with the codes this class uses; the arrow and FIRE codes
     * are the inherited constants.
     */
    public boolean isNumOneHeld()
    {
        return isKeyHeld((byte) 17);
    }

    public boolean isUpHeld()
    {
        return isKeyHeld((byte) 18) || isKeyHeld((byte) UP);
    }

    public boolean isNumThreeHeld()
    {
        return isKeyHeld((byte) 19);
    }

    public boolean isFireOrNumFiveHeld()
    {
        return isKeyHeld((byte) 21) || isKeyHeld((byte) FIRE);
    }

    public boolean isNumSevenHeld()
    {
        return isKeyHeld((byte) 23);
    }

    public boolean isDownHeld()
    {
        return isKeyHeld((byte) 24) || isKeyHeld((byte) DOWN);
    }

    public boolean isNumNineHeld()
    {
        return isKeyHeld((byte) 25);
    }

    public boolean isNumZeroHeld()
    {
        return isKeyHeld((byte) 16);
    }

    public boolean isArrowUpHeld()
    {
        return isKeyHeld((byte) UP);
    }

    public boolean isArrowDownHeld()
    {
        return isKeyHeld((byte) DOWN);
    }

    public boolean isArrowLeftHeld()
    {
        return isKeyHeld((byte) LEFT);
    }

    public boolean isArrowRightHeld()
    {
        return isKeyHeld((byte) RIGHT);
    }

    public boolean isSoftLeftOrFireHeld()
    {
        return isKeyHeld((byte) 27) || isKeyHeld((byte) FIRE);
    }

    public boolean isSoftRightHeld()
    {
        return isKeyHeld((byte) 29);
    }

    public boolean isFireHeld()
    {
        return isKeyHeld((byte) FIRE);
    }

    public boolean isNumFourHeld()
    {
        return isKeyHeld((byte) 4);
    }


    /**
     * Draws a play frame: map and props, pickups, tutorial page, hero and enemies in depth order,
     * the level-2 lift, level-3 props, the opening curtain and the HUD.
     */
    public void renderFrame(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        switch (level) {
            case 0: {
                // Each level sets the camera's scroll limit to 1000 every frame before drawing.
                camera.setScrollLimit(1000);
                camera.drawBackground(graphics);
                drawLayers(graphics);
                drawHealthKits(graphics);

                // The ground strip loops animation 0 and follows scrollDelta.
                if (!stripAnimator.animate(20)) {
                    stripAnimator.setAnimation(0);
                }
                // Once the strip has moved more than one frame width either way it jumps back to
                // 0.
                if (Math.abs(stripAnimator.getX()) > stripAnimator.getWidth(0)) {
                    stripAnimator.setX(0);
                } else {
                    stripAnimator.setX(stripAnimator.getX() + scrollDelta);
                }
                // draw the strip twice, side by side, so the scroll wraps seamlessly
                int savedX = stripAnimator.getX();
                stripAnimator.setY(295);
                stripAnimator.paint(graphics);
                stripAnimator.setX(stripAnimator.getX() + stripAnimator.getWidth(0));
                stripAnimator.setY(295);
                stripAnimator.paint(graphics);
                stripAnimator.setX(savedX);

                break;
            }
            case 1: {
                camera.setScrollLimit(1000);
                // Levels 1 to 3 draw their static props before the map.
                drawSceneBackground(graphics);
                camera.drawBackground(graphics);
                drawHealthKits(graphics);

                break;
            }
            case 2: {
                camera.setScrollLimit(1000);

                drawSceneBackground(graphics);
                camera.drawBackground(graphics);
                break;
            }
            case 3: {
                camera.setScrollLimit(1000);

                drawSceneBackground(graphics);
                camera.drawBackground(graphics);

                drawHealthKits(graphics);
                break;
            }
            default:
                break;
        }


        // Level-2 door: drawn at world x 1323 once the camera passes doorTriggerX, at 1020 before.
        if (level == 2) {
            if (camera.getX() > doorTriggerX) {
                liftDoor.draw(graphics, 1323 - camera.getX(), 100, 0);
            } else {
                liftDoor.draw(graphics, 1020 - camera.getX(), 100, 0);
            }

            // Only the last door record is drawn here; drawSceneBackground draws the others.
            for (int i = doorX.length - 1; i < doorX.length; ++i) {
                doorSprites[0].draw(graphics, doorX[i] - camera.getX(), doorY[i], 0);
            }
            // Cloud records 1 to length - 3 are drawn here, on top of the map.
            for (int i = 1; i < bigCloudX.length - 2; ++i) {

                bigCloudSprites[0].draw(graphics, bigCloudX[i] - camera.getX(), bigCloudY[i], 0);

            }


            drawLayers(graphics);


        }

        drawParticles(graphics);


        // Tutorial: hero and soft-key labels first; the meter and the tutorial page only after the
        // curtain opens.
        if (tutorialActive) {

            drawHero(graphics);
            drawButtons(graphics);
            if (curtainClosed) {
                drawSpecialMeter(graphics);
                if (popupVisible) {
                    drawDialogState(graphics);
                }
            }
        }


        // the player is drawn between the entities, ordered by their y position
        boolean drawPlayer = false;
        for (int i = 0; i < entities.size(); ++i) {
            final Enemy enemy = (Enemy) entities.elementAt(i);
            // The hero is drawn before the first enemy lower on screen, or level with him unless
            // that enemy is in state 2 or 3; with none, after all enemies.
            if (!drawPlayer && enemy.posY > playerY) {
                drawHero(graphics);
                drawPlayer = true;
            }
            if (!drawPlayer && enemy.posY == playerY && enemy.state != 2 && enemy.state != 3) {
                drawHero(graphics);
                drawPlayer = true;
            }
            enemy.paint(graphics, camera.getX(), camera.getY());

            // hasTarget reflects only the last entity in the list, because every pass overwrites
            // it; bossHealth takes the health of the last entity whose enemyType is 2.
            if (enemy.enemyType == 2) {
                hasTarget = true;

            } else {
                hasTarget = false;
            }
            if (enemy.enemyType == 2) {
                bossHealth = enemy.health;
            }
        }

        if (!drawPlayer) {
            drawHero(graphics);
            drawPlayer = true;
        }

        if (level == 2) {
            // animate returns false once the door animation ends; used below.
            boolean liftDoorPlaying = liftDoor.animate(cursorFrame);
            // liftTimer is counted down elsewhere to 1; at 1 the scroll limit is rechecked, and if
            // scrolling is allowed again the lift timer is reset to 400 and the lift door goes to
            // animation 1.
            if (liftTimer == 1 && !canScrollOn) {
                updateCanScrollOn();
                if (canScrollOn) {
                    liftTimer = 400;
                    liftDoor.setAnimation(1);
                    doorOpened = false;
                    logMessage("DOOOOOOOOOOOOOOOOOOOR CLOSSSSSSSSSSSSSING");
                }
            }
            // The ride: at stop 2 past the trigger, after arrival and cooldown, two stacked copies
            // of frame 3 move up 3 pixels per frame and wrap at -264, 88 frames per cycle. When a
            // cycle ends with at most one enemy left, the ride ends and the door closes.
            if (stopIndex == 2 && camera.getX() > doorTriggerX && liftCooldown == 0 && liftArrived) {
                liftDoorBank.getFrame(3).draw(graphics, 1010 - camera.getX(), liftOffset, 0);
                liftDoorBank.getFrame(3).draw(graphics, 1010 - camera.getX(), liftOffset + liftDoorBank.getFrame(3).height, 0);
                liftOffset -= 3;
                if (liftOffset <= -264) {
                    liftOffset = 0;
                }
                if (liftTimer > 0) {
                    --liftTimer;
                }
                if (liftOffset == 0 && entities.size() <= 1) {
                    canScrollOn = false;
                    liftTimer = 200;
                    liftDoor.setAnimation(0);
                    liftArrived = false;
                }
            }
            // While the camera is within 240 pixels before the trigger the open-door frame is
            // drawn; from 150 pixels before it, with onward scrolling off, the door is marked
            // open.
            if (camera.getX() > doorTriggerX - 240 && camera.getX() < doorTriggerX) {
                logMessage("DOOR OPEN!!!!!=" + doorOpened);
                if (camera.getX() > doorTriggerX - 150 && !canScrollOn && !doorOpened) {
                    liftDoor.setAnimation(0);
                    liftDoorBank.getFrame(2).draw(graphics, 1020 - camera.getX(), 100, 0);
                    doorOpened = true;
                } else if (!doorOpened) {
                    liftDoorBank.getFrame(2).draw(graphics, 1020 - camera.getX(), 100, 0);
                }
                logMessage("DOOR OPEN=" + doorOpened);
            }
            // The first lift is drawn until the lift has arrived and its cooldown has ended.
            if (!liftArrived || liftCooldown > 0) {
                liftSprites[0].draw(graphics, liftX[0] - camera.getX(), liftY[0], 0);
            }
            // While onward scrolling is off and the door is open liftTimer counts down to 1; at 50
            // with at most one enemy left, liftDispatch makes advanceStop move on regardless.
            if (!canScrollOn) {
                if (liftTimer > 1 && doorOpened) {
                    --liftTimer;
                }
                if (liftTimer == 50 && entities.size() <= 1) {
                    liftDispatch = true;
                }
                logMessage("Moving lift Counter==" + liftTimer);
            }
            // Once the lift door has finished its animation past the trigger, state 1 marks the lift
            // as arrived with a 50-frame cooldown, and state 0 marks the door as open.
            if (!liftDoorPlaying && camera.getX() > doorTriggerX) {
                if (liftDoor.getAnimation() == 1 && !liftArrived) {
                    liftArrived = true;
                    liftCooldown = 50;
                }
                if (liftDoor.getAnimation() == 0 && !doorOpened) {
                    doorOpened = true;
                }
            }
            // The cooldown counts 50 frames after arrival.
            if (liftCooldown > 0) {
                liftCooldown -= 1;
            }
            if (camera.getX() > doorTriggerX && (!liftArrived || liftCooldown > 0)) {
                liftDoor.draw(graphics, 1020 - camera.getX(), 100, 0);
            }
            // The second lift and a 38 by 35 door region above it are drawn every frame.
            liftSprites[0].draw(graphics, liftX[1] - camera.getX(), liftY[1], 0);
            doorSprites[0].drawRegion(graphics, liftX[1] - camera.getX(), liftY[1] - 39, 0, 0, 38, 35, 0);
        }
        // Level 3 draws its props after the enemies, and the boss bar when the last enemy in the
        // list is type 2, no stop scroll is running and the curtain is open.
        if (level == 3) {
            if (hitMarkerFrames > 0) {
                drawHitMarker(graphics);
            }
            drawLayers(graphics);

            if (hasTarget && showFlash && curtainClosed) {

                drawBossHealthBar(graphics);
            }
        }
        // two black halves slide apart until the screen is uncovered
        if (!curtainClosed) {
            // Both halves move 3 pixels per frame from 0 and 160; after 54 frames they are at -162
            // and 322 and the curtain counts as open.
            graphics.setColor(0);
            graphics.fillRect(0, curtainLeftY, 240, 160);
            graphics.fillRect(0, curtainRightY, 240, 160);
            curtainLeftY -= 3;
            curtainRightY += 3;
            if (curtainLeftY < -160 || curtainRightY > 320) {
                curtainClosed = true;
            }
        }
        // The stripe offset scrolls 4 per frame and wraps from 0 back to 320 while level 2 is not
        // scrolling and stopIndex is 1.
        if (level == 2 && !canScrollOn && stopIndex == 1) {
            stripeOffset -= 4;
            if (stripeOffset <= 0) {
                stripeOffset = 320;
            }
        }

        // HUD once the curtain is open: health bar, special meter, corner icon, and in special
        // mode a 15-frame face cycle: face 1 for 0 to 5, face 2 for 6 to 10, faces 3 and 4 for 11
        // to 14.
        if (curtainClosed) {
            drawHealthBar(graphics);
            drawSpecialMeter(graphics);
            graphics.drawImage(cornerIcon, 3, 3, Graphics.TOP | Graphics.LEFT);

            if (specialActive) {


                if (faceFrameIndex <= 5) {
                    graphics.drawImage(faceFrame1, 45, 35, Graphics.TOP | Graphics.LEFT);
                } else if (faceFrameIndex > 5 && faceFrameIndex <= 10) {
                    graphics.drawImage(faceFrame2, 41, 33, Graphics.TOP | Graphics.LEFT);
                } else if (faceFrameIndex > 10) {
                    graphics.drawImage(faceFrame3, 41, 32, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(faceFrame4, 100, 40, Graphics.TOP | Graphics.LEFT);
                }
                ++faceFrameIndex;
                if (faceFrameIndex >= 15) {
                    faceFrameIndex = 0;
                }

            }
        }
        // After the tutorial a small green triangle, 10 pixels wide at y 313 narrowing to 2 at y
        // 317, is drawn centred on x 235.
        if (!tutorialActive) {
            graphics.setColor(65280);
            for (int n = 0; n < 5; ++n) {
                graphics.drawLine(235 - (5 - n), 313 + n, 235 + (5 - n), 313 + n);
            }
        }
    }

    /**
     * Props drawn over the map for levels 0, 2 and 3.
     */
    private void drawLayers(Graphics graphics) {
        switch (level) {
            case 0: {

                // Level 0 parallax: rocks and tall props move at a third of the camera speed,
                // buses, fences, trees, lamps and signs at half, the rest at full speed. At camera
                // x 300 they shift by 100, 150 and 300.
                int scroll = camera.getX();
                for (int i = 0; i < rockX.length; ++i) {

                    rockSprites[0].draw(graphics, rockX[i] - scroll / 3, rockY[i], 0);
                }

                for (int i = 0; i < tallX.length; ++i) {
                    tallSprites[0].draw(graphics, tallX[i] - scroll / 3, tallY[i], 0);
                }


                for (int i = 0; i < busX.length; ++i) {
                    busSprites[0].draw(graphics, busX[i] - scroll / 2, busY[i], 0);
                }

                for (int i = 0; i < fenceX.length; ++i) {
                    fenceSprites[0].draw(graphics, fenceX[i] - scroll / 2, fenceY[i], 0);
                }

                for (int i = 0; i < treeX.length; ++i) {
                    treeSprites[0].draw(graphics, treeX[i] - scroll / 2, treeY[i], 0);
                }

                for (int i = 0; i < lampX.length; ++i) {
                    lampSprites[0].draw(graphics, lampX[i] - scroll / 2, lampY[i], 0);
                }

                for (int i = 0; i < signX.length; ++i) {
                    signSprites[0].draw(graphics, signX[i] - scroll / 2, signY[i], 0);
                }

                // flip the bobbing offset every 12 frames
                if (bobTimer % 12 == 0) {
                    bobOffset = -bobOffset;
                } else if (bobTimer > 24) {
                    bobTimer = 0;
                }
                ++bobTimer;

                // The bob uses bobOffset as its amplitude. bobTimer flips it at 12 and 24, then
                // goes from 25 back to 1, so flips come 12 and 13 frames apart.
                for (int i = 0; i < type22X.length; ++i) {
                    entityList5[0].draw(graphics, type22X[i] - camera.getX(), type22Y[i] + bobOffset, 0);
                }
                for (int i = 0; i < cloudX.length; ++i) {
                    cloudSprites[0].draw(graphics, cloudX[i] - camera.getX(), cloudY[i] + bobOffset, 0);
                }

                for (int i = 0; i < poleX.length; ++i) {
                    poleSprites[0].draw(graphics, poleX[i] - camera.getX(), poleY[i], 0);
                }
                for (int i = 0; i < crateX.length; ++i) {
                    crateSprites[0].draw(graphics, crateX[i] - camera.getX(), crateY[i], 0);
                }
                for (int i = 0; i < gateX.length; ++i) {
                    gateSprites[0].draw(graphics, gateX[i] - camera.getX(), gateY[i], 0);
                }


                for (int i = 0; i < bannerX.length; ++i) {
                    bannerSprites[0].draw(graphics, bannerX[i] - camera.getX(), bannerY[i], 0);
                }


                break;
            }
            case 2: {


                // During the ride ropes move up 2 pixels per frame: a rope lying wholly between y
                // 250 and 275 jumps to 320, and one fully above the top jumps to 55 minus its
                // height. Spikes move up 2, wrap from below -25 to 25, and are drawn as copies 25
                // pixels apart.
                if (liftArrived && camera.getX() > doorTriggerX && liftCooldown == 0) {
                    for (int i = 0; i < ropeX.length; ++i) {
                        if (ropeY[i] + ropeSprites[0].height < 275 && ropeY[i] > 250) {
                            ropeY[i] = 320;
                        }
                        if (ropeY[i] + ropeSprites[0].height < 0) {
                            ropeY[i] = 55 - ropeSprites[0].height;
                        }
                        ropeY[i] -= 2;
                        ropeSprites[0].draw(graphics, ropeX[i] - camera.getX(), ropeY[i], 0);
                    }
                    for (int i = 0; i < spikeX.length; ++i) {
                        if (spikeY[i] < -25) {
                            spikeY[i] = 25;
                        }
                        spikeY[i] -= 2;
                        spikeSprites[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i], 0);
                        if (spikeY[i] + 25 < 50) {
                            spikeSprites[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 25, 0);
                        }
                        spikeSprites[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] - 25, 0);
                        spikeSprites[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] - 50, 0);
                        if (spikeY[i] + 75 < 50) {
                            spikeSprites[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 75, 0);
                        }
                        if (spikeY[i] + 25 + 75 < 50) {
                            spikeSprites[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 25 + 75, 0);
                        }
                        if (spikeY[i] - 25 + 75 < 50) {
                            spikeSprites[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] - 25 + 75, 0);
                        }
                        spikeSprites[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 250, 0);
                        spikeSprites[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 250 + 25, 0);
                        spikeSprites[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 250 - 25, 0);
                        spikeSprites[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 250 + 75, 0);
                        spikeSprites[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 250 + 25 + 75, 0);
                        spikeSprites[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 250 - 25 + 75, 0);
                    }
                    ropeOffset -= 4;
                    if (ropeOffset < -20) {
                        ropeOffset = 20;
                    }
                } else {
                    // At rest the ropes and spike copies are drawn in place.
                    for (int i = 0; i < ropeX.length; ++i) {
                        ropeSprites[0].draw(graphics, ropeX[i] - camera.getX(), ropeY[i], 0);
                    }


                    for (int i = 0; i < spikeX.length; ++i) {
                        spikeSprites[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i], 0);
                        spikeSprites[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 25, 0);
                        spikeSprites[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] - 25, 0);
                        spikeSprites[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] - 50, 0);
                        if (spikeY[i] + 75 < 50) {
                            spikeSprites[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 75, 0);
                        }
                        if (spikeY[i] + 25 + 75 < 50) {
                            spikeSprites[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 25 + 75, 0);
                        }
                        if (spikeY[i] - 25 + 75 < 50) {
                            spikeSprites[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] - 25 + 75, 0);
                        }
                        spikeSprites[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 225, 0);
                        spikeSprites[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 225 + 25, 0);
                        spikeSprites[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 225 - 25, 0);
                        spikeSprites[0].draw(graphics, spikeX[i] - camera.getX(), spikeY[i] + 225 - 25 + 75, 0);
                    }
                }

                for (int i = 0; i < type45X.length; ++i) {
                }
                for (int i = 0; i < mushroomX.length; ++i) {
                    mushroomSprites[0].draw(graphics, mushroomX[i] - camera.getX(), mushroomY[i], 0);
                }
                for (int i = 0; i < pillarX.length; ++i) {
                    pillarSprites[0].draw(graphics, pillarX[i] - camera.getX(), pillarY[i], 0);
                }
                for (int i = 0; i < chainX.length; ++i) {
                    chainSprites[0].draw(graphics, chainX[i] - camera.getX(), chainY[i], 0);
                }
                for (int i = 0; i < type11X.length; ++i) {
                    entityList35[0].draw(graphics, type11X[i] - camera.getX(), type11Y[i], 0);
                }



                break;
            }
            case 3: {
                // Seven prop lists, each drawn at full camera speed.
                for (int i = 0; i < enemyAX.length; ++i) {
                    enemyASprites[0].draw(graphics, enemyAX[i] - camera.getX(), enemyAY[i], 0);
                }

                for (int i = 0; i < enemyBX.length; ++i) {
                    enemyBSprites[0].draw(graphics, enemyBX[i] - camera.getX(), enemyBY[i], 0);
                }

                for (int i = 0; i < enemyCX.length; ++i) {
                    enemyCSprites[0].draw(graphics, enemyCX[i] - camera.getX(), enemyCY[i], 0);
                }

                for (int i = 0; i < enemyDX.length; ++i) {
                    enemyDSprites[0].draw(graphics, enemyDX[i] - camera.getX(), enemyDY[i], 0);
                }

                for (int i = 0; i < enemyEX.length; ++i) {
                    enemyESprites[0].draw(graphics, enemyEX[i] - camera.getX(), enemyEY[i], 0);
                }

                for (int i = 0; i < enemyFX.length; ++i) {
                    enemyFSprites[0].draw(graphics, enemyFX[i] - camera.getX(), enemyFY[i], 0);
                }

                for (int i = 0; i < enemyGX.length; ++i) {
                    enemyGSprites[0].draw(graphics, enemyGX[i] - camera.getX(), enemyGY[i], 0);
                }

                break;

            }
            default:
                break;
        }
        // On level 2 health kits are drawn after the props.
        if (level == 2) {
            drawHealthKits(graphics);
        }
    }

    public void drawHealthKits(Graphics graphics) {
        for (int i = 0; i < healthKitX.length; ++i) {
            // The player's hit box is 10 pixels high, centered on playerX and ending at playerY,
            // tested against a 20 by 20 health kit in screen space. It only collects when playerHealth
            // differs from 95, then moves the kit off screen to y -100 and sets playerHealth
            // back to 95.
            if (BaseScreen.rectsOverlap(playerX - hero.getWidth(0) / 2, playerY - 10, hero.getWidth(0), 10, healthKitX[i] - camera.getX(), healthKitY[i], 20, 20) && playerHealth != 95) {
                healthKitY[i] = -100;
                playerHealth = 95;

            } else {
                // Kits are drawn at world x minus camera x; a collected kit stays in the list at y
                // -100.
                healthKitSprites[0].draw(graphics, healthKitX[i] - camera.getX(), healthKitY[i], 0);
            }
        }
    }

    /**
     * Pickups blink: sparkImageB while sparkTimer is 1 to 10, bonusImage for 11 to 21, then the
     * timer restarts. Only pickups whose screen x is above 0 are drawn.
     */
    public void drawParticles(Graphics graphics) {
        if (particles.size() > 0) {

            ++sparkTimer;
            if (sparkTimer > 10) {
                sparkImage = bonusImage;
            } else {
                sparkImage = sparkImageB;
            }
            if (sparkTimer > 20) {
                sparkTimer = 0;
            }
            for (int i = 0; i < particles.size(); ++i) {
                final Particle particle = (Particle) particles.elementAt(i);
                if (particle.x - camera.getX() > 0) {
                    graphics.drawImage(sparkImage, particle.x - camera.getX(), particle.y, Graphics.TOP | Graphics.LEFT);
                    logMessage("size=" + particles.size());
                }
            }
        }

    }

    /**
     * Mirrors the hero for left facing and paints him. During frame 47 of animation 6 a grey line
     * is drawn at y playerY - 63 from 28 pixels in front of him to findTargetX, which also applies
     * the shot's damage.
     */
    public void drawHero(Graphics graphics) {
        if (!facingRight) {
            hero.setMirror(Sprite.TRANS_MIRROR);
        } else {
            hero.setMirror(Sprite.TRANS_NONE);
        }
        hero.paint(graphics);

        // frameOverride is set back to -1 after each paint.
        hero.frameOverride = -1;
        graphics.setColor(16711680);
        if (hero.getAnimation() == 6 && hero.getFrame() == 47) {
            graphics.setColor(192, 192, 192);
            final int targetX = findTargetX();
            if (facingRight) {
                graphics.drawLine(playerX + 28, playerY - 63, targetX, playerY - 63);
            } else {
                graphics.drawLine(playerX - 28, playerY - 63, targetX, playerY - 63);
            }
        }
    }

    public void drawSpecialMeter(Graphics graphics) {

        graphics.setColor(0);
        // The black track is 68 by 4. The fill uses a width of specialMeter pixels starting one
        // pixel left of the track, so specialMeter is in pixels, and 0 or less draws nothing.
        graphics.fillRect(specialMeterX, specialMeterY + 2, 68, 4);
        graphics.setColor(247, 197, 45);

        for (int i = 0; i < specialMeter; ++i) {
            graphics.fillRect(specialMeterX - 1, specialMeterY + 2, specialMeter, 4);
        }
    }

    // screen x of the nearest enemy in the line of fire, hitting it if a hit is pending
    private int findTargetX() {
        // nearest stays Integer.MAX_VALUE when no enemy is ahead; then no enemy matches below and
        // the line runs to the screen edge, 240 facing right and 0 facing left.
        int nearest = Integer.MAX_VALUE;
        for (int i = 0; i < entities.size(); ++i) {
            final Enemy enemy = (Enemy) entities.elementAt(i);
            // ahead is the screen distance in the facing direction; only enemies within 5 pixels
            // of the hero's y and in front of him count.
            final int ahead = facingRight ? enemy.posX - camera.getX() - playerX : playerX - (enemy.posX - camera.getX());
            if (Math.abs(playerY - enemy.posY) <= 5 && ahead > 0 && ahead < nearest) {
                nearest = ahead;
            }
        }
        for (int i = 0; i < entities.size(); ++i) {
            final Enemy enemy = (Enemy) entities.elementAt(i);
            if (Math.abs(playerY - enemy.posY) <= 5) {
                // a farther enemy in line is passed over: the shot ends at the nearest one
                if (Math.abs(playerX - (enemy.posX - camera.getX())) != nearest) {
                    continue;
                }
                if (playerX - (enemy.posX - camera.getX()) < 0 && facingRight || playerX - (enemy.posX - camera.getX()) > 0 && !facingRight) {


                    // A pending hit is applied to the nearest matching entity only and then cleared,
                    // so one shot damages at most one enemy per call.
                    if (hitPending && enemy.health >= 0) {
                        knockoutKind = -1;
                        // A boss loses 10 per shot, others 2. Example: a boss at 20 drops to 10
                        // and, being below 15 with difficultyLevel not 3, goes to state 8.
                        if (enemy.enemyType == 2) {
                            enemy.health -= 10;
                            if (enemy.health > 0) {
                                if (enemy.health < 15 && Enemy.difficultyLevel != 3) {

                                    enemy.state = 8;

                                } else if (enemy.animation.getAnimation() != 8) {
                                    enemy.animation.setAnimation(8);
                                    enemy.state = 7;
                                }
                            } else if ((enemy.animation.getAnimation() != 2)) {
                                enemy.animation.setAnimation(2);
                                enemy.state = 8;
                            }
                        } else {
                            enemy.health -= 2;
                            System.out.println(" Current state enemy " + enemy.state);
                            if (enemy.health > 0) {

                                if ((enemy.animation.getAnimation() != 3)) {
                                    enemy.animation.setAnimation(3);
                                    enemy.state = 8;

                                }
                            } else if ((enemy.animation.getAnimation() != 6)) {
                                enemy.animation.setAnimation(6);
                                enemy.state = 5;
                            }
                        }
                        hitPending = false;
                        System.out.println(" Current state enemy " + enemy.state);
                    }
                    // Returns the screen x of the enemy where the line stops.
                    return enemy.posX - camera.getX();
                }
            }
        }
        if (facingRight) {
            return 240;
        }
        return 0;
    }

    public void loadHudImage() {
        hudImage = ResourceLoader.getImage(5178);
    }


    /**
     * Sets up a newly entered gameState: message id and y, menu layout, images and sound.
     */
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
                // menuStartX centres the list on 160: for three items 25 pixels apart, 160 - (1 +
                // 1) * 25 = 110.
                menuStartX = (160 - ((lastIndex - firstIndex) / 2 + 1) * itemSpacing);
                loadAssets();
                loadHudImage();

                break;
            case 21:
                messageId = 33;
                messageY = 140;
                bonusUses = 5;
                loadHudImage();
                break;
            case 4:
                firstIndex = 14;
                lastIndex = 18;
                itemSpacing = 30;
                cursor2 = 0;
                // Five items 30 pixels apart: 160 - (2 + 1) * 30 + 20 = 90.
                menuStartX = (160 - ((lastIndex - firstIndex) / 2 + 1) * itemSpacing + 20);
                // Entering the main menu always resets level to 0 and the slide timer.
                level = 0;
                idleTimer = 0;
                playSound(22);
                loadAssets();
                break;
            case 17:
                // Level cleared: message 82 to 84 by level. level is raised here, and maxLevel
                // with it when the new level is 3 or less and above it; clearing level 1 with
                // maxLevel 1 makes both 2.
                loadRetryImages();
                loadLevelClearedImages();
                playSound(23);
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
                bonusUses = 5;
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
                // Every level start restores full health; the intro message is 64 + level.
                playerHealth = 95;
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
                loadScoreImages();
                playSound(23);
                break;
            case 29:
                loadRetryImages();
                loadHudImage();
                playSound(24);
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
                // Two items: 160 - (0 + 1) * 25 = 135.
                menuStartX = (160 - ((lastIndex - firstIndex) / 2 + 1) * itemSpacing);
                break;
            case 15:
                // Play music by level: sounds 18 to 21.
                switch (level) {
                    case 0:
                        playSound(18);
                        break;
                    case 1:
                        playSound(19);
                        break;
                    case 2:
                        playSound(20);
                        break;
                    case 3:
                        playSound(21);
                        break;
                }
                break;
        }
    // Entering the splash plays sound 17.
    switch(gameState){
        case 3:
            playSound(17);
            break;
    }
    }

    public void loadExtraImage() {
        extraImage = ResourceLoader.getImage(5180);
    }

    /**
     * Loads only the chosen level's two intro images; drawStageIntro reads the pair for level.
     */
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

    /**
     * Header images for the story pages 25 and 26.
     */
    public void loadHudImages() {
        hudIconA = ResourceLoader.getImage(5215);
        imgBottom = ResourceLoader.getImage(5199);
        hudIconB = ResourceLoader.getImage(5181);

        hudIconC = ResourceLoader.getImage(5216);
        hudIconD = ResourceLoader.getImage(5182);

    }

    /**
     * Frees the story images, the extra image and the constructor's splash image.
     */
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
        // The switch is keyed one above the level that loaded the assets, since the calls in
        // handleKeys come after level has been raised; case n frees what setupLevel loaded for
        // level n - 1.
        logMessage(new StringBuffer("levelId ======>").append(level).toString());
        // These three go on every unload.
        cornerIcon = null;
        tempSprite = null;
        hitMarker = null;
        switch (level) {
            case 0:
                break;
            case 1:
                heroBank = null;
                hero = null;
                enemyBanks = null;
                entities = null;
                activeFlags = null;
                backgroundImage = null;
                cloudSprites = null;
                treeSprites = null;
                fenceSprites = null;
                lampSprites = null;
                entityList5 = null;
                signSprites = null;
                entityList7 = null;
                tallSprites = null;
                rockSprites = null;
                bannerSprites = null;
                poleSprites = null;
                gateSprites = null;
                crateSprites = null;
                busSprites = null;
                stripBank = null;
                stripAnimator = null;
                // The camera's map is released before the reference is dropped.
                if (camera != null) {
                    camera.release(0);
                }
                camera = null;
                levelImage = null;
                break;
            case 2:
                heroBank = null;
                hero = null;
                enemyBanks = null;
                entities = null;
                activeFlags = null;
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
                stripBank = null;
                stripAnimator = null;
                break;
            case 3:
                logMessage("unload level 3 entity");
                heroBank = null;
                hero = null;
                enemyBanks = null;
                entities = null;
                activeFlags = null;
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
                pillarSprites = null;
                mushroomSprites = null;
                liftSprites = null;
                entityList43 = null;
                bigCloudSprites = null;
                entityList45 = null;
                ropeSprites = null;
                doorSprites = null;
                entityList48 = null;
                entityList49 = null;
                entityList50 = null;
                camera = null;
                spriteSheetA = null;
                spriteSheetB = null;
                stripBank = null;
                stripAnimator = null;
                chainSprites = null;
                spikeSprites = null;
                liftDoorBank = null;
                liftDoor = null;
                break;
            case 4:
                heroBank = null;
                hero = null;
                enemyBanks = null;
                entities = null;
                activeFlags = null;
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
                liftDoorBank = null;
                liftDoor = null;
                camera = null;
                break;
            default:
                break;
        }
    }

    /**
     * Called every play frame. Once the wave is gone, or on a forced lift dispatch, it moves to
     * the next spawn step, scrolls to the next stop, or ends the level.
     */
    public void advanceStop() {
        if (level == 3) {
            // From level 3's stop 3 the walking band is y 260 to 315.
            if (stopIndex == 3) {
                walkTopY = 260;
                walkBottomY = 315;
            }
        }

        // ==========================
        // CHECK IF CURRENT STOP IS CLEARED
        // ==========================
        if (entities.size() != 0 && !liftDispatch) return; // enemies left and no forced dispatch, wait

        // stepIndex counts across the whole level and stopTable[s][3] is the last step of stop s.
        // Example: with [3] values 1 and 3, steps 0 and 1 spawn at stop 0, step 2 starts the
        // scroll to stop 1, and steps 2 and 3 spawn there.
        stepIndex++;
        if (stopIndex == 0) {
            // At stop 0 scrollOffset equals the stop's x, so the camera's left limit is 0.
            scrollOffset = stopTable[stopIndex][0];
        }
        // ==========================
        // MOVE TO NEXT STOP IF ALL SPAWN STEPS ARE USED
        // ==========================
        if (stepIndex > stopTable[stopIndex][3]) {
            stopIndex++;
            // A dispatch on the last stop is undone and nothing else happens.
            if (liftDispatch) {
                liftDispatch = false;
                if (stopIndex == stopTable.length) {
                    stopIndex--;
                    return;
                }
            }
            showFlash = false;
            stopStartX = camera.getX();        // store start X for interpolation

            // The scroll covers the gap between this stop and the previous one.
            if (stopIndex < stopTable.length)
                scrollOffset = stopTable[stopIndex][0] - stopTable[stopIndex - 1][0]; // target scroll offset

            advancing = true;

        } else {
            liftDispatch = false;
        }

        // ==========================
        // LEVEL CLEAR CONDITION
        // ==========================
        if (stopIndex >= stopTable.length) {        // all stops cleared

            showFlash = true;

            logMessage(new StringBuffer("currentStop=").append(stopIndex).toString());
            stopReached = false;            // reset

            // Clearing level 3 shows the final score; other levels show the cleared screen.
            if (level == 3) {
                gameState = 28;
                applyState();
                return;
            }

            gameState = 17;
            applyState();
            Enemy.activeEnemy = 0;
        } else {
            stopX = stopTable[stopIndex][0];    // new world stop X
        }
        // While the scroll runs the step is taken back, so it is tried again once the view
        // arrives.
        if (!showFlash) {
            stepIndex--;
            return;
        }
        if (gameState == 17) {
            return;
        }
        // hard reset of enemy flags: the enemies left from a forced dispatch are not active
        activeFlags.removeAllElements();
        for (int i = 0; i < entities.size(); i++) {
            activeFlags.addElement(new Boolean(false));
        }
        // ==========================
        // SPAWN ENEMIES FOR THIS STEP
        // ==========================
        for (int i = 0; i <= 7; i++) {
            // Each spawn table entry is type plus 1, so 0 means an empty slot and also keeps
            // enemyBanks[next] in range after the minus 1.
            int next = spawnTable[stepIndex][i];
            if (next == 0) continue;

            next -= 1;
            if (!clampToBounds) {
                if (i <= 3) {
                    // Left slots 0 to 3 spawn 40 pixels left of stopX - scrollOffset, the camera's
                    // left limit; right slots spawn 40 pixels past stopX, the view's right edge
                    // once arrived. Lane y comes from Updatable.laneY by slot, and entities.size()
                    // before the add becomes the enemy's enemyIndex.
                    entities.addElement(
                            new Enemy(
                                    (byte) next,
                                    stopX - scrollOffset - 40,
                                    Updatable.laneY[i % 4],
                                    (byte) 100,
                                    enemyBanks[next],
                                    (byte) 0,
                                    entities.size()));
                } else {
                    entities.addElement(
                            new Enemy(
                                    (byte) next,
                                    stopX + 40,
                                    Updatable.laneY[i % 4],
                                    (byte) 100,
                                    enemyBanks[next],
                                    (byte) 0,
                                    entities.size()));
                }
            } else {
                // In the arena, spawns depend on the camera: before doorTriggerX + 100 all come
                // from the right, staggered 5 pixels per slot; once the hero's world x passes
                // doorTriggerX + 225 all come from the left; in between they split by slot. Y
                // alternates by slot parity.
                if (camera.getX() < doorTriggerX + 100) {
                    entities.addElement(
                            new Enemy(
                                    (byte) next, stopX + 40 + (i * 5), i % 2 == 0 ? 210 : 220, (byte) 100, enemyBanks[next], (byte) 0, entities.size()));
                }
                else if (camera.getX() + playerX > doorTriggerX + 225) {
                    entities.addElement(
                            new Enemy(
                                    (byte) next, stopX - scrollOffset - 40 - (i * 5), i % 2 == 0 ? 210 : 220, (byte) 100, enemyBanks[next], (byte) 0, entities.size()));
                }
                else {
                    if (i <= 3) {
                        entities.addElement(
                                new Enemy(
                                        (byte) next, stopX - scrollOffset - 40, i % 2 == 0 ? 210 : 230, (byte) 100, enemyBanks[next], (byte) 0, entities.size()));
                    } else {
                        entities.addElement(
                                new Enemy(
                                        (byte) next, stopX + 40, i % 2 == 0 ? 210 : 230, (byte) 100, enemyBanks[next], (byte) 0, entities.size()));
                    }
                }
            }
            // The flag is appended in the same order, so it lands at the new enemy's enemyIndex;
            // only an enemy alone in the list starts active.
            activeFlags.addElement(entities.size() < 2 ? new Boolean(true) : new Boolean(false));
        }
        Enemy.activeEnemy = 0;
        spawnDelay = 0;                // reset spawn delay
        spawnCounter = 0;             // reset spawn counter
    }

    /**
     * Removes dead enemies and updates the rest with the hero's screen x, reading each enemy's
     * flag by enemyIndex.
     */
    public void updateEntities() {
        for (int i = 0; i < entities.size(); i++) {
            Enemy enemy = (Enemy) entities.elementAt(i);

            // remove dead enemy
            if (enemy.state == -1) {
                entities.removeElementAt(i);
                if (entities.size() > 0) {
                    // When the active enemy dies its flag is cleared, and the first remaining
                    // enemy becomes active and gets the flag. The flags are read by enemyIndex,
                    // which is not kept in step with list position after a removal.
                    if ((Boolean) activeFlags.elementAt(enemy.enemyIndex)) {
                        activeFlags.setElementAt(new Boolean(false), enemy.enemyIndex);
                        Enemy.activeEnemy = ((Enemy) entities.elementAt(0)).enemyIndex;
                        activeFlags.setElementAt(new Boolean(true), Enemy.activeEnemy);
                    }
                }

                i--;
                continue;
            }

            enemy.update(
                    playerX, playerY, facingRight, camera.getX(), camera.getY(), ((Boolean) activeFlags.elementAt(enemy.enemyIndex)).booleanValue());
        }
    }

    /**
     * The tutorialStep filters which player actions stay in effect; any action not allowed becomes 0,
     * which is idle.
     */
    public void updateState() {

        // Runs each play frame while tutorialActive, after handleKeys has chosen currentAction.
        switch (tutorialStep) {

            case 30:
                // Page 30: only movement, actions 1 to 6.
                if (currentAction > 0 && currentAction <= 6) {
                    logMessage("start");
                    break;
                }
                currentAction = 0;
                break;
            case 31:
                // Page 31: movement 1 to 6 and attacks 11 to 15 pass. A walk that has reached
                // frame 7 of animation 1 becomes a run.
                if ((currentAction < 13 || currentAction > 14) && (currentAction < 13 || currentAction > 15) && (currentAction < 11 || currentAction > 12) && (currentAction <= 0 || currentAction > 6)) {
                    currentAction = 0;
                }

                if (currentAction == 4 && hero.getAnimation() == 1 && hero.getFrame() >= 7) {
                    currentAction = 6;
                }
                if (currentAction == 3 && hero.getAnimation() == 1 && hero.getFrame() >= 7) {
                    currentAction = 5;
                }
                logMessage(new StringBuffer("CurrentState=").append(currentAction).toString());

                break;

            case 34:

                // Page 34: action 16 and walking 1 to 4.
                if (currentAction == 16 || currentAction > 0 && currentAction <= 4) {
                    break;
                }

                currentAction = 0;
                break;

            case 35:

                // Page 35: attacks 10 to 12 and walking.
                if (currentAction == 10 || currentAction >= 11 && currentAction <= 12 || currentAction > 0 && currentAction <= 4) {
                    break;
                }

                currentAction = 0;
                break;

            case 36:

                // Page 36: the special attack 20 and walking; the meter is kept full and special
                // mode on every frame.
                if (currentAction != 20 && (currentAction <= 0 || currentAction > 4)) {
                    currentAction = 0;
                }
                specialMeter = 68;
                specialActive = true;
                break;

            case 37:

                // Page 37 ends the tutorial: full health, empty meter, the first enemy removed if
                // any, and advanceStop spawns the next wave.
                tutorialActive = false;
                popupVisible = false;

                playerHealth = 95;
                specialMeter = 0;

                if (entities.size() > 0) {
                    entities.removeElementAt(0);
                }

                specialActive = false;
                advanceStop();
                break;
        }
    }

    public void updatePlayer() {

        // busy is the result of animate; the tests below take false as the current animation
        // having ended.
        boolean busy = hero.animate(cursorFrame);
        if (bonusUses <= 0) {
            bonusActive = false;
        }
        // While a beaten boss runs off the hero is held idle and no input or movement is
        // handled.
        if (Enemy.bossRunningOff) {
            hero.setAnimation(0);
            return;
        }
        // Special mode drains one meter point every 4th frame; from 68 it ends after about 270
        // frames.
        if (specialActive && !tutorialActive) {
            animTicks++;

            if (specialMeter > 0 && (animTicks % 4) == 0) {
                specialMeter--;
            }
            if (specialMeter <= 0 || specialMeter == 1) {
                specialActive = false;
                specialMeter = 0;
            }

            if (animTicks >= 100) {
                animTicks = 0;
            }
        }

        // The tutorial filter runs before the action is turned into an animation.
        if (tutorialActive) {
            updateState();
            resetState();
        }

        // After a hit, once its animation ends or the hero is idle: death if a restart is pending,
        // the bonus stance 13 during a bonus, otherwise idle.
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
        // The end of the death animation 8 opens the retry screen; level is raised so unloadLevel
        // there frees this level.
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
        // A walk into an enemy flagged by checkCollisions is cancelled.
        if (currentAction == 3 && blockedLeft ||
                currentAction == 4 && blockedRight) {
            currentAction = 0;
            hero.setAnimation(1);
            blockedLeft = false;
            blockedRight = false;
        }
        // Idle shows animation 0, or the bonus stance 13; walking 1 to 4 shows 1, or 12 during a
        // bonus.
        if (currentAction == 0) {
            if (bonusActive && bonusUses > 0) {
                if (hero.getAnimation() != 13) {
                    hero.setAnimation(13);
                }
            } else
            if (hero.getAnimation() != 0) {
                hero.setAnimation(0);
            }
        }
        if (currentAction > 0 && currentAction <= 4) {
            if (bonusActive && bonusUses > 0) {
                if (hero.getAnimation() != 12) {
                    hero.setAnimation(12);
                }
            } else {
                if (hero.getAnimation() != 1) {
                    hero.setAnimation(1);
                }
            }
        }
        // When the walk animation ends while still walking sideways, the hero starts running
        // (animation 2, action 5 or 6).
        if ((hero.getAnimation() == 1 || hero.getAnimation() == 12) && !busy) {
            if (currentAction >= 3 && currentAction <= 4) {
                currentAction = facingRight ? (byte) 6 : (byte) 5;
                hero.setAnimation(2);
            } else if (bonusActive && bonusUses > 0) {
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

        // Actions 11 and 12 share animation 3, and 20 uses 18; both return to idle when done.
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

        // Combo steps 13, 14 and 15 start animations 5, 14 and 4, and only from idle.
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
        // Action 16 plays animation 15, which returns to idle and clears the action when done.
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

        // End of the bonus shot: hitPending is cleared, and the hero returns to the bonus stance
        // or, with no shots left, to idle.
        if (!busy && hero.getAnimation() == 6) {
            hitPending = false;
            if (bonusUses <= 0) {
                bonusActive = false;
                currentAction = 0;
                hero.setAnimation(0);
            } else {
                hero.setAnimation(13);
                currentAction = 21;
            }
        }

        // Action 26 starts the bonus shot, uses one shot and arms hitPending for findTargetX.
        if (currentAction == 26 && hero.getAnimation() != 6) {
            hero.setAnimation(6);
            hitPending = true;
            if (bonusUses > 0) {
                bonusUses--;
            }
        }

        // Action 10 plays animation 11; when it ends playerX takes the animator's x.
        if (currentAction == 10 && hero.getAnimation() != 11) {
            hero.setAnimation(11);
        }

        if (hero.getAnimation() == 11 && !busy) {
            playerX = hero.getX();
            hero.setAnimation(0);
        }

        // Sequences: 27 plays 9, then 28; 29 plays 17, then 28 with facing flipped and playerX
        // taken from the animator; 28 plays 10, which flips facing again and returns to idle.
        if (currentAction == 27 && hero.getAnimation() != 9) {
            hero.setAnimation(9);
        }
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
        previousY = playerY;

        // Speed per animation: walking 1 and 12 give 5, running 2 gives 7, 9 and 17 give 6, 11
        // gives 1, the rest 0. Walking up or down moves y by 3 and no x.
        switch (hero.getAnimation()) {

            case 12:

            case 1:
                slideSpeed = 5;
                // On level 2 a refused mode-1 move skips only the vertical step.
                if (level == 2) {
                    if (!canMoveTo(playerX + camera.getX(), playerY, 1)) {
                        break;
                    }

                }

                // The band test in handleKeys comes before this step, so y can end up to 2 pixels
                // past a limit.
                if (currentAction == 1 || currentAction == 22)

                {
                    if (!blockedAbove) {
                        playerY -= 3;
                    } else {
                        blockedAbove = false;
                    }
                    slideSpeed = 0;

                }

                if (currentAction == 2 || currentAction == 23)

                {
                    if (!blockedBelow) {
                        playerY += 3;
                    } else {
                        blockedBelow = false;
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
                    if (!canMoveTo(playerX + camera.getX(), playerY, 1)) {
                        break;
                    }

                }

                // slideSpeed is 0 on this path, so the bounds check against walkTopY and walkBottomY is
                // what limits Y.
                playerY += slideSpeed;
                if (playerY < walkTopY || playerY > walkBottomY) {
                    playerY -= slideSpeed;
                }
                slideSpeed = 0;

                break;

            case 15:
                slideSpeed = 0;
                break;

        }
        // Scrolling and collision checks use this frame's slideSpeed.
        updateScroll();

    }


    /**
     * Stops the hero at the first enemy on his row (within 5 pixels of y) that is not in state 5
     * or 8.
     */
    void checkCollisions() {
        for (int i = 0; i < entities.size(); i++) {
            Enemy enemy = (Enemy) entities.elementAt(i);
            if (Math.abs(enemy.animation.getY() - hero.getY()) > 5 || enemy.state == 5 || enemy.state == 8) {
                continue;
            }
            // diffX is the hero's next x minus the enemy's x, including this frame's step in the
            // facing direction. During action 16 no enemy blocks.
            int diffX = facingRight ? slideSpeed + hero.getX() - enemy.animation.getX() : hero.getX() - slideSpeed - enemy.animation.getX();
            // only the first enemy on the player's row is checked
            if (currentAction != 16) {
                // Type 1 blocks within 30 pixels, other types within 40; beyond that the check
                // ends.
                if (enemy.enemyType == 1) {
                    if (Math.abs(diffX) > 30) {
                        return;
                    }
                } else if (Math.abs(diffX) > 40) {
                    return;
                }

                if (hero.getX() != 0) {
                    // A negative gap sets lastSide 1 and blockedRight, otherwise lastSide 2 and
                    // blockedLeft; updatePlayer reads these flags to cancel actions 4 and 3.
                    if (diffX < 0) {
                        lastSide = 1;
                        blockedRight = true;
                    } else {
                        lastSide = 2;
                        blockedLeft = true;
                    }
                    // blockedBelow and blockedAbove each cancel the next 3 pixel vertical step in
                    // updatePlayer, on the side where the enemy sits.
                    if ((hero.getY() - enemy.animation.getY()) < 0) {
                        blockedBelow = true;
                    }
                    if ((hero.getY() - enemy.animation.getY()) > 0) {
                        blockedAbove = true;
                    }
                    // A blocked walk or run becomes idle, and the bonus walk 12 becomes the bonus
                    // stance.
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
                if (enemy.animation.getY() > playerY && enemy.animation.getY() < previousY ||
                        enemy.animation.getY() < playerY && enemy.animation.getY() > previousY) {
                    // previousY holds the Y from before this frame's movement, so restoring it
                    // undoes the whole step.
                    playerY = previousY;
                    return;
                }
                return;
            }
        }
    }


   void updateScroll() {
      // scrollDelta holds the old camera x here and ends as old minus new.
      scrollDelta = this.camera.getX();
      // On the first frame of play stopX is 0 and takes scrollOffset.
      if (this.stopX == 0) {
         this.stopX = this.scrollOffset;
      }

      // The camera cannot move left of stopX - scrollOffset, the previous stop's x.
      int cameraMin = this.stopX - this.scrollOffset;
      // Collision side flags are cleared before checkCollisions so that only this frame's movement
      // can set them.
      lastSide = 0;
      this.blockedLeft = false;
      this.blockedRight = false;
      this.blockedAbove = false;
      this.blockedBelow = false;
      this.checkCollisions();
      this.cameraOffset = playerX;
      // On level 2 the camera and hero move only when canMoveTo mode 0 allows.
      if (level != 2 || this.canMoveTo(playerX + this.camera.getX(), playerY, 0)) {
         this.scrollDirection = -1;
         // During action 29 the direction is the opposite of the facing: facing left moves right.
         if (currentAction == 29 && !facingRight) {
            this.scrollDirection = 0;
         } else if (currentAction == 29 && facingRight) {
            this.scrollDirection = 1;
         }

         if (this.scrollDirection == -1) {
            if (facingRight) {
               this.scrollDirection = 0;
            } else {
               this.scrollDirection = 1;
            }
         }

         switch (this.scrollDirection) {
            case 0:
               // Moving right: the camera leads once the hero is at screen x 80 or more, up to
               // stopX - 240; otherwise the hero walks up to x 215, where he stops unless moving
               // vertically or in action 29. Example: stopX 1000, camera 757, speed 5 gives camera
               // 760.
               if (currentAction != 0) {
                  if (playerX >= 80 && this.camera.getX() != this.stopX - 240) {
                     this.camera.setViewPosition(Math.min(this.camera.getX() + this.slideSpeed, this.stopX - 240), this.camera.getY());
                  } else if (playerX < 215) {
                     playerX += this.slideSpeed;
                  } else if (this.slideSpeed != 0 && currentAction != 1 && currentAction != 2 && currentAction != 29) {
                     if (bonusActive) {
                        hero.setAnimation(13);
                     } else {
                        hero.setAnimation(0);
                     }
                  }
               }

               // Recentres: while the hero is right of 80 and the camera can still move, both
               // shift by slideSpeed, pulling him back toward 80.
               if (playerX > 80 && this.camera.getX() < this.stopX - 240) {
                  this.camera.setViewPosition(Math.min(this.camera.getX() + this.slideSpeed, this.stopX - 240), this.camera.getY());
                  playerX -= this.slideSpeed;
               }
               break;
            case 1:
               // Moving left mirrors this: the camera follows while the hero is at x 160 or less,
               // down to the left limit; otherwise he walks down to x 25.
               if (currentAction != 0) {
                  if (playerX <= 160 && this.camera.getX() > cameraMin) {
                     this.camera.setViewPosition(Math.max(this.camera.getX() - this.slideSpeed, cameraMin), this.camera.getY());
                  } else {
                     log("currentX ssss" + playerX);
                     if (playerX > 25) {
                        log("currentX" + playerX);
                        playerX -= this.slideSpeed;
                     } else if (this.slideSpeed != 0 && currentAction != 1 && currentAction != 2 && currentAction != 29) {
                        if (bonusActive) {
                           hero.setAnimation(13);
                        } else {
                           hero.setAnimation(0);
                        }
                     }
                  }
               }

               // Recentres toward x 160 the same way.
               if (playerX < 160 && this.camera.getX() > cameraMin) {
                  this.camera.setViewPosition(Math.max(this.camera.getX() - this.slideSpeed, cameraMin), this.camera.getY());
                  playerX += this.slideSpeed;
               }
         }
      }

      // The animator's x follows playerX; y is left alone during actions 16, 27 and 29.
      hero.setX(playerX);
      if (currentAction != 27 && currentAction != 16 && currentAction != 29) {
         hero.setY(playerY);
      }

      scrollDelta -= this.camera.getX();
      // On level 2, scrolling past doorTriggerX switches collision to the fixed leftBound/rightBound
      // corridor and starts walkTopY at 200. The clampToBounds check makes this happen only once.
      if (level == 2 && this.camera.getX() > doorTriggerX && !clampToBounds) {
         clampToBounds = true;
         walkTopY = 200;
      }
   }

   /**
    * Scrolling onward is allowed only when there are entities, none of them is at or left of
    * leftBound, the hero's screen X is below rightBound - 32, and the hero's world X has reached
    * leftBound.
    */
   public void updateCanScrollOn() {
      this.canScrollOn = true;

      for (int i = 0; i < this.entities.size(); i++) {
         if (((Enemy)this.entities.elementAt(i)).posX <= leftBound || playerX >= rightBound - 32) {
            this.canScrollOn = false;
            break;
         }
      }

      if (this.entities.size() == 0) {
         this.canScrollOn = false;
      }

      if (playerX + this.camera.getX() < leftBound) {
         this.canScrollOn = false;
      }
   }

   /**
    * Only x matters; y and strict are ignored. With the default bounds, x from 1073 to 1295
    * passes.
    */
   public boolean isWithinBounds(int x, int y, boolean strict) {
      return x > leftBound && x < rightBound;
   }

   public boolean canMoveTo(int x, int y, int mode) {
      // In the clamped corridor, any x strictly inside (leftBound, rightBound) passes. Outside it, the
      // move is refused unless mode is 1, or the hero is facing away from the edge it has crossed.
      // mode 2 only relaxes the facing test, so it never turns a refusal into a pass.
      if (clampToBounds) {
         return x > leftBound && x < rightBound
               ? true
               : (x > leftBound || !facingRight || mode == 2) && (x < rightBound || facingRight || mode == 2) && mode != 1
                  ? false
                  : true;
      } else {
         // Tile mode: column and row come from the point, and edgeFlag marks y 216 to 254 within
         // the first 135 columns.
         int edgeFlag = 0;
         int column = x / this.tileWidth;
         if (y > 215 && y < 255 && column < 135) {
            edgeFlag = 1;
         }

         int row = y / this.tileHeight;
         switch (mode) {
            // Mode 0, scrolling: false only when the next column's flag is set, the point is
            // outside the edge band and the hero faces right.
            case 0:
               if (column > 0
                  && column < this.mapColumns - 1
                  && row >= 0
                  && row < this.mapRows
                  && this.passable[column + 1][row]) {
                  if (edgeFlag == 0 && facingRight) {
                     return false;
                  }

                  return true;
               }
               break;
            // Mode 1, vertical: true in the edge band; false when stepping up with the flag above
            // set, or down with the flag below set, and at column 126.
            case 1:
               if (edgeFlag != 0) {
                  return true;
               }

               if (row > 0
                  && row < this.mapRows - 1
                  && (
                     this.passable[column][row - 1]
                           && (currentAction == 1 || currentAction == 22)
                        || this.passable[column][row + 1] && (currentAction == 2 || currentAction == 23)
                  )) {
                  return false;
               }

               if (column == 126) {
                  return false;
               }
         }

         // Other modes, and cases not refused above, pass.
         return true;
      }
   }

   public static void log(String message) {
   }

   /**
    * Integer from min to max inclusive, since the remainder's magnitude is below max + 1 - min.
    * Example: min 2, max 5 gives 2 to 5.
    */
   public static int randomRange(int min, int max) {
      return Math.abs(random.nextInt() % (max + 1 - min)) + min;
   }

   /**
    * Drops the level-select images and cursor; loadLevelSelect rebuilds them.
    */
   public void freeLevelSelect() {
      this.bgImage = null;
      this.borderImage = null;
      this.logoImage = null;
      this.stageImages = null;
      this.backgroundImage2 = null;
      this.leftArrowImage = null;
      this.rightArrowImage = null;
      this.leftArrowHighlight = null;
      this.rightArrowHighlight = null;
      this.spriteFrames = null;
      this.spriteBank = null;
      this.selectCursor = null;
   }

   /**
    * Frames are set on the bank before the cursor is built over it; applyLevelSettings then starts
    * the entry animation for the current level.
    */
   public void loadLevelSelect() {
      this.backgroundImage2 = ResourceLoader.getImage(4126);
      this.leftArrowImage = ResourceLoader.getImage(2055);
      this.rightArrowImage = ResourceLoader.getImage(2056);
      this.leftArrowHighlight = ResourceLoader.getImage(4127);
      this.rightArrowHighlight = ResourceLoader.getImage(4128);
      this.stageImages = new Image[5];
      this.spriteFrames = ResourceLoader.loadFrames(4109);
      this.spriteBank = ResourceLoader.loadBank(4097);
      this.spriteBank.setFrames(this.spriteFrames);
      ResourceLoader.finishLoading();
      this.selectCursor = new Animator();
      this.selectCursor.setSpriteBank(this.spriteBank);
      this.applyLevelSettings();
      this.selectCursor.visible = true;
   }

   /**
    * The retry and score screens share endImage with the story screens.
    */
   public void loadRetryImages() {
      this.endImage = ResourceLoader.getImage(5183);
      this.imgRetryTop = ResourceLoader.getImage(5184);
      this.imgRetryBottom = ResourceLoader.getImage(5185);
   }

   public void freeRetryImages() {
      this.imgRetryTop = null;
      this.imgRetryBottom = null;
   }

   public void loadScoreImages() {
      this.endImage = ResourceLoader.getImage(5183);
      this.imgScoreTop = ResourceLoader.getImage(5186);
      this.imgScoreBottom = ResourceLoader.getImage(5187);
   }

   public void loadLevelClearedImages() {
      this.imgClearedTop = ResourceLoader.getImage(2061);
      this.imgClearedBottom = ResourceLoader.getImage(6144);
   }

   /**
    * Each level paints the marks of the levels before it, then the cursor. When the entry
    * animation ends, or actionReady is already set, the cursor takes its resting animation and the
    * level's own mark (26, 34, 44 or 61) is painted.
    */
   public void paintLevelSelect(Graphics graphics) {
      try {
         graphics.drawImage(this.backgroundImage2, 0, 0, Graphics.TOP | Graphics.LEFT);
         switch (level) {
            case 0:
               if (!this.selectCursor.animate(cursorFrame) || this.actionReady) {
                  if (this.selectCursor.getAnimation() != 0) {
                     this.selectCursor.setAnimation(0);
                  }

                  this.actionReady = true;
               }

               this.selectCursor.paint(graphics);
               if (this.actionReady) {
                  this.spriteBank.getElement(26).paint(graphics);
               }
               break;
            case 1:
               this.spriteBank.getElement(26).paint(graphics);
               this.spriteBank.getElement(11).paint(graphics);
               if (!this.selectCursor.animate(cursorFrame) || this.actionReady) {
                  if (this.selectCursor.getAnimation() != 2) {
                     this.selectCursor.setAnimation(2);
                  }

                  this.actionReady = true;
               }

               this.selectCursor.paint(graphics);
               if (this.actionReady) {
                  this.spriteBank.getElement(34).paint(graphics);
               }
               break;
            case 2:
               this.spriteBank.getElement(26).paint(graphics);
               this.spriteBank.getElement(34).paint(graphics);
               this.spriteBank.getElement(11).paint(graphics);
               this.spriteBank.getElement(12).paint(graphics);
               if (!this.selectCursor.animate(cursorFrame) || this.actionReady) {
                  if (this.selectCursor.getAnimation() != 4) {
                     this.selectCursor.setAnimation(4);
                  }

                  this.actionReady = true;
               }

               this.selectCursor.paint(graphics);
               if (this.actionReady) {
                  this.spriteBank.getElement(44).paint(graphics);
               }
               break;
            case 3:
               this.spriteBank.getElement(26).paint(graphics);
               this.spriteBank.getElement(34).paint(graphics);
               this.spriteBank.getElement(44).paint(graphics);
               this.spriteBank.getElement(11).paint(graphics);
               this.spriteBank.getElement(12).paint(graphics);
               this.spriteBank.getElement(13).paint(graphics);
               if (!this.selectCursor.animate(cursorFrame) || this.actionReady) {
                  if (this.selectCursor.getAnimation() != 6) {
                     this.selectCursor.setAnimation(6);
                  }

                  this.actionReady = true;
               }

               this.selectCursor.paint(graphics);
               if (this.actionReady) {
                  this.spriteBank.getElement(61).paint(graphics);
               }

               // Case 3 also repaints elements 11 and 12 and runs a second animate pass that
               // holds the cursor on level 3's resting animation and paints element 44.
               this.spriteBank.getElement(11).paint(graphics);
               this.spriteBank.getElement(12).paint(graphics);
               if (!this.selectCursor.animate(cursorFrame)) {
                  this.selectCursor.setAnimation(6);
                  this.actionReady = true;
               }

               this.selectCursor.paint(graphics);
               if (this.actionReady) {
                  this.spriteBank.getElement(44).paint(graphics);
               }
         }

         // Title and level name centred on x 125, since anchor 17 is HCENTER | TOP.
         graphics.setColor(16777215);
         this.drawText(graphics, "Select Level", 150, 125, 260, 17, 2);
         this.drawText(graphics, this.levelNames[level], 150, 125, 280, 17, 0);

         // Locked levels are covered by their overlay element
         for (int lvl = 3; lvl > maxLevel; lvl--) {
            // Example: maxLevel 1 covers levels 3 and 2 with elements 64 and 63.
            switch (lvl) {
               case 1:
                  this.spriteBank.getElement(62).paint(graphics);
                  break;
               case 2:
                  this.spriteBank.getElement(63).paint(graphics);
                  break;
               case 3:
                  this.spriteBank.getElement(64).paint(graphics);
            }
         }

         this.paintLevelArrows(graphics);
      } catch (Exception e) {
         e.printStackTrace();
         e.printStackTrace();
      }
   }

   /**
    * Arrows at y 275; the left one lights on every 10th animTick when a lower level exists, the
    * right one when a higher unlocked level exists.
    */
   public void paintLevelArrows(Graphics graphics) {
      graphics.drawImage(this.leftArrowImage, 40, 275, Graphics.TOP | Graphics.LEFT);
      graphics.drawImage(this.rightArrowImage, 190, 275, Graphics.TOP | Graphics.LEFT);
      if (level != 0 && animTick % 10 == 0) {
         graphics.drawImage(this.leftArrowHighlight, 40, 275, Graphics.TOP | Graphics.LEFT);
      }

      if (level != 3 && maxLevel > level && animTick % 10 == 0) {
         graphics.drawImage(this.rightArrowHighlight, 190, 275, Graphics.TOP | Graphics.LEFT);
      }

      animTick++;
   }

   public void onEvent(int event) {
   }

   /**
    * Accepts tileset ids 0 to 3 and entity type 87 only, throwing otherwise. tileFlags gets size +
    * 1 entries with index 0 set, so tile type 0 is always flagged.
    */
   public void beginTileset(int tileset, int size, int imageId, int tileWidth, int tileHeight, int entityType, int extraValue) {
      if (tileset != 0 && tileset != 1 && tileset != 2 && tileset != 3) {
         throw new IllegalStateException("Sorry, we were expecting a different tileset");
      } else if (entityType != 87) {
         throw new IllegalStateException("Sorry, we were expecting TilesetEntity instances");
      } else {
         this.tileFlags = new boolean[size + 1];
         this.tileFlags[0] = true;
         this.tilesetImageId = imageId;
         this.tileWidth = tileWidth;
         this.tileHeight = tileHeight;
      }
   }

   /**
    * Reads the flag for tile type index from the data with readBoolean.
    */
   public void setTileFlag(int entityType, int index) {
      if (entityType != 87) {
         throw new IllegalStateException("Sorry, we were expecting TilesetEntity instance");
      } else {
         this.tileFlags[index] = this.readBoolean();
      }
   }

   /**
    * Needs beginTileset first for the tile size and image. The camera view is the map size capped
    * at the view size, and passable gets one row array per column, all false until setTile.
    */
   public void createMap(int columns, int rows) {
      this.mapColumns = columns;
      this.mapRows = rows;
      this.mapPixelWidth = Math.min(this.getViewWidth(), columns * this.tileWidth);
      this.mapPixelHeight = Math.min(this.getViewHeight(), rows * this.tileHeight);
      this.camera = Camera.create(this.mapPixelWidth, this.mapPixelHeight);
      this.camera.setMap(columns, rows, ResourceLoader.getImage(this.tilesetImageId), this.tileWidth, this.tileHeight);
      this.passable = new boolean[columns][];

      for (int col = 0; col < columns; col++) {
         this.passable[col] = new boolean[rows];
      }
   }

   /**
    * Sets the map cell and copies the tile type's flag; tileType must lie within tileFlags.
    */
   public void setTile(int column, int row, int tileType) {
      this.camera.setCell(column, row, tileType);
      this.passable[column][row] = this.tileFlags[tileType];
   }

   // Allocates the position arrays of one entity layer and resets its counter
   public void createEntityLayer(int layerType, int size) {
      // Types 24 and 26 allocate the stop and spawn tables instead; types with no case, such as 5
      // and 25, throw.
      switch (layerType) {
         case 0:
            this.type0X = new int[size];
            this.type0Y = new int[size];
            this.type0Count = 0;
            break;
         case 1:
            this.type1X = new int[size];
            this.type1Y = new int[size];
            this.type1Count = 0;
            break;
         case 2:
            this.type2X = new int[size];
            this.type2Y = new int[size];
            this.type2Count = 0;
            break;
         case 3:
            this.healthKitX = new int[size];
            this.healthKitY = new int[size];
            this.type3Count = 0;
            break;
         case 4:
            this.type4X = new int[size];
            this.type4Y = new int[size];
            this.type4Count = 0;
            break;
         case 6:
            this.type6X = new int[size];
            this.type6Y = new int[size];
            this.type6Count = 0;
            break;
         case 7:
            this.type7X = new int[size];
            this.type7Y = new int[size];
            this.type7Count = 0;
            break;
         case 8:
            this.type8X = new int[size];
            this.type8Y = new int[size];
            this.type8Count = 0;
            break;
         case 9:
            this.type9X = new int[size];
            this.type9Y = new int[size];
            this.type9Count = 0;
            break;
         case 10:
            this.type10X = new int[size];
            this.type10Y = new int[size];
            this.type10Count = 0;
            break;
         case 11:
            this.type11X = new int[size];
            this.type11Y = new int[size];
            this.type11Count = 0;
            break;
         case 12:
            this.crateX = new int[size];
            this.crateY = new int[size];
            this.type12Count = 0;
            break;
         case 13:
            this.type13X = new int[size];
            this.type13Y = new int[size];
            this.type13Count = 0;
            break;
         case 14:
            this.type14X = new int[size];
            this.type14Y = new int[size];
            this.type14Count = 0;
            break;
         case 15:
            this.type15X = new int[size];
            this.type15Y = new int[size];
            this.type15Count = 0;
            break;
         case 16:
            this.type16X = new int[size];
            this.type16Y = new int[size];
            this.type16Count = 0;
            break;
         case 17:
            this.type17X = new int[size];
            this.type17Y = new int[size];
            this.type17Count = 0;
            break;
         case 18:
            this.type18X = new int[size];
            this.type18Y = new int[size];
            this.type18Count = 0;
            break;
         case 19:
            this.type19X = new int[size];
            this.type19Y = new int[size];
            this.type19Count = 0;
            break;
         case 20:
            this.type20X = new int[size];
            this.type20Y = new int[size];
            this.type20Count = 0;
            break;
         case 21:
            this.cloudX = new int[size];
            this.cloudY = new int[size];
            this.type21Count = 0;
            break;
         case 22:
            this.type22X = new int[size];
            this.type22Y = new int[size];
            this.type22Count = 0;
            break;
         case 23:
            this.signX = new int[size];
            this.signY = new int[size];
            this.type23Count = 0;
            break;
         case 24:
            // Four ints per stop: x, y and two values stored as bytes, [3] being its last spawn
            // step.
            this.stopTable = new int[size][4];
            break;
         case 26:
            // Eight slots per spawn step.
            this.spawnTable = new byte[size][8];
            break;
         case 27:
            this.type27X = new int[size];
            this.type27Y = new int[size];
            this.type27Count = 0;
            break;
         case 28:
            this.type28X = new int[size];
            this.type28Y = new int[size];
            this.type28Count = 0;
            break;
         case 29:
            this.type29X = new int[size];
            this.type29Y = new int[size];
            this.type29Count = 0;
            break;
         case 30:
            this.tallX = new int[size];
            this.tallY = new int[size];
            this.type30Count = 0;
            break;
         case 31:
            this.type31X = new int[size];
            this.type31Y = new int[size];
            this.type31Count = 0;
            break;
         case 32:
            this.type32X = new int[size];
            this.type32Y = new int[size];
            this.type32Count = 0;
            break;
         case 33:
            this.type33X = new int[size];
            this.type33Y = new int[size];
            this.type33Count = 0;
            break;
         case 34:
            this.type34X = new int[size];
            this.type34Y = new int[size];
            this.type34Count = 0;
            break;
         case 35:
            this.poleX = new int[size];
            this.poleY = new int[size];
            this.type35Count = 0;
            break;
         case 36:
            this.type36X = new int[size];
            this.type36Y = new int[size];
            this.type36Count = 0;
            break;
         case 37:
            this.type37X = new int[size];
            this.type37Y = new int[size];
            this.type37Count = 0;
            break;
         case 38:
            this.type38X = new int[size];
            this.type38Y = new int[size];
            this.type38Count = 0;
            break;
         case 44:
            this.type44X = new int[size];
            this.type44Y = new int[size];
            this.type44Count = 0;
            break;
         case 45:
            this.type45X = new int[size];
            this.type45Y = new int[size];
            this.type45Count = 0;
            break;
         case 46:
            this.type46X = new int[size];
            this.type46Y = new int[size];
            this.type46Count = 0;
            break;
         case 47:
            this.pillarX = new int[size];
            this.pillarY = new int[size];
            this.type47Count = 0;
            break;
         case 48:
            this.mushroomX = new int[size];
            this.mushroomY = new int[size];
            this.type48Count = 0;
            break;
         case 49:
            this.liftX = new int[size];
            this.liftY = new int[size];
            this.type49Count = 0;
            break;
         case 50:
            this.type50X = new int[size];
            this.type50Y = new int[size];
            this.type50Count = 0;
            break;
         case 51:
            this.chainX = new int[size];
            this.chainY = new int[size];
            this.type51Count = 0;
            break;
         case 52:
            this.doorX = new int[size];
            this.doorY = new int[size];
            this.type52Count = 0;
            break;
         case 53:
            this.bigCloudX = new int[size];
            this.bigCloudY = new int[size];
            this.type53Count = 0;
            break;
         case 54:
            this.type54X = new int[size];
            this.type54Y = new int[size];
            this.type54Count = 0;
            break;
         case 55:
            this.ropeX = new int[size];
            this.ropeY = new int[size];
            this.type55Count = 0;
            break;
         case 56:
            this.rockX = new int[size];
            this.rockY = new int[size];
            this.type56Count = 0;
            break;
         case 57:
            this.enemyAX = new int[size];
            this.enemyAY = new int[size];
            this.type57Count = 0;
            break;
         case 58:
            this.enemyBX = new int[size];
            this.enemyBY = new int[size];
            this.type58Count = 0;
            break;
         case 59:
            this.enemyCX = new int[size];
            this.enemyCY = new int[size];
            this.type59Count = 0;
            break;
         case 60:
            this.enemyDX = new int[size];
            this.enemyDY = new int[size];
            this.type60Count = 0;
            break;
         case 61:
            this.enemyEX = new int[size];
            this.enemyEY = new int[size];
            this.type61Count = 0;
            break;
         case 62:
            this.enemyFX = new int[size];
            this.enemyFY = new int[size];
            this.type62Count = 0;
            break;
         case 63:
            this.enemyGX = new int[size];
            this.enemyGY = new int[size];
            this.type63Count = 0;
            break;
         case 64:
            this.type64X = new int[size];
            this.type64Y = new int[size];
            this.type64Count = 0;
            break;
         case 65:
            this.type65X = new int[size];
            this.type65Y = new int[size];
            this.type65Count = 0;
            break;
         case 66:
            this.gateX = new int[size];
            this.gateY = new int[size];
            this.type66Count = 0;
            break;
         case 67:
            this.treeX = new int[size];
            this.treeY = new int[size];
            this.type67Count = 0;
            break;
         case 68:
            this.fenceX = new int[size];
            this.fenceY = new int[size];
            this.type68Count = 0;
            break;
         case 69:
            this.lampX = new int[size];
            this.lampY = new int[size];
            this.type69Count = 0;
            break;
         case 70:
            this.bannerX = new int[size];
            this.bannerY = new int[size];
            this.type70Count = 0;
            break;
         case 71:
            this.type71X = new int[size];
            this.type71Y = new int[size];
            this.type71Count = 0;
            break;
         case 72:
            this.type72X = new int[size];
            this.type72Y = new int[size];
            this.type72Count = 0;
            break;
         case 73:
            this.type73X = new int[size];
            this.type73Y = new int[size];
            this.type73Count = 0;
            break;
         case 74:
            this.type74X = new int[size];
            this.type74Y = new int[size];
            this.type74Count = 0;
            break;
         case 75:
            // Spikes, like chains at 51, are written only to slot 0 by storeRecord.
            this.spikeX = new int[size];
            this.spikeY = new int[size];
            this.type75Count = 0;
            break;
         case 76:
            this.type76X = new int[size];
            this.type76Y = new int[size];
            this.type76Count = 0;
            break;
         case 77:
            this.type77X = new int[size];
            this.type77Y = new int[size];
            this.type77Count = 0;
            break;
         case 78:
            this.type78X = new int[size];
            this.type78Y = new int[size];
            this.type78Count = 0;
            break;
         case 79:
            this.type79X = new int[size];
            this.type79Y = new int[size];
            this.type79Count = 0;
            break;
         case 80:
            this.type80X = new int[size];
            this.type80Y = new int[size];
            this.type80Count = 0;
            break;
         case 81:
            this.type81X = new int[size];
            this.type81Y = new int[size];
            this.type81Count = 0;
            break;
         case 82:
            this.type82X = new int[size];
            this.type82Y = new int[size];
            this.type82Count = 0;
            break;
         case 83:
            this.type83X = new int[size];
            this.type83Y = new int[size];
            this.type83Count = 0;
            break;
         case 84:
            this.type84X = new int[size];
            this.type84Y = new int[size];
            this.type84Count = 0;
            break;
         case 85:
            this.type85X = new int[size];
            this.type85Y = new int[size];
            this.type85Count = 0;
            break;
         case 86:
            this.busX = new int[size];
            this.busY = new int[size];
            this.type86Count = 0;
            break;
         default:
            throw new IllegalStateException("Sorry, expecting either a LocalEntityLandscape or a LocalEntityTeleport");
      }
   }


	// Appends a record of the given type at (x, y) to that type's list.
	public void storeRecord(int type, int x, int y) {
		// The type's arrays must have been created by createEntityLayer, and more records than its
		// size throws ArrayIndexOutOfBoundsException. Each landscape record calls readBits(0)
		// first.
		switch (type) {
			case 0:
				readBits(0);
				type0X[type0Count] = x;
				type0Y[type0Count] = y;
				type0Count++;
				break;
			case 1:
				readBits(0);
				type1X[type1Count] = x;
				type1Y[type1Count] = y;
				type1Count++;
				break;
			case 2:
				readBits(0);
				type2X[type2Count] = x;
				type2Y[type2Count] = y;
				type2Count++;
				break;
			case 3:
				readBits(0);
				healthKitX[type3Count] = x;
				healthKitY[type3Count] = y;
				type3Count++;
				break;
			case 4:
				readBits(0);
				type4X[type4Count] = x;
				type4Y[type4Count] = y;
				type4Count++;
				break;
			case 6:
				readBits(0);
				type6X[type6Count] = x;
				type6Y[type6Count] = y;
				type6Count++;
				break;
			case 7:
				readBits(0);
				type7X[type7Count] = x;
				type7Y[type7Count] = y;
				type7Count++;
				break;
			case 8:
				readBits(0);
				type8X[type8Count] = x;
				type8Y[type8Count] = y;
				type8Count++;
				break;
			case 9:
				readBits(0);
				type9X[type9Count] = x;
				type9Y[type9Count] = y;
				type9Count++;
				break;
			case 10:
				readBits(0);
				type10X[type10Count] = x;
				type10Y[type10Count] = y;
				type10Count++;
				break;
			case 11:
				readBits(0);
				type11X[type11Count] = x;
				type11Y[type11Count] = y;
				type11Count++;
				break;
			case 12:
				readBits(0);
				crateX[type12Count] = x;
				crateY[type12Count] = y;
				type12Count++;
				break;
			case 13:
				readBits(0);
				type13X[type13Count] = x;
				type13Y[type13Count] = y;
				type13Count++;
				break;
			case 14:
				readBits(0);
				type14X[type14Count] = x;
				type14Y[type14Count] = y;
				type14Count++;
				break;
			case 15:
				readBits(0);
				type15X[type15Count] = x;
				type15Y[type15Count] = y;
				type15Count++;
				break;
			case 16:
				readBits(0);
				type16X[type16Count] = x;
				type16Y[type16Count] = y;
				type16Count++;
				break;
			case 17:
				readBits(0);
				type17X[type17Count] = x;
				type17Y[type17Count] = y;
				type17Count++;
				break;
			case 18:
				readBits(0);
				type18X[type18Count] = x;
				type18Y[type18Count] = y;
				type18Count++;
				break;
			case 19:
				readBits(0);
				type19X[type19Count] = x;
				type19Y[type19Count] = y;
				type19Count++;
				break;
			case 20:
				readBits(0);
				type20X[type20Count] = x;
				type20Y[type20Count] = y;
				type20Count++;
				break;
			case 21:
				readBits(0);
				cloudX[type21Count] = x;
				cloudY[type21Count] = y;
				type21Count++;
				break;
			case 22:
				readBits(0);
				type22X[type22Count] = x;
				type22Y[type22Count] = y;
				type22Count++;
				break;
			case 23:
				readBits(0);
				signX[type23Count] = x;
				signY[type23Count] = y;
				type23Count++;
				break;
			case 24:
				// Stop record: a 16-bit stop index and two 16-bit values cast to byte, so only
				// their low 8 bits are kept, as -128 to 127.
				int i = readBits(16);
				int scale1 = readBits(16);
				int scale2 = readBits(16);
				stopTable[i][0] = x;
				stopTable[i][1] = y;
				stopTable[i][2] = (byte) scale1;
				stopTable[i][3] = (byte) scale2;
				break;
			case 26:
				// Spawn record: a 16-bit step index and eight 3-bit slots, each 0 to 7.
				int i2 = readBits(16);
				spawnTable[i2][0] = (byte)readBits(3);
				spawnTable[i2][1] = (byte)readBits(3);
				spawnTable[i2][2] = (byte)readBits(3);
				spawnTable[i2][3] = (byte)readBits(3);
				spawnTable[i2][4] = (byte)readBits(3);
				spawnTable[i2][5] = (byte)readBits(3);
				spawnTable[i2][6] = (byte)readBits(3);
				spawnTable[i2][7] = (byte)readBits(3);
				break;
			case 27:
				readBits(0);
				type27X[type27Count] = x;
				type27Y[type27Count] = y;
				type27Count++;
				break;
			case 28:
				readBits(0);
				type28X[type28Count] = x;
				type28Y[type28Count] = y;
				type28Count++;
				break;
			case 29:
				readBits(0);
				type29X[type29Count] = x;
				type29Y[type29Count] = y;
				type29Count++;
				break;
			case 30:
				readBits(0);
				tallX[type30Count] = x;
				tallY[type30Count] = y;
				type30Count++;
				break;
			case 31:
				readBits(0);
				type31X[type31Count] = x;
				type31Y[type31Count] = y;
				type31Count++;
				break;
			case 32:
				readBits(0);
				type32X[type32Count] = x;
				type32Y[type32Count] = y;
				type32Count++;
				break;
			case 33:
				readBits(0);
				type33X[type33Count] = x;
				type33Y[type33Count] = y;
				type33Count++;
				break;
			case 34:
				readBits(0);
				type34X[type34Count] = x;
				type34Y[type34Count] = y;
				type34Count++;
				break;
			case 35:
				readBits(0);
				poleX[type35Count] = x;
				poleY[type35Count] = y;
				type35Count++;
				break;
			case 36:
				readBits(0);
				type36X[type36Count] = x;
				type36Y[type36Count] = y;
				type36Count++;
				break;
			case 37:
				readBits(0);
				type37X[type37Count] = x;
				type37Y[type37Count] = y;
				type37Count++;
				break;
			case 38:
				readBits(0);
				type38X[type38Count] = x;
				type38Y[type38Count] = y;
				type38Count++;
				break;
			case 44:
				readBits(0);
				type44X[type44Count] = x;
				type44Y[type44Count] = y;
				type44Count++;
				break;
			case 45:
				readBits(0);
				type45X[type45Count] = x;
				type45Y[type45Count] = y;
				type45Count++;
				break;
			case 46:
				readBits(0);
				type46X[type46Count] = x;
				type46Y[type46Count] = y;
				type46Count++;
				break;
			case 47:
				readBits(0);
				pillarX[type47Count] = x;
				pillarY[type47Count] = y;
				type47Count++;
				break;
			case 48:
				readBits(0);
				mushroomX[type48Count] = x;
				mushroomY[type48Count] = y;
				type48Count++;
				break;
			case 49:
				readBits(0);
				liftX[type49Count] = x;
				liftY[type49Count] = y;
				type49Count++;
				break;
			case 50:
				readBits(0);
				type50X[type50Count] = x;
				type50Y[type50Count] = y;
				type50Count++;
				break;
			case 51:
				// Chains keep one position: each record overwrites slot 0 and no count changes.
				chainX[0] = x;
				chainY[0] = y;
				break;
			case 52:
				readBits(0);
				doorX[type52Count] = x;
				doorY[type52Count] = y;
				type52Count++;
				break;
			case 53:
				readBits(0);
				bigCloudX[type53Count] = x;
				bigCloudY[type53Count] = y;
				type53Count++;
				break;
			case 54:
				readBits(0);
				type54X[type54Count] = x;
				type54Y[type54Count] = y;
				type54Count++;
				break;
			case 55:
				readBits(0);
				ropeX[type55Count] = x;
				ropeY[type55Count] = y;
				type55Count++;
				break;
			case 56:
				readBits(0);
				rockX[type56Count] = x;
				rockY[type56Count] = y;
				type56Count++;
				break;
			case 57:
				readBits(0);
				enemyAX[type57Count] = x;
				enemyAY[type57Count] = y;
				type57Count++;
				break;
			case 58:
				readBits(0);
				enemyBX[type58Count] = x;
				enemyBY[type58Count] = y;
				type58Count++;
				break;
			case 59:
				readBits(0);
				enemyCX[type59Count] = x;
				enemyCY[type59Count] = y;
				type59Count++;
				break;
			case 60:
				readBits(0);
				enemyDX[type60Count] = x;
				enemyDY[type60Count] = y;
				type60Count++;
				break;
			case 61:
				readBits(0);
				enemyEX[type61Count] = x;
				enemyEY[type61Count] = y;
				type61Count++;
				break;
			case 62:
				readBits(0);
				enemyFX[type62Count] = x;
				enemyFY[type62Count] = y;
				type62Count++;
				break;
			case 63:
				readBits(0);
				enemyGX[type63Count] = x;
				enemyGY[type63Count] = y;
				type63Count++;
				break;
			case 64:
				readBits(0);
				type64X[type64Count] = x;
				type64Y[type64Count] = y;
				type64Count++;
				break;
			case 65:
				readBits(0);
				type65X[type65Count] = x;
				type65Y[type65Count] = y;
				type65Count++;
				break;
			case 66:
				readBits(0);
				gateX[type66Count] = x;
				gateY[type66Count] = y;
				type66Count++;
				break;
			case 67:
				readBits(0);
				treeX[type67Count] = x;
				treeY[type67Count] = y;
				type67Count++;
				break;
			case 68:
				readBits(0);
				fenceX[type68Count] = x;
				fenceY[type68Count] = y;
				type68Count++;
				break;
			case 69:
				readBits(0);
				lampX[type69Count] = x;
				lampY[type69Count] = y;
				type69Count++;
				break;
			case 70:
				readBits(0);
				bannerX[type70Count] = x;
				bannerY[type70Count] = y;
				type70Count++;
				break;
			case 71:
				readBits(0);
				type71X[type71Count] = x;
				type71Y[type71Count] = y;
				type71Count++;
				break;
			case 72:
				readBits(0);
				type72X[type72Count] = x;
				type72Y[type72Count] = y;
				type72Count++;
				break;
			case 73:
				readBits(0);
				type73X[type73Count] = x;
				type73Y[type73Count] = y;
				type73Count++;
				break;
			case 74:
				readBits(0);
				type74X[type74Count] = x;
				type74Y[type74Count] = y;
				type74Count++;
				break;
			case 75:
				// Spikes keep one position in slot 0, as chains do.
				spikeX[0] = x;
				spikeY[0] = y;
				break;
			case 76:
				readBits(0);
				type76X[type76Count] = x;
				type76Y[type76Count] = y;
				type76Count++;
				break;
			case 77:
				readBits(0);
				type77X[type77Count] = x;
				type77Y[type77Count] = y;
				type77Count++;
				break;
			case 78:
				readBits(0);
				type78X[type78Count] = x;
				type78Y[type78Count] = y;
				type78Count++;
				break;
			case 79:
				readBits(0);
				type79X[type79Count] = x;
				type79Y[type79Count] = y;
				type79Count++;
				break;
			case 80:
				readBits(0);
				type80X[type80Count] = x;
				type80Y[type80Count] = y;
				type80Count++;
				break;
			case 81:
				readBits(0);
				type81X[type81Count] = x;
				type81Y[type81Count] = y;
				type81Count++;
				break;
			case 82:
				readBits(0);
				type82X[type82Count] = x;
				type82Y[type82Count] = y;
				type82Count++;
				break;
			case 83:
				readBits(0);
				type83X[type83Count] = x;
				type83Y[type83Count] = y;
				type83Count++;
				break;
			case 84:
				readBits(0);
				type84X[type84Count] = x;
				type84Y[type84Count] = y;
				type84Count++;
				break;
			case 85:
				readBits(0);
				type85X[type85Count] = x;
				type85Y[type85Count] = y;
				type85Count++;
				break;
			case 86:
				readBits(0);
				busX[type86Count] = x;
				busY[type86Count] = y;
				type86Count++;
				break;
			default:
				throw new IllegalStateException("Sorry, expecting either a LocalEntityLandscape or a LocalEntityTeleport");
		}
	}


    /**
     * Draws the static props for the current level. Each pass uses frame 0 of one sprite list with
     * the matching X array as x and Y array as y, so each X/Y pair must have equal
     * length. Level 0 draws nothing. Any level other than 0 to 3 also draws nothing.
     */
    public void drawSceneBackground(Graphics graphics) {
        switch (level) {
        case 0:
            return;

        case 1:
            // Positions go to camera.drawSprite as stored, without subtracting camera.getX() as
            // drawLayers does.
            for (int i = 0; i < type0X.length; ++i) {
                camera.drawSprite(entityList15[0], type0X[i], type0Y[i], 0);
            }
            for (int i = 0; i < type1X.length; ++i) {
                camera.drawSprite(entityList16[0], type1X[i], type1Y[i], 0);
            }
            for (int i = 0; i < type13X.length; ++i) {
                camera.drawSprite(entityList18[0], type13X[i], type13Y[i], 0);
            }
            for (int i = 0; i < type14X.length; ++i) {
                camera.drawSprite(entityList19[0], type14X[i], type14Y[i], 0);
            }
            for (int i = 0; i < type15X.length; ++i) {
                camera.drawSprite(entityList20[0], type15X[i], type15Y[i], 0);
            }
            for (int i = 0; i < type16X.length; ++i) {
                camera.drawSprite(entityList21[0], type16X[i], type16Y[i], 0);
            }
            for (int i = 0; i < type17X.length; ++i) {
                camera.drawSprite(entityList22[0], type17X[i], type17Y[i], 0);
            }
            for (int i = 0; i < type18X.length; ++i) {
                camera.drawSprite(entityList23[0], type18X[i], type18Y[i], 0);
            }
            for (int i = 0; i < type19X.length; ++i) {
                camera.drawSprite(entityList24[0], type19X[i], type19Y[i], 0);
            }
            for (int i = 0; i < type20X.length; ++i) {
                camera.drawSprite(entityList25[0], type20X[i], type20Y[i], 0);
            }
            for (int i = 0; i < type36X.length; ++i) {
                camera.drawSprite(entityList26[0], type36X[i], type36Y[i], 0);
            }
            for (int i = 0; i < type2X.length; ++i) {
                camera.drawSprite(entityList17[0], type2X[i], type2Y[i], 0);
            }
            break;
        case 2:
            for (int i = 0; i < type64X.length; ++i) {
                camera.drawSprite(entityList49[0], type64X[i], type64Y[i], 0);
            }
            for (int i = 0; i < type65X.length; ++i) {
                camera.drawSprite(entityList50[0], type65X[i], type65Y[i], 0);
            }
            for (int i = 0; i < type8X.length; ++i) {
                camera.drawSprite(entityList30[0], type8X[i], type8Y[i], 0);
            }
            for (int i = 0; i < type9X.length; ++i) {
                camera.drawSprite(entityList31[0], type9X[i], type9Y[i], 0);
            }
            for (int i = 0; i < type10X.length; ++i) {
                camera.drawSprite(entityList34[0], type10X[i], type10Y[i], 0);
            }
            for (int i = 0; i < type6X.length; ++i) {
                camera.drawSprite(entityList28[0], type6X[i], type6Y[i], 0);
            }
            for (int i = 0; i < type7X.length; ++i) {
                camera.drawSprite(entityList29[0], type7X[i], type7Y[i], 0);
            }
            for (int i = 0; i < type76X.length; ++i) {
                camera.drawSprite(entityList32[0], type76X[i], type76Y[i], 0);
            }
            for (int i = 0; i < type77X.length; ++i) {
                camera.drawSprite(entityList33[0], type77X[i], type77Y[i], 0);
            }
            for (int i = 0; i < type46X.length; ++i) {
                camera.drawSprite(entityList39[0], type46X[i], type46Y[i], 0);
            }
            // The last door is left to renderFrame, and cloud 1 to renderFrame's own cloud pass.
            for (int i = 0; i < doorX.length - 1; ++i) {
                camera.drawSprite(doorSprites[0], doorX[i], doorY[i], 0);
            }
            for (int i = 0; i < type45X.length; ++i) {
                camera.drawSprite(entityList38[0], type45X[i], type45Y[i], 0);
            }
            for (int i = 0; i < type50X.length; ++i) {
                camera.drawSprite(entityList43[0], type50X[i], type50Y[i], 0);
            }
            for (int i = 0; i < type44X.length; ++i) {
                camera.drawSprite(entityList48[0], type44X[i], type44Y[i], 0);
            }
            for (int i = 0; i < bigCloudX.length; ++i) {
                if (i != 1) {
                    camera.drawSprite(bigCloudSprites[0], bigCloudX[i], bigCloudY[i], 0);
                }
            }
            break;

        case 3:
            for (int i = 0; i < type71X.length; ++i) {
                camera.drawSprite(entityList64[0], type71X[i], type71Y[i], 0);
            }
            for (int i = 0; i < type72X.length; ++i) {
                camera.drawSprite(entityList65[0], type72X[i], type72Y[i], 0);
            }
            for (int i = 0; i < type73X.length; ++i) {
                camera.drawSprite(entityList66[0], type73X[i], type73Y[i],
                        0);
            }
            for (int i = 0; i < type74X.length; ++i) {
                camera.drawSprite(entityList67[0], type74X[i], type74Y[i], 0);
            }
            for (int i = 0; i < type78X.length; ++i) {
                camera.drawSprite(entityList73[0], type78X[i], type78Y[i], 0);
            }
            for (int i = 0; i < type79X.length; ++i) {
                camera.drawSprite(entityList74[0], type79X[i], type79Y[i], 0);
            }
            for (int i = 0; i < type80X.length; ++i) {
                camera.drawSprite(entityList75[0], type80X[i], type80Y[i], 0);
            }
            for (int i = 0; i < type81X.length; ++i) {
                camera.drawSprite(entityList76[0], type81X[i], type81Y[i], 0);
            }
            for (int i = 0; i < type82X.length; ++i) {
                camera.drawSprite(entityList69[0], type82X[i], type82Y[i], 0);
            }
            for (int i = 0; i < type83X.length; ++i) {
                camera.drawSprite(entityList70[0], type83X[i], type83Y[i], 0);
            }
            for (int i = 0; i < type84X.length; ++i) {
                camera.drawSprite(entityList71[0], type84X[i], type84Y[i], 0);
            }
            for (int i = 0; i < type85X.length; ++i) {
                camera.drawSprite(entityList72[0], type85X[i], type85Y[i], 0);
            }
            for (int i = 0; i < type27X.length; ++i) {
                camera.drawSprite(entityList51[0], type27X[i], type27Y[i],
                        0);
            }
            for (int i = 0; i < type28X.length; ++i) {
                camera.drawSprite(entityList52[0], type28X[i], type28Y[i],
                        0);
            }
            for (int i = 0; i < type31X.length; ++i) {
                camera.drawSprite(entityList53[0], type31X[i], type31Y[i],
                        0);
            }
            for (int i = 0; i < type32X.length; ++i) {
                camera.drawSprite(entityList54[0], type32X[i], type32Y[i],
                        0);
            }
            for (int i = 0; i < type37X.length; ++i) {
                camera.drawSprite(entityList55[0], type37X[i], type37Y[i],
                        0);
            }
            for (int i = 0; i < type38X.length; ++i) {
                camera.drawSprite(entityList56[0], type38X[i], type38Y[i],
                        0);
            }
            break;

        }
    }

    /**
     * Paints a 95-pixel black backing and then a red fill playerHealth pixels wide at (healthBarX,
     * healthBarY). With playerHealth at 95 the bar is full, and at 47 about half of it is red. A
     * value above 95 spills the red past the black backing. Because playerHealth is static, every
     * GameScreen shares one value.
     */
    public void drawHealthBar(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(healthBarX, healthBarY, 95, healthBarHeight);
        graphics.setColor(255, 0, 0);
        graphics.fillRect(healthBarX, healthBarY, playerHealth, healthBarHeight);
    }

    public void drawTopBar(Graphics graphics) {
        // Slides the header image up 10 pixels per call while bobOffset is positive: from 175 it
        // takes 18 calls and ends at -5.
        if (bobOffset > 0) {
            bobOffset -= 10;
        }
        // The image is centred on x=120 with its top edge at 85 + bobOffset.
        graphics.drawImage(extraImage, 120, 85 + bobOffset, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Frees the menu sheets and cursor; loadAssets rebuilds them.
     */
    public void releaseImages() {
        menuLabelFrames = null;
        menuLabelBank = null;
        menuRowBank = null;
        cursor = null;
        menuImageA = null;
        menuImageB = null;
        textSheetA = null;
        textSheetB = null;
        textSheetC = null;
        textSheetD = null;
    }

    /** default access — reads the private hud */
    static Hud getHud(GameScreen s) {
        return s.hud;
    }

}
