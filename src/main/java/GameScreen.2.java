import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends BaseScreen implements Updatable
{
 private GameFont defaultFont;
 private GameFont titleFont;
 private GameFont bodyFont;
 public static int levelIndex = -1;
 private TextBox accelerator;
 private StringTable strings;
 private Hud hud;
 public int scrollOffset = 0;
 byte gameState = 0;
 static int cursorFrame;
 static byte level = 0;
 public static boolean bonusActive = false, restartRequested = false;
 public static int baseValue = 0;
 public static Vector particles;
 public static Image bonusImage, sparkImageB;
 public static int healthFill = 0;
 public static boolean fireHeld = false;
 public Image backgroundImage;
 public static int endTimer, maxX;
 public static Image spriteSheetA, spriteSheetB;
 private boolean advancing;
 int slideOffset;
 Animator playerController;
 Hud2 playerSprite;
 public boolean hasTarget = false;
 int blinkTimer = 0;
 SpriteFrame cloudSprites[], entityList2[], entityList3[], entityList4[],
 entityList5[], entityList6[], entityList7[], entityList8[], entityList9[], bannerSprites[],
 busSprites[], entityList12[], entityList13[], crateSprites[], hazardSprites[], entityList15[],
 entityList16[], entityList17[], entityList18[], entityList19[], entityList20[], entityList21[],
 entityList22[], entityList23[], entityList24[], entityList25[], entityList26[], entityList27[],
 entityList28[], entityList29[], entityList30[], entityList31[], entityList32[], entityList33[],
 entityList34[], entityList35[], entityList36[], entityList37[], entityList38[], entityList39[],
 entityList40[], entityList41[], entityList42[], entityList43[], bigCloudSprites[], entityList45[],
 entityList46[], doorSprites[], entityList48[], entityList49[], entityList50[], entityList51[],
 entityList52[], entityList53[], entityList54[], entityList55[], entityList56[], enemyASprites[],
 enemyBSprites[], enemyCSprites[], enemyDSprites[], enemyESprites[], enemyFSprites[], enemyGSprites[],
 entityList64[], entityList65[], entityList66[], entityList67[], entityList68[], entityList69[],
 entityList70[], entityList71[], entityList72[], entityList73[], entityList74[], entityList75[],
 entityList76[], chainSprites[], entityList78[];
 Hud2 bossSprite;
 Animator bossController;
 Hud2[] platforms;
 public boolean[] sceneFlags;
 private boolean showFlash = true;
 public static byte mainState = 30;
 public int spriteX;
 boolean hitPending;
 public static int comboCount;
 public boolean popupVisible = true;
 public static boolean inputLocked = false;
 public int bonusCount = 0;
 public static int playerX, playerY;
 public static boolean facingRight;
 public static byte currentAction, holdTimer;
 Hud2 auxSpriteBank;
 static Animator hero;
 Hud2 tempSprite2;
 Animator tempController;
 Vector entities;
 Vector carFlags;
 byte carDirection, stepIndex;
 Image faceFrame1, faceFrame2, faceFrame3, faceFrame4, levelImage;
 public static Image statusIcon;
 public int loadingProgress = 0;
 public static byte alarmLevel;
 public static int hitX, hitY, pendingIndex = -1, pendingEvent;
 public static boolean sizeError;
 public static int listRange, stepCount, touchY, targetPos, basePos;
 public int scrollAmount = 0, scrollStep = 0;
 public Image arrowImageB, arrowImageA;
 private final int size;
 private static int menuIndex = 0;
 Rect[] ownShapes;
 Rect[] otherShapes;
 int playerRow, enemyRow;
 boolean curtainClosed, canScrollOn, doorOpened, liftArrived;
 int liftTimer, curtainLeftY, curtainRightY, cameraOffset;
 public static boolean clampToBounds;
 public Image cornerIcon;
 Camera camera;
 int lastCheckpoint;
 static int cameraTarget = 95;


 // Loads one batch of resources per call, chosen by the level and the loading step.
 private void setupLevel() {
   curtainClosed = false;
   curtainLeftY = 0;
   curtainRightY = 160;
   cornerIcon = ResourceLoader.getImage(4137);
   bonusImage = ResourceLoader.getImage(4159);
   sparkImageB = ResourceLoader.getImage(4160);
   faceFrame1 = ResourceLoader.getImage(5200);
   faceFrame2 = ResourceLoader.getImage(5201);
   faceFrame3 = ResourceLoader.getImage(5202);
   faceFrame4 = ResourceLoader.getImage(5198);
   tempSprite2 = ResourceLoader.loadBank(2048);
   tempSprite2.setFrames(ResourceLoader.loadFrames(2052));
   tempController = new Animator(tempSprite2);
   tempController.setAnimation(1);
   resetLevelState();
   // setupLevel is called once per loading step: loadingProgress selects one batch (only even
   // steps load anything), and odd steps fall through with no loading. The shared images at the
   // top are reloaded on every call.
   switch(level)
   {
   case 0:
	   endTimer = 225;
	   maxX = 260;
	   carFlags = new Vector(0);
	   playerX = 80;
	   // The vertical start is the midpoint of endTimer and maxX. Example on level 0: (225 + 260)
	   // / 2 = 242.
	   playerY = (endTimer + maxX) / 2;
	   switch(loadingProgress) {
	   
	     case 0:
	         inputLocked = true;
	         popupVisible = true;
	         mainState = 30;
	         levelImage = ResourceLoader.getImage(5197);
	         holdTimer = 100;
	         break;
	     case 2:
	         auxSpriteBank = ResourceLoader.loadBank(1025);
	         auxSpriteBank.setFrames(ResourceLoader.loadFrames(1039));
	         hero = new Animator(auxSpriteBank);
	         currentAction = 0;
	         hero.setAnimation(currentAction);
	         facingRight = true;
	         break;
	         
	     case 4:
	        platforms = new Hud2[4];
	        platforms[0] = ResourceLoader.loadBank(1027);
	        platforms[0].setFrames(ResourceLoader.loadFrames(1048));
	        platforms[1] = ResourceLoader.loadBank(1028);
	        platforms[1].setFrames(ResourceLoader.loadFrames(1049));
	        // Level 0 leaves platforms[2] null, unlike levels 1 to 3; code reading platforms must
	        // allow for that slot.
	        platforms[3] = ResourceLoader.loadBank(1026);
	        platforms[3].setFrames(ResourceLoader.loadFrames(1047));
	        break;
	     case 6:
	        	cloudSprites =  ResourceLoader.loadFrames(1040);
	        	entityList2 =  ResourceLoader.loadFrames(1041);
	        	entityList3 =  ResourceLoader.loadFrames(1042);
	        	entityList4 =  ResourceLoader.loadFrames(1043);
	        	entityList5 =  ResourceLoader.loadFrames(1044);
	        	entityList6 =  ResourceLoader.loadFrames(1045);
	        	entityList7 =  ResourceLoader.loadFrames(1031);
	        	entityList8 =  ResourceLoader.loadFrames(1032);
	           	entityList9 =  ResourceLoader.loadFrames(1036);
	     break;
	     case 8:
	        	bannerSprites =  ResourceLoader.loadFrames(1046);
	        	 entityList12 =  ResourceLoader.loadFrames(1034);
	        	entityList13 =  ResourceLoader.loadFrames(1037);
	        	crateSprites =  ResourceLoader.loadFrames(1038);
	            busSprites =  ResourceLoader.loadFrames(1051);
	            hazardSprites =  ResourceLoader.loadFrames(5124);
	        break;
	     case 10:
	     	backgroundImage = ResourceLoader.getImage(1057);
	     	playerSprite = ResourceLoader.loadBank(1029);
	      playerSprite.setFrames(ResourceLoader.loadFrames(1050));
	      playerController = new Animator(playerSprite);
	      playerController.setAnimation(0);
	      break;
	      
	     case 12:
	      entities = new Vector(0);
	      particles = new Vector(0);
	      ownShapes = Rect.createArray(null, 5);
	      otherShapes = Rect.createArray(null, 5);
	      break;
	      
	     case 14:
	      carDirection = 0;
	      stepIndex = -1;
	      loadResource(1082);
	      // sceneFlags must already exist before the final step; this loop only clears its first
	      // four entries.
	      for(int i = 0; i < 4; i++)
	       sceneFlags[i] = false;

	      break;
	   }
	   
	   break;
	   
   case 1:
	   endTimer = 245;
	   maxX = 305;
	   playerX = 80;
	   playerY = (endTimer + maxX) / 2;
	   switch(loadingProgress) {
     // Levels 1 and 3 return at step 0 without loading anything. Level 1's hero animation is set
     // only at step 6, so hero must be created at step 4 first.
     case 0:
       return;
     case 2:
       carFlags = new Vector(0);
       holdTimer = 100;
       break;
     case 4:
       auxSpriteBank = ResourceLoader.loadBank(1025);
       auxSpriteBank.setFrames(ResourceLoader.loadFrames(1039));
       hero = new Animator(auxSpriteBank);
       currentAction = 0;
       break;
     case 6:
       hero.setAnimation(currentAction);
       facingRight = true;
       hazardSprites = ResourceLoader.loadFrames(5124);
       break;
     case 8:
       platforms = new Hud2[4];
       platforms[0] = ResourceLoader.loadBank(1027);
       platforms[0].setFrames(ResourceLoader.loadFrames(1048));
       platforms[1] = ResourceLoader.loadBank(1028);
       platforms[1].setFrames(ResourceLoader.loadFrames(1049));
       platforms[2] = ResourceLoader.loadBank(1024);
       platforms[2].setFrames(ResourceLoader.loadFrames(1035));
       platforms[3] = ResourceLoader.loadBank(1026);
       platforms[3].setFrames(ResourceLoader.loadFrames(1047));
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
       carDirection = 0;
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
   endTimer = 200;
   maxX = 245;
   playerX = 80;
   playerY = (endTimer + maxX) / 2;
   switch(loadingProgress) {
   case 0:
     spriteSheetA = ResourceLoader.getImage(1060);
     spriteSheetB = ResourceLoader.getImage(1061);
     break;
   case 2:
     canScrollOn = false;
     liftTimer = 1;
     doorOpened = false;
     liftArrived = false;
     clampToBounds = false;
     break;
   case 4:
     carFlags = new Vector(0);
     holdTimer = 100;
     break;
   case 6:
     auxSpriteBank = ResourceLoader.loadBank(1025);
     auxSpriteBank.setFrames(ResourceLoader.loadFrames(1039));
     hero = new Animator(auxSpriteBank);
     currentAction = 0;
     hero.setAnimation(currentAction);
     facingRight = true;
     hazardSprites = ResourceLoader.loadFrames(5124);
     break;
   case 8:
     platforms = new Hud2[4];
     platforms[0] = ResourceLoader.loadBank(1027);
     platforms[0].setFrames(ResourceLoader.loadFrames(1048));
     platforms[1] = ResourceLoader.loadBank(1028);
     platforms[1].setFrames(ResourceLoader.loadFrames(1049));
     platforms[2] = ResourceLoader.loadBank(1024);
     platforms[2].setFrames(ResourceLoader.loadFrames(1035));
     platforms[3] = ResourceLoader.loadBank(1026);
     platforms[3].setFrames(ResourceLoader.loadFrames(1047));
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
     entityList40 = ResourceLoader.loadFrames(4116);
     break;
   case 14:
     entityList41 = ResourceLoader.loadFrames(4117);
     entityList42 = ResourceLoader.loadFrames(4118);
     entityList43 = ResourceLoader.loadFrames(4119);
     doorSprites = ResourceLoader.loadFrames(4111);
     entityList48 = ResourceLoader.loadFrames(4110);
     entityList49 = ResourceLoader.loadFrames(4122);
     entityList50 = ResourceLoader.loadFrames(4123);
     entityList46 = ResourceLoader.loadFrames(4120);
     entityList36 = ResourceLoader.loadFrames(4104);
     entityList37 = ResourceLoader.loadFrames(4105);
     bigCloudSprites =  ResourceLoader.loadFrames(4112);
     entityList45 =  ResourceLoader.loadFrames(4113);
     break;
   case 16:
     bossSprite = ResourceLoader.loadBank(4098);
     bossSprite.setFrames(ResourceLoader.loadFrames(4121));
     bossController = new Animator(bossSprite);
     bossController.setAnimation(0);
     backgroundImage = ResourceLoader.getImage(1057);
     chainSprites = ResourceLoader.loadFrames(5136);
     entityList78 = ResourceLoader.loadFrames(5148);
     break;
   case 18:
     entities = new Vector(0);
     particles = new Vector(0);
     ownShapes = Rect.createArray(null, 5);
     otherShapes = Rect.createArray(null, 5);
     break;
   case 20:
     carDirection = 0;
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
   endTimer = 220;
   maxX = 300;
   playerX = 80;
   playerY = (endTimer + maxX) / 2;
   switch(loadingProgress) {
   case 0:
     return;
   case 2:
     carFlags = new Vector(0);
     holdTimer = 100;
     break;
   case 4:
     auxSpriteBank = ResourceLoader.loadBank(1025);
     auxSpriteBank.setFrames(ResourceLoader.loadFrames(1039));
     hero = new Animator(auxSpriteBank);
     currentAction = 0;
     hero.setAnimation(currentAction);
     facingRight = true;
     break;
   case 6:
     platforms = new Hud2[4];
     hazardSprites = ResourceLoader.loadFrames(5124);
     platforms[0] = ResourceLoader.loadBank(1027);
     platforms[0].setFrames(ResourceLoader.loadFrames(1048));
     platforms[1] = ResourceLoader.loadBank(1028);
     platforms[1].setFrames(ResourceLoader.loadFrames(1049));
     platforms[2] = ResourceLoader.loadBank(1024);
     platforms[2].setFrames(ResourceLoader.loadFrames(1035));
     platforms[3] = ResourceLoader.loadBank(1026);
     platforms[3].setFrames(ResourceLoader.loadFrames(1047));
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
     carDirection = 0;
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
  * Clears the pending selection, as -1, along with the HUD cursor.
  */
 public void resetMenu() {
	    hud.select(0);
	    pendingIndex = -1;
	  }


 // Draws a red bar that grows from the right with blinkTimer, plus the status icon.
 private void drawStatusBar(Graphics graphics)
 {
  graphics.setColor(0);
  graphics.fillRect(125, 18, 85, 10);
  graphics.setColor(0xff0000);
  // The red bar grows leftward from x = 210, 2 pixels per blinkTimer unit. The black backing is 85
  // pixels wide (125 to 210), so values above 42 go past it.
  graphics.fillRect(210 - blinkTimer * 2, 18, blinkTimer * 2, 10);
  // Anchor 20 is TOP|LEFT, so the icon sits 3 pixels from the 240-pixel right edge. statusIcon is
  // loaded only in level 3, step 18.
  graphics.drawImage(statusIcon, 240 - statusIcon.getWidth() - 3, 3, 20);
 }

  public void scheduleEvent(int event) {
	    // In state 12 no event is scheduled. Otherwise the event is stored and fired by
	    // EventTimerTask after 500 ms on a new Timer thread; failures to schedule are swallowed,
	    // and pendingEvent stays set.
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

public void drawScreen(Graphics graphics) {
    logMessage(new StringBuffer("tutorialState").append(mainState).toString());
    logMessage(new StringBuffer("tutorialFlag is").append(inputLocked).toString());
    
    // bonusCount wraps back to 0 at 150; in state 15 it only counts up while curtainClosed is set.
    if(bonusCount == 150)
    {
     bonusCount = 0;
    }
   
	    // Wider than 240 pixels is treated as unsupported. A running level (state 15) is reset to
	    // state 12 before the message is drawn, and restart() is called on every such frame.
	    if(getWidth() > 240) {
	      sizeError = true;
	      resetMenu();
	      if(gameState == 15)
	      {
	        menuIndex = 0;
	       stepCount = 0;
	        touchY = 0;
	        scrollAmount = 0;
	        bonusCount = 0;
	        gameState = 12;
	        applyState();
	      }
	      graphics.setColor(0);
	      graphics.fillRect(0, 0, 500, 500);
	      drawLabel(graphics, "The Game Does Not Support", 160, 100, 17, 2);
	      drawLabel(graphics, "This Mode.", 160, 120, 17, 2);
	      restart();
	      return;
    }
    
	// Every branch of this switch, the default included, clears sizeError, so any redraw at a
	// supported width clears it.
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
      drawPlayerRow(graphics);

      break;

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
      drawPlayerRowAlt(graphics);

      break;
    case 13:

      break;

    case 14:
      paintLevelSelect(graphics);
      graphics.setColor(0xffffff);
      drawLabel(graphics, "SELECT", 5, 305, 20, 2);
      drawLabel(graphics, "BACK", 205, 305, 20, 2);
      break;
    case 15:
      // In state 15 the collision pass runs before renderFrame, so the hit and knockback changes
      // made here appear in the same frame.
      if (curtainClosed)
       bonusCount++;
     playerRow = hero.getFrame().getRow();
     
     for (int i = 0; i < entities.size(); i++) 
     {
      Enemy enemy = (Enemy)entities.elementAt(i);
      enemyRow = enemy.animation.getFrame().getRow();
      // Only enemies within 5 pixels vertically can collide, or within 10 while the hero plays
      // animation 3.
      if (Math.abs(hero.getY() - enemy.animation.getY()) <= 5 || 
      hero.getAnimation() == 3 && Math.abs(hero.getY() - enemy.animation.getY()) <= 10)
      { 
       // The loops test the two shape sets against each other (s indexes ownShapes, t indexes
       // otherShapes). The s == 1, t == 0 pair handles the hero hitting the enemy, and the s == 0,
       // t == 1 pair handles the enemy hitting the hero.
       for (int s = 0; s < 2; s++)
       {
        for (int t = 0; t < 2; t++)
        {
         if (collide(s, t, enemy))
         {
          comboCount = 0;
          int u = t;
          // A hit lands only while hitPending is set, and it clears hitPending, so one attack
          // damages at most one enemy. The break below ends the t loop only; the outer s loop
          // still runs.
          if (s == 1 && t == 0 && (enemy.stateFrames == 0 || enemy.stateFrames > 10 || currentAction == 20) && hitPending)
          {
               		// The old position is saved so the 10-pixel knockback can be undone when a
               		// bounded enemy would leave its allowed area.
               		spriteX = enemy.posX;
                   if (facingRight)
                   {
                    enemy.posX += 10;
                   } else
                   {
                    enemy.posX -= 10;
                   }
                   if (enemy.clampToBounds && !isWithinBounds(enemy.posX, enemy.posY, enemy.facingLeft))
                   {
                    enemy.posX = spriteX;
                   }
                   if (enemy.health <= 1)
                   {
                    if (enemy.enemyType == 2)
                    {
                     enemy.animation.setAnimation(2);
                     enemy.state = 8;
                    } else
                    {
                     if(hero.getAnimation() == 18)
                      levelIndex = 1;
                     else if(hero.getAnimation() == 3 || hero.getAnimation() == 11)
                    	 levelIndex = 0;
                     else
                      levelIndex = -1;
                     enemy.state = 5;
                     
                    }
                    // Each kill adds 10 to healthFill while it is below 68 and fireHeld is not
                    // set. Once it reaches 68 with no bonus active, fireHeld is set, which stops
                    // further filling. Example: at 60 one kill gives 70.
                    if (healthFill < 68 && !fireHeld)
                     healthFill += 10;
                    if (healthFill >= 68 && !bonusActive)
                     fireHeld = true;
                   } else
                   if (enemy.enemyType != 2)
                   {
                    if (hero.getAnimation() == 3 || hero.getAnimation() == 11)
                    {
                     enemy.state = 7;
                    } else 
                    if(hero.getAnimation() == 18)
                    {
                        	if(!bonusActive || baseValue <= 0)
                        		enemy.state = 9;
                        	else
                        		enemy.state = 8;
                    }
                    else if (enemy.animation.getAnimation() != 3)
                     enemy.state = 8;
                   } else
                   {
                    enemy.state = 7;
                    if (Enemy.difficultyLevel != 3 && enemy.health < 10)
                     enemy.state = 8;
                    if (enemy.enemyType == 0)
                     enemy.aggressive = true;
                   }
                   enemy.animation.setX(enemy.posX - camera.getScrollX());
                   hitPending = false;
                   alarmLevel = 5;
                   break;
          }
           if (t == 1 && s == 0 && enemy.attackPending)
           {
            // On level 2 the hero is pushed back only if canMoveTo allows the world position
            // (scroll plus playerX). The push is 5 pixels and stays between 25 and 215.
            if (level != 2 || canMoveTo(camera.getScrollX() + playerX, playerY, 2))
            {
             if (enemy.facingLeft && playerX < 215)
              playerX += 5;
             else
             if (playerX > 25)
              playerX -= 5;
            }
            switch (enemy.enemyType)
            {
            case 0:
             if (!enemy.aggressive)
             {
              enemy.animation.setAnimation(14);
              enemy.state = 10;
              enemy.aggressive = true;
             }
             if (cameraTarget > 0)
              hero.setAnimation(7);
             currentAction = -1;
             // Each enemy hit takes 4 from the shared cameraTarget, which starts at 95. At 0 or
             // below a restart is requested, and the hit animation (7) plays only while it is
             // still positive.
             cameraTarget -= 4;
             break;

            case 2:
             // Type 2 enemies in animation 5 or 4 set an action and return early, skipping the
             // damage and the restart check for that hit.
             if (enemy.animation.getAnimation() == 5)
             {
              currentAction = 27;
              break;
             }
             if (enemy.animation.getAnimation() == 4)
             {
              currentAction = 29;
              enemy.posX = enemy.animation.getX() + camera.getScrollX();
              enemy.state = 2;
              break;
             }
             if (cameraTarget > 0)
              hero.setAnimation(7);
             switch (enemy.state)
             {
             default:
              currentAction = -1;
              cameraTarget -= 4;
              break;
             }
             break;

            case 3:
             if (enemy.animation.getAnimation() == 11)
             {
              enemy.animation.setAnimation(14);
              enemy.state = 10;
             }
             if (cameraTarget > 0)
              hero.setAnimation(7);
             currentAction = -1;
             cameraTarget -= 4;
             break;
            }
            if (cameraTarget <= 0)
             restartRequested = true;
            hero.setX(playerX);
            // After a knockback the hero turns to face the enemy, comparing in screen coordinates.
            if (playerX < enemy.posX - camera.getScrollX())
             facingRight = true;
            else
             facingRight = false;
            enemy.attackPending = false;
            alarmLevel = 5;
           }
         }
        }

       }

      }
     }

	      renderFrame(graphics);

      // alarmLevel is set to 5 on each hit and counts down in drawTempSprite, so the hit marker
      // shows for 5 frames. It never shows on level 3.
      if (alarmLevel > 0 && level != 3) {
    	  drawTempSprite(graphics);
      }
      // Slides the background right one pixel per frame. After passing 5 it resets to 0 and
      // returns early from the frame.
      if (advancing && !showFlash) {
        slideOffset++;
        graphics.drawImage(backgroundImage, 190 + slideOffset + 4, 80, 20);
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
    	drawLoseScreen(graphics);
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
    	drawTitleRows(graphics);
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

private void drawTempSprite(Graphics graphics) {
    // Falls back to animation 1 when cursorFrame is not an animation the controller has. The
    // marker is not painted while currentAction is 20, though the countdown still runs.
    if(!tempController.hasAnimation(cursorFrame))
        tempController.setAnimation(1);
       tempController.setX(hitX);
       tempController.setY(hitY);
       if(currentAction != 20)
        tempController.paint(graphics);
       alarmLevel--;
}

// Draws a clipped, scrollable block of text with up and down arrows when more lines exist.
public void drawMenuList(Graphics graphics, int textId, int topY, int lineWidth, int height) {
    accelerator.setText(defaultFont, strings.get(textId), lineWidth);
	    // With no scroll steps taken, the text starts at topY; otherwise touchY keeps the offset
	    // set elsewhere.
	    if(stepCount == 0)
	      touchY = topY;
	    // Rounds height down to a whole number of lines so the clip never shows a partial line.
	    // Example: height 100 with a line height of 14 gives 7 * 14 = 98.
	    int listHeight = height / accelerator.getLineHeight() * accelerator.getLineHeight();
	    ((BaseScreen) this).updateScroll();
	    scrollStep = listHeight;
	    // targetPos and basePos still hold the values from the previous call, so the first draw of
	    // a new text scales against the old line counts; the guard skips the division while they
	    // are equal.
	    if(targetPos - basePos != 0)
	     scrollAmount = stepCount * scrollStep / (targetPos - basePos);
	    // The clip limits drawing to the visible window; it is reset to the full 240x320 area
	    // right after, so later drawing is not cut off.
	    graphics.setClip(0, topY, 240, listHeight);
	    accelerator.draw(graphics, 120 - accelerator.getTextWidth() / 2, touchY, 17);
	    graphics.setClip(0, 0, 240, 320);
	    listRange = accelerator.getLineHeight() * accelerator.getLineCount();
	    targetPos = accelerator.getLineCount();
	    basePos = listHeight / accelerator.getLineHeight();
	    // The down arrow shows only while lines remain below the window, that is, total lines
	    // exceed the visible lines plus the lines already scrolled past.
	    if(targetPos > basePos + stepCount) {
	      // Arrow spacing below the list depends on the screen: 4 pixels in state 15, 10 in states
	      // 26 and 27, 15 elsewhere.
	      if(gameState != 26 && gameState != 27) {
	        if(gameState == 15)
	          graphics.drawImage(arrowImageA, 118, topY + listHeight + 4, 24);
	        else
	          graphics.drawImage(arrowImageA, 118, topY + listHeight + 15, 24);
	      } else
	        graphics.drawImage(arrowImageA, 118, topY + listHeight + 10, 24);
	    }
	    // The up arrow shows only after at least one scroll step.
	    if(stepCount > 0) {
	      if(gameState == 26 || gameState == 27)
	        graphics.drawImage(arrowImageB, 128, topY + listHeight + 10, 24);
	      else if(gameState == 15)
	        graphics.drawImage(arrowImageB, 128, topY + listHeight + 4, 24);
	      else
	        graphics.drawImage(arrowImageB, 128, topY + listHeight + 15, 24);
	    }
  }
  public void drawWrappedLabel(Graphics graphics, String s, int width, int x, int y, int anchor, int font) {
	    // A font value outside 0 to 2 leaves the previous text in place, so the last set text is
	    // drawn again.
	    switch(font) {
	    case 0:
	      accelerator.setText(defaultFont, s, width);
	      break;

	    case 1:
	      accelerator.setText(titleFont, s, width);
	      break;

	    case 2:
	      accelerator.setText(bodyFont, s, width);
	      break;

	    default:
	      break;
	    }
	    // anchor 17 centres the text horizontally on x
	    accelerator.draw(graphics, anchor == 17 ? x - accelerator.getTextWidth() / 2 : x, y, anchor);
}

}
