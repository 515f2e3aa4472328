/*
 * Declares an empty interface with no methods, so it adds no behavior to implementing types.
 */
package com.pelvevik.coolwifi;

public interface NoProGuard {
}
