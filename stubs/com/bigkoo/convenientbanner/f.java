// Stand-in for ConvenientBanner's CBViewHolderCreator (bigkoo, no jar on Maven Central): a() makes a new d_2.a_2 holder for a page.
package com.bigkoo.convenientbanner;

public interface f {
    Object a();
}
