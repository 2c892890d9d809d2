package c.i.a.a.a;

/**
 * Adds d, which takes a noMoreData flag and returns a boolean.
 */
public interface f_2 extends h_2 {
    boolean d(boolean noMoreData);
}
