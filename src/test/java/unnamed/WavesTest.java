/*
 * Skips through a level by clearing each wave while the game is paused. It checks that kind 0
 * appears at wave 3 and raises Player.weapon to 1 when touched, and that the boss, kind 7, appears
 * at wave 7 and can be damaged. Ending wave 8 starts level 1 at difficulty 1 from wave 0.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class WavesTest
{
  /**
   * Returns the first live enemy of the kind, skipping null slots in the list.
   */
  static Opponent find(int kind)
  {
    for (int i = 0; i < GameCanvas.enemies.size; i++)
    {
      Opponent enemy = (Opponent) GameCanvas.enemies.get(i);
      if (enemy != null && enemy.kind == kind)
        return enemy;
    }
    return null;
  }

  // the wave before the given one has run out, set up while the game is paused
  static void endWave(int wave) throws InterruptedException
  {
    // Pausing first keeps the game thread from running while the counters are reset. Fire then
    // resumes play with them.
    Phone.press(Phone.SOFT_LEFT);
    GameCanvas.clearObjects();
    GameCanvas.enemyCount = 0;
    GameCanvas.waveRemaining = 0;
    GameCanvas.waveDelay = 0;
    GameCanvas.wave = wave;
    Phone.press(Phone.FIRE);
  }

  @Test
  public void thePowerUpComesAtWave3TheBossAt7AndANewLevelAfter8() throws Exception
  {
    Phone.start(null);
    Phone.newGame();
    endWave(2);
    Phone.waitFor("the power-up", 2000, () -> find(0) != null);
    // Moving the power-up onto the ship makes them touch.
    find(0).posX = Player.playerX;
    find(0).posY = Player.playerY;
    Phone.waitFor("the power-up taken", 1000, () -> Player.weapon == 1);

    endWave(6);
    Phone.waitFor("the boss", 10000, () -> find(7) != null);
    Opponent boss = find(7);
    // Health below 64 shows that at least one shot has hit the boss.
    Phone.waitFor("a shot to damage the boss", 10000, () -> boss.health < 64);
    assertEquals(false, boss.dead);

    endWave(7);
    // After the eighth wave the level goes up and wave counting restarts at 0.
    Phone.waitFor("the next level", 3000, () -> GameCanvas.level == 1);
    assertEquals(1, GameCanvas.difficulty);
    assertEquals(0, GameCanvas.wave);
  }
}
