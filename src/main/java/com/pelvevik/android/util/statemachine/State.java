package com.pelvevik.android.util.statemachine;

import android.os.Message;

/**
 * Base state: does nothing on enter and exit, and handles no message.
 */
public class State implements IState {

    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean processMessage(Message msg) {
        return NOT_HANDLED;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }
}
