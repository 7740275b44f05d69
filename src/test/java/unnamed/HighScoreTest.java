/*
 * Runs a local HTTP server in place of the leaderboard and plays three games to a high score. The
 * first upload is answered with a new name, the second is refused with 503, and for the third the
 * server is stopped. While the first request is held open, the game must stay in state 4. Names
 * end up in the table cut to six characters.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import com.sun.net.httpserver.HttpServer;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HighScoreTest
{
  @Test
  public void uploadsTheScoreAndKeepsTheNameTheServerGives() throws Exception
  {
    // Filled in the order the game writes its entry: key, two ints, name, score, score as text.
    Object[] received = new Object[6];
    // Holds the handler's reply until the test has seen the game waiting on it.
    CountDownLatch answer = new CountDownLatch(1);
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/score", exchange -> {
      DataInputStream in = new DataInputStream(exchange.getRequestBody());
      received[0] = in.readUTF();
      received[1] = in.readInt();
      received[2] = in.readInt();
      received[3] = in.readUTF();
      received[4] = in.readInt();
      received[5] = in.readUTF();
      try
      {
        answer.await();
      }
      catch (InterruptedException e)
      {
      }
      // Only the name "pilot" is accepted. Any other name gets 503 and the body "refused".
      boolean taken = "pilot".equals(received[3]);
      exchange.sendResponseHeaders(taken ? 200 : 503, 0);
      new DataOutputStream(exchange.getResponseBody()).writeUTF(taken ? "captain " + received[3] : "refused");
      exchange.close();
    });
    server.start();
    Phone.start("http://localhost:" + server.getAddress().getPort() + "/score");

    Phone.newGame();
    Phone.highScoreGameOver();
    Phone.enterName("pilot");
    // State 4 must appear within 1 s of confirming the name, and it must still hold 300 ms later
    // while the handler waits.
    Phone.waitFor("UPLOADING", 1000, () -> GameCanvas.state == 4);
    Thread.sleep(300);
    assertEquals("UPLOADING while the server answers", 4, GameCanvas.state);
    answer.countDown();
    Phone.waitFor("the menu", 5000, () -> GameCanvas.state == 1);
    int score = GameCanvas.hiScores[0];
    // The server's "captain pilot" is kept, cut to its first six characters.
    assertEquals("captai", GameCanvas.hiScoreNames[0]);
    assertEquals("YOUR_LEADERBOARD_KEY", received[0]);
    assertEquals(1, received[1]);
    assertEquals(4, received[2]);
    assertEquals("pilot", received[3]);
    assertEquals(score, received[4]);
    assertEquals(Integer.toString(score), received[5]);
    // Clearing the names and reloading shows that the table was written to the record store, not
    // just kept in memory.
    GameCanvas.hiScoreNames = null;
    GameCanvas.loadScores();
    assertEquals("saved", "captai", GameCanvas.hiScoreNames[0]);

    Phone.newGame();
    Phone.highScoreGameOver();
    // The form is filled in with the name given last time.
    assertEquals("the last name", "pilot", RegistrationForm.nicknameField.getString());
    Phone.enterName("navigator");
    Phone.waitFor("the menu when the server refuses", 5000, () -> GameCanvas.state == 1);
    // On a refusal the typed name stays, cut to six characters as well.
    assertEquals("naviga", GameCanvas.hiScoreNames[GameCanvas.newScoreRank]);

    // With no server listening the upload fails, yet the game still reaches the menu and keeps
    // "zed".
    server.stop(0);
    Phone.newGame();
    Phone.highScoreGameOver();
    Phone.enterName("zed");
    Phone.waitFor("the menu with no server", 5000, () -> GameCanvas.state == 1);
    assertEquals("zed", GameCanvas.hiScoreNames[GameCanvas.newScoreRank]);
  }
}
