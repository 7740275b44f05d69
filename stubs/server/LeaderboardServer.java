// Stand-in for the PlayHub leaderboard server, run on its own beside the game:
//   java stubs/server/LeaderboardServer.java PORT
// POST: an entry as the game's Leaderboard writes it; kept in memory, answered with the name.
// GET /wap/ac_showscore.jsp?app=...: the entries held, best first, as plain text.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LeaderboardServer
{
  static final List<Object[]> entries = new ArrayList<>();

  public static void main(String[] args) throws IOException
  {
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
    server.createContext("/", LeaderboardServer::handle);
    server.start();
    System.out.println("leaderboard server on port " + args[0]);
  }

  static void handle(HttpExchange exchange) throws IOException
  {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    if ("POST".equals(exchange.getRequestMethod()))
    {
      DataInputStream in = new DataInputStream(exchange.getRequestBody());
      String key = in.readUTF();
      int configuration = in.readInt();
      int mode = in.readInt();
      String name = in.readUTF();
      int score = in.readInt();
      String scoreText = in.readUTF();
      synchronized (entries)
      {
        entries.add(new Object[] { name, score, scoreText });
      }
      System.out.println("entry: " + name + " " + scoreText + " (key " + key + ", configuration " + configuration + ", mode " + mode + ")");
      new DataOutputStream(body).writeUTF(name);
    }
    else if (exchange.getRequestURI().getPath().equals("/wap/ac_showscore.jsp"))
    {
      StringBuilder page = new StringBuilder("Scores for " + exchange.getRequestURI().getQuery() + "\n");
      synchronized (entries)
      {
        entries.sort(Comparator.comparing((Object[] entry) -> (Integer) entry[1]).reversed());
        for (Object[] entry : entries)
          page.append(entry[2]).append(' ').append(entry[0]).append('\n');
      }
      body.write(page.toString().getBytes("UTF-8"));
      exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
    }
    else
    {
      exchange.sendResponseHeaders(404, -1);
      exchange.close();
      return;
    }
    exchange.sendResponseHeaders(200, body.size());
    OutputStream out = exchange.getResponseBody();
    body.writeTo(out);
    out.close();
  }
}
