/*
 * Supplier whose mode is fixed by the constructor used: the no-argument form returns whatever
 * value holds, and the config form builds a new snapshot from the config's value on each call.
 */
package app.ads;

import provider.ProviderConfig;
import provider.ProviderSnapshot;
import provider.Supplier;

public final class ValueProvider implements Supplier {

    // 0: returns the stored value as is; 1: builds a snapshot from the stored config.
    public final int kind;
    /**
     * Stays null in kind 0 until something assigns it.
     */
    public Object value;

    public ValueProvider() {
        this.kind = 0;
    }

    public ValueProvider(ProviderConfig config) {
        this.kind = 1;
        this.value = config;
    }

    @Override
    public final Object produce() {
        switch (kind) {
            case 0:
                return value;
            default:
                ProviderConfig config = (ProviderConfig) value;
                return new ProviderSnapshot(config.value);
        }
    }
}
