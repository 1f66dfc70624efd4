package app.util;

/**
 * Interpolates between two ints: start + fraction * (end - start), truncated.
 */
public class IntEvaluator implements ValueEvaluator<Integer> {

    @Override
    public Integer evaluate(float fraction, Integer start, Integer end) {
        int from = start;
        return (int) (from + fraction * (end - from));
    }
}
