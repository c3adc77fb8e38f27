/*
 * Holds the last five samples of eight doubles in a ring, read as four x,y points, and derives a
 * steadied sample and a spread value from them. A slot whose first value is negative counts as
 * empty, which is how reset clears it. smooth and averageDistance both overwrite the shared
 * average array.
 */
package si.evlarix.myscans.imaging;

class PointBuffer {
    private double[][] history;
    private int writeIndex;
    private final int size = 5;
    private double[] average;

    PointBuffer() {
        history = new double[size][8];
        average = new double[8];
        reset();
    }

    final void add(double[] values) {
        // values may hold at most eight entries, or arraycopy throws; the sixth add overwrites the
        // first sample.
        System.arraycopy(values, 0, history[writeIndex++], 0, values.length);
        writeIndex = writeIndex % history.length;
    }

    final void reset() {
        for (int i = 0; i < history.length; i++) {
            history[i][0] = -1;
        }
        writeIndex = 0;
    }

    /**
     * values must hold eight entries. Averages the filled slots, then averages only those within
     * 0.1 of that mean, dropping outliers; if none qualify, values[0] becomes -1, the empty
     * marker. Example with every x of a sample equal and y fixed: 0.50, 0.52, 0.54 and 0.70 give a
     * mean of 0.565 and distances of 0.065, 0.045, 0.025 and 0.135, so the result is 0.52.
     */
    final void smooth(double[] values) {
        int count = 0;

        for (int j = 0; j < values.length; j++) {
            values[j] = 0;
            average[j] = 0;
        }

        for (int i = 0; i < history.length; i++) {
            final double[] point = history[i];
            if (point[0] < 0) {
                continue;
            }

            for (int j = 0; j < point.length; j++) {
                average[j] += point[j];
            }
            count++;
        }
        if (count > 0) {
            for (int j = 0; j < average.length; j++) {
                average[j] = average[j] / count;
            }
        }

        count = 0;
        for (int i = 0; i < history.length; i++) {
            final double[] point = history[i];

            if (point[0] < 0) {
                continue;
            }

            if (distance(point, average) < .1f) {
                for (int j = 0; j < point.length; j++) {
                    values[j] += point[j];
                }
                count++;
            }
        }

        if (count >= 1) {
            for (int j = 0; j < values.length; j++) {
                values[j] /= count;
            }
        }
        else {
            values[0] = -1;
        }
    }

    /**
     * Mean distance of the filled slots from their mean; Double.MAX_VALUE when the buffer is
     * empty.
     */
    public double averageDistance() {
        int count = 0;

        double dist = 0;

        for (int j = 0; j < average.length; j++) {
            average[j] = 0;
        }

        for (int i = 0; i < history.length; i++) {
            final double[] point = history[i];
            if (point[0] < 0) {
                continue;
            }

            for (int j = 0; j < point.length; j++) {
                average[j] += point[j];
            }
            count++;
        }
        if (count > 0) {
            for (int j = 0; j < average.length; j++) {
                average[j] = average[j] / count;
            }
        }
        count = 0;

        for (int i = 0; i < history.length; i++) {
            final double[] point = history[i];

            if (point[0] < 0) {
                continue;
            }

            dist += distance(point, average);
            count++;
        }

        return count > 0 ? dist / count : Double.MAX_VALUE;
    }

    /**
     * Mean Euclidean distance over the four point pairs of eight-value arrays.
     */
    private double distance(double[] x, double[] y) {
        double dist = 0;
        for (int i = 0; i < x.length; i += 2) {
            dist += Math.sqrt(Math.pow(x[i] - y[i], 2) + Math.pow(x[i + 1] - y[i + 1], 2));
        }
        return dist / 4d;
    }

}
