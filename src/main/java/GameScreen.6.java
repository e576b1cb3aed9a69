import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game screen that owns the tile map, camera, hero position, per-type entity position tables and
 * the level-select and end-of-level images. Hero state (playerX, playerY, currentAction,
 * facingRight) is static and shared with other code.
 */
public class GameScreen extends BaseScreen implements Updatable {
   public int scrollOffset = 0;
   public static Random random;
   static int cursorFrame;
   static byte level = 0;
   public static boolean bonusActive = false;
   public static int maxLevel;
   public String[] levelNames = new String[]{"Birth of a Don", "Rise to Power", "Fires of Vengeance", "The Final Revenge"};
   public static int endTimer;
   public static int doorTriggerX = 1007;
   public boolean hasTarget = false;
   int blinkTimer = 0;
   private int scrollDirection;
   public static int leftBound = 1072;
   public static int maxX2 = 1296;
   public static int playerX;
   public static int playerY;
   public static boolean facingRight;
   public static byte currentAction;
   static Animator hero;
   Vector entities;
   public static byte animTick;
   boolean canScrollOn;
   int slideSpeed;
   int cameraOffset;
   int stopX;
   public static int scrollDelta = 0;
   public static byte lastSide = 0;
   public boolean hitLeft;
   public boolean dropPending;
   public boolean hitTop;
   public boolean hitBottom;
   public static boolean clampToBounds;
   public Image bgImage;
   public Image borderImage;
   public Image[] stageImages;
   public Image backgroundImage2;
   public Image rightArrowImage;
   public Image leftArrowImage;
   public Image leftArrowHighlight;
   public Image rightArrowHighlight;
   public Image logoImage;
   public Image endImage;
   public Image imgRetryTop;
   public Image imgRetryBottom;
   public SpriteFrame[] spriteFrames;
   public Hud2 spriteBank;
   public Animator levelManager;
   public Image imgScoreTop;
   public Image imgScoreBottom;
   public Image imgLoseTop;
   public Image imgLoseBottom;
   public boolean actionReady;
   int tilesetImageId;
   boolean[] tileFlags;
   int tileWidth;
   int tileHeight;
   int mapPixelWidth;
   int mapPixelHeight;
   int mapColumns;
   int mapRows;
   Camera camera;
   boolean[][] passable;
   int[][] stopTable;
   byte[][] spawnTable;
   int[] cloudX;
   int[] cloudY;
   int[] treeX;
   int[] treeY;
   int[] fenceX;
   int[] fenceY;
   int[] lampX;
   int[] lampY;
   int[] type22Keys;
   int[] type22Values;
   int[] signX;
   int[] signY;
   int[] type29Keys;
   int[] type29Values;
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
   int[] hazardX;
   int[] hazardY;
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
   int[] type0Keys;
   int[] type0Values;
   int[] type1Keys;
   int[] type1Values;
   int[] type2Keys;
   int[] type2Values;
   int[] type13Keys;
   int[] type13Values;
   int[] type14Keys;
   int[] type14Values;
   int[] type15Keys;
   int[] type15Values;
   int[] type16Keys;
   int[] type16Values;
   int[] type17Keys;
   int[] type17Values;
   int[] type18Keys;
   int[] type18Values;
   int[] type19Keys;
   int[] type19Values;
   int[] type20Keys;
   int[] type20Values;
   int[] type36Keys;
   int[] type36Values;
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
   int[] type4Keys;
   int[] type4Values;
   int[] type8Keys;
   int[] type8Values;
   int[] type9Keys;
   int[] type9Values;
   int[] type76Keys;
   int[] type76Values;
   int[] type6Keys;
   int[] type6Values;
   int[] type7Keys;
   int[] type7Values;
   int[] type77Keys;
   int[] type77Values;
   int[] type10Keys;
   int[] type10Values;
   int[] type11Keys;
   int[] type11Values;
   int[] type33Keys;
   int[] type33Values;
   int[] type34Keys;
   int[] type34Values;
   int[] doorX;
   int[] doorY;
   int[] type44Keys;
   int[] type44Values;
   int[] pillarSlots;
   int[] type45Values;
   int[] type46Keys;
   int[] type46Values;
   int[] pillarX;
   int[] pillarY;
   int[] mushroomX;
   int[] mushroomY;
   int[] liftX;
   int[] liftY;
   int[] type50Keys;
   int[] type50Values;
   int[] bigCloudX;
   int[] bigCloudY;
   int[] type54Keys;
   int[] type54Values;
   int[] ropeX;
   int[] ropeY;
   int[] type64Keys;
   int[] type64Values;
   int[] type65Keys;
   int[] type65Values;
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
   int[] type27Keys;
   int[] type27Values;
   int[] type28Keys;
   int[] type28Values;
   int[] type31Keys;
   int[] type31Values;
   int[] type32Keys;
   int[] type32Values;
   int[] type37Keys;
   int[] type37Values;
   int[] type38Keys;
   int[] type38Values;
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
   int[] type71Keys;
   int[] type71Values;
   int[] type72Keys;
   int[] type72Values;
   int[] type73Keys;

