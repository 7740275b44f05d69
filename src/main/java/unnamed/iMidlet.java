/*
 * A MIDlet shell that starts an ad manager on launch and runs the game only when fxStart is
 * called. The first destroy request shows ads and refuses to exit. The exit then finishes through
 * fxDestroy or a second request. The static instance and adManager let fxShowScores and fxEnd work
 * without a reference to the MIDlet.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDletStateChangeException;

import ads.client.core.AdManager;
import ads.client.core.WebLauncher;

public class iMidlet extends Startup
{
  public boolean qStarted = false;
  public boolean gameMidletStarted = false;
  public static String APP_NAME = "xxl";
  public static String APP_IDS = "0";
  /**
   * Set in the constructor by parsing APP_IDS, so a non-numeric value stops construction with
   * NumberFormatException.
   */
  public static int APP_ID;//init from APP_IDS

  public boolean fxIsStarted()
  {
    return gameMidletStarted;
  }

  public String fxGetAppName()
  {
    return APP_NAME;
  }

  public long fxGetAppID()
  {
    return APP_ID;
  }

  public int fxGetScore()
  {
    return 0;
  }


  static iMidlet instance;
  public static AdManager adManager = null;

  public iMidlet()
  {
    APP_ID = Integer.parseInt(APP_IDS);
    instance = this;
  }

  /**
   * The screen that was current when startApp ran; fxContinueGame restores it once and then clears
   * it.
   */
  private static Displayable lastView;
  private static Display myDisplay;
  boolean bDestroyAdvShowed = false;

  public void fxContinueGame()
  {
    // Needs startApp to have run first, because myDisplay is only set there.
    myDisplay.setCurrent(lastView);
    lastView = null;
  }

  public void pauseApp()
  {
  }

  public void fxStart()
  {
    try
    {
      gameMidletStarted = true;
      super.initGame();
      super.startGame();

    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

  }

  public void fxDestroy()
  {
    try
    {
      // The flag is set before destroyApp runs, so destroyApp skips the ads and goes straight to
      // release.
      bDestroyAdvShowed = true;
      destroyApp(true);
    }
    catch (Throwable ex)
    {
    }
    super.notifyDestroyed();
  }

  public void destroyApp(boolean b) throws MIDletStateChangeException
  {
    // On the first call, ads 5 and 0x10 are shown, and the exception asks the platform to keep the
    // MIDlet alive.
    if (!bDestroyAdvShowed)
    {
      bDestroyAdvShowed = true;
      adManager.showAds(new int[]{5});
      adManager.showAd((byte) 0x10);
      throw new MIDletStateChangeException("");
    }
    AdManager.release();
    super.destroyApp(true);
    super.notifyDestroyed();
  }

  public void startApp()
  {
    // The platform calls startApp again on resume, and this guard stops a second AdManager from
    // being made.
    if (qStarted)
      return;
    qStarted = true;
    Display disp = Display.getDisplay(this);
    myDisplay = disp;
    lastView = disp.getCurrent();
    adManager = new AdManager(this);
    adManager.start();
  }

  public static void fxShowScores(javax.microedition.lcdui.Canvas can)
  {
    // Builds the score page address from the ad manager's base URL, APP_NAME and the app suffix.
    WebLauncher.launch(AdManager.baseUrl + "/wap/ac_showscore.jsp?app=" + APP_NAME + "_" + AdManager.appSuffix,
      instance,
      can,
      adManager.adView, null);
  }

  public static void fxEnd()
  {
    // Only the first destroyApp call shows ads, and the exception it then throws is caught and
    // dropped here.
    if (!(instance.bDestroyAdvShowed))
    {
      try
      {
        instance.destroyApp(false);
      }
      catch (Exception ex)
      {
      }
    }
  }


}
