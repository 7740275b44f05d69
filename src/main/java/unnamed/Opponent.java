/*
 * Models one enemy. The constructor places it a screen width behind its direction of travel on a
 * random 16-pixel row, and sets health, speed and animation range by kind. Each update call steps
 * a ping-pong animation, applies the kind's vertical motion rule, counts down fireTimer and calls
 * fire, then moves the enemy and wraps posX into the 512-wide world. fire adds enemy shots to
 * GameCanvas.shots, and damage lowers health or sets dead. The constructor reads GameCanvas
 * statics and Player.playerX, so those must be set before an opponent is built.
 */
package unnamed;

public final class Opponent
{
  int posX;
  int posY;
  int height;
  int width;
  int screenX;
  int targetY;
  int pauseTimer;
  int frame;
  int speedX;
  int speedY;
  int accel;
  int speedShift;
  byte kind;
  byte tick;
  boolean exploded;
  int spawnDelay;
  int fireTimer;
  int step;
  int minAnimPos;
  int maxAnimPos;
  int animPos;
  int health;
  boolean dead = false;

  public Opponent(int x, int speed, byte type, int timer)
  {
    this.kind = type;
    this.spawnDelay = timer;
    if (speed > 0)
    {
      this.posX = (x - GameCanvas.screenWidth);
      this.speedX = speed;
    }
    else
    {
      this.posX = (x + GameCanvas.screenWidth);
      this.speedX = speed;
    }
    // Clearing the sign bit makes the random value non-negative, the modulo picks a row, and the
    // shift scales it to pixels. For a groundY of 128 there are 8 rows, so posY is one of 0, 16,
    // ..., 112.
    this.posY = ((GameCanvas.random.nextInt() << 1 >>> 1) % (GameCanvas.groundY >> 4) << 4);
    this.width = 16;
    this.height = 16;
    this.targetY = this.posY;
    this.speedY = 0;
    this.speedShift = 1;
    this.exploded = false;
    this.tick = 0;
    this.fireTimer = 0;
    switch (this.kind)
    {
    case 0:
      // damage returns at once when health is 999, so this kind cannot be killed.
      this.health = 999;
      this.speedShift = 0;
      this.speedX = 0;
      this.minAnimPos = 0;
      this.maxAnimPos = 48;
      this.step = 16;
      break;
    case 1:
      this.health = 1;
      // For a non-negative x, an even x gives shift 1 and an odd x gives shift 2. That sets speed
      // 2 or speed 4 below.
      this.speedShift = (1 + x % 2);
      this.minAnimPos = 0;
      this.maxAnimPos = 32;
      this.step = 16;
      break;
    case 2:
      this.health = 1;
      this.speedShift = 0;
      this.minAnimPos = 0;
      this.maxAnimPos = 0;
      this.step = 0;
      this.accel = 1;
      this.speedY = 0;
      break;
    case 3:
      this.health = 1;
      this.speedShift = (1 + x % 2);
      this.minAnimPos = 0;
      this.maxAnimPos = 32;
      this.step = 16;
      this.accel = 1;
      this.speedY = 0;
      break;
    case 4:
      this.health = 1;
      this.speedShift = 0;
      this.minAnimPos = 0;
      this.maxAnimPos = 32;
      this.posY += GameCanvas.viewHeight;
      this.step = 16;
      this.speedY = 0;
      this.speedX = -1;
      this.fireTimer = 15;
      break;
    case 5:
      this.health = 1;
      this.speedShift = (1 + x % 2);
      this.minAnimPos = 0;
      this.maxAnimPos = 32;
      this.step = 16;
      this.accel = 1;
      this.speedY = 0;
      if (GameCanvas.tick % 5 == 0)
      {
        this.posY = 0;
        this.targetY = (GameCanvas.groundY - 16);
      }
      else
      {
        this.posY = 112;
        this.targetY = 16;
      }
      break;
    case 6:
      this.pauseTimer = (GameCanvas.screenWidth >> 3);
      this.health = 3;
      this.speedShift = 0;
      this.speedX = 0;
      this.minAnimPos = 0;
      this.maxAnimPos = 0;
      this.step = 0;
      this.speedY = 0;
      this.targetY = this.posY;
      // Starts flat on the ground with height 2. Once pauseTimer runs out it rises toward the
      // random row kept in targetY.
      this.posY = (GameCanvas.groundY - 2);
      this.height = 2;
      break;
    case 7:
      this.health = 64;
      this.speedShift = 0;
      this.minAnimPos = 0;
      this.maxAnimPos = 0;
      this.step = 0;
      this.accel = 1;
      this.speedY = 0;
      this.width = 64;
      this.height = 64;
      this.frame = 0;
    }

    // Kinds with a nonzero shift ignore the speed passed in and head toward the player. With shift
    // 2 and the player to the right, speedX is 4.
    if (this.speedShift != 0)
      if (Player.playerX > this.posX)
        this.speedX = (1 << this.speedShift);
      else
        this.speedX = (-1 << this.speedShift);
    this.animPos = this.minAnimPos;
  }

