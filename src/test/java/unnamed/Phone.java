package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

// Starts the MIDlet in MicroEmulator without a display, as the phone does, and presses its keys.
final class Phone
{
  /**
   * The navigation and soft keys use negative codes; digit and star keys go by their character
   * codes.
   */
  static final int FIRE = -5, UP = -1, DOWN = -2, SOFT_LEFT = -6;

  static void start(String leaderboardUrl) throws Exception
  {
    // The JAD names the MIDlet class, and the Leaderboard-URL line is written only when a URL is
    // given.
    File jad = File.createTempFile("xxl", ".jad");
    jad.deleteOnExit();
    FileWriter out = new FileWriter(jad);
    out.write("MIDlet-Name: XXL\nMIDlet-Version: 1.0.0\nMIDlet-Vendor: unnamed\nMIDlet-1: XXL, , unnamed.iMidlet\n"
        + (leaderboardUrl == null ? "" : "Leaderboard-URL: " + leaderboardUrl + "\n"));
    out.close();
    final String[] args = { "--usesystemclassloader", "--propertiesjad", jad.getPath(), "unnamed.iMidlet" };
    // Cleared so the wait below sees the MIDlet of this start, not one left by an earlier test.
    GameCanvas.midlet = null;
    // Headless.main runs on its own thread so this method can return and wait for the menu.
    new Thread(() -> Headless.main(args)).start();
    waitFor("the main menu", 10000, () -> GameCanvas.midlet != null && GameCanvas.state == 1);
  }

  static void newGame() throws InterruptedException
  {
    press(FIRE);
    waitFor("a game", 2000, () -> GameCanvas.state == 3);
  }

  // ends the game in play as an enemy's hit on the last life does
  static void loseLastLife() throws InterruptedException
  {
    waitFor("the last life lost", 10000, () -> {
      // Lives are capped at 1 so one counted hit ends the game, and the loop repeats until a hit
      // counts and lives reach 0.
      GameCanvas.player.lives = (byte) Math.min(GameCanvas.player.lives, 1);
      GameCanvas.player.loseLife(0);
      return GameCanvas.player.lives == 0;
    });
  }

  // an enemy of the first wave, ahead of the ship in its row
  static Opponent enemyAhead(int distance)
  {
    Opponent enemy = new Opponent(Player.playerX, -1, (byte) 1, 0);
    // The enemy is put on the ship's row, distance pixels ahead; 0 puts it right on the ship.
    enemy.posX = Player.playerX + distance;
    enemy.posY = Player.playerY;
    GameCanvas.enemies.add(enemy);
    return enemy;
  }

  // the game in play ends with a score that reaches the table: the PlayHub form asks for a name
  static void highScoreGameOver() throws InterruptedException
  {
    GameCanvas.player.addScore(0, 0, 0, 1, 0, 0, 0, 0);
    loseLastLife();
    waitFor("the PlayHub form", 10000, () -> GameCanvas.midlet.display.getCurrent() instanceof RegistrationForm);
  }

  static void enterName(String name)
  {
    RegistrationForm.nicknameField.setString(name);
    // Calls commandAction directly, as the OK command would on the form shown.
    GameCanvas.midlet.game.commandAction(RegistrationForm.okCommand, GameCanvas.midlet.display.getCurrent());
  }

  static void waitFor(String what, long millis, BooleanSupplier condition) throws InterruptedException
  {
    long end = System.currentTimeMillis() + millis;
    while (!condition.getAsBoolean())
    {
      // Fails with the name of the awaited event once the time is up.
      assertTrue("waited for " + what, System.currentTimeMillis() < end);
      Thread.sleep(10);
    }
  }

  static void press(int keyCode) throws InterruptedException
  {
    GameCanvas.midlet.game.keyPressed(keyCode);
    // The key is held 150 ms so the game loop sees it down, then there is a 100 ms gap after
    // release.
    Thread.sleep(150);
    GameCanvas.midlet.game.keyReleased(keyCode);
    Thread.sleep(100);
  }
}
