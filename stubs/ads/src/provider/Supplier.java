// Stand-in (compile only): an outside type that first-commit code no job reaches refers to.
package provider;

public interface Supplier {
    Object produce();
}
