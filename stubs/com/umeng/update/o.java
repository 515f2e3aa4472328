// Stand-in for the Umeng update SDK's UpdateResponse (not served by any registry): a run fills it in and hands it to c_2.setUpdateResponse.
package com.umeng.update;

import java.io.Serializable;

public class o implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Whether a newer version exists. */
    public boolean a;
    /** Update log. */
    public String b;
    /** Version name of the update. */
    public String c;
    /** Size of the patch, in bytes, as text. */
    public String h;
    /** Size of the full package, in bytes, as text. */
    public String i;
}
