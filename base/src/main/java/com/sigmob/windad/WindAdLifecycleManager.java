/*
 * Collects adapters in one shared list, kept in the order they were first added.
 */
package com.sigmob.windad;

import com.sigmob.windad.base.WindVideoAdAdapter;

import java.util.ArrayList;
import java.util.List;

public class WindAdLifecycleManager {

    private static final WindAdLifecycleManager instance = new WindAdLifecycleManager();

    private final List<WindVideoAdAdapter> listeners = new ArrayList<>();

    public static WindAdLifecycleManager getInstance() {
        return instance;
    }

    /**
     * Keeps each adapter once, however often it is added.
     */
    public void addLifecycleListener(WindVideoAdAdapter adapter) {
        // contains uses equals, which for an adapter that does not override it means identity. The
        // same instance is kept once, but two instances of one class are both kept. The check is a
        // linear scan of the list.
        if (!listeners.contains(adapter)) {
            listeners.add(adapter);
        }
    }
}
