// Stand-in (compile only): an outside type that first-commit code no job reaches refers to.
package provider;

public final class ProviderSnapshot {
    public final Object value;

    public ProviderSnapshot(Object value) {
        this.value = value;
    }
}
