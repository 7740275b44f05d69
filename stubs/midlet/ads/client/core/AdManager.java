// Stand-in for the ad network's SDK (ads.client.core), which no registry serves.
// It shows no ads: start() hands the phone to the game at once, and the exit ad
// ends the MIDlet. baseUrl points at the leaderboard server stand-in on this machine.
package ads.client.core;

import unnamed.iMidlet;

public class AdManager
{
  public static String baseUrl = "http://localhost:8099";
  public static String appSuffix = "midp";
  public Object adView;
  private iMidlet midlet;

  public AdManager(iMidlet midlet)
  {
    this.midlet = midlet;
  }

  public void start()
  {
    midlet.fxStart();
  }

  public void showAds(int[] types)
  {
  }

  // the exit ad: once destroyApp has returned, the MIDlet is ended
  public void showAd(byte type)
  {
    new Thread()
    {
      public void run()
      {
        midlet.fxDestroy();
      }
    }.start();
  }

  public static void release()
  {
  }
}
