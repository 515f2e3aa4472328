package com.pelvevik.android.util.statemachine;

import android.os.Message;

/**
 * A state of a {@link StateMachine}.
 */
public interface IState {

    boolean HANDLED = true;
    boolean NOT_HANDLED = false;

    void enter();

    void exit();

    /** Returns HANDLED, or NOT_HANDLED to pass the message on to the parent state. */
    boolean processMessage(Message msg);

    String getName();
}
