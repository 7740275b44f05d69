// Stand-in for Nokia's UI API FullCanvas (com.nokia.mid.ui), which no registry serves:
// a Canvas that takes the whole screen, so the soft keys reach keyPressed as key codes.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
  protected FullCanvas()
  {
    setFullScreenMode(true);
  }
}
