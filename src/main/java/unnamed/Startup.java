/*
 * Base MIDlet that owns the game canvas. initGame creates the canvas and registers this MIDlet
 * with it; startGame must come after, and it puts the canvas on screen and starts it. Lifecycle
 * calls are passed on to the canvas.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public abstract class Startup extends MIDlet
{
  public Display display;
  public GameCanvas game;

  public void startGame()
  {
    display = Display.getDisplay(this);
    display.setCurrent(game);
    game.init();
  }

  public void destroyApp(boolean unconditional) throws MIDletStateChangeException
  {
    game.stopGame();
  }

  public void pauseApp()
  {
    game.pauseGame();
  }

  public final void quit() throws MIDletStateChangeException
  {
    destroyApp(true);
    iMidlet.fxEnd();
  }

  public void initGame()
  {
    try
    {
      game = new GameCanvas();
      // If the canvas constructor throws, game stays null and the later calls here cannot reach a
      // canvas.
      GameCanvas.midlet = this;
    }
    catch (IOException err)
    {
    }
  }
}
