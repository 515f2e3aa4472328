/*
 * Dispatches messages on the looper's thread through SmHandler. A subclass adds states with their
 * parents, sets the initial state and then calls start. Transitions requested while a message is
 * processed are applied by performTransitions before the next message. A transition may itself
 * request another, which the same loop applies in turn.
 */
package com.pelvevik.android.util.statemachine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hierarchical state machine run on a looper. A message goes to the current state first, then to
 * its parents until one handles it. transitionTo takes effect after the message: the states up to
 * the common parent exit, those down to the target enter, and deferred messages are put back at
 * the front of the queue.
 */
public class StateMachine {

    private final String name;
    private final SmHandler handler;
    /**
     * Maps each state to its parent, with a root mapped to null. Looking up a state that was never
     * added also gives null, so such a state acts as a root.
     */
    private final Map<IState, IState> parents = new HashMap<IState, IState>();
    /**
     * Copies held until the next transition, then queued again ahead of other messages in their
     * original order.
     */
    private final List<Message> deferred = new ArrayList<Message>();
    private IState initialState;
    private IState currentState;
    /**
     * Pending target set by transitionTo and cleared once the transition is applied.
     */
    private IState destState;
    /**
     * Set by quit and cleared by start; while it is true, handle drops every message and no
     * transition runs.
     */
    private boolean quitting;

    protected StateMachine(String name, Looper looper) {
        this.name = name;
        this.handler = new SmHandler(looper);
    }

    public String getName() {
        return name;
    }

    protected final void addState(IState state) {
        addState(state, null);
    }

    protected final void addState(IState state, IState parent) {
        // An unknown parent is registered as a root so every chain ends in null, while a parent
        // already added keeps its own parent.
        if (parent != null && !parents.containsKey(parent)) {
            addState(parent, null);
        }
        parents.put(state, parent);
    }

    protected final void setInitialState(IState state) {
        initialState = state;
    }

    protected final IState getCurrentState() {
        return currentState;
    }

    protected final void transitionTo(IState state) {
        destState = state;
    }

    /** Keeps a copy of the message, handled again after the next state change. */
    protected final void deferMessage(Message msg) {
        // A copy is kept because the looper recycles the original message after handleMessage
        // returns.
        Message copy = handler.obtainMessage();
        copy.copyFrom(msg);
        deferred.add(copy);
    }

    /** Enters the initial state and its parents, on the machine's looper. */
    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posting makes the enter calls run on the looper thread. Messages queued before
                // this runnable find currentState still null and are dropped by handle.
                quitting = false;
                enterStates(null, initialState);
                currentState = initialState;
            }
        });
    }

    public final void sendMessage(int what) {
        handler.sendMessage(handler.obtainMessage(what));
    }

    public final void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    /** Exits every active state; later messages are dropped. */
    protected final void quit() {
        // The exit calls run right away on the calling thread, from the current state up to the
        // root.
        quitting = true;
        exitStates(currentState, null);
        currentState = null;
        destState = null;
        deferred.clear();
    }

    protected void unhandledMessage(Message msg) {
        Log.w(name, "unhandled message " + msg.what + " in " + currentState);
    }

    private void handle(Message msg) {
        if (quitting || currentState == null) {
            return;
        }
        IState state = currentState;
        // Example: current state C has parent B and root A. If C returns NOT_HANDLED and B handles
        // the message, A never sees it.
        while (state != null && !state.processMessage(msg)) {
            state = parents.get(state);
        }
        if (state == null) {
            unhandledMessage(msg);
        }
        // Runs even when no state handled the message, so a transitionTo made by a state or by
        // unhandledMessage still takes effect.
        performTransitions();
    }

    private void performTransitions() {
        // A loop because enter calls may call transitionTo again; a quit during enter ends the
        // loop.
        while (destState != null && !quitting) {
            IState dest = destState;
            destState = null;
            // Going from C (under B, then A) to D with parent B, the common parent is B: C exits,
            // D enters, and B and A stay active. When the two states share no ancestor, both full
            // chains exit and enter.
            IState common = commonParent(currentState, dest);
            exitStates(currentState, common);
            enterStates(common, dest);
            currentState = dest;
            // Sending to the front in reverse order leaves the first deferred message at the head
            // of the queue, ahead of everything already waiting.
            for (int i = deferred.size() - 1; i >= 0; i--) {
                handler.sendMessageAtFrontOfQueue(deferred.get(i));
            }
            deferred.clear();
        }
    }

    private IState commonParent(IState from, IState to) {
        // For each ancestor of from, nearest first, this scans every ancestor of to, so the first
        // match is the deepest shared one. A transition to the current state returns that state,
        // so nothing exits or enters.
        for (IState a = from; a != null; a = parents.get(a)) {
            for (IState b = to; b != null; b = parents.get(b)) {
                if (a == b) {
                    return a;
                }
            }
        }
        return null;
    }

    private void exitStates(IState from, IState until) {
        // States exit child first and the loop stops before until; with until null, every state up
        // to the root exits.
        for (IState state = from; state != null && state != until; state = parents.get(state)) {
            state.exit();
        }
    }

    private void enterStates(IState after, IState to) {
        List<IState> chain = new ArrayList<IState>();
        for (IState state = to; state != null && state != after; state = parents.get(state)) {
            // Inserting at the front builds the list root first, so parents enter before their
            // children.
            chain.add(0, state);
        }
        for (IState state : chain) {
            state.enter();
        }
    }

    private final class SmHandler extends Handler {
        SmHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            handle(msg);
        }
    }
}
