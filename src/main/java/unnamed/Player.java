/*
 * Holds the player's craft, score and weapon state, and moves the craft each frame. Position,
 * facing, weapon and fire cooldown are static, so the static fire method and enemy code can read
 * them without an instance. move counts down the respawn and hurt periods, tilts and animates the
 * craft, bobs it up and down, clamps it between the top and the ground, and wraps x into 512. fire
 * adds player shots and starts a cooldown that move counts down. Score is kept as eight decimal
 * digits and becomes an int only in updateScore.
 */
package unnamed;

public final class Player
{
  public int screenX;
  public int tilt;
  public byte velX;
  public byte velYOverride;
  public byte bob;
  public byte bobDir;
  public static byte steer;
  public int animFrame;
  public int steerOffset;
  public byte animTimer;
  public boolean hurt;
  public int hurtTimer;
  public byte respawnTimer;
  public int[] scoreDigits = new int[8];
  public int score;
  public byte lives;
  public static int weapon;
  public static int shotPower;
  public static byte fireCooldown;
  public static int alternate;
  public static int playerX;
  public static int playerY;

  public final void reset()
  {
    this.respawnTimer = 0;
    this.lives = 3;
    for (int i = 8; --i >= 0;)
      this.scoreDigits[i] = 0;
    weapon = 0;
    shotPower = 1;
  }

  public final void spawn(int setx, int sety)
  {
    // Tile coordinates become pixels: spawn(16, 3) gives playerX 256 and playerY 40.
    playerX = (setx << 4);
    playerY = ((sety << 4) - 8);
    this.bob = 0;
    this.bobDir = 1;
    this.velYOverride = 0;
    this.velX = 0;
    steer = 1;
    this.animFrame = 1;
    this.animTimer = 1;
    this.tilt = 0;
    // The new craft starts invulnerable for 10 frames of hurtTimer.
    this.hurt = true;
    this.hurtTimer = 10;
    alternate = 0;
    GameCanvas.refresh = true;
  }

  public final void updateScore()
  {
    this.score = 0;
    // Index 0 is the most significant digit, so digits 0,0,0,0,1,2,3,4 give 1234.
    this.score = this.scoreDigits[7];
    this.score += this.scoreDigits[6] * 10;
    this.score += this.scoreDigits[5] * 100;
    this.score += this.scoreDigits[4] * 1000;
    this.score += this.scoreDigits[3] * 10000;
    this.score += this.scoreDigits[2] * 100000;
    this.score += this.scoreDigits[1] * 1000000;
    this.score += this.scoreDigits[0] * 10000000;
  }

  public final void addScore(int value7, int value6, int value5, int value4, int value3, int value2, int value1, int value0)
  {
    // Arguments run most significant first, so value0 lands on the ones digit.
    this.scoreDigits[7] += value0;
    this.scoreDigits[6] += value1;
    this.scoreDigits[5] += value2;
    this.scoreDigits[4] += value3;
    this.scoreDigits[3] += value4;
    this.scoreDigits[2] += value5;
    this.scoreDigits[1] += value6;
    this.scoreDigits[0] += value7;
    int i = 8;
    // Carries run upward from the ones digit in one pass, so each digit's overflow is added to the
    // next digit before that digit is checked. Adding 5 to a ones digit of 8 leaves 3 and carries
    // 1.
    while (--i >= 0)
      while (this.scoreDigits[i] > 9)
      {
        this.scoreDigits[i] -= 10;
        this.scoreDigits[(i - 1)] += 1;
      }
  }

  public final void loseLife(int damage)
  {
    // Ignored while invulnerable or waiting to respawn, so one contact costs at most one life.
    if ((this.hurt) || (this.respawnTimer > 0))
      return;
    GameCanvas.vibrate(500);
    this.hurtTimer = 64;
    // With the cheat on, a hit still vibrates and sets hurtTimer but costs no life.
    if (!GameCanvas.cheatActive)
    {
      this.lives -= 1;
      this.respawnTimer = 40;
    }
    if (this.lives == 0)
    {
      // At zero lives the longer timer runs and the final score is totalled.
      this.respawnTimer = 64;
      updateScore();
    }
  }

