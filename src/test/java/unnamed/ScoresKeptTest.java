/*
 * Checks that a finished game's score, name and level survive into what the next start loads. The
 * in-memory copies are cleared and reloaded within the same emulator run.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ScoresKeptTest
{
  @Test
  public void aGameThatEndsSavesTheTableAndLevelForTheNextStart() throws Exception
  {
    Phone.start(null);
    Phone.newGame();
    GameCanvas.level = 2;
    Phone.highScoreGameOver();
    Phone.enterName("ace");
    Phone.waitFor("the menu", 5000, () -> GameCanvas.state == 1);
    int score = GameCanvas.hiScores[0];
    // Both are cleared so that loadScores must restore them.
    GameCanvas.lastLevel = 0;
    GameCanvas.hiScoreNames = null;

    // what the next start does: the emulator's record store lives as long as its run
    GameCanvas.loadScores();
    GameCanvas.showMenu();
    assertEquals("ace", GameCanvas.hiScoreNames[0]);
    assertEquals(score, GameCanvas.hiScores[0]);
    // The other first-run entries of 100 move down one place.
    assertEquals(100, GameCanvas.hiScores[1]);
    assertEquals(2, GameCanvas.lastLevel);
    // With a level saved, CONTINUE appears as item 0.
    assertEquals("CONTINUE on top", 0, GameCanvas.menuItem);
  }
}
