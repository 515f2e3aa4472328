/*
 * Hierarchical state machine for what the home screen shows. Callers send the MSG_ codes; each
 * state either swallows a code, switches the HomeContainer mode and moves on, or leaves the code
 * to BaseState, which quits on MSG_NONE. IdleState is the root and start state. It leads to
 * PendingState, or to DispatchState, which routes to ActiveState, ShareState or SpeedUpState. Some
 * transitions defer the message, so the state being entered handles the same code again.
 */
package com.pelvevik.coolwifi.home;

import android.os.Looper;
import android.os.Message;

import com.pelvevik.android.util.statemachine.IState;
import com.pelvevik.android.util.statemachine.State;
import com.pelvevik.android.util.statemachine.StateMachine;

public class HomeStateMachine extends StateMachine {

    private static final String TAG = "HomeStateMachine";
    private static final boolean DEBUG = false;

    /** 退出状态机 */
    public static final int MSG_NONE = -1;
    /**
     * MSG_NONE is the only code BaseState handles itself, by quitting the machine; each other code
     * is handled by the concrete states.
     */
    public static final int MSG_IDLE = 0;
    public static final int MSG_SCAN = 1;
    public static final int MSG_CONNECTED = 2;
    public static final int MSG_SPEEDUP = 3;
    public static final int MSG_ACTIVE = 4;
    public static final int MSG_SHARE = 5;

    private IdleState idleState;
    private PendingState pendingState;
    private ActiveState activeState;
    private DispatchState dispatchState;
    private SpeedUpState speedUpState;
    private ShareState shareState;

    /**
     * May be null; every call on it is guarded, so the machine still changes state with no
     * container set.
     */
    private HomeContainer homeContainer;

    public HomeStateMachine() {
        // Messages are processed on the main looper, so the homeContainer calls below run on the
        // UI thread.
        super(TAG, Looper.getMainLooper());

        idleState = new IdleState();
        pendingState = new PendingState();
        activeState = new ActiveState();
        dispatchState = new DispatchState();
        speedUpState = new SpeedUpState();
        shareState = new ShareState();

        setupStates();
    }

    public void setHomeContainer(HomeContainer container) {
        homeContainer = container;
    }

    /**
     * Builds the tree: IdleState is the root. PendingState and DispatchState are its children, and
     * ActiveState, ShareState and SpeedUpState sit under DispatchState. The order matters because
     * a parent must be added before its children.
     */
    private void setupStates() {
        addState(idleState);
        addState(pendingState, idleState);
        addState(dispatchState, idleState);
        addState(activeState, dispatchState);
        addState(shareState, dispatchState);
        addState(speedUpState, dispatchState);
        setInitialState(idleState);
    }

    /**
     * True only while the current state is the ActiveState instance, and not while it is in one of
     * its parents.
     */
    public boolean isActiveState() {
        IState state = getCurrentState();
        return (state instanceof ActiveState);
    }

    private class BaseState extends State {

        private static final String TAG = "State";

        @Override
        public void enter() {
        }

        @Override
        public void exit() {
        }

        /**
         * Shared fallback for every state: MSG_NONE stops the machine, and any other code goes to
         * State's default handling.
         */
        @Override
        public boolean processMessage(Message message) {
            boolean retValue = false;
            switch (message.what) {
                case MSG_NONE:
                    quit();
                    retValue = true;
                    break;
                default:
                    retValue = super.processMessage(message);
                    break;
            }
            return retValue;
        }

    }

    class ShareState extends BaseState {
        @Override
        public boolean processMessage(Message message) {
            boolean retValue = false;
            switch (message.what) {
                // A repeated MSG_CONNECTED is swallowed here, so DispatchState does not set mode 1
                // again and re-enter ShareState. Other codes such as MSG_SPEEDUP go up and switch
                // states.
                case MSG_CONNECTED:
                    // already connected, ignore.
                    retValue = true;
                    break;
                default:
                    retValue = super.processMessage(message);
                    break;
            }
            return retValue;
        }
    }

    class SpeedUpState extends BaseState {
        @Override
        public boolean processMessage(Message message) {
            boolean retValue = false;
            switch (message.what) {
                // A repeated MSG_SPEEDUP is swallowed so DispatchState does not set mode 0 and
                // re-enter SpeedUpState.
                case MSG_SPEEDUP:
                    // already speeding up, ignore.
                    retValue = true;
                    break;
                default:
                    retValue = super.processMessage(message);
                    break;
            }
            return retValue;
        }
    }

    class ActiveState extends BaseState {

        /**
         * Set on each enter and cleared when the state hands off to DispatchState. While it is
         * false, switch codes fall through to BaseState.
         */
        boolean entered = false;