  public final boolean update(Player player)
  {
    // tick runs from 3 down to 0, so the animation steps once every four updates. With a range of
    // 0 to 32 and a step of 16, animPos goes 0, 16, 32, 16, 0 and repeats, and the step flips at
    // each end.
    if (this.tick > 0)
    {
      this.tick -= 1;
    }
    else
    {
      this.tick = 3;
      this.animPos += this.step;
      if (this.animPos >= this.maxAnimPos)
      {
        this.step = (-this.step);
        this.animPos = this.maxAnimPos;
      }
      else if (this.animPos <= this.minAnimPos)
      {
        this.step = (-this.step);
        this.animPos = this.minAnimPos;
      }
    }
    switch (this.kind)
    {
    case 2:
      // Gravity adds 1 on every third game tick, up to a speed of 6. On reaching the ground it
      // bounces up with a random speed from 2 to 7.
      if ((this.speedY < 6) && (GameCanvas.tick % 3 == 0))
        this.speedY += 1;
      if (this.posY > GameCanvas.groundY - 16)
      {
        this.posY = (GameCanvas.groundY - 16);
        this.speedY = (-(2 + (GameCanvas.random.nextInt() << 1 >>> 1) % 6));
      }
      break;
    case 3:
      this.speedY += this.accel;
      // speedY swings between -4 and 4. From 0 it climbs 1, 2, 3, 4, then accel flips and it falls
      // to -4.
      if ((this.speedY == 4) || (this.speedY == -4))
        this.accel = (-this.accel);
      break;
    case 4:
      // Speed gains 2 toward targetY while under 12 in size, then is damped by 1 toward zero.
      // Speed therefore grows by 1 per frame while heading to the target, and turns back faster
      // after an overshoot.
      if ((this.targetY > this.posY) && (this.speedY < 12))
        this.speedY += 2;
      else if ((this.targetY < this.posY) && (this.speedY > -12))
        this.speedY -= 2;
      if (this.speedY > 0)
        this.speedY -= 1;
      else if (this.speedY < 0)
        this.speedY += 1;
      break;
    case 5:
      if ((this.targetY > this.posY) && (this.speedY < 12))
        this.speedY += 2;
      else if ((this.targetY < this.posY) && (this.speedY > -12))
        this.speedY -= 2;
      if (this.speedY > 0)
        this.speedY -= 1;
      else if (this.speedY < 0)
        this.speedY += 1;
      // Once past the right edge of the screen it jumps vertically: an enemy heading for row 16
      // moves to groundY, and any other moves to 16.
      if (this.screenX > GameCanvas.screenWidth)
      {
        if (this.targetY == 16)
        {
          this.posY = GameCanvas.groundY;
          break;
        }
        this.posY = 16;
      }
      break;
    case 6:
      if (this.pauseTimer > 0)
      {
        this.pauseTimer -= 1;
      }
      else
      {
        if ((this.targetY > this.posY) && (this.speedY < 12))
          this.speedY += 2;
        else if ((this.targetY < this.posY) && (this.speedY > -12))
          this.speedY -= 2;
        if (this.speedY > 0)
          this.speedY -= 1;
        else if (this.speedY < 0)
          this.speedY += 1;
        // After leaving the screen by 16 pixels to the left, it drops back to the ground and waits
        // again.
        if (this.screenX < -16)
        {
          this.posY = (GameCanvas.groundY - 2);
          this.pauseTimer = (GameCanvas.screenWidth >> 3);
          this.speedY = 0;
        }
        // Height stretches from the current top down to the ground, so the hit box covers the
        // whole column.
        this.height = (GameCanvas.groundY - this.posY);
      }
      break;
    case 7:
      this.speedY += this.accel;
      if (this.speedY > 4)
        this.speedY = 4;
      if (this.speedY < -4)
        this.speedY = -4;
      // Bobs between 16 and groundY - 80. Each turn at the bottom re-arms fireTimer to 16 and
      // moves frame through 0, 1, 2, which picks the next attack.
      if (this.posY < 16)
        this.accel = 1;
      else if (this.posY > GameCanvas.groundY - 80)
      {
        this.accel = -1;
        this.fireTimer = 16;
        this.frame += 1;
        if (this.frame == 3)
          this.frame = 0;
      }
      // Keeps to a spot 64 pixels right of the player on screen, moving 2 pixels per frame toward
      // it.
      if (this.screenX < player.screenX + 64)
        this.speedX = 2;
      else if (this.screenX > player.screenX + 64)
        this.speedX = -2;
      break;
    }
    // fire runs on every update while the timer is zero; only kinds that shoot reset the timer to
    // 200 there.
    if (this.fireTimer > 0)
      this.fireTimer -= 1;
    else
      fire(this.speedX, 1);
    this.posX += this.speedX;
    this.posY += this.speedY;
    // A single wrap keeps posX within 0 to 512, which holds for speeds well below 512.
    if (this.posX > 512)
      this.posX -= 512;
    if (this.posX < 0)
      this.posX += 512;
    return true;
  }

  public final void damage(int i)
  {
    if (this.health == 999)
      return;
    // A hit at least as large as the remaining health kills without lowering health. A hit of 1 on
    // 3 health leaves 2.
    if (this.health <= i)
      this.dead = true;
    else
      this.health -= i;
  }

  public final void fire(int speedx, int speedy)
  {
    switch (this.kind)
    {
    case 4:
      // Group 1 marks enemy shots. Direction -1 sends the shot left at 8 pixels per step, with
      // power 25.
      GameCanvas.shots.add(new Shot(1, (byte)1, this.posX, this.posY, -1, 0, 0, 0, 25));
      this.fireTimer = 200;
      break;
    case 7:
      switch (this.frame)
      {
      case 0:
        // Frame 0 fires one kind 2 shot from the lower part of the 64-pixel body. Frame 1 fires a
        // straight shot and a downward diagonal shot from mid-height.
        GameCanvas.shots.add(new Shot(1, (byte)2, this.posX, this.posY + 46, -1, 0, 0, 0, 25));
        this.fireTimer = 200;
        break;
      case 1:
        GameCanvas.shots.add(new Shot(1, (byte)0, this.posX, this.posY + 31, -1, 0, 0, 0, 25));
        GameCanvas.shots.add(new Shot(1, (byte)0, this.posX, this.posY + 31, -1, 1, 0, 0, 25));
        this.fireTimer = 200;
      }
    }
  }
}
