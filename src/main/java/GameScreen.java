import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends BaseScreen implements Updatable {
	
	public static int levelIndex = -1;
	
       private Hud hud;
       public int scrollOffset = 0;
       public static int splashFrame;
       public static boolean soundOn;

	byte gameState = 0;
       static byte level = 0;
	
	public static boolean bonusActive = false;
	public static int groundY = 290;
	public static int baseValue = 0;
	public static Vector particles;
	public static int maxLevel;
	
	public static Image bonusImage;
	public static int messageY;
	public static boolean fireHeld = false;
	public static int endTimer;
	public static int maxX;
	public boolean hasTarget = false;
	
        int blinkTimer = 0;
        public int animFrame = 1;

        public static String[] highScoreNames = {"JACK", "JOHN", "JANE"};
public static int[] highScoreValues = {400, 200, 100};

        public static String playerName = "ANON";
        public static StringBuffer nameBuffer = new StringBuffer("ANON");
        public static int nameCursor;
        public static char currentChar = 'A';

	public static byte mainState = 30;
	boolean listActive;
        public int selectTimer;
        public int firstIndex2;
        public int secondIndex;
        public int spriteX;
        public int spriteY;
	
	public static int leftBound = 1072;
	public static int maxX2 = 1296;
       int cooldown;
       byte pendingInput;
       byte inputTimer;
       boolean hitPending;
       public static int comboCount;
	
	public boolean popupVisible = true;
       public static boolean inputLocked = false;
       public int bonusCount = 0;

	public static int playerX;
	public static int playerY;
	public static boolean facingRight;
	public static byte currentAction;
	public static byte previousAction;

	public static byte animKind;
	Hud2 auxSpriteBank;
	static Animator hero;
	Vector entities;
	Vector carFlags;
	Image levelImage;
	public int loadingProgress = 0;
	int loadingFrames = 0;
           public static int stepCount;
           public static int touchY;
           boolean resetHidden = false;
       private final int size;
       private static int menuIndex = 0;
	public boolean animating;
	public boolean selectBusy;
	int idleTimer;
	int pendingCounter;
	 public Image backgroundImage3;
	 Image hudImage;
	Image extraImage;
	int stopX;
	 public static boolean clampToBounds;
	byte[][] mapData;
         public Image logoImage;
         public Image endImage;
	 public Animator levelManager;
         public boolean actionReady;
         Camera camera;
         int lastCheckpoint;
         int lastCheckY;
         static int cameraTarget = 95;
         int bobOffset;

      /**
       * Runs once per frame. The first pass may hand the active target from one grabbing enemy to
       * another. The second pass rebuilds carFlags so only Enemy.activeEnemy is true. The third
       * pass removes dead enemies and updates the live ones.
       */
      private void updateSprites() {
         int px = camera.getX() + playerX;
         int bestDist = 240;

         // selectTimer counts frames after a handover. Zero means idle, any positive value counts
         // up, and it drops back to zero after 50.
         if (selectTimer > 0) {
            selectTimer++;
         }

         if (selectTimer > 50) {
            selectTimer = 0;
         }

         listActive = true;

         int i;
         // The first enemy in state 7 or 8 ends this scan through the break below. A handover
         // therefore happens for at most one enemy per frame.
         for (i = 0; i < entities.size(); ++i) {
            Enemy enemy = (Enemy) entities.elementAt(i);

            if (enemy.enemyType == 1 && enemy.state == 6 && enemy.animation.getAnimKind() == 20 && enemy.showingAttack) {
               enemy.showingAttack = false;
            }

            // State -1 marks an enemy as dead. Seeing one cancels a handover that is in progress.
            if (enemy.state == -1) {
               selectTimer = 0;
            } else {
               // two grabbing enemies: hand the active target over to the other one
               if (entities.size() > 1 && (enemy.state == 8 || enemy.state == 7)) {
                  // When the timer is idle, the other of the first two list entries becomes
                  // active, and both indices are remembered. When the timer is running, the active
                  // enemy toggles between the two remembered indices and the timer goes back to
                  // idle.
                  if (selectTimer == 0) {
                     firstIndex2 = enemy.enemyIndex;
                     if (i == 0) {
                        Enemy.activeEnemy = ((Enemy)entities.elementAt(1)).enemyIndex;
                     } else {
                        Enemy.activeEnemy = ((Enemy)entities.elementAt(0)).enemyIndex;
                     }

                     secondIndex = Enemy.activeEnemy;
                     ++selectTimer;
                  } else {
                     if (enemy.enemyIndex == Enemy.activeEnemy) {
                        if (Enemy.activeEnemy == firstIndex2) {
                           Enemy.activeEnemy = secondIndex;
                        } else {
                           Enemy.activeEnemy = firstIndex2;
                        }
                     }

                     selectTimer = 0;
                  }

                  // listActive stays false for this frame only when a handover branch ran.
                  listActive = false;
                  break;
               }

               // Only live enemies that are not grabbing reach this line. bestDist starts at 240
               // and is threaded through every call.
               bestDist = enemy.trackNearest(px, playerY, bestDist);
            }
         }

         // Every flag up to the current list size is reset to false. Only the active enemy's slot
         // is set true after this. carFlags must hold at least as many entries as entities.
         for (i = 0; i < entities.size(); ++i) {
            Object obj = new Boolean(false);
            carFlags.setElementAt(obj, i);
         }

	// With no enemies left, the active index falls back to 0, so the setElementAt below still has
	// a slot to address.
	if (entities.size() == 0) Enemy.activeEnemy = 0;
         if (carFlags.size() > 0) {
            // Enemy.activeEnemy is used as a slot in carFlags. It must stay below carFlags.size()
            // or this call throws.
            carFlags.setElementAt(new Boolean(true), Enemy.activeEnemy);
         }

         for (i = 0; i < entities.size(); ++i) {
            Enemy enemy = (Enemy) entities.elementAt(i);

            if (enemy.state == -1) {
               entities.removeElementAt(i);
               hasTarget = false;
               // If the removed enemy held the active flag and others remain, the flag moves to
               // whoever is now first in the list.
               if (entities.size() > 0 && (Boolean) carFlags.elementAt(enemy.enemyIndex)) {
                  carFlags.setElementAt(new Boolean(false), enemy.enemyIndex);
                  Enemy.activeEnemy = ((Enemy)entities.elementAt(0)).enemyIndex;
                  carFlags.setElementAt(new Boolean(true), Enemy.activeEnemy);
                  for (int k = 0; k < entities.size(); ++k) {
                     carFlags.setElementAt(new Boolean(false), k);
                  }
                  carFlags.setElementAt(new Boolean(true), Enemy.activeEnemy);
               }

               // removeElementAt shifts the later entries down one place. Stepping i back makes
               // the shifted entry be visited at the same index.
               --i;
            } else {
               spriteX = enemy.posX;
               spriteY = enemy.posY;
               enemy.update(px, playerY, facingRight, camera.getX(), camera.getY(), (Boolean)carFlags.elementAt(enemy.enemyIndex));
               // On level 2, an enemy becomes bound to the arena once it has walked strictly
               // inside (leftBound, maxX2). It stays bound from then on.
               if (level == 2 && !enemy.clampToBounds && enemy.posX > leftBound && enemy.posX < maxX2) {
                  enemy.clampToBounds = true;
               }

               // The clamp runs only when the enemy is bound, the global clampToBounds is set, and
               // isWithinBounds reports false. Example: with maxX2 = 1296, an enemy at 1300 is put
               // back at 1295. Anything else is put at leftBound + 1, which is 1073.
               if (!this.isWithinBounds(enemy.posX, enemy.posY, enemy.facingLeft) && enemy.clampToBounds && clampToBounds) {
                  if (enemy.posX >= maxX2) {
                     enemy.posX = maxX2 - 1;
                  } else {
                     enemy.posX = leftBound + 1;
                  }
               }
            }
         }

      }

	/**
	 * Bubble sort of entities by posY, ascending. The comparison is strict, so entries with equal
	 * posY keep their relative order. Each pass moves the largest remaining posY to the end.
	 */
	public void sortSprites() {

		Enemy enemy;
		Object obj;

		for (int i = 0; i < entities.size(); i++) {
			for (int j = 0; j < (entities.size() - 1) - i; j++) {
				if (((Enemy)entities.elementAt(j)).posY > ((Enemy)entities.elementAt(j + 1)).posY) {
					enemy = (Enemy)entities.elementAt(j);
					obj = carFlags.elementAt(j);
					carFlags.setElementAt(carFlags.elementAt(j + 1), j);
					carFlags.setElementAt(obj, j);
					entities.setElementAt((Enemy)entities.elementAt(j + 1), j);
					entities.setElementAt(enemy, j + 1);
				}
			}
		}
	}

      /**
       * Per-frame input handler that dispatches on gameState. All key states are sampled once at
       * the top, so every branch of a frame sees the same snapshot.
       */
      private void updateState2() {
         boolean leftOrBackPressed = isLeftOrBackHeld();
         boolean ninePressed = isNumNineHeld();
         boolean rightPressed = isRightHeld();
         boolean firePressed = isFireHeld();
         boolean twoPressed = isNumTwoHeld();
         boolean fivePressed = isNumFiveHeld();
         boolean eightPressed = isNumEightHeld();
         isNumFourHeld();

         switch (this.gameState) {
            case 2:
               // Back/left or 9 both leave the splash. The chosen key decides whether sound starts
               // on or off.
               if (leftOrBackPressed) {
                  soundOn = true;
                  splashFrame = 0;
                  this.gameState = 3;
                  this.restart();
                  this.applyState();
                  return;
               }
               if (ninePressed) {
                  soundOn = false;
                  splashFrame = 0;
                  this.gameState = 3;
                  this.restart();
                  this.applyState();
                  return;
               }
               break;
            case 3:
               if (eightPressed || leftOrBackPressed) {
                  this.gameState = 4;
                  this.backgroundImage3 = null;
                  this.applyState();
                  this.restart();
                  return;
               }
               break;
            case 4:
               stepCount = 0;
               touchY = 0;
               // In the main menu, right moves up and fire moves down. menuIndex wraps within
               // 0..4, and neither key works while a selection is pending.
               if (rightPressed && !this.animating) {
                  --menuIndex;
                  if (menuIndex < 0) {
                     menuIndex = 4;
                  }

                  this.restart();
               }

               if (firePressed && !this.animating) {
                  ++menuIndex;
                  if (menuIndex > 4) {
                     menuIndex = 0;
                  }

                  this.restart();
               }

               // Back only marks a selection as pending. The item opens after the idle timeout
               // below, except item 2, which opens at once.
               if (leftOrBackPressed) {
                  this.animating = true;
               }

               // Timeout grows with the item. Example: item 0 waits for idleTimer > 200, item 4
               // for idleTimer > 360.
               if (idleTimer > 200 + menuIndex * 40 || this.animating && menuIndex == 2) {
                  this.animating = false;
                  idleTimer = 0;
                  this.selectBusy = false;
                  switch (menuIndex) {
                     case 0:
                        this.gameState = 25;
                        this.extraImage = null;
                        this.applyState();
                        this.restart();
                        break;
                     case 1:
                        this.gameState = 6;
                        this.applyState();
                        this.restart();
                        break;
                     case 2:
                        soundOn = !soundOn;
                        if (!soundOn) {
                           this.stopSound();
                        }

                        if (soundOn && this.gameState == 4) {
                           this.playSound(22);
                        }

                        this.restart();
                        break;
                     case 3:
                        this.gameState = 9;
                        this.applyState();
                        this.restart();
                        break;
                     case 4:
                        this.gameState = 11;
                        this.applyState();
                        this.restart();
                  }
               }
               break;
            case 6:
            case 9:
            case 10:
               if (this.bobOffset <= 0) {
                  this.updateGauge();
               }

               if (ninePressed) {
                  this.gameState = 4;
                  this.applyState();
                  this.restart();
                  return;
               }
               break;
            case 7:
               if (leftOrBackPressed) {
                  this.gameState = 19;
                  this.applyState();
                  this.restart();
               }

               if (ninePressed) {
                  this.gameState = 4;
                  this.applyState();
                  this.restart();
                  return;
               }
               break;
            case 8:
               // This menu has two items, so menuIndex wraps within 0..1. The same pattern is used
               // with 0..2 in state 12.
               if (rightPressed) {
                  --menuIndex;
                  this.restart();
                  if (menuIndex < 0) {
                     menuIndex = 1;
                     this.restart();
                  }
               }

               if (firePressed) {
                  ++menuIndex;
                  this.restart();
                  if (menuIndex > 1) {
                     menuIndex = 0;
                     this.restart();
                  }
               }

               if (leftOrBackPressed) {
                  switch (menuIndex) {
                     case 0:
                        soundOn = !soundOn;
                        this.restart();
                        break;
                     case 1:
                        this.gameState = 7;
                        this.applyState();
                        menuIndex = 0;
                        this.restart();
                  }
               }

               if (ninePressed) {
                  this.gameState = 4;
                  this.applyState();
                  menuIndex = 0;
                  this.restart();
                  return;
               }
               break;
            case 11:
               if (leftOrBackPressed) {
                  this.setScreen(3);
               }

               if (ninePressed) {
                  this.gameState = 4;
                  this.applyState();
                  menuIndex = 0;
                  this.restart();
                  return;
               }
               break;
            case 12:
               this.stopSound();
               if (rightPressed) {
                  --menuIndex;
                  this.restart();
                  if (menuIndex < 0) {
                     menuIndex = 2;
                     this.restart();
                  }
               }

               if (firePressed) {
                  ++menuIndex;
                  this.restart();
                  if (menuIndex > 2) {
                     menuIndex = 0;
                     this.restart();
                  }
               }

               if (leftOrBackPressed && !this.animating) {
                  switch (menuIndex) {
                     case 0:
                        this.gameState = 15;
                        this.applyState();
                        this.restart();
                        break;
                     case 1:
                        soundOn = !soundOn;
                        this.restart();
                        break;
                     // The level is incremented before unloadLevel and loadAssets. Those calls
                     // therefore work against the next level, not the one just played.
                     case 2:
                        this.gameState = 4;
                        this.resetLevel();
                        this.startLevel();
                        menuIndex = 0;
                        ++level;
                        this.unloadLevel();
                        this.loadAssets();
                        this.applyState();
                        menuIndex = 0;
                        this.restart();
                  }
                  return;
               }
               break;
            case 13:
               return;
            case 14:
               stepCount = 0;
               touchY = 0;
               int mapRows;
               for (mapRows = 0; mapRows < this.mapData.length && this.mapData[mapRows][0] != 0; ++mapRows) {
               }

               // 5 steps the level up, capped by both 3 and maxLevel. It consumes actionReady, so
               // only one step happens until actionReady is set again. Stepping down with 2 does
               // not clear it.
               if (isNumFiveHeld() && this.actionReady && level < 3 && level < maxLevel) {
                  ++level;
                  this.actionReady = false;
                  this.applyLevelSettings();
               }

               if (isNumTwoHeld() && this.actionReady && level > 0) {
                  --level;
               }

               if (isLeftOrBackHeld() && this.actionReady) {
                  System.gc();
                  this.gameState = 27;
                  this.loadStageImages();
                  this.releaseImages();
                  this.applyState();
                  this.restart();
               }

               if (isNumNineHeld()) {
                  this.loadHudImage();
                  this.gameState = 4;
                  this.releaseImages();
                  this.applyState();
                  this.restart();
               }

               if (this.wasCancelled()) {
                  this.restart();
                  return;
               }
               break;
            case 15:
               stepCount = 0;
               int soundLimit2;
               // The early resets apply only while inputLocked is set.
               if (leftOrBackPressed && inputLocked) {
            	           touchY = 0;
                           bonusCount = 0;
               }

               this.hudImage = null;
               animKind = currentAction != 0 ? currentAction : animKind;
               // inputTimer is the combo window in frames. When it runs out, the buffered key is
               // cleared, animKind returns to 15, and comboCount starts over.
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

               for (soundLimit2 = 0; soundLimit2 < particles.size(); ++soundLimit2) {
                  Particle particle = (Particle)particles.elementAt(soundLimit2);
                  // A pickup needs: no bonus active, no banked value, currentAction below 21, and
                  // a hero animation other than 15 or 16. The player's box is a 10-pixel-high
                  // strip ending at playerY, centred on playerX and as wide as sprite 0. Particle
                  // x is in world space, so the camera offset is subtracted first.
                  if (!bonusActive && baseValue <= 0 && currentAction < 21 && hero.getAnimation() != 16 && hero.getAnimation() != 15 && collidesRect(playerX - hero.getSpriteWidth(0) / 2, playerY - 10, hero.getSpriteWidth(0), 10, particle.x - camera.getX(), particle.y, bonusImage.getWidth(), bonusImage.getHeight())) {
                     currentAction = 21;
                     hero.setAnimation(13);
                     bonusActive = true;
                     baseValue = particle.count;
                     particles.removeElementAt(soundLimit2);
                     fireHeld = false;
                  }

                  // Particles that fall behind the left scroll limit (stopX - scrollOffset) are
                  // dropped.
                  if (particle.x < this.stopX - scrollOffset) {
                     particles.removeElementAt(soundLimit2);
                  }
               }

               if (hero.getAnimation() == 3) {
                  pendingInput = -1;
               }

               // Actions are only recomputed while the hero is not in animation 6 and the action
               // is not 30 or -1. Animations 3 and 7 also block new key input, but the overrides
               // below still apply.
               if (hero.getAnimation() != 6 && currentAction != 30 && currentAction != -1) {
                  if (hero.getAnimation() != 3 && hero.getAnimation() != 7) {
                     previousAction = currentAction;
                     currentAction = 0;
                     // playerY is kept between endTimer (lower limit, moving up) and maxX (upper
                     // limit, moving down).
                     if ((this.isKeyHeld((byte)1) || this.isKeyHeld((byte)18)) && playerY > endTimer) {
                        currentAction = 1;
                        logMessage("STATE UPppppppppp");
                     }

                     if ((this.isKeyHeld((byte)6) || this.isKeyHeld((byte)24)) && playerY < maxX) {
                        currentAction = 2;
                     }

                     // With fireHeld, moving left or right always uses the running action (5/6)
                     // and forces animation 2. Without it, running happens only if animation 2 is
                     // already playing.
                     if (this.isKeyHeld((byte)2) || this.isKeyHeld((byte)20)) {
                        if (!fireHeld) {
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

                     if (this.isKeyHeld((byte)5) || this.isKeyHeld((byte)22)) {
                        if (!fireHeld) {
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

                     if (isPoundHeld() && fireHeld) {
                        if (facingRight) {
                           currentAction = 20;
                        } else {
                           currentAction = 20;
                        }

                        hitPending = true;
                        this.restart();
                     }

                     // The same button maps to a different attack depending on facing. Star gives
                     // 10 facing left and 12 facing right; centre gives 11 facing left and 10
                     // facing right.
                     if (!facingRight) {
                        if (isStarHeld()) {
                           currentAction = 10;
                           hitPending = true;
                           this.restart();
                        }

                        if (isCenterHeld()) {
                           currentAction = 11;
                           hitPending = true;
                           this.restart();
                        }
                     } else {
                        if (isStarHeld()) {
                           currentAction = 12;
                           hitPending = true;
                           this.restart();
                        }

                        if (isCenterHeld()) {
                           currentAction = 10;
                           hitPending = true;
                           this.restart();
                        }
                     }

                     if (eightPressed || isLeftHeld()) {
                        // With a banked bonus value, the attack key uses the bonus (action 26)
                        // instead of a punch.
                        if (bonusActive && baseValue > 0) {
                           currentAction = 26;
                           this.restart();
                        } else {
                           // A negative buffered key inside the window, or animation 2, gives a
                           // facing-dependent attack. Key 21 buffered chains 13 → 14 → 15 based on
                           // the last animKind, restarting at 13 from anything else. Each chain
                           // step reopens a 5-frame window and counts toward comboCount.
                           if (pendingInput < 0 && inputTimer > 0 || hero.getAnimation() == 2) {
                              currentAction = facingRight ? (byte)12 : (byte)11;
                           } else if (pendingInput == 21) {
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

                           // animFrame cycles 1, 2, 3, 0, 1, ...
                           ++this.animFrame;
                           if (this.animFrame > 3) {
                              this.animFrame = 0;
                           }

                           hitPending = true;
                           this.restart();
                        }
                     }

                     if (this.isSoftLeftHeld()) {
                        currentAction = 16;
                        hitPending = true;
                        facingRight = false;
                        this.restart();
                     }

                     if (this.isSoftRightHeld()) {
                        hitPending = true;
                        facingRight = true;
                        currentAction = 16;
                        this.restart();
                     }
                  }

                  // While these hero animations play, the matching action is forced. The move then
                  // carries on even if keys changed this frame.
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

                  // Only the first buffered press starts the 5-frame window. Later presses replace
                  // pendingInput without extending it.
                  if (this.wasKeyPressed((byte)1) || this.wasKeyPressed((byte)18)) {
                     if (pendingInput == 0) {
                        inputTimer = 5;
                     }

                     pendingInput = 1;
                  }

                  if (this.wasKeyPressed((byte)6) || this.wasKeyPressed((byte)24)) {
                     if (pendingInput == 0) {
                        inputTimer = 5;
                     }

                     pendingInput = 6;
                  }

                  if (this.wasKeyPressed((byte)2) || this.wasKeyPressed((byte)20)) {
                     if (pendingInput == 0) {
                        inputTimer = 5;
                     }

                     // During animation 2 the buffered direction is stored negated, which the
                     // attack branch above treats as a running attack.
                     pendingInput = 2;
                     if (hero.getAnimation() == 2) {
                        pendingInput = -2;
                     }
                  }

                  if (this.wasKeyPressed((byte)5) || this.wasKeyPressed((byte)22)) {
                     if (pendingInput == 0) {
                        inputTimer = 5;
                     }

                     pendingInput = 5;
                     if (hero.getAnimation() == 2) {
                        pendingInput = -5;
                     }
                  }

                  if (this.wasKeyPressed((byte)28) || this.wasKeyPressed((byte)21)) {
                     if (pendingInput == 0) {
                        inputTimer = 5;
                     }

                     pendingInput = 21;
                  }
               }

               if (isNumNineHeld()) {
            	                          // When inputLocked is set, 9 sets mainState to 37 and
            	                          // leaves gameState as it is. Otherwise it opens the
            	                          // pause menu (state 12).
            	                          if (inputLocked) {
            	                       mainState = 37;
            	                   } else {
            	                       this.gameState = 12;
            	                       this.levelImage = null;
            	                   }
            	             this.applyState();
                  this.restart();
               }
               break;
            case 16:
               if (rightPressed) {
                  // Right cycles the character forward through space, A..Z, space. Example: 'Z'
                  // goes to ' ', and ' ' goes to 'A'. Fire cycles the same set backward.
                  if (currentChar == ' ') {
                     currentChar = 'A';
                  } else if (currentChar < 'Z') {
                     ++currentChar;
                  } else {
                     currentChar = ' ';
                  }

                  nameBuffer.setCharAt(nameCursor, currentChar);
                  playerName = nameBuffer.toString();
                  this.restart();
               }

               if (firePressed) {
                  if (currentChar == ' ') {
                     currentChar = 'Z';
                  } else if (currentChar > 'A') {
                     --currentChar;
                  } else {
                     currentChar = ' ';
                  }

                  nameBuffer.setCharAt(nameCursor, currentChar);
                  playerName = nameBuffer.toString();
                  this.restart();
               }

               // nameCursor stays within 0..3, which matches the four characters of nameBuffer.
               if (twoPressed && nameCursor > 0) {
                  --nameCursor;
                  currentChar = nameBuffer.charAt(nameCursor);
                  this.restart();
               }

               if (fivePressed && nameCursor < 3) {
                  ++nameCursor;
                  currentChar = nameBuffer.charAt(nameCursor);
                  this.restart();
               }

               if (leftOrBackPressed) {
                  playerName = nameBuffer.toString();
                  this.submitName();
                  this.gameState = 7;
                  this.applyState();
                  this.restart();
                  return;
               }
               break;
            case 17:
               if (leftOrBackPressed) {
                  this.unloadLevel();
                  this.gameState = 14;
                  this.loadImages();
                  this.applyState();
                  this.restart();
                  return;
               }
               break;
            case 18:
               if (leftOrBackPressed) {
                  ++level;
                  this.unloadLevel();
                  this.gameState = 4;
                  this.applyState();
                  this.restart();
                  return;
               }
               break;
            case 19:
               if (leftOrBackPressed) {
                  // Resetting replaces both tables with new arrays, so names and values stay in
                  // step at three entries.
                  highScoreNames = new String[] {"JACK","JOHN","JANE"};
                  highScoreValues = new int[] {400,300,100};
                  resetHidden = true;
                  this.gameState = 7;
                  this.applyState();
                  this.restart();
               }

               if (ninePressed) {
                  this.gameState = 7;
                  resetHidden = false;
                  this.applyState();
                  return;
               }
               break;
            case 25:
               if (leftOrBackPressed) {
                  this.gameState = 26;
                  this.applyState();
                  this.restart();
                  return;
               }
               break;
            case 26:
               this.updateGauge();
               if (leftOrBackPressed) {
                  this.resetLevel();
                  this.gameState = 14;
                  this.loadImages();
                  this.applyState();
                  this.restart();
                  return;
               }
               break;
            case 27:
               this.updateGauge();
               if (leftOrBackPressed) {
                  this.resetStage();
                  this.startLevel();
                  this.releaseImages();
                  this.endImage = null;
               	inputLocked = true;
            	 this.gameState = 31;
            	 loadHudImage();
                  this.prepareLevel();
                  this.applyState();
                  this.restart();
                  return;
               }
               break;
            case 28:
               if (leftOrBackPressed) {
                  this.gameState = 4;
                  this.applyState();
                  this.restart();
                loadHudImage();
                      return;
               }
               break;
				
			case 29:
				// unloadLevel is called on every frame this state is active, before input is
				// checked.
				unloadLevel();

				if (leftOrBackPressed) {
						level--;

						this.releaseBonusImages();
						this.loadStageImages();
								
						cameraTarget = 80;
			      		this.gameState = 27;
						this.applyState();
						this.restart();
					}

					if (ninePressed) 
					{
					    cameraTarget = 80;
						level++;

						this.unloadLevel();
						this.gameState = 4;
				        this.applyState();
						this.restart();
						return;
					}

			break;
				
			default:
			break;	
			}

	}

	/**
	 * Levels 0..3 select animation 2 * level + 1, so 1, 3, 5 and 7. Any other level leaves the
	 * current animation unchanged.
	 */
	public void applyLevelSettings() {
		switch (level) {
			case 0:
			levelManager.setAnimation(1);
			break;
			
			case 1:
			levelManager.setAnimation(3);
			break;
			
			case 2:
			levelManager.setAnimation(5);
			break;
			
			case 3:
			levelManager.setAnimation(7);
			break;
		}
	}
	
	/**
	 * Draws one frame of the loading screen and advances it. loadingProgress rises by 2 per call,
	 * so the switch to play state 15 happens on the 11th call, when it reaches 22.
	 */
	public void paintLoading(final Graphics graphics) {
		prepareLevel();
                     loadHudImage();
                graphics.setColor(0);
                // Clears the full 240x320 area before drawing.
                graphics.fillRect(0, 0, 240, 320);
                 drawBackground(graphics);
               
                loadingFrames++;
                
                 		drawTextLine(graphics, "Loading", 240, 125, messageY, Graphics.HCENTER | Graphics.TOP, 2);
    				// Dots appear once loadingFrames passes 5, 11 and 16. The cycle restarts after
    				// frame 25.
    				if (loadingFrames > 5) { 
                    drawTextLine(graphics, ".", 240, 150,messageY, Graphics.HCENTER | Graphics.TOP, 2);
                }
                if (loadingFrames > 11) {
                   
                    drawTextLine(graphics, "    .", 240, 150, messageY, Graphics.HCENTER | Graphics.TOP, 2);
                }
                if (loadingFrames > 16) {
                    drawTextLine(graphics, "       .", 240, 150, messageY, Graphics.HCENTER | Graphics.TOP, 2);
                }
                 if (loadingFrames > 25){ 
                    loadingFrames = 0;
                }

                loadingProgress += 2;
                if (loadingProgress > 20) {
                   // stopX and scrollOffset both start at 240, so the particle cutoff stopX -
                   // scrollOffset begins at 0.
                   stopX = 240;
                   scrollOffset = 240;
                   this.gameState = 15;
                   this.applyState();
                   this.hudImage = null;
                }

		logMessage( "=======>" + inputLocked);
                logMessage( "popup=====" + popupVisible);
               hudImage = null;
		this.applyState();
	}

}
