package com.cyverex.gameapi.util;

/**
 * The game's callback: receives each response by its code.
 */
public interface ActionListener {
    /**
     * response can be null when a caller passes null data.
     */
    void onResponse(int code, String response);
}
