import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends BaseScreen implements Updatable {

    // Font rendering
    private FontRenderer defaultFont;
    private FontRenderer titleFont;
    private FontRenderer bodyFont;
    private Accelerator accelerator;		//acelerometer

    private StringTable strings;
    
    /**
     * Inset from the top of the screen's safe area, used to place header images.
     */
    public static int offsetTop;            //top save rect edge offset
    public static int offsetBottom;         //bottom save rect edge offset

    public static boolean soundOn;		//boolean to determine whether sound is on or off

    byte gameState = 0;			//number which defines which screen the user is on
    static int cursorFrame;             //beginning cursor frame
    static byte level = 0;				    //dialog types ID's
    public static int baseValue = 0;		//base value 
    public static int firstIndex;			//indexes 0 - last
    public static int lastIndex;       
    public static int messageId;				    //id of the string message
    public static int messageY;				    //the string's y coordinate
    public static int dialogId; 			        //dialog ID number
    
    public static byte mainState = 30;		//the main game state			
    
    boolean hitPending;
    ///////////////////////////////
    public boolean popupVisible = true;		//boolean for open/closed dialog box
    public static boolean inputLocked = false;		//boolean for user constraint

    public static int playerY;
    public static boolean facingRight;
    public static byte currentAction;

    Hud2 auxSpriteBank;
    static Animator hero;

    Image levelImage;
    public static byte alarmLevel;
    public static byte blinkTimer2;

    public static int hitX;
    public static int hitY; 

    public static int stepCount;
    public static int touchY;
    public static int targetPos;
    public static int basePos;
    
    boolean resetHidden = false;
    SpriteFrame[] tiles;
    
    Hud2 characterSprites;
    Hud2 borderSprites;
    Animator cursor;

    Image textSheetA;
    Image textSheetB;
    Image textSheetC;
    Image textSheetD;

    private static int menuIndex = 0;
    public boolean animating;
    int idleTimer;                     //timer for alternate menu animation
    Rect[] ownShapes;
    Rect[] otherShapes;    

    public Image backgroundImage3;
    public Image imgLeafA;
    public Image imgLeafB;
    public Image imgLeafC;
    public Image imgLeafD;
    Image imgBottom;
    int cameraOffset;               //offset for intro before menu opens

    ////dialog boxes////////////////////////////////////////////////////////
    public Image hudIconA;
    public Image hudIconB;
    public Image hudIconC;
    public Image hudIconD;
    public Image imgPhase0Top;
    public Image imgPhase1Top;
    public Image imgPhase2Top;
    public Image imgPhase3Top;
    public Image endImage;
    ////////////////////////////////////////////////////////////////////

    public Image imgRetryTop;
    public Image imgRetryBottom;
    public Image imgScoreTop;
    public Image imgScoreBottom;
    public Image imgLoseTop;
    public Image imgLoseBottom;
    
    ///////////////buffer check value///////////////////////////////
    int lastStep;
    int bobOffset; 		//dialog box bob offset counter
    
    /**
     * Moves the gauge one step per call while a key is held. stepCount counts steps taken above
     * basePos and never goes below zero. Each step moves touchY by the accelerator's current step,
     * up when rising and down when falling, so touchY follows stepCount.
     */
    public void updateGauge()
    {
        if (isFireHeld())	
        {
            // Rising stops once basePos + stepCount reaches targetPos. For example, basePos 10 and
            // targetPos 14 allow at most 4 steps.
            if (targetPos > basePos + stepCount)	
            {
                stepCount++;
                touchY -= accelerator.getStep();
            }
        } 
        else if (isRightHeld() && stepCount > 0)	
        {
            stepCount--;
            touchY += accelerator.getStep();
        }

        // State 15 also accepts down and up. These run after the first block, so one call can
        // apply two steps when keys from both groups are held.
        if (gameState == 15)	
        {
            if (isDownHeld())	
            {
                if (targetPos > basePos + stepCount)	
                {
                    stepCount++;
                	touchY -= accelerator.getStep();
                }
            } 
            else if (isUpHeld() && stepCount > 0)	
            {
                stepCount--;
                touchY += accelerator.getStep();
            }
        }					
    }
    
    // fontId: 1 = title font, 2 = body font, anything else = default font
    public void drawLabel(Graphics graphics, String text, int x, int y, int width, int fontId) 
    {
        switch (fontId) 
        {
            case 1:
                titleFont.drawString(graphics, text, x, y, width);
                break;
            case 2:
                bodyFont.drawString(graphics, text, x, y, width);
                break;
            default:
                defaultFont.drawString(graphics, text, x, y, width);
                break;
        }
    }

    /**
     * Draws the softkey labels for the current gameState. Left labels sit at x 5 and right labels
     * near x 205 to 215, all on the baseline y 305 of the 240x320 screen. Several branches can
     * draw at the same spot in one frame.
     */
    public final void drawButtons(Graphics graphics)
    {
        graphics.setColor(0xffffff);

        if (0 != -1)
        {
            if (gameState == 25) 
            {
                drawLabel(graphics, "OK", 5, 305, 20, 2);
            }
            if (gameState == 7 && !resetHidden) 
            {
                graphics.drawString("RESET", 5, 305,20);
            }
            if (gameState == 3) 
            {
                // Blinks the prompt. It shows while the counter is 0 to 9 and hides from 10 to 20,
                // then the counter wraps to 0, for a 21-frame cycle. The counter only advances
                // while this state is drawn.
                if (blinkTimer2 < 10) 	
                {
                    drawLabel(graphics, "PRESS OK", 100, 305, 20, 2);
                }
                blinkTimer2++;
                if (blinkTimer2 > 20) 
                {
                    blinkTimer2 = 0;
                }
            }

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
                        && !inputLocked) 
                {

                    graphics.setColor(0xffffff);
                    drawLabel(graphics, "YES", 5, 305, 20, 2);
                }
            } 
            else 
            {
                graphics.setColor(0xffffff);
                if (gameState != 2
                        && gameState != 29) {
                    drawLabel(graphics, "OK", 5, 305, 20, 2);
                } else {
                    drawLabel(graphics, "YES", 5, 305, 20, 2);
                }
            }
        }
        if (0 != -1 
                && (gameState == 2
                || gameState == 11
                || gameState == 19
                || gameState == 29)) 
        { 
                graphics.setColor(0xffffff);
                drawLabel(graphics, "NO", 215, 305, 20, 2);
        }
        else if (0 != -1 && (gameState == 6
                || gameState == 9
                || gameState == 8
                || gameState == 10
                || gameState == 7)) 
        {
            drawLabel(graphics, "BACK", 205, 305,20,2);
        }

        // The NEXT/OK and SKIP labels appear only when input is locked, a popup is open and the
        // state is 15. In mainState 36 or 37 the left label reads OK instead of NEXT.
        if (inputLocked && gameState != 4 &&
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
                    switch (mainState) 
                    {
                        case 36:
                        case 37:
                            drawLabel(graphics, "OK", 5, 305,20,2);
                            break;
                        default:
                            drawLabel(graphics, "NEXT", 5, 305,20,2);
                            break;
                    }
                    drawLabel(graphics, "SKIP", 210, 305,20,2);
                } 
            } 
        }
    }

    /**
     * Clears to black at the full 240x320 screen size before drawing, so nothing from the previous
     * state shows through.
     */
    public void drawStatusScreen(Graphics graphics) 
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        drawBackground(graphics);
        drawText(graphics, strings.get(messageId),180,120,160,17,0);
        drawButtons(graphics);
    }

    public void drawSplash(Graphics graphics) 
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(0xffffff);
        graphics.drawImage(backgroundImage3, 0, 0, Graphics.TOP | Graphics.LEFT);
        drawButtons(graphics);
    }

    /**
     * Loads sheets by resource id. The character bank needs its frames set before any getFrame
     * call, and the cursor animator is built only after borderSprites has its frames.
     */
    public void loadAssets() 
    {
        tiles = loadFrames(5135);
        characterSprites = loadSpriteBank(5121);
        characterSprites.setFrames(tiles);	
        borderSprites = loadSpriteBank(5120);
        borderSprites.setFrames( loadFrames(5134) );
        cursor = new Animator(borderSprites);    
        cursor.setAnimation(0);
        endImage = ResourceLoader.getImage(5183);	
        textSheetA = ResourceLoader.getImage(5206);
        textSheetB = ResourceLoader.getImage(5207);
        textSheetC = ResourceLoader.getImage(5204);
        textSheetD = ResourceLoader.getImage(5205);
    }
    
    /**
     * Draws the vertical menu with one row per index from firstIndex to lastIndex. Rows are 50
     * pixels apart, starting at y 45 for the frames and y 10 for the cursor. Index 2 shows a sound
     * on or off frame, and the highlighted row uses frame menuIndex + 6.
     */
    public void drawPlayerRow(Graphics graphics)
    {
        drawBackground(graphics);   
        
        if (!animating) 
        {           		
            for (int index = 0; index <= (lastIndex - firstIndex); index++) 
            {
                if (index != menuIndex)
                {
                    borderSprites.getFrame(0).draw(graphics, 120, 45 + index * 50, 0);
                }
                if (index == 2) 
                {
                    // Frame 2 is the sound-on label and frame 5 the sound-off label. The
                    // highlighted versions used below are frames 8 and 11.
                    if (soundOn) 	
                    {
                        characterSprites.getFrame(2).draw(graphics, 120, 40, 0);
                    }
                    else 
                    {
                        characterSprites.getFrame(5).draw(graphics, 120, 40, 0);	
                    }
                }
                else 
                {
                    characterSprites.getFrame(0 + index).draw(graphics, 120, 40, 0);
                }
            }
            
            cursor.draw(graphics, 120, 10 + menuIndex * 50, 0);
            cursor.animate(cursorFrame);

            if (menuIndex == 2) 
            {
                if (soundOn)
                {
                    characterSprites.getFrame(8).draw(graphics, 120, 40, 0);
                }
                else if (!soundOn) 
                {
                    characterSprites.getFrame(11).draw(graphics, 120, 40, 0);
                }
            } 
            else 
            {
                characterSprites.getFrame(menuIndex + 6).draw(graphics, 120, 40, 0);
            }
            drawButtons(graphics);
        } 
        else if (animating)
        {		
            // Slide-out animation. idleTimer grows by 5 for every row on every call, so with 3
            // rows it grows by 15 per frame. Even rows slide right and odd rows slide left by that
            // amount.
            for (int index = 0; index <= (lastIndex - firstIndex); index++)
            {
                idleTimer += 5;
                if (index != menuIndex) 
                {
                    borderSprites.getFrame(0).draw(graphics, (index % 2 == 0 ? (120 + idleTimer) : (120 - idleTimer)), 45 + index * 50, 0);
                    characterSprites.getFrame(0 + index).draw(graphics, (index % 2 == 0 ? (120 + idleTimer) : (120 - idleTimer)), 40, 0);
                }
            }

            // The highlighted row moves up at half the speed of the sliding rows until its cursor
            // would reach y 0, then it holds at y 10. For example, menuIndex 1 holds once
            // idleTimer reaches 120.
            if (10 + menuIndex * 50 - idleTimer / 2 > 0)
            {		
                cursor.draw(graphics, 120, 10 + menuIndex * 50 - idleTimer / 2, 0);
                cursor.animate(cursorFrame);
                characterSprites.getFrame(menuIndex + 6).draw(graphics, 120, 40 - idleTimer / 2, 0);
            } 
            else
            {
                cursor.draw(graphics, 120, 10, 0);
                cursor.animate(cursorFrame);
                characterSprites.getFrame(menuIndex + 6).draw(graphics, 120, 40 - menuIndex * 50, 0);
            }            
        }
    }

    /**
     * Variant of the menu shifted down by 60 pixels. Rows 0 and 2 use frames 12 and 13, with 14
     * and 15 when highlighted.
     */
    public void drawPlayerRowAlt(Graphics graphics)
    {
        drawBackground(graphics);
        if (!animating)
        {			
            for (int index = 0; index <= (lastIndex - firstIndex); index++) 
            {
                if (index != menuIndex)
                {
                    borderSprites.getFrame(0).draw(graphics, 120, 45 + index * 50 + 60, 0);
                }

                // This layout handles only indexes 0 to 2. Any other row gets a border frame but
                // no label.
                if (index == 0)	
                {
                    characterSprites.getFrame(12).draw(graphics, 120, 100, 0);
                }
                else if (index == 1)
                {
                    if (soundOn)
                    {
                        characterSprites.getFrame(2).draw(graphics, 120, 60 - 10, 0);
                    }
                    else
                    {
                        characterSprites.getFrame(5).draw(graphics, 120, 60 - 10, 0);
                    }
                }
                else if (index == 2) 
                {
                    characterSprites.getFrame(13).draw(graphics, 120, 200, 0);
                } 
            }

            cursor.draw(graphics, 120, 10 + menuIndex * 50 + 60, 0);
            cursor.animate(cursorFrame);

            if (menuIndex == 0) 
            {
                characterSprites.getFrame(14).draw(graphics, 120, 100, 0);
            }
            else if (menuIndex == 1) 
            {
                if (soundOn)
                {
                    characterSprites.getFrame(8).draw(graphics, 120, 60 - 10, 0);
                }
                else
                {		
                    characterSprites.getFrame(11).draw(graphics, 120, 60 - 10, 0);
                }
            } 
            else if (menuIndex == 2) 
            {
                characterSprites.getFrame(15).draw(graphics, 120, 200, 0);
            }
            drawButtons(graphics);
        } 
    }
    
    /**
     * Each dialog screen sets dialogId itself before drawing the box, so the box always matches
     * the screen being drawn whatever value it held before.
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
        characterSprites.getFrame(7).draw(graphics, 120, -10, 0);

        // bobOffset shifts the box vertically, letting it bob between frames.
        drawDialogBox(graphics, dialogId, 110 + bobOffset, 150, 150);
        drawButtons(graphics);
    }
    
    /**
     * Two-row variant. Row 0 is the sound toggle (frames 2 and 3, or 8 and 9 when highlighted) and
     * row 1 uses frame 4, or 10 when highlighted.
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
                    borderSprites.getFrame(0).draw(graphics, 120, 45 + index * 50, 0);
                }
                if (index == 0)	
                {	
                    if (soundOn)
                    {
                        characterSprites.getFrame(2).draw(graphics, 120, 40, 0);
                    }
                    else 
                    {
                        characterSprites.getFrame(3).draw(graphics, 120, 40, 0);
                    }
                }
                else if (index == 1) 
                {
                    characterSprites.getFrame(4).draw(graphics, 120, 40, 0);
                }
            }

            cursor.draw(graphics, 120, 10 + menuIndex * 50, 0);
            cursor.animate(cursorFrame);

            if (menuIndex == 0) 
            {
                if (soundOn) 
                {	
                    characterSprites.getFrame(8).draw(graphics, 120, 40, 0);
                }
                else 
                {	
                    characterSprites.getFrame(9).draw(graphics, 120, 40, 0);
                }
            }
            else if (menuIndex == 1) 
            {
                characterSprites.getFrame(10).draw(graphics, 120, 40, 0);
            }
            drawButtons(graphics);
        } 
    }
    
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
        characterSprites.getFrame(9).draw(graphics, 120, -110, 0);
        drawDialogBox(graphics, dialogId, (120 + bobOffset), 150, 140);
        drawButtons(graphics);
    }

    public void drawDialogFour(Graphics graphics) 
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        drawBackground(graphics);
        graphics.setColor(0xffffff);
        
        dialogId = 30;	

        drawText(graphics, strings.get(messageId),
            240, 120, messageY, 17, 1);
        
        drawDialogBox(graphics, dialogId, 100, 150, 140);	
        drawButtons(graphics);
    }

    public void drawYesNo(Graphics graphics) 
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        drawBackground(graphics);
        drawTopBar(graphics);	
        cursor.draw(graphics, 120, 10, 0);
        cursor.animate(cursorFrame);
        // The negative y values used for these frames position them relative to the frame's own
        // anchor. They are used as they stand and not clamped.
        characterSprites.getFrame(10).draw(graphics, 120, -160, 0);
        drawText(graphics, strings.get(messageId),180,120, messageY + 30, 17, 0);		
        drawLabel(graphics, "YES", 5, 305,20,2 );
        drawLabel(graphics, "NO", 215, 305, 20, 2);
    }

    public void drawCaption(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        drawBackground(graphics);
        drawText(graphics, strings.get(messageId),180,
            120,messageY,17,0);
        drawButtons(graphics);
    }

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
        drawLabel(graphics, "NEXT", 5, 305,20, 2);
    }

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
     * Chooses the header images and dialog box 70 to 73 from level. Any level outside 0 to 3 draws
     * only the backdrop and the buttons.
     */
    public void drawTitleRows(Graphics graphics)
    {
        graphics.setColor(0);		
        graphics.fillRect(0, 0, 240, 320);		
        graphics.drawImage(endImage, 0, 0, Graphics.TOP | Graphics.LEFT);		
        // Levels 1 to 3 draw the leaf image before the phase image, while level 0 draws them the
        // other way round, which matters where they overlap.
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

    public void drawInfoScreen(Graphics graphics) 
    {
        drawBackground(graphics);
        drawText(graphics, strings.get(messageId), 180, 120,
            messageY, 17, 0);		
        drawButtons(graphics);
    }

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
            messageY + 65, 17,0);		
        drawButtons(graphics); 
    }

    /**
     * Draws no clear first, so endImage must cover the whole screen to hide the previous frame.
     */
    public void drawLoseScreen(Graphics graphics)
    {
        graphics.drawImage(endImage, 0, 0, Graphics.TOP | Graphics.LEFT);		
        graphics.drawImage(imgLoseTop, 120, 60, Graphics.HCENTER | Graphics.TOP); 
        graphics.drawImage(imgLoseBottom, 120, 25,
            Graphics.HCENTER | Graphics.TOP);
        drawText(graphics, strings.get(messageId), 160, 120,
            messageY + 55, 17, 0);		
        drawButtons(graphics);
    }

    public void drawRetryScreen(Graphics graphics)
    {
        graphics.drawImage(endImage, 0, 0, Graphics.TOP | Graphics.LEFT);		
        graphics.drawImage(imgRetryTop, 120, 25,
            Graphics.HCENTER | Graphics.TOP); 
        graphics.drawImage(imgRetryBottom, 120, 60,
            Graphics.HCENTER | Graphics.TOP);
        drawText(graphics, strings.get(messageId), 180, 120,
            messageY + 55, 17,0);
        drawText(graphics, "TRY AGAIN?",180,120,275,17,0);
        drawButtons(graphics);
    }

    public void drawGameOverPage(Graphics graphics)
    {
        drawBackground(graphics);

        graphics.setColor(204, 106, 60);	

        graphics.drawString("GAME OVER PAGE", 120, 160, 17);

        drawButtons(graphics);
    }

    /**
     * Draws the dialog for the current mainState. State 32 deliberately draws no box, and states
     * that are not listed draw nothing beyond the level image.
     */
    public void drawDialogState(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.drawImage(levelImage, 120, 55, Graphics.HCENTER | Graphics.TOP);
        switch (mainState)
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
     * Tests the hero's collision rectangles against one enemy's. Both fill calls write into the
     * shared ownShapes and otherShapes buffers, so their contents are only valid until the next
     * call, and the returned counts say how many leading entries are in use.
     */
    private boolean collide(int ownIndex, int otherIndex, Enemy enemy)
    {
        boolean hit = false;
        int ownCount = hero.fillCollisionRects(ownShapes, ownIndex);		//poly check for player
        int otherCount = enemy.animation.fillCollisionRects(otherShapes, otherIndex);

        for (int ownI = 0; ownI < ownCount; ownI++)
        {
            Rect ownRect = ownShapes[ownI];
            // Each rectangle is shifted from sprite-local to screen position in place, so after
            // this loop the buffer holds screen coordinates, not frame-local ones.
            ownRect.x += hero.getX();
            ownRect.y += hero.posY;

            for (int otherI = 0; otherI < otherCount; otherI++)
            {
                Rect otherRect = otherShapes[otherI];
                otherRect.x += enemy.animation.getX();
                otherRect.y += enemy.animation.posY;

                // The first overlapping pair sets hit and ends the inner loop. The outer loop
                // still runs, so hitX and hitY can be written again by a later hero rectangle.
                if (ownRect.intersects(otherRect))
                {
                    hit = true;

                    // Hit coordinates are only recorded while alarmLevel is zero. Otherwise hitX
                    // and hitY keep whatever they held before this call.
                    if (alarmLevel == 0)
                    {
                        Rect hitRect = new Rect();
                        hitRect.setIntersection(ownRect, otherRect);

                        // By default the hit point is the top edge, horizontally centred. For
                        // example, an overlap at x 100, width 20 gives hitX 110.
                        hitX = hitRect.x + hitRect.width / 2;
                        hitY = hitRect.y;

                        // With hero index 0 against enemy index 1, the point depends on the
                        // enemy's facing. Facing left keeps the centre; otherwise it snaps to the
                        // left edge of the overlap.
                        if (ownIndex == 0 && otherIndex == 1)
                        {
                            if (enemy.facingLeft)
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
                    break;
                }
            }
		}			
        return hit;
    }

    public void restart()
    {
        reset();
    }

    /**
     * Key predicates map logical buttons to key codes held by the base screen. Some codes are
     * shared between predicates, for example 1, 6 and 8, so one physical key can satisfy more than
     * one check.
     */
    public boolean isSoftLeftHeld()
    {
        return isKeyHeld((byte) 17);
    }

    public boolean isUpHeld()
    {
        return isKeyHeld((byte) 18) || isKeyHeld((byte) 1);
    }

    public boolean isSoftRightHeld()
    {
        return isKeyHeld((byte) 19);
    }

    public boolean isLeftHeld()
    {
        return isKeyHeld((byte) 21) || isKeyHeld((byte) 8);
    }

    public boolean isCenterHeld()
    {
        return isKeyHeld((byte) 23);
    }

    public boolean isDownHeld()
    {
        return isKeyHeld((byte) 24) || isKeyHeld((byte) 6);
    }

    public boolean isStarHeld()
    {
        return isKeyHeld((byte) 25);
    }

    public boolean isPoundHeld()
    {
        return isKeyHeld((byte) 16);
    }

    public boolean isRightHeld()
    {
        return isKeyHeld((byte) 1);
    }

    public boolean isFireHeld()
    {
        return isKeyHeld((byte) 6);
    }

    public boolean isNumTwoHeld()
    {
        return isKeyHeld((byte) 2);
    }

    public boolean isNumFiveHeld()
    {
        return isKeyHeld((byte) 5);
    }

    public boolean isLeftOrBackHeld()
    {
        return isKeyHeld((byte) 27) || isKeyHeld((byte) 8);
    }

    public boolean isNumNineHeld()
    {
        return isKeyHeld((byte) 29);
    }

    public boolean isNumEightHeld()
    {
        return isKeyHeld((byte) 8);
    }

    public boolean isNumFourHeld()
    {
        return isKeyHeld((byte) 4);
    }


}
