package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HighScoreTest
{
  @Test
  public void uploadsTheScoreAndKeepsTheServersName() throws Exception
  {
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/score", exchange -> {
      DataInputStream in = new DataInputStream(exchange.getRequestBody());
      in.readUTF();
      in.readInt();
      in.readInt();
      String name = in.readUTF();
      exchange.sendResponseHeaders(200, 0);
      new DataOutputStream(exchange.getResponseBody()).writeUTF(name + "-server");
      exchange.close();
    });
    server.start();
    Phone.start("http://localhost:" + server.getAddress().getPort() + "/score");
    Phone.press(Phone.FIRE);
    Phone.waitFor("a game", 2000, () -> GameCanvas.state == 3);
    GameCanvas.player.addScore(0, 0, 0, 0, 1, 0, 0, 0);
    GameCanvas.player.lives = 1;
    Phone.waitFor("the PlayHub form", 60000, () -> GameCanvas.midlet.display.getCurrent() instanceof RegistrationForm);
    RegistrationForm.nicknameField.setString("pilot");
    GameCanvas.midlet.game.commandAction(RegistrationForm.okCommand, GameCanvas.midlet.display.getCurrent());
    Phone.waitFor("the menu", 5000, () -> GameCanvas.state == 1);
    assertEquals("pilot-", GameCanvas.hiScoreNames[0]);
  }
}
