package unnamed;

import java.util.Random;

/**
 * Xorshift-based random number generator.
 */
public class FastRandom extends Random {
    /**
     * Xorshift state; each nextLong call replaces it with the value it returns.
     */
    private long state;

    /**
     * Seeds the generator with the current system time.
     */
    public FastRandom() {
        setSeed(java.lang.System.currentTimeMillis());
    }

    /**
     * Seed random number generator manually. The seed is passed to the algorithm
     * without modification.
     *
     * @param seed The seed to use.
     */
    public FastRandom(long seed) {
        setSeed(seed);
    }

    /**
     * Generate a number with the specified number of bits of randomness.
     *
     * @param numberOfBits
     */
    protected int next(int numberOfBits) {
        if (numberOfBits <= 0) {
            throw new IllegalArgumentException("FastRandom.nextInt() numberOfBits must be positive");
        }

        // Keeps the low numberOfBits bits; for 24 the mask is 0xFFFFFF. For 32 the cast can make
        // the result negative, as Random's contract allows.
        return (int) (nextLong() & ((1l << numberOfBits) - 1));
    }

    /**
     * Produce a random number with 32 bits of randomness. Same as nextLong,
     * except this one returns an int, rather than long.
     */
    public int nextInt() {
        // The cast keeps only the low 32 bits of the 64-bit value.
        return (int) nextLong();
    }

    /**
     * Produce a random number with 64 bits of randomness.
     */
    public long nextLong() {
        // Shifts 21, 35 and 4 are applied in this order. Changing the shifts or their order
        // changes every sequence produced from a given seed.
        long r1 = state;
        long r2 = r1 ^ (r1 << 21);
        long r3 = r2 ^ (r2 >>> 35);
        long r4 = r3 ^ (r3 << 4);

        state = r4;

        return r4;
    }

    /**
     * Set seed used with generation of pseudo-random numbers.
     *
     * @param seed The seed to use with the generator.
     */
    public void setSeed(long seed) {
        state = seed;
    }

    /**
     * Generate a random int value in a non-negative range from 0 to
     * n-1.
     *
     * @param n the upper bound on the non-negative value generated
     */
    public int nextInt(int n) {
        //Make sure it is a non-negative result.
        return Math.abs(nextInt() % n);
    }

    /**
     * Generate a random double with 53 bits of randomness.
     */
    public double nextDouble() {
        // Joins 26 high bits and 27 low bits into a 53-bit integer, then divides by 2^53 to give a
        // value in [0, 1).
        return (((long) next(26) << 27) + next(27)) / (double) (1l << 53);
    }

    /**
     * Produce a random float from 0 to 1 with 24 bits of randomness.
     */
    public float nextFloat() {
        // 24 bits divided by 2^24 gives a value in [0, 1).
        return next(24) / (float) (1 << 24);
    }
}
