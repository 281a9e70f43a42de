/*
 * setReceiver and send both lock the class, so queued and live responses are never delivered at
 * the same time; the String entry points all end in send.
 */
package com.cyverex.gameapi;

import com.cyverex.gameapi.util.ActionListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Hands each response to its listener, or, when none is given, to the game's receiver. Responses
 * that come before the receiver is registered wait for it.
 */
public class GameAPI {
    public static PlatformService platformAPI;
    private static ActionListener receiver;
    /**
     * Entries are {Integer code, String data}, drained oldest first.
     */
    private static final List<Object[]> pending = new ArrayList<Object[]>();

    public static synchronized void setReceiver(ActionListener listener) {
        receiver = listener;
        // receiver is re-read each pass, so a receiver that clears itself in onResponse stops the
        // drain and leaves the rest queued; null just stops delivery.
        while (receiver != null && !pending.isEmpty()) {
            Object[] response = pending.remove(0);
            receiver.onResponse((Integer) response[0], (String) response[1]);
        }
    }

    public static void outputResponse(int code, JSONObject data, ActionListener listener) {
        // A null JSONObject is sent as the text "null".
        send(code, String.valueOf(data), listener);
    }

    public static void outputResponse(int code, String data) {
        send(code, data, null);
    }

    public static void apiResponse(int code, String data) {
        send(code, data, null);
    }

    public static void errorHandler(int code, String message) {
        send(code, message, null);
    }

    private static synchronized void send(int code, String data, ActionListener listener) {
        // An explicit listener bypasses both the receiver and the queue.
        if (listener != null) {
            listener.onResponse(code, data);
        } else if (receiver != null) {
            receiver.onResponse(code, data);
        } else {
            pending.add(new Object[] {code, data});
        }
    }
}
