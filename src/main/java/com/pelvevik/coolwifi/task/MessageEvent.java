/*
 * Immutable wrapper around one CharSequence; WifiMarkTask posts it after a credited mark.
 */
package com.pelvevik.coolwifi.task;

/**
 * 消息事件。<p/>
 * 如果一个网络任务想展示一条消息，那么可以通过发送这个消息事件，来达到
 * 通知其它地方展示消息的目的。
 */
public class MessageEvent {

    public final CharSequence message;

    public MessageEvent(CharSequence message) {
        this.message = message;
    }
}
