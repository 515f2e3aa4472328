// Stand-in for the Umeng online-config listener interface (not served by any registry).
package com.umeng.a.a;

import org.json.JSONObject;

public interface a_2 {
    void a(JSONObject changed);
}
