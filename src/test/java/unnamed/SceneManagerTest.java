/*
 * Drives a SceneManager by hand with two logging scenes and no screen, checking when each scene is
 * called and in what order. Scene writes a word for each callback, so a whole switch, or a pause
 * and resume, is compared as one string. render(null) is enough because the scenes never draw.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class SceneManagerTest {
    static class Scene extends BaseCanvas {
        StringBuffer log = new StringBuffer();

        protected void keyPressed(int keyCode) {
            log.append("key").append(keyCode).append(' ');
        }

        public void keyReleased(int keyCode) {
            log.append("release ");
        }

        public void setActive(boolean resumed) {
            log.append(resumed ? "resume " : "enter ");
        }

        public void setPaused(boolean suspended) {
            log.append(suspended ? "pause " : "leave ");
        }

        public void paint(Graphics g) {
            log.append("paint ");
        }
    }

    @Test
    public void switchesScenesAndDeliversKeys() {
        SceneManager manager = new SceneManager();
        manager.init(3, "host");
        Scene title = new Scene();
        Scene menu = new Scene();
        manager.setScene(0, title, null);
        manager.setScene(1, menu, null);
        assertEquals(-1, manager.getMode());

        manager.queueSwitch(0, true);
        manager.render(null);
        assertEquals("enter paint ", title.log.toString());
        assertEquals(0, manager.getMode());

        manager.keyPressed(21);
        // Key code 21 sets bit 5 of the scene's keyMask while it is held, and release clears the
        // bit.
        assertEquals(1 << 5, title.keyMask);
        manager.keyReleased(21);
        assertEquals(0, title.keyMask);

        // switchState only queues the switch. Key 1, pressed while the switch waits, reaches
        // neither scene. At render, title is left and menu is entered and painted, with previous
        // holding slot 0.
        title.switchState(1, true);
        manager.keyPressed(1);
        manager.render(null);
        assertEquals("enter paint key21 release leave ", title.log.toString());
        assertEquals("enter paint ", menu.log.toString());
        assertEquals(0, menu.previous);
        assertEquals(1, manager.getMode());
        assertEquals("host", menu.getHost());

        // pauseScene and resume call setPaused(true) and then setActive(true) on the current
        // scene.
        manager.pauseScene();
        manager.resume();
        assertEquals("enter paint pause resume ", menu.log.toString());
    }
}
