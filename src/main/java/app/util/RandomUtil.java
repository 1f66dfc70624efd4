package app.util;

import java.util.Random;

public class RandomUtil
{

  public static float randomFactor;

  public static int nextRandomInt(int maxRange)
  {
    return new Random().nextInt(maxRange);
  }

  // a random int from min to max, both included; min when max is not above it
  public static int nextRandomInt(int min, int max)
  {
    if (max <= min) {
      return min;
    }
    return min + new Random().nextInt(max - min + 1);
  }

  // alternates between a random share of base and its complement
  public static long randomScale(long base) {
    // The first call draws a factor in (0, 1) and returns base times it. The next call returns
    // base times (2 - factor), so the pair sums to twice base.
    if (randomFactor == 0.0F) {
      randomFactor = new Random().nextFloat();
      if (randomFactor == 0.0F) randomFactor = 0.1F;
      return (long)(base * randomFactor);
    }
    float factor = randomFactor;
    randomFactor = 0.0F;
    return (long)(base * (2.0F - factor));
  }
}
