// Stand-in (compile only): an outside type that first-commit code no job reaches refers to.
// Precondition check.
package i0;

public final class l {
    private l() {}

    public static void d(Object reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
    }
}
