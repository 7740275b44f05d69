/*
 * Counts down a short timed movement that advance steps forward once per frame. Moves start after
 * three calls and then come every two calls, each adding step to travel.
 */
package unnamed;

public final class Scroller
{
  public int startX;
  public int startY;
  public int sizeX;
  public int sizeY;
  /**
   * Frames left until the next move; it starts at 3 for the first move only.
   */
  public byte timer;
  public byte travel;
  public byte step;
  public int phase;
  public int mode;

  public Scroller(int x, int y, byte mode)
  {
    this.startX = x;
    this.startY = y;
    this.sizeX = 16;
    this.sizeY = 16;
    this.mode = mode;
    this.timer = 3;
    this.step = 16;
    switch (this.mode)
    {
    case 0:
      this.travel = 0;
      this.phase = 0;
      break;
    }
  }

  public final boolean advance()
  {
    this.timer -= 1;
    if (this.timer == 0)
    {
      this.timer = 2;
      this.travel += this.step;
      switch (this.mode)
      {
      case 0:
        // With step 16, travel goes 16, 32 and so on up to 96, so the sixth move, on the 13th
        // call, ends the run.
        if (this.travel > 80)
          return false;
        break;
      }
    }

    return true;
  }
}
