/*
 * Runnable that passes GameMIDlet.catalogUrl to the owner's screenUi.platformRequest and prints
 * any exception rather than throwing it.
 */
package unnamed;

import main.GameMIDlet;

class PlatformRequestTask implements Runnable {
    final MenuScreen owner;

    PlatformRequestTask(MenuScreen menuScreen) {
        owner = menuScreen;
    }

    public void run() {
        try {
            owner.screenUi.platformRequest(GameMIDlet.catalogUrl);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
