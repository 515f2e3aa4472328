package com.pelvevik.coolwifi.task;

import com.d.a.a.e_2;
import com.d.a.a.o;
import com.d.a.a.q;

/**
 * 网络任务基类。
 */
public abstract class BaseTask extends e_2 {

    /**
     * Defaults: e() and g() do nothing, and a() answers every failure with q.b.
     */
    protected BaseTask(o builder) {
        super(builder);
    }

    @Override
    public void e() {
    }

    @Override
    protected void g() {
    }

    @Override
    protected q a(Throwable ex, int rep, int s) {
        return q.b;
    }
}
