/*
 * Checks that the menu's cursor stops at the first and last items instead of wrapping, and that
 * fire on NEW GAME starts a game.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MenuTest
{
  @Test
  public void movesBetweenItsItemsAndFirePicks() throws Exception
  {
    Phone.start(null);
    // Item 0 is left out when there is no saved level, so the cursor starts at 1.
    assertEquals("NEW GAME on top: no saved level to continue", 1, GameCanvas.menuItem);
    Phone.press(Phone.UP);
    // UP on the top item keeps it there.
    assertEquals(1, GameCanvas.menuItem);
    Phone.press(Phone.DOWN);
    assertEquals("QUIT", 2, GameCanvas.menuItem);
    Phone.press(Phone.DOWN);
    // DOWN on QUIT, the last item, keeps it there.
    assertEquals(2, GameCanvas.menuItem);
    Phone.press(Phone.UP);
    Phone.press(Phone.FIRE);
    Phone.waitFor("the new game", 2000, () -> GameCanvas.state == 3 && GameCanvas.gameInProgress);
  }
}
