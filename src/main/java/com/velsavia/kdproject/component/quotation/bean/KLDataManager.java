/*
 * A single shared holder for the latest KLIndexTabBean. setData stores the value and then calls
 * onChange on each registered listener, which reads the new value back through getData.
 */
package com.velsavia.kdproject.component.quotation.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the latest index header (exponentInfo) and tells every registered screen when it changes.
 */
public class KLDataManager {
    private static KLDataManager instance;
    private final List<OnDataChangeListener> listeners = new ArrayList<>();
    private KLIndexTabBean data;

    public static KLDataManager getInstance() {
        if (instance == null) {
            instance = new KLDataManager();
        }
        return instance;
    }

    public KLIndexTabBean getData() {
        return data;
    }

    public void setData(KLIndexTabBean data) {
        this.data = data;
        // Loops over a copy, so a listener can add or remove listeners inside onChange without
        // breaking the loop.
        for (OnDataChangeListener listener : new ArrayList<>(listeners)) {
            listener.onChange();
        }
    }

    public void addChangeListener(OnDataChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Listeners are held strongly in the shared list, so a screen must remove itself when it
     * closes, or it stays reachable.
     */
    public void removeChangeListener(OnDataChangeListener listener) {
        listeners.remove(listener);
    }

    public interface OnDataChangeListener {
        void onChange();
    }
}
