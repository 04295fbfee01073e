// Stand-in for the SMS billing SDK: it sends nothing and answers unpaid unless a test sets paid.
package program;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public final class SmsSender {
    // Answer of send(); only a test sets it to true.
    public static boolean paid = false;
    // Values handed to record(), by fee code.
    public static Hashtable records = new Hashtable();

    private SmsSender() {
    }

    // Asks for payment of price (in jiao) for feeCode; true when paid.
    public static boolean send(MIDlet midlet, String appId, String description, String product,
                               String channel, String feeCode, String cp, int price) {
        return paid;
    }

    // Keeps the value the caller stores for a fee code.
    public static void record(String feeCode, int value) {
        records.put(feeCode, new Integer(value));
    }
}