        @Override
        public void enter() {
            super.enter();
            entered = true;
        }

        @Override
        public boolean processMessage(Message message) {
            boolean retValue = false;
            switch (message.what) {
                case MSG_ACTIVE:
                    // already active, ignore.
                    retValue = true;
                    break;
                case MSG_CONNECTED:
                case MSG_SPEEDUP:
                case MSG_SHARE:
                    // Example: ActiveState gets MSG_SPEEDUP. It sets mode 3, defers the message
                    // and moves to DispatchState. DispatchState then handles the deferred
                    // MSG_SPEEDUP by setting mode 0 and entering SpeedUpState.
                    if (entered) {
                        if (homeContainer != null) {
                            homeContainer.setMode(3);
                        }
                        deferMessage(message);
                        transitionTo(dispatchState);
                        entered = false;
                        retValue = true;
                    } else {
                        retValue = super.processMessage(message);
                    }
                    break;
                default:
                    retValue = super.processMessage(message);
                    break;
            }
            return retValue;
        }

    }

    class DispatchState extends BaseState {
        @Override
        public boolean processMessage(Message message) {
            boolean retValue = false;
            // Routes the deferred or incoming code: MSG_ACTIVE sets mode 2 and enters ActiveState,
            // MSG_CONNECTED sets mode 1 and enters ShareState, and MSG_SPEEDUP sets mode 0 and
            // enters SpeedUpState. Each of these also shows the content.
            switch (message.what) {
                case MSG_ACTIVE:
                    if (homeContainer != null) {
                        homeContainer.setContentShown(true);
                        homeContainer.setMode(2);
                    }
                    transitionTo(activeState);
                    retValue = true;
                    break;
                case MSG_CONNECTED:
                    if (homeContainer != null) {
                        homeContainer.setContentShown(true);
                        homeContainer.setMode(1);
                    }
                    transitionTo(shareState);
                    retValue = true;
                    break;
                // MSG_SHARE and MSG_SCAN are swallowed, so the machine stays in DispatchState.
                case MSG_SHARE:
                    // do nothing.
                    retValue = true;
                    break;
                case MSG_SCAN:
                    // ignore.
                    retValue = true;
                    break;
                case MSG_SPEEDUP:
                    if (homeContainer != null) {
                        homeContainer.setContentShown(true);
                        homeContainer.setMode(0);
                    }
                    transitionTo(speedUpState);
                    retValue = true;
                    break;
                default:
                    retValue = super.processMessage(message);
                    break;
            }
            return retValue;
        }
    }

    class PendingState extends BaseState {
        @Override
        public boolean processMessage(Message message) {
            boolean retValue = false;
            switch (message.what) {
                // In PendingState only MSG_SCAN leaves. It sets mode 2 and goes straight to
                // ActiveState without a deferred message. A repeated MSG_IDLE, MSG_CONNECTED and
                // MSG_SPEEDUP are swallowed.
                case MSG_IDLE:
                    retValue = true;
                    break;
                case MSG_CONNECTED:
                case MSG_SPEEDUP:
                    // do nothing.
                    retValue = true;
                    break;
                case MSG_SCAN:
                    if (homeContainer != null) {
                        homeContainer.setMode(2);
                    }
                    transitionTo(activeState);
                    retValue = true;
                    break;
                default:
                    // 交由父状态处理，但始终视为已处理
                    super.processMessage(message);
                    retValue = true;
                    break;
            }
            return retValue;
        }
    }

    class IdleState extends BaseState {
        @Override
        public boolean processMessage(Message message) {
            boolean retValue = false;
            switch (message.what) {
                case MSG_ACTIVE:
                    // fall through
                case MSG_CONNECTED:
                    // fall through
                case MSG_SPEEDUP:
                    // fall through
                case MSG_SCAN:
                    // fall through
                case MSG_SHARE:
                    // Any switch code shows the content and moves to DispatchState. MSG_SCAN is
                    // the only one not deferred, because DispatchState would swallow it anyway.
                    if (homeContainer != null) {
                        homeContainer.setContentShown(true);
                    }
                    if (message.what != MSG_SCAN) {
                        deferMessage(message);
                    }
                    transitionTo(dispatchState);
                    retValue = true;
                    break;
                case MSG_IDLE:
                    // MSG_IDLE hides the content and parks the machine in PendingState until a
                    // scan arrives.
                    if (homeContainer != null) {
                        homeContainer.setContentShown(false);
                    }
                    transitionTo(pendingState);
                    retValue = true;
                    break;
                default:
                    retValue = super.processMessage(message);
                    break;
            }
            return retValue;
        }
    }

}
