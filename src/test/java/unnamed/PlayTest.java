/*
 * Plays one game through its main events. The ship flies and fires without any key press, '1' and
 * DOWN steer it, and a shot ship earns a multiple of 50. Contact with an enemy and an enemy shot
 * each cost a life, and losing the last life ends the game.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlayTest
{
  /**
   * Only the first size slots of the list are searched.
   */
  static boolean holds(ObjectList list, Class<?> kind)
  {
    for (int i = 0; i < list.size; i++)
      if (kind.isInstance(list.get(i)))
        return true;
    return false;
  }

  /**
   * updateScore is called before score is read so the value is current.
   */
  static int score()
  {
    GameCanvas.player.updateScore();
    return GameCanvas.player.score;
  }

  @Test
  public void playsUntilTheLastLifeIsLost() throws Exception
  {
    Phone.start(null);
    Phone.newGame();
    int x = Player.playerX;
    Phone.waitFor("the ship to fly", 1000, () -> Player.playerX != x);
    Phone.waitFor("the ship to fire", 1000, () -> holds(GameCanvas.shots, Shot.class));

    // Waiting for velYOverride 0 makes sure the steering is measured from level flight.
    Phone.waitFor("steady flight", 2000, () -> GameCanvas.player.velYOverride == 0);
    int y = Player.playerY;
    GameCanvas.midlet.game.keyPressed('1');
    Thread.sleep(300);
    // Holding the key for 300 ms must lift the ship more than 5 px, since y decreases upward.
    assertTrue("1 steers up", Player.playerY < y - 5);
    GameCanvas.midlet.game.keyReleased('1');
    Phone.waitFor("steady flight", 2000, () -> GameCanvas.player.velYOverride == 0);
    int up = Player.playerY;
    GameCanvas.midlet.game.keyPressed(Phone.DOWN);
    Thread.sleep(300);
    assertTrue("down steers down", Player.playerY > up + 5);
    GameCanvas.midlet.game.keyReleased(Phone.DOWN);

    Phone.waitFor("the first wave", 10000, () -> holds(GameCanvas.enemies, Opponent.class));
    // At 80 px ahead the ship's shots reach the enemy before the enemy reaches the ship.
    Opponent target = Phone.enemyAhead(80);
    Phone.waitFor("a kill", 5000, () -> target.dead && score() > 0);
    assertEquals("shot down before it reaches the ship", 3, GameCanvas.player.lives);
    assertEquals("kills at difficulty 0 score 50 each", 0, score() % 50);

    // Contact is only tested once the ship has stopped being hurt and respawnTimer has run out.
    Phone.waitFor("the ship to be back", 10000, () -> !GameCanvas.player.hurt && GameCanvas.player.respawnTimer == 0);
    Phone.enemyAhead(0);
    Phone.waitFor("contact to cost a life", 1000, () -> GameCanvas.player.lives == 2);
    Phone.waitFor("the ship to be back", 10000, () -> !GameCanvas.player.hurt && GameCanvas.player.respawnTimer == 0);
    // The shot is placed just right of the ship's position, standing for a shot from an enemy.
    GameCanvas.shots.add(new Shot(1, (byte) 1, Player.playerX + 4, Player.playerY, -1, 0, 0, 0, 25));
    Phone.waitFor("an enemy shot to cost a life", 1000, () -> GameCanvas.player.lives == 1);
    Phone.loseLastLife();
    // Allows up to 120 s for the game to leave play after the last life.
    Phone.waitFor("GAME OVER", 120000, () -> !GameCanvas.gameInProgress);
    assertEquals(0, GameCanvas.player.lives);
  }
}
