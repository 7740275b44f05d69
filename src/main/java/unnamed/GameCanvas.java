/*
 * Runs a side-scrolling shooter on a full-screen canvas, driven by a background thread that
 * repaints roughly every 46 ms. Each paint dispatches on the static state byte: 0 splash, 1 menu,
 * 2 new-game setup, 3 play, 4 score upload, 5 wait for fire. Key handlers only set static flags
 * that the paint code reads and consumes, so all game logic runs inside paint on the repaint
 * thread. During play, paintGame fades the sky, scrolls the tiles, spawns enemy waves, moves the
 * player and updates shots, enemies and effects in a world whose x coordinate wraps at 512.
 * Scores, best and last level and the player name go through a SaveStore record in a fixed field
 * order, and a qualifying score opens a registration form whose OK command submits it to
 * Leaderboard.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

public final class GameCanvas extends FullCanvas implements Runnable, CommandListener {
   private static RegistrationForm registrationForm;
   private static Leaderboard leaderboard;
   static String playerName = "";
   static Startup midlet;
   static Graphics graphics = null;
   private Thread thread;
   public static boolean running = false;
   public static ImageLoader imageLoader;
   public static int screenWidth;
   public static int screenHeight;
   public static boolean refresh;
   public static int viewHeight;
   public static int groundY;
   public static int scoreY;
   public static boolean upPressed = false;
   public static boolean firePressed = false;
   public static boolean downPressed = false;
   /**
    * Set when a fire press has been acted on, so a held key triggers only one menu action; only a
    * FIRE game-action release clears it again.
    */
   public static boolean fireHandled = false;
   public static long frameStart;
   public static long frameEnd;
   public static long startTime;
   public static long fpsTimer;
   public static int frameCount;
   /**
    * Screen state read by paint: 0 splash, 1 menu, 2 new-game setup (runs one frame), 3 play, 4
    * waiting for the leaderboard upload, 5 waiting for fire.
    */
   public static byte state;
   public static boolean gameInProgress;
   static Random random;
   public static byte minMenuItem;
   public static byte menuItem;
   public static byte maxMenuItem;
   /**
    * Edge latches for menu navigation: a held up or down key moves the selection once, and the
    * latch is cleared only when the flag goes false.
    */
   static boolean upLatched = false;
   static boolean downLatched = false;
   public static boolean optionEnabled = true;
   /**
    * Ring of the last four digit keys pressed; cheatIndex wraps from 3 back to 0, and star resets
    * it in the menu.
    */
   public static byte[] cheatKeys;
   public static byte cheatIndex;
   public static boolean cheatActive;
   public static int[] hiScores;
   /**
    * Row 0 to 4 of the score just entered; endGame sets it to 10 when nothing qualifies, so no
    * table row matches and none blinks.
    */
   public static int newScoreRank;
   public static String[] hiScoreNames;
   /**
    * Counts down from 24 to 0 and restarts, one step per menu frame; drawHiScores hides the new
    * row while it is 15 or more, 10 frames out of every 25.
    */
   public static int blinkTimer;
   static Image titleImage;
   static byte paletteTick;
   /**
    * The menu counts it down from 300 or 400 to pick title or score table; play counts it up from
    * 0 to 100 to pace spawning and score redraws.
    */
   static int tick;
   /**
    * World x of the left and right edges of the visible window, each wrapped into the 0 to 512
    * range, so viewLeft can exceed viewRight.
    */
   public static int viewLeft;
   public static int viewRight;
   /**
    * Number of 16-pixel columns across the screen plus one; for a 128-pixel width it is (144 >> 4)
    * + 1 = 10.
    */
   public static int visibleColumns;
   static int scrollOffsetX;
   static int scrollOffsetY;
   static int groundScroll;
   static int hillScroll;
   static Image[] tiles;
   static Image[] enemyImages;
   static Image fontImage;
   static Image playerImage;
   static Image shotImage;
   static Image effectImage;
   static Image digitImage;
   static ObjectList shots;
   static ObjectList enemies;
   static ObjectList effects;
   static byte level;
   static byte subLevel;
   static int skyRed;
   static int skyGreen;
   static int skyBlue;
   static int targetRed;
   static int targetGreen;
   static int targetBlue;
   static boolean scoreLocked = false;
   static int bestLevel;
   static int bestSubLevel;
   static int lastLevel;
   static int lastSubLevel;
   static Player player;
   static int difficulty;
   static int wave;
   /**
    * Spawn slots fall every spawnInterval game ticks; each new wave lowers it by one, never below
    * 4.
    */
   static int spawnInterval;
   /**
    * Spawn slots left in the current wave; the slot that brings it to zero spawns nothing, so a
    * wave of 70 yields 69 enemies.
    */
   static int waveRemaining;
   static int enemyCount;
   static int maxEnemies;
   static int waveDelay;
   /**
    * Raw key codes of the two soft keys; either one opens the menu from any state.
    */
   public static int leftSoftKey = -6;
   public static int rightSoftKey = -7;

   /**
    * Starts at the splash state; the start time both seeds the random generator and times the
    * two-second splash.
    */
   public GameCanvas() throws IOException {
      gameInProgress = false;
      state = 0;
      maxMenuItem = 2;
      refresh = true;
      startTime = System.currentTimeMillis();
      random = new Random(startTime);
      graphics = null;
      this.thread = null;
   }

   /**
    * Stores the frame's Graphics in the static field so the static drawing helpers paint to the
    * current frame; play goes to paintGame, every other state to paintScreen.
    */
   public final void paint(Graphics g) {
      graphics = g;
      if (state == 3) {
         this.paintGame();
         return;
      }
      this.paintScreen();
   }

   /**
    * Must run before the thread starts, since loadScores fills the tables the menu draws. The null
    * check configures the leaderboard only once even if init is called again.
    */
   public final void init() {
      screenWidth = this.getWidth();
      screenHeight = this.getHeight();
      imageLoader = new ImageLoader("/pal");
      if (leaderboard == null) {
         leaderboard = new Leaderboard();
         Leaderboard.configure(1);
         Leaderboard.setKey("YOUR_LEADERBOARD_KEY");
         Leaderboard.setMode(4);
      }

      loadScores();
      this.startThread();
   }

   /**
    * Guarded by the thread field, so a second call while a loop exists does nothing; stopGame
    * clears the field to allow a restart.
    */
   public final void startThread() {
      if (this.thread == null) {
         this.thread = new Thread(this);
         running = true;
         this.thread.start();
      }

   }

   /**
    * Each pass asks for a repaint and waits in serviceRepaints until paint has finished, so game
    * logic runs exactly once per frame. The sleep pads the frame to about 46 ms: a 10 ms frame
    * sleeps 36 ms, and anything at 44 ms or more still sleeps 2 ms so other threads can run.
    * frameCount counts frames since the last one-second reset.
    */
   public final void run() {
      fpsTimer = System.currentTimeMillis();
      while (running) {
         frameStart = System.currentTimeMillis();
         this.repaint();
         this.serviceRepaints();
         frameEnd = System.currentTimeMillis();
         if (frameEnd - fpsTimer > 1000L) {
            fpsTimer = System.currentTimeMillis();
            frameCount = 0;
         } else {
            ++frameCount;
         }

         int delay;
         if (frameEnd - frameStart < 44L) {
            delay = 46 - (int)(frameEnd - frameStart);
         } else {
            delay = 2;
         }

         try {
            Thread.sleep(delay);
         } catch (InterruptedException e) {
         }
      }

   }

   /**
    * Drives every non-play screen; states 2 and 4 and the menu's fire actions change state here,
    * so the next frame takes the new branch.
    */
   public final void paintScreen() {
      switch(state) {
      case 0:
         screenWidth = this.getWidth();
         screenHeight = this.getHeight();
         graphics.setColor(255, 255, 255);
         graphics.fillRect(0, 0, screenWidth, screenHeight);
         graphics.setColor(0, 0, 0);

         try {
            // The logo is loaded anew each splash frame and placed 36 pixels left and 22 above the
            // centre; a load failure is ignored and leaves the white screen.
            graphics.drawImage(Image.createImage("/lg"), (screenWidth >> 1) - 36, (screenHeight >> 1) - 22, 0);
         } catch (IOException e) {
         }

         // frameEnd comes from the previous loop pass; once two seconds have passed since
         // construction, resources load and the menu replaces the splash.
         if (frameEnd - startTime > 2000L) {
            loadResources();
            showMenu();
            return;
         }
         break;
      // The menu sits in a 128-pixel column centred on screen: with a 176-pixel width, left is 24,
      // the black panel spans 36 to 139 and grey bars with light edges fill the sides.
      case 1: {
         int left = screenWidth >> 1;
         left -= 64;
         graphics.setClip(0, 0, screenWidth, screenHeight);
         graphics.setColor(0, 0, 0);
         graphics.fillRect(left + 12, 0, 104, screenHeight);
         graphics.setColor(64, 64, 64);
         graphics.fillRect(0, 0, left + 11, screenHeight);
         graphics.fillRect(left + 117, 0, screenWidth - (left + 117), screenHeight);
         graphics.setColor(137, 137, 137);
         graphics.fillRect(left + 11, 0, 1, screenHeight);
         graphics.fillRect(left + 116, 0, 1, screenHeight);
         int center = screenWidth >> 1;
         // showMenu sets tick to 300, so the title shows for 150 frames, the score table for the
         // next 150, then tick restarts at 400 and the title stays for 250 frames.
         if (tick > 0) {
            --tick;
         } else {
            tick = 400;
         }

         if (blinkTimer > 0) {
            --blinkTimer;
         } else {
            blinkTimer = 24;
         }

         // alternate between the title picture and the high score table
         if (tick > 150) {
            graphics.setClip(center - 64, 0, 128, 64);
            graphics.drawImage(titleImage, center - 64, 0, Graphics.TOP | Graphics.LEFT);
            graphics.setClip(0, 0, screenWidth, screenHeight);
         } else {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            drawHiScores();
         }

         // The arrow glyphs come from the font sheet shifted so one 8x8 cell lands at centre minus
         // 4; an arrow appears only when the selection can move that way.
         if (menuItem > minMenuItem) {
            graphics.setClip(center - 4, 64, 8, 8);
            graphics.drawImage(fontImage, center - 36, 64, Graphics.TOP | Graphics.LEFT);
         }

         if (menuItem < maxMenuItem) {
            graphics.setClip(center - 4, 78, 8, 8);
            graphics.drawImage(fontImage, center - 44, 78, Graphics.TOP | Graphics.LEFT);
         }

         switch(menuItem) {
         case 0:
            if (gameInProgress) {
               drawText("UNPAUSE", -1, 72);
               break;
            }
            drawText("CONTINUE", -1, 72);
            break;
         case 1:
            drawText("NEW GAME", -1, 72);
            break;
         default:
            drawText("QUIT", -1, 72);
            break;
         }

         // Selection moves at most one step per press and stops at minMenuItem and maxMenuItem.
         if (upPressed) {
            if (!upLatched) {
               if (menuItem > minMenuItem) {
                  --menuItem;
               }

               upLatched = true;
            }
         } else {
            upLatched = false;
         }

         if (downPressed) {
            if (!downLatched) {
               if (menuItem < maxMenuItem) {
                  ++menuItem;
               }

               downLatched = true;
            }
         } else {
            downLatched = false;
         }

         // fireHandled is set first, so a held fire key cannot select again on later frames after
         // the state changes.
         if (firePressed && !fireHandled) {
            fireHandled = true;
            switch(menuItem) {
            // With a game running, item 0 resumes play as it was; otherwise it starts at level 0
            // through the setup state, as New Game does.
            case 0:
               if (gameInProgress) {
                  System.gc();
                  refresh = true;
                  state = 3;
                  return;
               }

               level = 0;
               subLevel = 0;
               player.reset();
               state = 2;
               return;
            case 1:
               level = 0;
               subLevel = 0;
               player.reset();
               menuItem = 0;
               state = 2;
               refresh = true;
               return;
            // QUIT saves scores and progress before asking the midlet to quit; a state-change
            // refusal is ignored.
            default:
               saveScores();
               try {
                  midlet.quit();
               } catch (MIDletStateChangeException e) {
               }
               return;
            }
         }
         break;
      }
      // One-frame setup for a new game: clears objects, respawns the player and resets the sky to
      // black, then switches to play. Small screens get fewer enemies and slower spawns: height of
      // 128 or less caps enemies at 7, width of 128 or less spawns every 18 ticks instead of 14.
      case 2:
         clearObjects();
         System.gc();
         player.spawn(16, 3);
         tick = 0;
         paletteTick = 0;
         gameInProgress = true;
         state = 3;
         skyRed = 0;
         skyGreen = 0;
         skyBlue = 0;
         targetRed = 0;
         targetGreen = 0;
         targetBlue = 0;
         graphics.setClip(0, 0, screenWidth, screenHeight);
         graphics.setColor(0, 0, 0);
         graphics.fillRect(0, 0, screenWidth, screenHeight);
         enemyCount = 0;
         if (screenHeight <= 128) {
            maxEnemies = 7;
         } else {
            maxEnemies = 10;
         }

         if (screenWidth <= 128) {
            spawnInterval = 18;
         } else {
            spawnInterval = 14;
         }

         // A waveDelay of 5 means the first five spawn slots pass before wave 1 is set up.
         difficulty = 0;
         wave = 0;
         waveRemaining = 0;
         waveDelay = 5;
         loadTiles();
         // Clearing the direction flags keeps a key held from the menu from steering at the start.
         upPressed = false;
         downPressed = false;
         return;
      case 4: {
         // Leaderboard sets entryDone once the upload finishes; the entered name is cut to six
         // characters before the table is saved and the menu shown.
         if (leaderboard.entryDone) {
            hiScoreNames[newScoreRank] = Leaderboard.entryName;
            if (hiScoreNames[newScoreRank].length() > 6) {
               hiScoreNames[newScoreRank] = hiScoreNames[newScoreRank].substring(0, 6);
            }

            saveScores();
            showMenu();
            return;
         }

         // Until the upload is done, the menu backdrop and title are redrawn with an UPLOADING
         // label.
         int left = screenWidth >> 1;
         left -= 64;
         graphics.setClip(0, 0, screenWidth, screenHeight);
         graphics.setColor(0, 0, 0);
         graphics.fillRect(left + 12, 0, 104, screenHeight);
         graphics.setColor(64, 64, 64);
         graphics.fillRect(0, 0, left + 11, screenHeight);
         graphics.fillRect(left + 117, 0, screenWidth - (left + 117), screenHeight);
         graphics.setColor(137, 137, 137);
         graphics.fillRect(left + 11, 0, 1, screenHeight);
         graphics.fillRect(left + 116, 0, 1, screenHeight);
         int center = screenWidth >> 1;
         graphics.setClip(center - 64, 0, 128, 64);
         graphics.drawImage(titleImage, center - 64, 0, Graphics.TOP | Graphics.LEFT);
         graphics.setClip(0, 0, screenWidth, screenHeight);
         drawText("UPLOADING", -1, 72);
         return;
      }
      // Waits for a new fire press, then returns to the menu.
      case 5:
         if (refresh) {
            refresh = false;
         }

         if (firePressed && !fireHandled) {
            fireHandled = true;
            showMenu();
         }
         break;
      default:
         break;
      }

   }

   /**
    * Order matters: the sky and tiles are drawn first, then spawning, input and movement, then
    * shots, enemies and effects over them, and the score digits last. Any exception while moving
    * or drawing is swallowed, so the frame still ends with the score.
    */
   public final void paintGame() {
      // fade the sky colour towards the target colour
      if (skyRed < targetRed) {
         skyRed += 16;
         if (skyRed > targetRed) {
            skyRed = targetRed;
         }
      } else if (skyRed > targetRed) {
         skyRed -= 16;
         if (skyRed < targetRed) {
            skyRed = targetRed;
         }
      }

      if (skyGreen < targetGreen) {
         skyGreen += 16;
         if (skyGreen > targetGreen) {
            skyGreen = targetGreen;
         }
      } else if (skyGreen > targetGreen) {
         skyGreen -= 16;
         if (skyGreen < targetGreen) {
            skyGreen = targetGreen;
         }
      }

      if (skyBlue < targetBlue) {
         skyBlue += 16;
         if (skyBlue > targetBlue) {
            skyBlue = targetBlue;
         }
      } else if (skyBlue > targetBlue) {
         skyBlue -= 16;
         if (skyBlue < targetBlue) {
            skyBlue = targetBlue;
         }
      }

      // The sky channels move 16 per frame towards their targets and are clamped; after a level
      // change sets them to 255 with targets of 0, the sky returns to black in 16 frames, since
      // 255 - 16*16 = -1 clamps to 0.
      graphics.setClip(0, 0, screenWidth, viewHeight);
      graphics.setColor(skyRed, skyGreen, skyBlue);
      graphics.fillRect(0, 0, screenWidth, viewHeight - 64);
      if (paletteTick > 0) {
         --paletteTick;
      } else {
         paletteTick = 3;
      }

      // tick cycles through 0 to 100, and spawning and score redraws test multiples of it.
      ++tick;
      if (tick > 100) {
         tick = 0;
      }

      graphics.setClip(0, 0, screenWidth, viewHeight);
      // The hill row scrolls at half the ground speed for parallax; the scroll values used here
      // were computed during the previous frame, further down this method. At a 128-pixel width
      // this draws 7 hill tiles and 6 ground tiles, enough to cover a start offset of up to 63 or
      // 31 pixels.
      int hillX = hillScroll >> 1;
      for (int col = 0; col < (screenWidth >> 5) + 3; ++col) {
         graphics.drawImage(tiles[0], hillX, groundY - 32, Graphics.TOP | Graphics.LEFT);
         hillX += 32;
      }

      int groundX = groundScroll;
      for (int col = 0; col < (screenWidth >> 5) + 2; ++col) {
         graphics.drawImage(tiles[1], groundX, groundY, Graphics.TOP | Graphics.LEFT);
         groundX += 32;
      }

      // enemy wave spawning
      if (enemyCount < maxEnemies && tick % spawnInterval == 0) {
         // Five spawn slots pass between waves before anything spawns.
         if (waveDelay > 0) {
            --waveDelay;
         } else {
            // A slot uses up one count of the wave, and enemyCount rises only when that slot also
            // spawns, keeping it in step with the enemies that updateEnemies later decrements.
            if (waveRemaining > 0) {
               --waveRemaining;
               if (waveRemaining != 0) {
                  ++enemyCount;
               }
            } else if (enemyCount == 0) {
               // A new wave starts only when the previous one is used up and every counted enemy
               // is gone.
               waveDelay = 5;
               ++wave;
               if (spawnInterval > 4) {
                  --spawnInterval;
               }

               switch(wave) {
               case 1:
                  maxEnemies = 10;
                  waveRemaining = 70;
                  break;
               case 2:
                  waveRemaining = 70;
                  break;
               case 3:
                  // Wave 3 also adds a kind 0 opponent at once; updateEnemies treats kind 0 as a
                  // pickup that raises Player.weapon and does not count it in enemyCount.
                  enemies.add(new Opponent(Player.playerX, -1, (byte)0, 0));
                  waveRemaining = 70;
                  break;
               case 4:
                  waveRemaining = 70;
                  break;
               case 5:
                  waveRemaining = 70;
                  break;
               case 6:
                  // Waves 6 and 7 are short and capped: 12 slots with at most 6 enemies, then 2
                  // slots, yielding one enemy, with a cap of 1.
                  waveRemaining = 12;
                  maxEnemies = 6;
                  break;
               case 7:
                  waveRemaining = 2;
                  maxEnemies = 1;
                  break;
               case 8:
                  // Wave 8 advances the level (0, 1, 2, then back to 0), flashes the sky white,
                  // reloads the level's tiles and raises difficulty; wave restarts at 0 so the
                  // table begins again.
                  ++level;
                  if (level == 3) {
                     level = 0;
                  }

                  skyRed = 255;
                  skyGreen = 255;
                  skyBlue = 255;
                  loadTiles();
                  maxEnemies = 10;
                  wave = 0;
                  ++difficulty;
                  break;
               default:
                  break;
               }
            }

            // The enemy's kind is the wave number, which also picks its image from enemyImages.
            // The wave-setup branch has just set waveDelay to 5, so a new wave's first enemy waits
            // for later slots.
            if (waveRemaining > 0 && waveDelay == 0) {
               enemies.add(new Opponent(Player.playerX, -1, (byte)wave, wave));
            }
         }
      }

      // Horizontal speed ramps to 2 and stays there. Vertical speed steps one per frame towards -4
      // while up is held or +4 while down is held, and back towards 0 when neither is, so four
      // frames reach full speed and four more stop it.
      Player.steer = 1;
      if (player.velX < 2) {
         player.velX++;
      }

      if (upPressed) {
         if (player.velYOverride > -4) {
            player.velYOverride--;
         }
      } else if (downPressed) {
         if (player.velYOverride < 4) {
            player.velYOverride++;
         }
      } else if (player.velYOverride > 0) {
         player.velYOverride--;
      } else if (player.velYOverride < 0) {
         player.velYOverride++;
      }

      Player.fire(shots);

      try {
         player.move();
         // The window begins visibleColumns - 2 pixels behind the player and is visibleColumns *
         // 16 wide. With 10 columns and playerX 5, viewRight is computed before the wrap as -3 +
         // 160 = 157, and viewLeft becomes 509.
         viewLeft = Player.playerX - (visibleColumns - 2);
         viewRight = viewLeft + (visibleColumns << 4);
         if (viewLeft < 0) {
            viewLeft += 512;
         }

         if (viewRight > 512) {
            viewRight -= 512;
         }

         // The scroll offsets repeat every 128 pixels for the hills and 32 for the ground,
         // matching their tile widths.
         hillScroll = -(Player.playerX & 127);
         groundScroll = -(Player.playerX & 31);
         updateShots();
         updateEnemies();
         updateEffects();
         // world x wraps at 512, convert to screen x
         int screenX = Player.playerX;
         // With a wrapped window (viewLeft 509, viewRight 157, 10 columns), x 510 is at or past
         // viewLeft - 16 and maps to 1, while x 3 maps to 160 - (157 - 3) = 6, the distance across
         // the wrap.
         if (viewLeft < viewRight) {
            screenX -= viewLeft;
         } else if (screenX >= viewLeft - 16) {
            screenX -= viewLeft;
         } else if (screenX < viewLeft) {
            screenX = (visibleColumns << 4) - (viewRight - screenX);
         }

         int screenY = Player.playerY;
         player.screenX = screenX;
         // The sprite is drawn only when respawnTimer is zero; the sheet is shifted by animFrame
         // and steerOffset so the 16x16 clip shows one frame.
         if (player.respawnTimer == 0) {
            graphics.setClip(screenX, screenY, 16, 16);
            graphics.drawImage(playerImage, screenX - player.animFrame, screenY - player.steerOffset, Graphics.TOP | Graphics.LEFT);
         } else {
            // Remaining lives are drawn as one 8x8 glyph each, centred: with 3 lives on a
            // 128-pixel screen they start at 64 - 12 = 52 and land at 52, 60 and 68.
            if (player.lives > 0) {
               drawText("LIVES", -1, (screenHeight >> 1) - 32);
               int life = player.lives;

               while (--life >= 0) {
                  setClipRegion((screenWidth >> 1) - (player.lives << 2) + (life << 3), (screenHeight >> 1) - 16, 8, 8);
                  graphics.drawImage(fontImage, (screenWidth >> 1) - (player.lives << 2) + (life << 3), (screenHeight >> 1) - 16, Graphics.TOP | Graphics.LEFT);
               }
            }

            // Every fifth timer value adds an explosion effect at a random 0 to 15 pixel offset;
            // the shift pair clears the sign bit so the remainder is never negative.
            if (player.respawnTimer % 5 == 0) {
               effects.add(new Scroller(Player.playerX + (random.nextInt() << 1 >>> 1) % 16, Player.playerY + (random.nextInt() << 1 >>> 1) % 16, (byte)0));
            }
         }

         // GAME OVER is drawn respawnTimer pixels above the centre, so its height follows the
         // timer; once the timer drops below 2, endGame ranks the score.
         if (player.lives == 0) {
            drawText("GAME OVER", -1, (screenHeight >> 1) - player.respawnTimer);
            if (player.respawnTimer < 2) {
               this.endGame();
            }
         }
      } catch (Exception e) {
      }

      // Screens of 160 pixels or less redraw the score every frame, since it lies inside the play
      // view; taller ones redraw it every tenth tick.
      if (tick % 10 == 0 || screenHeight <= 160) {
         int digitX = (screenWidth >> 1) - 36;

         // Eight 8x16 digits at 9-pixel spacing span 72 pixels, so starting 36 left of the centre
         // centres them; each digit value shifts the strip 8 pixels per step.
         for (int digit = 0; digit < 8; ++digit) {
            graphics.setClip(digitX, scoreY, 8, 16);
            graphics.drawImage(digitImage, digitX - (player.scoreDigits[digit] << 3), scoreY, Graphics.TOP | Graphics.LEFT);
            digitX += 9;
         }
      }

   }

   /**
    * Setting running false ends the loop after its current pass; clearing the thread field lets
    * startThread make a new one.
    */
   public final void stopGame() {
      clearObjects();
      System.gc();
      running = false;
      this.thread = null;
   }

   protected final void keyPressed(int keyCode) {
      if (leftSoftKey != 0 && keyCode == leftSoftKey) {
         showMenu();
      }

      if (rightSoftKey != 0 && keyCode == rightSoftKey) {
         showMenu();
      }

      // In the menu, star restarts cheat entry at slot 0 and pound tests the four recorded digits.
      if (state == 1) {
         if (keyCode == KEY_STAR) {
            cheatIndex = 0;
         } else if (keyCode == KEY_POUND) {
            this.checkCheats();
         }
      }

      switch(this.getGameAction(keyCode)) {
      case UP:
         upPressed = true;
         break;
      case DOWN:
         downPressed = true;
         break;
      case FIRE:
         firePressed = true;
         break;
      default:
         break;
      }

      // Digit keys double as direction and fire keys (1 to 3 up, 7 to 9 down, 5 fire; 4 and 6
      // steer nothing), and every digit is also recorded in cheatKeys in any state.
      if (keyCode == KEY_NUM1) {
         upPressed = true;
         cheatKeys[cheatIndex] = 1;
         ++cheatIndex;
         if (cheatIndex > 3) {
            cheatIndex = 0;
         }
      }

      if (keyCode == KEY_NUM2) {
         upPressed = true;
         cheatKeys[cheatIndex] = 2;
         ++cheatIndex;
         if (cheatIndex > 3) {
            cheatIndex = 0;
         }
      }

      if (keyCode == KEY_NUM3) {
         upPressed = true;
         cheatKeys[cheatIndex] = 3;
         ++cheatIndex;
         if (cheatIndex > 3) {
            cheatIndex = 0;
         }
      }

      if (keyCode == KEY_NUM4) {
         cheatKeys[cheatIndex] = 4;
         ++cheatIndex;
         if (cheatIndex > 3) {
            cheatIndex = 0;
         }
      }

      if (keyCode == KEY_NUM5) {
         firePressed = true;
         cheatKeys[cheatIndex] = 5;
         ++cheatIndex;
         if (cheatIndex > 3) {
            cheatIndex = 0;
         }
      }

      if (keyCode == KEY_NUM6) {
         cheatKeys[cheatIndex] = 6;
         ++cheatIndex;
         if (cheatIndex > 3) {
            cheatIndex = 0;
         }
      }

      if (keyCode == KEY_NUM7) {
         downPressed = true;
         cheatKeys[cheatIndex] = 7;
         ++cheatIndex;
         if (cheatIndex > 3) {
            cheatIndex = 0;
         }
      }

      if (keyCode == KEY_NUM8) {
         downPressed = true;
         cheatKeys[cheatIndex] = 8;
         ++cheatIndex;
         if (cheatIndex > 3) {
            cheatIndex = 0;
         }
      }

      if (keyCode == KEY_NUM9) {
         downPressed = true;
         cheatKeys[cheatIndex] = 9;
         ++cheatIndex;
         if (cheatIndex > 3) {
            cheatIndex = 0;
         }
      }

   }

   protected final void keyReleased(int keyCode) {
      // Releasing star during play opens the menu.
      if (keyCode == KEY_STAR && state == 3) {
         showMenu();
      }

      switch(this.getGameAction(keyCode)) {
      case UP:
         upPressed = false;
         break;
      case DOWN:
         downPressed = false;
         break;
      // Releasing the fire action also clears fireHandled, re-arming the one-shot fire handling
      // for the next press.
      case FIRE:
         firePressed = false;
         fireHandled = false;
         break;
      default:
         break;
      }

      if (keyCode == KEY_NUM1) {
         upPressed = false;
      }

      if (keyCode == KEY_NUM2) {
         upPressed = false;
      }

      if (keyCode == KEY_NUM3) {
         upPressed = false;
      }

      if (keyCode == KEY_NUM5) {
         firePressed = false;
      }

      if (keyCode == KEY_NUM7) {
         downPressed = false;
      }

      if (keyCode == KEY_NUM8) {
         downPressed = false;
      }

      if (keyCode == KEY_NUM9) {
         downPressed = false;
      }

   }

   protected final void hideNotify() {
   }

   protected final void showNotify() {
   }

   /**
    * If fire is still held when play is paused, it is marked handled, so it cannot select a menu
    * item the moment the menu appears.
    */
   public final void pauseGame() {
      refresh = true;
      if (state == 3) {
         showMenu();
         if (firePressed) {
            fireHandled = true;
         }
      }

   }

   public static final void clearObjects() {
      shots.clear();
      enemies.clear();
      effects.clear();
      System.gc();
   }

   /**
    * Draws text from a font sheet with 16 glyphs of 8x8 per row, from the last character
    * leftwards. x of -1 centres the text: "QUIT" on a 128-pixel screen puts its last glyph at 64 +
    * 12 - 4 = 72 and its first at 48, spanning 48 to 80. Any other x puts the first glyph at x +
    * 8.
    */
   public static final void drawText(String text, int x, int y) {
      int length = text.length();
      int charX;
      if (x == -1) {
         charX = (screenWidth >> 1) + (length - 1 << 2) - 4;
      } else {
         charX = x + (length << 3);
      }

      int index = length;
      while (--index >= 0) {
         char ch;
         if ((ch = text.charAt(index)) != '\n' && ch != ' ') {
            char glyph;
            // Characters above '@' map 33 lower and the rest 32 lower: 'A' (65) becomes 32, row 2
            // column 0, and '0' (48) becomes 16, row 1 column 0. Spaces and newlines draw nothing
            // but still take 8 pixels.
            if (ch > '@') {
               glyph = (char)(ch - 33);
            } else {
               glyph = (char)(ch - 32);
            }

            graphics.setClip(charX, y, 8, 8);
            graphics.drawImage(fontImage, charX - ((glyph & 15) << 3), y - (glyph >> 4 << 3), Graphics.TOP | Graphics.LEFT);
         }

         charX -= 8;
      }

   }

   /**
    * Fills enemy image slots 0 to 7, the indexes that an Opponent's kind selects; the collections
    * before and after free memory around the loads.
    */
   public static final void loadEnemyImages() {
      System.gc();
      loadTiles();
      enemyImages[0] = imageLoader.load("/a0");
      enemyImages[1] = imageLoader.load("/a1");
      enemyImages[2] = imageLoader.load("/a2");
      enemyImages[3] = imageLoader.load("/a3");
      enemyImages[4] = imageLoader.load("/a4");
      enemyImages[5] = imageLoader.load("/a5");
      enemyImages[6] = imageLoader.load("/a6");
      enemyImages[7] = imageLoader.load("/b1");
      System.gc();
   }

   /**
    * Each tile is drawn from a strip shifted left by level * 32, so level 0 to 2 picks a 32-pixel
    * column of the strip.
    */
   public static final void loadTiles() {
      imageLoader.drawResource("/p1", tiles[0], -(level << 5), 0);
      imageLoader.drawResource("/t1", tiles[1], -(level << 5), 0);
   }

   /**
    * The record holds five pairs of int score and UTF name, then best level, best sublevel, last
    * level and last sublevel as ints, a boolean and the player name; saveScores writes the same
    * order. Names are lowercased here and uppercased for display. Without a stored record, five
    * entries of 100 by "cpu" are written and saved, and the remaining fields are kept only in
    * memory until the next saveScores writes the full record.
    */
   public static final void loadScores() {
      SaveStore store = new SaveStore("XXL");
      hiScores = new int[5];
      hiScoreNames = new String[5];
      newScoreRank = 0;

      try {
         if (store.load()) {
            for (int rank = 0; rank < 5; ++rank) {
               hiScores[rank] = store.in.readInt();
               hiScoreNames[rank] = store.in.readUTF().toLowerCase();
            }

            bestLevel = store.in.readInt();
            bestSubLevel = store.in.readInt();
            lastLevel = store.in.readInt();
            lastSubLevel = store.in.readInt();
            optionEnabled = store.in.readBoolean();
            playerName = store.in.readUTF();
         } else {
            for (int rank = 0; rank < 5; ++rank) {
               hiScores[rank] = 100;
               hiScoreNames[rank] = "cpu";
               store.out.writeInt(100);
               store.out.writeUTF("cpu");
            }

            store.save();
            bestLevel = 1;
            bestSubLevel = 1;
            lastLevel = 1;
            lastSubLevel = 1;
            optionEnabled = true;
            playerName = "";
         }
      } catch (Exception e) {
      }

   }

   /**
    * Best level rises only when the current level reaches it and scores are not locked, and best
    * sublevel is only ever raised. The whole record is rewritten each time, and write failures are
    * ignored.
    */
   public static final void saveScores() {
      if (level >= bestLevel && !scoreLocked) {
         bestLevel = level;
         if (subLevel > bestSubLevel) {
            bestSubLevel = subLevel;
         }
      }

      if (!scoreLocked) {
         lastLevel = level;
         lastSubLevel = subLevel;
      }

      SaveStore store = new SaveStore("XXL");

      try {
         for (int rank = 0; rank < 5; ++rank) {
            store.out.writeInt(hiScores[rank]);
            store.out.writeUTF(hiScoreNames[rank]);
         }

         store.out.writeInt(bestLevel);
         store.out.writeInt(bestSubLevel);
         store.out.writeInt(lastLevel);
         store.out.writeInt(lastSubLevel);
         store.out.writeBoolean(optionEnabled);
         store.out.writeUTF(playerName);
         store.save();
      } catch (Exception e) {
      }

   }

   /**
    * Rows are drawn from rank 4 up to rank 0, 8 pixels apart from y 12; a score of 100 pads to
    * "0000100" and shows as "0000100...CPU".
    */
   public static final void drawHiScores() {
      drawText("HI-SCORES:", -1, 3);
      int rank = 5;

      while (--rank >= 0) {
         // the freshly entered score blinks
         if (rank == newScoreRank && blinkTimer >= 15) {
            continue;
         }

         String score;
         for (score = Integer.toString(hiScores[rank]); score.length() < 7; score = "0" + score) {
         }

         String line = score + "..." + hiScoreNames[rank];
         drawText(line.toUpperCase(), -1, 12 + (rank << 3));
      }
   }

   /**
    * The loop runs from the last rank to the first and keeps the last match, so the highest row
    * whose score is at most the player's wins. With scores 500, 400, 300, 200, 100 and a player
    * score of 350, ranks 4, 3 and 2 match and newScoreRank is 2. A tie places the new score above
    * the old one.
    */
   public final void endGame() {
      newScoreRank = 10;
      boolean qualified = false;
      gameInProgress = false;
      player.updateScore();

      for (int rank = 4; rank >= 0; --rank) {
         if (player.score >= hiScores[rank]) {
            qualified = true;
            newScoreRank = rank;
         }
      }

      if (qualified) {
         // Rows from the new rank to rank 3 shift down one place, and the old rank 4 entry is
         // dropped.
         for (int rank = 3; rank >= newScoreRank; --rank) {
            hiScores[rank + 1] = hiScores[rank];
            hiScoreNames[rank + 1] = hiScoreNames[rank];
         }

         hiScores[newScoreRank] = player.score;
         hiScoreNames[newScoreRank] = "";
         // A qualifying score hands the display to the name form and sets state 4; commandAction
         // later submits the score and paintScreen waits for the upload.
         registrationForm = new RegistrationForm(playerName);
         registrationForm.setCommandListener(this);
         midlet.display.setCurrent(registrationForm);
         imageLoader.drawResource("/tit", titleImage, 0, 0);
         state = 4;
         return;
      }

      saveScores();
      showMenu();
   }

   /**
    * Allocates five 32x32 tiles, a 128x80 title buffer and 16 enemy slots, then loads sprite
    * sheets and builds the player and the object lists. It must run before the menu or play, since
    * their drawing reads these images.
    */
   public static final void loadResources() {
      cheatKeys = new byte[4];
      cheatActive = false;
      tiles = new Image[5];
      tiles[0] = Image.createImage(32, 32);
      tiles[1] = Image.createImage(32, 32);
      tiles[2] = Image.createImage(32, 32);
      tiles[3] = Image.createImage(32, 32);
      tiles[4] = Image.createImage(32, 32);
      enemyImages = new Image[16];
      titleImage = Image.createImage(128, 80);
      playerImage = imageLoader.load("/player");
      shotImage = imageLoader.load("/bs");
      effectImage = imageLoader.load("/fx");
      digitImage = imageLoader.load("/nr");
      fontImage = imageLoader.load("/ft");
      // For a 128-pixel width this gives scrollOffsetX = 4064 - 64 - 0 = 4000, and 4000 & 15 is 0,
      // so nothing more is subtracted; layoutScreen, called by showMenu right after the splash,
      // recomputes it from 2016.
      visibleColumns = (screenWidth + 16 >> 4) + 1;
      scrollOffsetX = 4064 - (screenWidth >> 1) - (screenWidth - (screenWidth >> 4 << 4) << 1);
      if ((screenWidth & 15) == 0) {
         scrollOffsetX -= 4064 - (screenWidth >> 1) & 15;
      }

      player = new Player();
      shots = new ObjectList();
      enemies = new ObjectList();
      effects = new ObjectList();
      loadEnemyImages();
   }

   /**
    * The play view is at most 160 pixels tall, with the ground row in its last 32 pixels. A taller
    * screen puts the score below the view, moved down 15 pixels when more than 20 spare pixels
    * remain: a 208-pixel screen gives scoreY 175. Otherwise the score overlays the last 16 pixels,
    * so a 128-pixel screen gives scoreY 112.
    */
   public static final void layoutScreen() {
      viewHeight = screenHeight;
      if (viewHeight > 160) {
         viewHeight = 160;
      }

      groundY = viewHeight - 32;
      if (viewHeight < screenHeight) {
         scoreY = viewHeight;
      } else {
         scoreY = viewHeight - 16;
      }

      if (screenHeight - viewHeight > 20) {
         scoreY += 15;
      } else if (screenHeight - viewHeight > 10) {
         scoreY += 5;
      }

      visibleColumns = (screenWidth + 16 >> 4) + 1;
      scrollOffsetX = 2016 - (screenWidth >> 1) - (screenWidth - (screenWidth >> 4 << 4) << 1);
      if ((screenWidth & 15) == 0) {
         scrollOffsetX -= 2016 - (screenWidth >> 1) & 15;
      }

      // For a 160-pixel view: 384 - 80 - 0 = 304, and since 160 is a multiple of 16 it subtracts
      // (392 - 80) & 15 = 8, giving 296.
      scrollOffsetY = 384 - (viewHeight >> 1) - (viewHeight - (viewHeight >> 4 << 4) << 1);
      if ((viewHeight & 15) == 0) {
         scrollOffsetY -= 392 - (viewHeight >> 1) & 15;
      }
   }

   /**
    * Reloads the title, restarts the menu timers and recomputes the layout each time. The Continue
    * item is hidden (minMenuItem 1) when saved progress is at most level 1 and sublevel 1 and no
    * game is running.
    */
   public static final void showMenu() {
      System.gc();
      imageLoader.drawResource("/tit", titleImage, 0, 0);
      tick = 300;
      blinkTimer = 12;
      if (lastLevel <= 1 && lastSubLevel <= 1 && !gameInProgress) {
         minMenuItem = 1;
      } else {
         minMenuItem = 0;
      }

      layoutScreen();
      menuItem = minMenuItem;
      state = 1;
      System.gc();
   }

   /**
    * Walks the list backwards so removing by index does not skip the next shot. The player test
    * uses player.screenX from the previous frame, since paintGame sets it after this call. Shots
    * that leave the screen horizontally are marked dead and removed.
    */
   public static final void updateShots() {
      int index = shots.size;

      while (--index >= 0) {
         Shot shot;
         if ((shot = (Shot)shots.get(index)) != null) {
            shot.move();
            if (shot.dead) {
               shots.remove(index);
               continue;
            }

            int y = shot.posY;
            int x = shot.posX;
            if (viewLeft < viewRight) {
               x -= viewLeft;
            } else if (x >= viewLeft - 16) {
               x -= viewLeft;
            } else if (x < viewLeft) {
               x = (visibleColumns << 4) - (viewRight - x);
            }

            shot.screenX = x;
            if (shot.collides(player.screenX, Player.playerY, 16, 16, 1)) {
               player.loseLife(shot.power);
            }

            if (x > -16 && x < screenWidth) {
               setClipRegion(x, y, shot.hitWidth, shot.hitHeight);
               graphics.drawImage(shotImage, x - shot.animOffset, y - shot.animRow, Graphics.TOP | Graphics.LEFT);
            } else {
               shot.dead = true;
            }

            if (shot.dead) {
               shots.remove(index);
            }
         }
      }
   }

   /**
    * An overlap with a live, unexploded enemy either collects a kind 0 pickup (weapon plus one) or
    * costs the player the enemy's health in lives. Every enemy removed here, whatever made it
    * dead, adds points chosen by difficulty, with 5 and above sharing the last case, and spawns an
    * explosion. Only non-pickup kinds give back an enemyCount place.
    */
   public static final void updateEnemies() {
      int playerScreenX = player.screenX;
      int playerY = Player.playerY;
      int index = enemies.size;

      while (--index >= 0) {
         Opponent enemy;
         if ((enemy = (Opponent)enemies.get(index)) != null) {
            if (!enemy.update(player)) {
               enemy.dead = true;
            }

            int y = enemy.posY;
            int x = enemy.posX;
            if (viewLeft < viewRight) {
               x -= viewLeft;
            } else if (x >= viewLeft - 16) {
               x -= viewLeft;
            } else if (x < viewLeft) {
               x = (visibleColumns << 4) - (viewRight - x);
            }

            enemy.screenX = x;
            if (playerScreenX <= x + enemy.width && playerScreenX + 16 >= x && playerY <= y + 16 && playerY + 16 >= y && !enemy.exploded) {
               if (enemy.kind == 0) {
                  Player.weapon++;
                  enemy.dead = true;
               } else {
                  player.loseLife(enemy.health);
               }
            }

            if (x < -32 && x > screenWidth + 16) {
               enemy.dead = true;
            }

            if (enemy.dead) {
               switch(difficulty) {
               case 0:
                  player.addScore(0, 0, 0, 0, 0, 0, 5, 0);
                  break;
               case 1:
                  player.addScore(0, 0, 0, 0, 0, 1, 0, 0);
                  break;
               case 2:
                  player.addScore(0, 0, 0, 0, 0, 1, 5, 0);
                  break;
               case 3:
                  player.addScore(0, 0, 0, 0, 0, 2, 5, 0);
                  break;
               case 4:
                  player.addScore(0, 0, 0, 0, 0, 3, 0, 0);
                  break;
               default:
                  player.addScore(0, 0, 0, 0, 0, 5, 0, 0);
                  break;
               }

               effects.add(new Scroller(enemy.posX, enemy.posY, (byte)0));
               if (enemy.kind != 0) {
                  --enemyCount;
               }

               enemies.remove(index);
               continue;
            }

            // Every shot that overlaps the enemy damages it on this frame; this loop does not
            // remove any shot.
            int shotIndex = shots.size;
            while (--shotIndex >= 0) {
               Shot shot;
               if ((shot = (Shot)shots.get(shotIndex)) != null && shot.collides(enemy.screenX, enemy.posY, enemy.width, enemy.height, 0)) {
                  enemy.damage(shot.power);
               }
            }

            setClipRegion(x, y, enemy.width, enemy.height);
            graphics.drawImage(enemyImages[enemy.kind], x - enemy.animPos, y, Graphics.TOP | Graphics.LEFT);
            // Kind 6 also draws two white 3-pixel bars beneath its sprite, clipped from y + 16
            // down to screen row 126.
            if (enemy.kind == 6) {
               setClipRegion(x, y + 16, enemy.width, 126 - y);
               graphics.setColor(255, 255, 255);
               graphics.fillRect(x + 1, y + 6, 3, enemy.height - 10);
               graphics.fillRect(x + 11, y + 6, 3, enemy.height - 10);
            }
         }
      }
   }

   /**
    * Effects whose advance returns false are removed; the rest draw a frame picked from the
    * effects sheet by travel and phase.
    */
   public static final void updateEffects() {
      int index = effects.size;

      while (--index >= 0) {
         Scroller effect;
         if ((effect = (Scroller)effects.get(index)) != null) {
            if (!effect.advance()) {
               effects.remove(index);
               continue;
            }

            int y = effect.startY;
            int x = effect.startX;
            if (viewLeft < viewRight) {
               x -= viewLeft;
            } else if (x >= viewLeft - 16) {
               x -= viewLeft;
            } else if (x < viewLeft) {
               x = (visibleColumns << 4) - (viewRight - x);
            }

            setClipRegion(x, y, effect.sizeX, effect.sizeY);
            graphics.drawImage(effectImage, x - effect.travel, y - effect.phase, Graphics.TOP | Graphics.LEFT);
         }
      }
   }

   /**
    * Keeps sprites inside the play view: a sprite starting at or below viewHeight gets a 1x1 clip
    * at the origin, and one crossing it is cut short, so with viewHeight 160, y 150 and height 16
    * the clip is 10 pixels tall. The result is then intersected with the screen.
    */
   public static final void setClipRegion(int x, int y, int width, int height) {
      int bottom = viewHeight;
      if (y >= bottom) {
         graphics.setClip(0, 0, 1, 1);
         return;
      }

      int clipHeight;
      if (y + height > bottom) {
         clipHeight = bottom - y;
      } else {
         clipHeight = height;
      }

      graphics.setClip(x, y, width, clipHeight);
      graphics.clipRect(0, 0, screenWidth, screenHeight);
   }

   public final void checkCheats() {
      // Slots are compared in order, so star followed by 4, 6, 3, 1 and pound toggles cheatActive
      // with a short vibration; 7, 9, 7, 7 only vibrates.
      if (cheatKeys[0] == 4 && cheatKeys[1] == 6 && cheatKeys[2] == 3 && cheatKeys[3] == 1) {
         cheatActive = !cheatActive;
         vibrate(100);
      }

      if (cheatKeys[0] == 7 && cheatKeys[1] == 9 && cheatKeys[2] == 7 && cheatKeys[3] == 7) {
         vibrate(100);
      }

   }

   public final void commandAction(Command command, Displayable displayable) {
      // OK returns the display to the canvas, keeps the entered nickname for the next entry and
      // submits the new score; state 4 then waits for the leaderboard to finish.
      if (command == RegistrationForm.okCommand) {
         midlet.display.setCurrent(this);
         playerName = RegistrationForm.nicknameField.getString();
         registrationForm = null;
         Leaderboard.submit(playerName, hiScores[newScoreRank], Integer.toString(hiScores[newScoreRank]));
         leaderboard.flush();
         state = 4;
      }

   }

   /**
    * Vibrates at level 100 for the given number of milliseconds; any exception, as on a device
    * without vibration, is ignored.
    */
   public static final void vibrate(int duration) {
      try {
         DeviceControl.startVibra(100, duration);
      } catch (Exception e) {
      }

   }
}