   /**
    * Per-frame camera and hero update. The hero's playerX is a screen coordinate, so the world
    * position is playerX plus the camera view X. On return scrollDelta holds the old view X minus
    * the new one, so it is positive when the camera moved left.
    */
   void updateScroll() {
      // Records the view X before any movement, so that subtracting the final view X at the end
      // yields how far the camera moved this frame.
      scrollDelta = this.camera.getViewX();
      // A zero stopX means no stop point has been set yet, so it falls back to scrollOffset. That
      // makes cameraMin zero until a real stop point is set.
      if (this.stopX == 0) {
         this.stopX = this.scrollOffset;
      }

      // Lowest view X the camera may scroll back to. For example, with stopX = 900 and
      // scrollOffset = 300 the camera cannot go left of 600.
      int cameraMin = this.stopX - this.scrollOffset;
      // Collision side flags are cleared before updateMovement so that only this frame's movement
      // can set them.
      lastSide = 0;
      this.hitBottom = false;
      this.hitTop = false;
      this.dropPending = false;
      this.hitLeft = false;
      this.updateMovement();
      // Keeps the hero's screen X from after movement but before any camera sliding in this frame.
      this.cameraOffset = playerX;
      // On level 2 the camera and hero only slide while the tile ahead is passable. On other
      // levels sliding always runs.
      if (level != 2 || this.canMoveTo(playerX + this.camera.getViewX(), playerY, 0)) {
         // -1 marks "not decided yet". Action 29 picks a direction from facing first, and the
         // fallback below then resolves every other action the same way.
         this.scrollDirection = -1;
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

         // Direction 0 scrolls the view right, toward stopX - 240, and direction 1 scrolls it
         // left, toward cameraMin.
         switch (this.scrollDirection) {
            case 0:
               if (currentAction != 0) {
                  // Once the hero is at least 80 px in, the camera advances instead of the hero,
                  // up to stopX - 240. The 240 keeps the right edge of the view from passing
                  // stopX.
                  if (playerX >= 80 && this.camera.getViewX() != this.stopX - 240) {
                     this.camera.setViewPosition(Math.min(this.camera.getViewX() + this.slideSpeed, this.stopX - 240), this.camera.getViewY());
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

               // Moves the camera and pulls the hero back by the same amount, so the hero's world
               // position stays unchanged while the view slides. With slideSpeed 4 and the hero at
               // 120, the view gains 4 and the hero drops to 116. The Math.min clamp can move the
               // camera less than slideSpeed while the hero still shifts a full slideSpeed.
               if (playerX > 80 && this.camera.getViewX() < this.stopX - 240) {
                  this.camera.setViewPosition(Math.min(this.camera.getViewX() + this.slideSpeed, this.stopX - 240), this.camera.getViewY());
                  playerX -= this.slideSpeed;
               }
               break;
            case 1:
               if (currentAction != 0) {
                  // Mirror of direction 0. The camera scrolls left while the hero is within 160 px
                  // of the left edge and the view is still above cameraMin. Otherwise the hero
                  // walks left down to x 25.
                  if (playerX <= 160 && this.camera.getViewX() > cameraMin) {
                     this.camera.setViewPosition(Math.max(this.camera.getViewX() - this.slideSpeed, cameraMin), this.camera.getViewY());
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

               // Same compensation as the right-scroll branch. The view moves left by slideSpeed
               // and the hero moves right by the same amount.
               if (playerX < 160 && this.camera.getViewX() > cameraMin) {
                  this.camera.setViewPosition(Math.max(this.camera.getViewX() - this.slideSpeed, cameraMin), this.camera.getViewY());
                  playerX += this.slideSpeed;
               }
         }
      }

      hero.setX(playerX);
      // Actions 27, 16 and 29 leave the sprite's Y alone, so their own vertical motion is not
      // overwritten by playerY.
      if (currentAction != 27 && currentAction != 16 && currentAction != 29) {
         hero.setY(playerY);
      }

      // Becomes old view X minus new view X, so other code can shift world-anchored objects by the
      // camera's movement this frame.
      scrollDelta -= this.camera.getViewX();
      // On level 2, scrolling past doorTriggerX switches collision to the fixed leftBound/maxX2
      // corridor and starts endTimer at 200. The clampToBounds check makes this happen only once.
      if (level == 2 && this.camera.getViewX() > doorTriggerX && !clampToBounds) {
         clampToBounds = true;
         endTimer = 200;
      }
   }

   /**
    * Scrolling onward is allowed only when there are entities, none of them is at or left of
    * leftBound, the hero's screen X is below maxX2 - 32, and the hero's world X has reached
    * leftBound.
    */
   public void updateCanScrollOn() {
      this.canScrollOn = true;

      // The hero test sits inside the loop, so it is only checked when there is at least one
      // entity. The size check below covers the empty case.
      for (int i = 0; i < this.entities.size(); i++) {
         // Assumes every element of entities is an Enemy. Any other type throws ClassCastException
         // here.
         if (((Enemy)this.entities.elementAt(i)).posX <= leftBound || playerX >= maxX2 - 32) {
            this.canScrollOn = false;
            break;
         }
      }

      if (this.entities.size() == 0) {
         this.canScrollOn = false;
      }

      if (playerX + this.camera.getViewX() < leftBound) {
         this.canScrollOn = false;
      }
   }

   /**
    * Only x is tested. y and strict have no effect.
    */
   public boolean isWithinBounds(int x, int y, boolean strict) {
      return x > leftBound && x < maxX2 ? true : false;
   }

   /**
    * Collision query in world coordinates. mode 0 checks the column ahead, and mode 1 checks
    * vertical moves for actions 1/22 (up) and 2/23 (down).
    */
   public boolean canMoveTo(int x, int y, int mode) {
      // In the clamped corridor, any x strictly inside (leftBound, maxX2) passes. Outside it, the
      // move is refused unless mode is 1, or the hero is facing away from the edge it has crossed.
      // mode 2 only relaxes the facing test, so it never turns a refusal into a pass.
      if (clampToBounds) {
         return x > leftBound && x < maxX2
               ? true
               : (x > leftBound || !facingRight || mode == 2) && (x < maxX2 || facingRight || mode == 2) && mode != 1
                  ? false
                  : true;
      } else {
         int edgeFlag = 0;
         // Integer division turns the pixel position into tile indices. tileWidth and tileHeight
         // must be set by beginTileset first, or this divides by zero.
         int column = x / this.tileWidth;
         // A horizontal band (y 216..254) left of column 135 is flagged. This affects both the
         // forward check and the vertical checks below.
         if (y > 215 && y < 255 && column < 135) {
            edgeFlag = 1;
         }

         int row = y / this.tileHeight;
         switch (mode) {
            case 0:
               // Looks at column + 1. The bounds test stops at mapColumns - 2, so that index stays
               // inside the array. Outside the map, or on a blocked tile, the code falls through
               // to true.
               if (column > 0
                  && column < this.mapColumns - 1
                  && row >= 0
                  && row < this.mapRows
                  && this.passable[column + 1][row]) {
                  // Even when the next tile is passable, a right-facing hero outside the flagged
                  // band is refused.
                  if (edgeFlag == 0 && facingRight) {
                     return false;
                  }

                  return true;
               }
               break;
            case 1:
               if (edgeFlag != 0) {
                  return true;
               }

               // A vertical move is refused when the tile above (moving up) or below (moving down)
               // is passable. Rows 0 and mapRows - 1 skip this test so that row ± 1 stays in
               // range.
               if (row > 0
                  && row < this.mapRows - 1
                  && (
                     this.passable[column][row - 1]
                           && (currentAction == 1 || currentAction == 22)
                        || this.passable[column][row + 1] && (currentAction == 2 || currentAction == 23)
                  )) {
                  return false;
               }

               // Column 126 blocks every mode-1 move outside the flagged band.
               if (column == 126) {
                  return false;
               }
         }

         return true;
      }
   }

   public static void log(String message) {
   }

   /**
    * Returns a value in [min, max] inclusive. For min 2 and max 5 it is |r % 4| + 2, so 2..5.
    * random must be assigned before the first call, and max must be at least min or the modulus is
    * zero or negative.
    */
   public static int randomRange(int min, int max) {
      return Math.abs(random.nextInt() % (max + 1 - min)) + min;
   }

   /**
    * Drops the references loaded by loadLevelSelect, plus bgImage, borderImage and logoImage, so
    * they can be garbage-collected.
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
      this.levelManager = null;
   }

   public void loadLevelSelect() {
      this.backgroundImage2 = ResourceLoader.getImage(4126);
      this.leftArrowImage = ResourceLoader.getImage(2055);
      this.rightArrowImage = ResourceLoader.getImage(2056);
      this.leftArrowHighlight = ResourceLoader.getImage(4127);
      this.rightArrowHighlight = ResourceLoader.getImage(4128);
      // Allocates five empty slots. No image is loaded into them here.
      this.stageImages = new Image[5];
      this.spriteFrames = ResourceLoader.loadFrames(4109);
      this.spriteBank = ResourceLoader.loadSpriteBank(4097);
      // Frames must be attached before finishLoading and before the animator uses this bank.
      this.spriteBank.setFrames(this.spriteFrames);
      ResourceLoader.finishLoading();
      this.levelManager = new Animator();
      this.levelManager.setSpriteBank(this.spriteBank);
      // Runs after the sprite bank is attached, so that any level settings apply to a ready
      // animator.
      this.applyLevelSettings();
      this.levelManager.visible = true;
   }

   public void loadRetryImages() {
      this.endImage = ResourceLoader.getImage(5183);
      this.imgRetryTop = ResourceLoader.getImage(5184);
      this.imgRetryBottom = ResourceLoader.getImage(5185);
   }

   /**
    * endImage is left loaded, because loadScoreImages loads the same resource again.
    */
   public void freeRetryImages() {
      this.imgRetryTop = null;
      this.imgRetryBottom = null;
   }

   public void loadScoreImages() {
      this.endImage = ResourceLoader.getImage(5183);
      this.imgScoreTop = ResourceLoader.getImage(5186);
      this.imgScoreBottom = ResourceLoader.getImage(5187);
   }

   public void loadLoseImages() {
      this.imgLoseTop = ResourceLoader.getImage(2061);
      this.imgLoseBottom = ResourceLoader.getImage(6144);
   }

   /**
    * Each level case first paints the overlay elements of earlier levels, then plays the cursor
    * animation once. When the animation ends, or actionReady is already set, it holds on the
    * level's resting animation (0, 2, 4 or 6) and shows that level's highlight element.
    */
   public void paintLevelSelect(Graphics graphics) {
      try {
         graphics.drawImage(this.backgroundImage2, 0, 0, 20);
         switch (level) {
            case 0:
               // animate returns false once the animation is finished. Because actionReady is set
               // after that, later frames skip straight to the resting state.
               if (!this.levelManager.animate(cursorFrame) || this.actionReady) {
                  if (this.levelManager.getAnimation() != 0) {
                     this.levelManager.setAnimation(0);
                  }

                  this.actionReady = true;
               }

               this.levelManager.paint(graphics);
               if (this.actionReady) {
                  this.spriteBank.getElement(26).paint(graphics);
               }
               break;
            case 1:
               this.spriteBank.getElement(26).paint(graphics);
               this.spriteBank.getElement(11).paint(graphics);
               if (!this.levelManager.animate(cursorFrame) || this.actionReady) {
                  if (this.levelManager.getAnimation() != 2) {
                     this.levelManager.setAnimation(2);
                  }

                  this.actionReady = true;
               }

               this.levelManager.paint(graphics);
               if (this.actionReady) {
                  this.spriteBank.getElement(34).paint(graphics);
               }
               break;
            case 2:
               this.spriteBank.getElement(26).paint(graphics);
               this.spriteBank.getElement(34).paint(graphics);
               this.spriteBank.getElement(11).paint(graphics);
               this.spriteBank.getElement(12).paint(graphics);
               if (!this.levelManager.animate(cursorFrame) || this.actionReady) {
                  if (this.levelManager.getAnimation() != 4) {
                     this.levelManager.setAnimation(4);
                  }

                  this.actionReady = true;
               }

               this.levelManager.paint(graphics);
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
               if (!this.levelManager.animate(cursorFrame) || this.actionReady) {
                  if (this.levelManager.getAnimation() != 6) {
                     this.levelManager.setAnimation(6);
                  }

                  this.actionReady = true;
               }

               this.levelManager.paint(graphics);
               if (this.actionReady) {
                  this.spriteBank.getElement(61).paint(graphics);
               }

               // Case 3 also repaints elements 11 and 12 and runs a second animate pass that can
               // switch the animation to 4 and paint element 44.
               this.spriteBank.getElement(11).paint(graphics);
               this.spriteBank.getElement(12).paint(graphics);
               if (!this.levelManager.animate(cursorFrame)) {
                  this.levelManager.setAnimation(4);
                  this.actionReady = true;
               }

               this.levelManager.paint(graphics);
               if (this.actionReady) {
                  this.spriteBank.getElement(44).paint(graphics);
               }
         }

         graphics.setColor(16777215);
         this.drawText(graphics, "Select Level", 150, 125, 260, 17, 2);
         this.drawText(graphics, this.levelNames[level], 150, 125, 280, 17, 0);

         // Locked levels are covered by their overlay element
         for (int lvl = 3; lvl > maxLevel; lvl--) {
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

   public void paintLevelArrows(Graphics graphics) {
      graphics.drawImage(this.leftArrowImage, 40, 275, 20);
      graphics.drawImage(this.rightArrowImage, 190, 275, 20);
      // Highlights blink, showing on one frame in ten. The left arrow lights when a lower level
      // exists, and the right arrow lights only when a higher level is unlocked.
      if (level != 0 && animTick % 10 == 0) {
         graphics.drawImage(this.leftArrowHighlight, 40, 275, 20);
      }

      if (level != 3 && maxLevel > level && animTick % 10 == 0) {
         graphics.drawImage(this.rightArrowHighlight, 190, 275, 20);
      }

      // animTick is a byte and wraps from 127 to -128. The % 10 test still works on negative
      // values because Java keeps the sign of the dividend, so -10 % 10 == 0, but the spacing
      // between blinks is uneven around the wrap.
      animTick++;
   }

   public void onEvent(int event) {
   }

   /**
    * Tileset header callback. Only tilesets 0 to 3 with entity type 87 are accepted. tileFlags
    * gets size + 1 entries so that indexes 1..size are valid, and tile 0 is always passable.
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
    * index must be within 0..size from beginTileset. The flag value comes from the next boolean in
    * the stream.
    */
   public void setTileFlag(int entityType, int index) {
      if (entityType != 87) {
         throw new IllegalStateException("Sorry, we were expecting TilesetEntity instance");
      } else {
         this.tileFlags[index] = this.readBoolean();
      }
   }

   /**
    * Must follow beginTileset, because it uses tileWidth, tileHeight and tilesetImageId. The
    * camera viewport is the smaller of the screen and the full map size.
    */
   public void createMap(int columns, int rows) {
      this.mapColumns = columns;
      this.mapRows = rows;
      this.mapPixelWidth = Math.min(this.getViewWidth(), columns * this.tileWidth);
      this.mapPixelHeight = Math.min(this.getViewHeight(), rows * this.tileHeight);
      this.camera = Camera.create(this.mapPixelWidth, this.mapPixelHeight);
      this.camera.setMap(columns, rows, ResourceLoader.getImage(this.tilesetImageId), this.tileWidth, this.tileHeight);
      // Indexed [column][row], matching the lookups in canMoveTo.
      this.passable = new boolean[columns][];

      for (int col = 0; col < columns; col++) {
         this.passable[col] = new boolean[rows];
      }
   }

   /**
    * Keeps the camera cell and the passability grid in sync. tileType must be a valid tileFlags
    * index.
    */
   public void setTile(int column, int row, int tileType) {
      this.camera.setCell(column, row, tileType);
      this.passable[column][row] = this.tileFlags[tileType];
   }

   // Allocates the position arrays of one entity layer and resets its counter
   public void createEntityLayer(int layerType, int size) {
      switch (layerType) {
         case 0:
            this.type0Keys = new int[size];
            this.type0Values = new int[size];
            this.type0Count = 0;
            break;
         case 1:
            this.type1Keys = new int[size];
            this.type1Values = new int[size];
            this.type1Count = 0;
            break;
         case 2:
            this.type2Keys = new int[size];
            this.type2Values = new int[size];
            this.type2Count = 0;
            break;
         case 3:
            this.hazardX = new int[size];
            this.hazardY = new int[size];
            this.type3Count = 0;
            break;
         case 4:
            this.type4Keys = new int[size];
            this.type4Values = new int[size];
            this.type4Count = 0;
            break;
         case 6:
            this.type6Keys = new int[size];
            this.type6Values = new int[size];
            this.type6Count = 0;
            break;
         case 7:
            this.type7Keys = new int[size];
            this.type7Values = new int[size];
            this.type7Count = 0;
            break;
         case 8:
            this.type8Keys = new int[size];
            this.type8Values = new int[size];
            this.type8Count = 0;
            break;
         case 9:
            this.type9Keys = new int[size];
            this.type9Values = new int[size];
            this.type9Count = 0;
            break;
         case 10:
            this.type10Keys = new int[size];
            this.type10Values = new int[size];
            this.type10Count = 0;
            break;
         case 11:
            this.type11Keys = new int[size];
            this.type11Values = new int[size];
            this.type11Count = 0;
            break;
         case 12:
            this.crateX = new int[size];
            this.crateY = new int[size];
            this.type12Count = 0;
            break;
         case 13:
            this.type13Keys = new int[size];
            this.type13Values = new int[size];
            this.type13Count = 0;
            break;
         case 14:
            this.type14Keys = new int[size];
            this.type14Values = new int[size];
            this.type14Count = 0;
            break;
         case 15:
            this.type15Keys = new int[size];
            this.type15Values = new int[size];
            this.type15Count = 0;
            break;
         case 16:
            this.type16Keys = new int[size];
            this.type16Values = new int[size];
            this.type16Count = 0;
            break;
         case 17:
            this.type17Keys = new int[size];
            this.type17Values = new int[size];
            this.type17Count = 0;
            break;
         case 18:
            this.type18Keys = new int[size];
            this.type18Values = new int[size];
            this.type18Count = 0;
            break;
         case 19:
            this.type19Keys = new int[size];
            this.type19Values = new int[size];
            this.type19Count = 0;
            break;
         case 20:
            this.type20Keys = new int[size];
            this.type20Values = new int[size];
            this.type20Count = 0;
            break;
         case 21:
            this.cloudX = new int[size];
            this.cloudY = new int[size];
            this.type21Count = 0;
            break;
         case 22:
            this.type22Keys = new int[size];
            this.type22Values = new int[size];
            this.type22Count = 0;
            break;
         case 23:
            this.signX = new int[size];
            this.signY = new int[size];
            this.type23Count = 0;
            break;
         case 24:
            // One row of four ints per stop entry.
            this.stopTable = new int[size][4];
            break;
         case 26:
            // One row of eight bytes per spawn entry.
            this.spawnTable = new byte[size][8];
            break;
         case 27:
            this.type27Keys = new int[size];
            this.type27Values = new int[size];
            this.type27Count = 0;
            break;
         case 28:
            this.type28Keys = new int[size];
            this.type28Values = new int[size];
            this.type28Count = 0;
            break;
         case 29:
            this.type29Keys = new int[size];
            this.type29Values = new int[size];
            this.type29Count = 0;
            break;
         case 30:
            this.tallX = new int[size];
            this.tallY = new int[size];
            this.type30Count = 0;
            break;
         case 31:
            this.type31Keys = new int[size];
            this.type31Values = new int[size];
            this.type31Count = 0;
            break;
         case 32:
            this.type32Keys = new int[size];
            this.type32Values = new int[size];
            this.type32Count = 0;
            break;
         case 33:
            this.type33Keys = new int[size];
            this.type33Values = new int[size];
            this.type33Count = 0;
            break;
         case 34:
            this.type34Keys = new int[size];
            this.type34Values = new int[size];
            this.type34Count = 0;
            break;
         case 35:
            this.poleX = new int[size];
            this.poleY = new int[size];
            this.type35Count = 0;
            break;
         case 36:
            this.type36Keys = new int[size];
            this.type36Values = new int[size];
            this.type36Count = 0;
            break;
         case 37:
            this.type37Keys = new int[size];
            this.type37Values = new int[size];
            this.type37Count = 0;
            break;
         case 38:
            this.type38Keys = new int[size];
            this.type38Values = new int[size];
            this.type38Count = 0;
            break;
         case 44:
            this.type44Keys = new int[size];
            this.type44Values = new int[size];
            this.type44Count = 0;
            break;
         case 45:
            this.pillarSlots = new int[size];
            this.type45Values = new int[size];
            this.type45Count = 0;
            break;
         case 46:
            this.type46Keys = new int[size];
            this.type46Values = new int[size];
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
            this.type50Keys = new int[size];
            this.type50Values = new int[size];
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
            this.type54Keys = new int[size];
            this.type54Values = new int[size];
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
            // Unlike the other layers, this one resets lastCheckpoint rather than a type count.
            this.lastCheckpoint = 0;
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
            this.type64Keys = new int[size];
            this.type64Values = new int[size];
            this.type64Count = 0;
            break;
         case 65:
            this.type65Keys = new int[size];
            this.type65Values = new int[size];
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
            this.type71Keys = new int[size];
            this.type71Values = new int[size];
            this.type71Count = 0;
            break;
         case 72:
            this.type72Keys = new int[size];
            this.type72Values = new int[size];
            this.type72Count = 0;
            break;
         case 73:
            this.type73Keys = new int[size];
            this.type73Values = new int[size];
            this.type73Count = 0;
            break;
         case 74:
            this.type74Keys = new int[size];
            this.type74Values = new int[size];
            this.type74Count = 0;
            break;
         case 75:
            this.spikeX = new int[size];
            this.spikeY = new int[size];
            this.type75Count = 0;
            break;
         case 76:
            this.type76Keys = new int[size];
            this.type76Values = new int[size];
            this.type76Count = 0;
            break;
         case 77:
            this.type77Keys = new int[size];
            this.type77Values = new int[size];
            this.type77Count = 0;
            break;
         case 78:
            this.type78Keys = new int[size];
            this.type78Values = new int[size];
            this.type78Count = 0;
            break;
         case 79:
            this.type79Keys = new int[size];
            this.type79Values = new int[size];
            this.type79Count = 0;
            break;
         case 80:
            this.type80Keys = new int[size];
            this.type80Values = new int[size];
            this.type80Count = 0;
            break;
         case 81:
            this.type81Keys = new int[size];
            this.type81Values = new int[size];
            this.type81Count = 0;
            break;
         case 82:
            this.type82Keys = new int[size];
            this.type82Values = new int[size];
            this.type82Count = 0;
            break;
         case 83:
            this.type83Keys = new int[size];
            this.type83Values = new int[size];
            this.type83Count = 0;
            break;
         case 84:
            this.type84Keys = new int[size];
            this.type84Values = new int[size];
            this.type84Count = 0;
            break;
         case 85:
            this.type85Keys = new int[size];
            this.type85Values = new int[size];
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
}
