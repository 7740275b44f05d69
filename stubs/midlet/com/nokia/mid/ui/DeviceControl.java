// Stand-in for Nokia's UI API DeviceControl (com.nokia.mid.ui): the phone's vibrator,
// which prints one line instead of shaking.
package com.nokia.mid.ui;

public class DeviceControl
{
  public static void startVibra(int freq, long duration)
  {
    System.out.println("vibra: frequency " + freq + ", " + duration + " ms");
  }
}