  public static final void fire(ObjectList shots)
  {
    if (fireCooldown != 0)
      return;
    switch (weapon)
    { 
    case 0:
      // steer is the facing direction, so the shot flies forward at 8 pixels per step.
      shots.add(new Shot(0, (byte)0, playerX, playerY, steer, 0, 0, 0, shotPower));
      break;
    case 1:
      shots.add(new Shot(0, (byte)1, playerX, playerY + 7, steer, 0, 0, 0, shotPower));
      // Side shots are added only on even ticks, so the spread appears on every other call.
      if (GameCanvas.tick % 2 == 0)
      {
        shots.add(new Shot(0, (byte)1, playerX, playerY + 7, steer, -1, 0, 0, shotPower));
        shots.add(new Shot(0, (byte)1, playerX, playerY + 7, steer, 1, 0, 0, shotPower));
      }
      break;
    default:
      shots.add(new Shot(0, (byte)2, playerX, playerY + 7, steer, 0, 0, 0, shotPower));
      // alternate flips on each shot, so the diagonal pair comes with every second one.
      if (alternate == 0)
      {
        shots.add(new Shot(0, (byte)1, playerX, playerY + 7, steer, -1, 0, 0, shotPower));
        shots.add(new Shot(0, (byte)1, playerX, playerY + 7, steer, 1, 0, 0, shotPower));
      }
      alternate = 1 - alternate;
    }
    // move lowers this by one each frame, so shots come at most once every eight frames.
    fireCooldown = 8;
  }

  public final void move()
  {
    if (this.respawnTimer > 0)
    {
      this.respawnTimer -= 1;
      this.hurt = true;
      if (this.respawnTimer == 0)
      {
        // Respawns at tile (16, 3) with 80 frames of invulnerability.
        spawn(16, 3);
        this.hurt = true;
        this.hurtTimer = 80;
      }
      return;
    }
    if (steer > 0)
    {
      this.steerOffset = 0;
      // Tilt moves 4 per frame, toward -48 when facing forward and toward 32 when facing back.
      if (this.tilt > -48)
        this.tilt -= 4;
    }
    else if (steer < 0)
    {
      this.steerOffset = 16;
      if (this.tilt < 32)
        this.tilt += 4;
    }
    if (this.animTimer > 0)
    {
      this.animTimer -= 1;
    }
    else
    {
      this.animTimer = 2;
      // animTimer reloads to 2, so the frame advances every third call through offsets 0, 16 and
      // 32.
      if (this.animFrame < 32)
        this.animFrame += 16;
      else
        this.animFrame = 0;
    }
    playerX += this.velX;
    // bob swings between -3 and 3 and is added to y, unless a push from an edge is active.
    if (this.velYOverride == 0)
      playerY += this.bob;
    else
      playerY += this.velYOverride;
    this.bob += this.bobDir;
    if ((this.bobDir == 1) && (this.bob >= 3))
      this.bobDir = -1;
    if ((this.bobDir == -1) && (this.bob <= -3))
      this.bobDir = 1;
    if (playerY < 0)
    {
      playerY = 0;
      // Reaching the top or the ground clamps y and sets a steady push back inward.
      this.velYOverride = 2;
    }
    if (playerY > GameCanvas.groundY - 16)
    {
      playerY = (GameCanvas.groundY - 16);
      this.velYOverride = -2;
    }
    if (playerX > 512)
      playerX -= 512;
    if (playerX < 0)
      playerX += 512;
    if (fireCooldown > 0)
      fireCooldown -= 1;
    if (this.hurtTimer > 0)
    {
      // Frame 48 shows the hurt sprite for as long as hurtTimer runs.
      this.animFrame = 48;
      this.hurtTimer -= 1;
      this.hurt = true;
    }
    else
    {
      this.hurt = false;
    }
  }
}
