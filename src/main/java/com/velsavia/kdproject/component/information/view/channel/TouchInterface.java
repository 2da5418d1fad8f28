package com.velsavia.kdproject.component.information.view.channel;

/**
 * A list that can move an item by drag; false refuses the move.
 */
public interface TouchInterface {
    boolean onMove(int currentPosition, int targetPosition);
}
