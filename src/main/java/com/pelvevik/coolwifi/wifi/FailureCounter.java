package com.pelvevik.coolwifi.wifi;

/**
 * Counts consecutive zero results. A non-zero result, or reporting the second failure, restarts
 * the count, so a third zero in a row returns false.
 */
public class FailureCounter {

    private int count = 0;

    /**
     * Record result.
     *
     * @param result The result to record, {@code 0} counts as a failure.
     * @return Return {@literal true} after 2 failures in a row, otherwise {@literal false}.
     */
    public boolean record(final int result) {
        boolean invalid = false;
        if (result == 0) {
            count++;
            if (count >= 2) {
                reset();
                invalid = true;
            }
        } else {
            reset();
        }
        return invalid;
    }

    public void reset() {
        count = 0;
    }
}
