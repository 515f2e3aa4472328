/*
 * Empty interface; implementing it adds no methods or behavior.
 */
package com.pelvevik.android.srun;

public interface MarkerInterface {
}
