package app.util;

/**
 * Computes a T from the float from and the start and end values.
 */
public interface ValueEvaluator<T> {
    T evaluate(float from, T start, T end);
}
