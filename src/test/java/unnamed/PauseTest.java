/*
 * Checks that both the left soft key and '*' open the pause menu with UNPAUSE selected, and that
 * fire resumes the same game.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class PauseTest
{
  /**
   * assertSame on the Player shows that the game was resumed, not restarted.
   */
  static void pausesAndUnpauses(Player player) throws InterruptedException
  {
    Phone.waitFor("the pause menu", 1000, () -> GameCanvas.state == 1);
    assertEquals("UNPAUSE on top", 0, GameCanvas.menuItem);
    Phone.press(Phone.FIRE);
    Phone.waitFor("the game again", 1000, () -> GameCanvas.state == 3);
    assertSame(player, GameCanvas.player);
  }

  @Test
  public void aSoftKeyOrStarPausesAndFireGoesBackToTheSameGame() throws Exception
  {
    Phone.start(null);
    Phone.newGame();
    Player player = GameCanvas.player;
    int x = Player.playerX;
    Phone.press(Phone.SOFT_LEFT);
    pausesAndUnpauses(player);
    // The ship has to move again between the two pauses, so the second pause starts from a running
    // game.
    Phone.waitFor("the ship flying on", 1000, () -> Player.playerX != x);
    Phone.press('*');
    pausesAndUnpauses(player);
  }
}
