/*
 * Represents one projectile, fired by the player as group 0 or by an enemy as group 1. The
 * constructor turns a direction into a speed of 8 pixels per step, and sets the sprite offsets and
 * hit box by kind. move steps the shot, wraps x into 512 and marks it dead below the ground.
 * collides tests a box against the shot using screenX, which other code must update from posX.
 */
package unnamed;

public final class Shot
{
  public int group;
  public int screenX;
  public int xDelay;
  public int yDelay;
  public int velX;
  public int velY;
  public int xInterval;
  public int yInterval;
  public int posX;
  public int posY;
  public int power;
  public byte kind;
  public int hitWidth;
  public int animRow;
  public int animOffset;
  public int hitHeight;
  public boolean dead = false;

  public Shot(int ownerGroup, byte kind, int spawnX, int spawnY, int directionX, int directionY, int xInterval, int yInterval, int power)
  { 
    this.kind = kind;
    this.group = ownerGroup;
    this.power = power;
    this.xInterval = xInterval;
    this.xDelay = xInterval;
    this.yInterval = yInterval;
    this.yDelay = yInterval;
    // A direction of -1, 0 or 1 becomes a velocity of -8, 0 or 8.
    this.velX = (directionX << 3);
    this.velY = (directionY << 3);
    this.posX = spawnX;
    this.posY = spawnY;
    switch (this.kind)
    {
    case 0:          
      this.animOffset = 48;
      this.animRow = 9;
      this.hitWidth = 16;
      this.hitHeight = 7;
      break;
    case 1:
      this.animOffset = 0;
      if (this.velX < 0)
        this.animRow = 7;
      else
        this.animRow = 0;
      this.hitWidth = 16;
      this.hitHeight = 7;
      break;
    case 2:
      this.animRow = 0;
      if (this.velX > 0)
        this.animOffset = 16;
      else
        this.animOffset = 32;
      this.hitWidth = 16;
      this.hitHeight = 16;
      break;
    case 8:
      // Kind 8 covers the whole screen, so it hits anything of its group that is on screen.
      this.hitHeight = GameCanvas.screenHeight;
      this.hitWidth = GameCanvas.screenWidth;
    }

    // Moves the spawn point ahead of the shooter: 11 pixels right when moving right, otherwise 4
    // pixels left.
    if (this.velX > 0)
      this.posX += 11;
    else
      this.posX -= 4;
  }

  public final void move()
  {
    // An interval of n holds the shot for n calls between steps; an interval of 0 steps on every
    // call.
    if (this.xDelay > 0)
      this.xDelay -= 1;
    else
    {
      this.posX += this.velX;
      this.xDelay = this.xInterval;
    }
    if (this.yDelay > 0)
      this.yDelay -= 1;
    else
    {
      this.posY += this.velY;
      this.yDelay = this.yInterval;
    }
    if (this.posX > 512)
      this.posX -= 512;
    if (this.posX < 0)
      this.posX += 512;
    if (this.posY > GameCanvas.groundY)
      this.dead = true;
  }

  public final boolean collides(int x, int y, int width, int height, int collisionGroup)
  {
    boolean hit = true;
    // Only boxes tested with the shot's own group can be hit.
    if (this.group != collisionGroup)
    {
      hit = false;
    }
    else
    {
      int right = this.screenX + this.hitWidth;
      int bottom = this.posY + this.hitHeight;
      // Touching edges count as a hit. A shot at screenX 10 with width 16 reaches 26, so a box
      // starting at x 26 still hits and kills the shot.
      if ((x > right) || (x + width < this.screenX) || (y > bottom) || (y + height < this.posY))
      {
        hit = false;
      }
      else
      {
        this.dead = true;
        return hit;
      }
    }
    return hit;
  }
}
