/*
 * Starts LeaderboardServer in its own JVM, uploads a score through the game, and has the game open
 * its score page. The test then checks the URL the game asked to open and that the page served at
 * that URL lists the score under the name "ace".
 */
package unnamed;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.microemu.app.ui.Message;

import ads.client.core.AdManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OnlineScoresTest
{
  static String opened;

  @Test
  public void theScorePageListsWhatTheGameUploaded() throws Exception
  {
    // Binding port 0 and closing the socket yields a port that was free a moment ago for the
    // server process.
    ServerSocket free = new ServerSocket(0);
    int port = free.getLocalPort();
    free.close();
    // The server's output goes to a log file so that its messages don't mix with the test's.
    Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "stubs/server/LeaderboardServer.java", Integer.toString(port)).redirectErrorStream(true)
        .redirectOutput(new File("target/leaderboard-server.log")).start();
    try
    {
      // Tries to connect until the server listens, allowing up to 30 s because the server is
      // compiled from its source as it starts.
      Phone.waitFor("the leaderboard server", 30000, () -> {
        try (Socket socket = new Socket("localhost", port))
        {
          return true;
        }
        catch (Exception e)
        {
          return false;
        }
      });
      Phone.start("http://localhost:" + port + "/score");
      // Points the score page's base address at the same server.
      AdManager.baseUrl = "http://localhost:" + port;
      // Stores the text of each message the emulator reports, from which the URL the game asked to
      // open is read.
      Message.addListener((level, title, text, error) -> opened = text);

      Phone.newGame();
      Phone.highScoreGameOver();
      Phone.enterName("ace");
      Phone.waitFor("the menu", 5000, () -> GameCanvas.state == 1);
      iMidlet.fxShowScores(GameCanvas.midlet.game);
      Phone.waitFor("the browser", 2000, () -> opened != null);
      String url = AdManager.baseUrl + "/wap/ac_showscore.jsp?app=xxl_" + AdManager.appSuffix;
      assertTrue(opened, opened.endsWith(url));
      try (InputStream page = new URL(url).openStream())
      {
        // The "\\A" delimiter makes the whole page a single token.
        String text = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
        // Each page line is the score text, a space, then the name.
        assertTrue(text, text.contains(GameCanvas.hiScores[0] + " ace"));
      }
    }
    finally
    {
      // The server process is ended even when an assertion fails.
      server.destroy();
    }
  }
}
