package c.i.a.a.a;

/**
 * Declares nothing itself; implementing it means implementing all of h_2.
 */
public interface g_2 extends h_2 {
}
