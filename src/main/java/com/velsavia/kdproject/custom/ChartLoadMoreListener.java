package com.velsavia.kdproject.custom;

/**
 * Asked for older candles when the K-line is dragged to its left edge.
 */
public interface ChartLoadMoreListener {
    void loadMore();
}
