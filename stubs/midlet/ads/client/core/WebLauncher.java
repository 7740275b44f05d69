// Stand-in for the ad network's SDK (ads.client.core): opens a page in the phone's browser.
package ads.client.core;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class WebLauncher
{
  public static void launch(String url, MIDlet midlet, Displayable back, Object adView, Object listener)
  {
    try
    {
      midlet.platformRequest(url);
    }
    catch (Exception e)
    {
    }
  }
}
