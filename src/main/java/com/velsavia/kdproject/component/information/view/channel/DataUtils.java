package com.velsavia.kdproject.component.information.view.channel;

import java.util.List;

/**
 * Turns a swap into a move: after swapping two items, the items between them are shifted one step
 * back into order.
 */
public class DataUtils {

    /** Moves the last item to index start; the items from start on shift one step right. */
    public static <T> void rightStepList(int start, List<T> list) {
        if (list.size() > start) {
            list.add(start, list.remove(list.size() - 1));
        }
    }

    /** Moves the item at index start to the end; the items after it shift one step left. */
    public static <T> void leftStepList(int start, List<T> list) {
        if (list.size() > start) {
            list.add(list.remove(start));
        }
    }
}
