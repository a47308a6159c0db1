/*
 * Two parallel arrays from one .ndx file: element i of times and element i of positions belong to
 * the same program. Both are kept as passed.
 */
package ru.bellevio.schedule.index;

/**
 * The records of one .ndx file: program start times (UTC ms) and their title positions in the
 * .pdt file.
 */
public final class NdxIndex {
    private final long[] times;
    private final int[] positions;

    public NdxIndex(final long[] times, final int[] positions) {
        this.times = times;
        this.positions = positions;
    }

    public final long[] getTimes() { return times; }

    public final int[] getPositions() { return positions; }
}
