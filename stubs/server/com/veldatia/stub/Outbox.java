/*
 * Stand-in for SMS and e-mail delivery of the stand-in server (not part of the app): messages are
 * kept in memory so tests can read them in-process.
 */
package com.veldatia.stub;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages "sent" to a cellphone number or an e-mail address.
 */
public final class Outbox {

    private static final List<String[]> messages = new ArrayList<>();

    private Outbox() {
    }

    /** Sends the text, which carries the code, to a cellphone number or an e-mail address. */
    static synchronized void send(String to, String text, String code) {
        messages.add(new String[]{to, text, code});
    }

    /** The code carried by the last message to this number or address, or null. */
    public static synchronized String lastCode(String to) {
        String[] last = last(to);
        return last == null ? null : last[2];
    }

    static synchronized void clear() {
        messages.clear();
    }

    private static String[] last(String to) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i)[0].equals(to)) {
                return messages.get(i);
            }
        }
        return null;
    }
}
