// Stand-in for LeakCanary's RefWatcher (AAR only, no jar): the app only keeps a reference to it.
package com.squareup.a;

public final class b_2 {
}
