package unnamed;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

public class StartTest
{
  @Test
  public void showsTheSplashThenTheMenuWithTheFirstRunTable() throws Exception
  {
    long started = System.currentTimeMillis();
    Phone.start(null);
    assertTrue("the splash stays 2 s", System.currentTimeMillis() - started >= 2000);
    assertArrayEquals(new int[] { 100, 100, 100, 100, 100 }, GameCanvas.hiScores);
    assertArrayEquals(new String[] { "cpu", "cpu", "cpu", "cpu", "cpu" }, GameCanvas.hiScoreNames);
    // the title picture first, then the table
    assertTrue(GameCanvas.tick > 150);
    Phone.waitFor("the hi-score table", 10000, () -> GameCanvas.tick <= 150);
  }
}
