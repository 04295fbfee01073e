/*
 * Asks the MIDlet to open the given URL with platformRequest on its own thread, then ends the
 * MIDlet, whether or not the request succeeds.
 */
package program;

import javax.microedition.midlet.MIDlet;

// ── 平台链接线程 ──────────────────────────────────────
final class PlatformLinkThread extends Thread {

    /* ---------- 字段 ---------- */
    private final String url;

    PlatformLinkThread(GameScreen gs, String url) {
        this.url = url;
    }

    public final void run() {
        try {
            CMidlet.midlet.platformRequest(url);
            CMidlet.midlet.notifyDestroyed();
		} catch (Exception e) {
            CMidlet.midlet.notifyDestroyed();
            e.printStackTrace();
		}
	}
}
