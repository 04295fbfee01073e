package program;

import java.util.Random;

// Integer helpers: random numbers and range limits
public final class MathUtil {
    private static final Random random = new Random();

    // A random value from min to max, both ends included
    public static int randomRange(int min, int max) {
        // Needs max >= min, as nextInt throws for a bound of 0 or less; (3, 5) gives 3, 4 or 5.
        return min + random.nextInt(max - min + 1);
    }

    // Keeps v inside [min, max - 1]
    public static int clamp(int v, int min, int max) {
        if (v < min) {
            return min;
        }
        if (v >= max) {
            return max - 1;
        }
        return v;
    }

    // Cycles v inside [min, max - 1]: past the end goes to min, before the start to max - 1
    public static int wrap(int v, int min, int max) {
        // Any v past the end becomes min, however far.
        if (v >= max) {
            return min;
        }
        if (v < min) {
            return max - 1;
        }
        return v;
    }
}
