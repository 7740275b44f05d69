/*
 * Checks the first start of the game. The splash lasts at least 2 s, the score table holds five
 * entries of 100 for "cpu", each image loads at its expected size, and the title picture shows
 * before the table.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest
{
  @Test
  public void showsTheSplashThenTheMenuWithTheFirstRunTable() throws Exception
  {
    long started = System.currentTimeMillis();
    Phone.start(null);
    // Phone.start only returns once the menu is up, so the time it takes includes the whole
    // splash.
    assertTrue("the splash stays 2 s", System.currentTimeMillis() - started >= 2000);
    assertArrayEquals(new int[] { 100, 100, 100, 100, 100 }, GameCanvas.hiScores);
    assertArrayEquals(new String[] { "cpu", "cpu", "cpu", "cpu", "cpu" }, GameCanvas.hiScoreNames);
    // the art, read through ImageLoader's palette chunk
    assertEquals(64, GameCanvas.playerImage.getWidth());
    assertEquals(16, GameCanvas.shotImage.getHeight());
    assertEquals(96, GameCanvas.effectImage.getWidth());
    assertEquals(80, GameCanvas.digitImage.getWidth());
    assertEquals(128, GameCanvas.fontImage.getWidth());
    // Enemy kinds 0 to 6 are 16 px high and kind 7, the boss, is 64 px high.
    for (int kind = 0; kind < 8; kind++)
      assertEquals(kind == 7 ? 64 : 16, GameCanvas.enemyImages[kind].getHeight());
    // the title picture first, then the table
    assertTrue(GameCanvas.tick > 150);
    Phone.waitFor("the hi-score table", 10000, () -> GameCanvas.tick <= 150);
  }
}
