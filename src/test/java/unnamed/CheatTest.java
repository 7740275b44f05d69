/*
 * Checks that typing the key sequence on the menu sets GameCanvas.cheatActive, which keeps an
 * enemy's contact from costing a life, and that typing it again on the pause menu clears the flag.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CheatTest
{
  static void enterCheat() throws InterruptedException
  {
    // Each character goes through Phone.press, so the sequence takes about 250 ms per key.
    for (char key : "*4631#".toCharArray())
      Phone.press(key);
  }

  @Test
  public void theCodeOnTheMenuTogglesInvincibility() throws Exception
  {
    Phone.start(null);
    enterCheat();
    assertTrue(GameCanvas.cheatActive);
    Phone.newGame();
    // The ship starts a game hurt, so a hit is only tested once that state has passed.
    Phone.waitFor("the ship to be back", 10000, () -> !GameCanvas.player.hurt);
    Phone.enemyAhead(0);
    Phone.waitFor("the hit", 1000, () -> GameCanvas.player.hurt);
    // Gives a life loss time to show before the count is checked.
    Thread.sleep(500);
    assertEquals("no life lost", 3, GameCanvas.player.lives);
    Phone.press(Phone.SOFT_LEFT);
    enterCheat();
    assertFalse(GameCanvas.cheatActive);
  }
}
