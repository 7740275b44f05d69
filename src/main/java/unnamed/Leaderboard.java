/*
 * Static setters store the leaderboard settings and one pending entry; flush starts a thread whose
 * run posts them over HTTP to the MIDlet's Leaderboard-URL property. Call submit before flush,
 * since submit clears entryDone and run sets it again. On HTTP OK, the server's reply string
 * replaces entryName.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

// Uploads a high score to the PlayHub leaderboard at the MIDlet attribute Leaderboard-URL.
public final class Leaderboard implements Runnable
{
  static int configuration;
  static String key;
  static int mode;
  static String entryName;
  static int entryScore;
  static String entryText;
  /**
   * Volatile so other threads see run's final write; polling it shows when the upload ended,
   * whether or not it succeeded.
   */
  static volatile boolean entryDone;

  public static final void configure(int config)
  {
    configuration = config;
  }

  public static final void setKey(String leaderboardKey)
  {
    key = leaderboardKey;
  }

  public static final void setMode(int leaderboardMode)
  {
    mode = leaderboardMode;
  }

  public static final void submit(String name, int score, String scoreText)
  {
    entryName = name;
    entryScore = score;
    entryText = scoreText;
    entryDone = false;
  }

  public final void flush()
  {
    new Thread(this).start();
  }

  public final void run()
  {
    HttpConnection http = null;
    try
    {
      http = (HttpConnection) Connector.open(GameCanvas.midlet.getAppProperty("Leaderboard-URL"));
      http.setRequestMethod(HttpConnection.POST);
      DataOutputStream out = http.openDataOutputStream();
      // The server must read the fields in this order: key, configuration, mode, name, score,
      // text.
      out.writeUTF(key);
      out.writeInt(configuration);
      out.writeInt(mode);
      out.writeUTF(entryName);
      out.writeInt(entryScore);
      out.writeUTF(entryText);
      out.close();
      // Any other code leaves the typed name unchanged.
      if (http.getResponseCode() == HttpConnection.HTTP_OK)
      {
        DataInputStream in = http.openDataInputStream();
        entryName = in.readUTF();
        in.close();
      }
    }
    catch (Exception e)
    {
      // no server: the typed name stays
    }
    finally
    {
      try
      {
        if (http != null)
          http.close();
      }
      catch (Exception e)
      {
      }
      // Set in finally, so it turns true even when opening or writing throws.
      entryDone = true;
    }
  }
}
