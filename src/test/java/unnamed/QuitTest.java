/*
 * Checks that QUIT on the pause menu ends the MIDlet and stops the game thread, and that the level
 * reached is saved for the next start.
 */
package unnamed;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class QuitTest
{
  @Test
  public void quitSavesAndEndsTheMIDletAfterTheExitAd() throws Exception
  {
    Phone.start(null);
    Phone.newGame();
    // A nonzero level, so that its value read back from the saved data is meaningful.
    GameCanvas.level = 2;
    // The soft key pauses the game, and two DOWNs move the cursor to QUIT at index 2.
    Phone.press(Phone.SOFT_LEFT);
    Phone.press(Phone.DOWN);
    Phone.press(Phone.DOWN);
    assertEquals("QUIT", 2, GameCanvas.menuItem);
    Startup midlet = GameCanvas.midlet;
    // Only the press is sent. The MIDlet ends once the exit ad stub calls fxDestroy from its own
    // thread.
    GameCanvas.midlet.game.keyPressed(Phone.FIRE);
    Phone.waitFor("the MIDlet to end", 5000, () -> MIDletBridge.getCurrentMIDlet() != midlet);
    assertFalse("the game thread stops", GameCanvas.running);

    // Reset first, so the 2 read back can only come from the saved data.
    GameCanvas.lastLevel = 0;
    GameCanvas.loadScores();
    assertEquals(2, GameCanvas.lastLevel);
  }
}
