/*
 * Checks that each listed resource id can be loaded once the game is on its main menu: images,
 * frame sets, sounds, the text table and level maps. Each listed image must load, each listed text
 * must be non-empty, each map must fill tileData 312 by 4 with values from 1 to 4, and each of the
 * renderer's ten level images must be 240 pixels wide.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResourcesTest {
    static final int[] IMAGES = {1024, 4096, 5120, 6144, 6145, 8192, 10240, 10241, 15360, 15361, 16384, 16385, 16386, 17408,
        18432, 25600, 25601, 26624, 26625, 26626, 26627, 27648, 27649, 54272, 55296, 56320, 59392, 59393, 59394, 59395};
    static final int[] TEXTS = {0, 1, 2, 3, 5, 7, 9, 10, 11, 12, 13, 16, 17, 18, 19, 20, 21, 22, 24, 29, 30, 31, 32, 36, 37, 38,
        39, 41, 42, 43, 45, 46, 48, 49, 50, 51, 52, 54, 58, 59, 61, 63, 64, 65};

    // loaded while the game stands on its main menu, which loads nothing meanwhile
    @Test
    public void everyResourceTheGameLoadsIsInItsPage() {
        Phone.toMainMenu();
        for (int i = 0; i < IMAGES.length; i++) {
            assertNotNull("image " + IMAGES[i], ResourceLoader.getImage(IMAGES[i]));
        }
        int[] barPixel = new int[1];  // where the HUD draws the energy fill beneath the bar's frame
        // getRGB returns ARGB, so shifting right by 24 leaves the pixel's alpha; 0 means fully
        // transparent.
        ResourceLoader.getImage(26624).getRGB(barPixel, 0, 1, 12, 40, 1, 1);
        assertEquals("the energy bar's frame hides the fill", 0, barPixel[0] >>> 24);
        // Frame set 28672 has five frames; the last starts at x 160, is 40 high and has its image.
        // Ids 2048 and 3072 give null.
        Frame[] buttons = ResourceLoader.loadFrames(28672);
        assertEquals(5, buttons.length);
        assertEquals(160, buttons[4].srcX);
        assertEquals(40, buttons[4].height);
        assertNotNull(buttons[4].image);
        assertNull(ResourceLoader.loadFrames(2048));
        assertNull(ResourceLoader.loadFrames(3072));
        // Ids 7168 to 7172 are of type 1, and their bytes begin with the RIFF header.
        for (int id = 7168; id <= 7172; id++) {
            assertEquals(1, ResourceLoader.getType(id));
            assertEquals("RIFF", new String(ResourceLoader.getBytes(id), 0, 4));
        }
        // Text table 1026 must hold non-empty text for each id listed.
        StreamReader texts = ResourceLoader.openReader(1026);
        for (int i = 0; i < TEXTS.length; i++) {
            assertTrue("text " + TEXTS[i], texts.getText(TEXTS[i]).length() > 0);
        }
        PaperDeliveryScreen level = Phone.level();
        int[] maps = {47104, 63488, 63489};
        for (int m = 0; m < maps.length; m++) {
            // readLevelMap fills the scene's mapColumns, mapRows and tileData for each map id.
            level.readLevelMap(maps[m]);
            assertEquals(312, level.mapColumns);
            assertEquals(4, level.mapRows);
            for (int row = 0; row < 312; row++) {
                for (int col = 0; col < 4; col++) {
                    assertTrue(level.tileData[row][col] >= 1 && level.tileData[row][col] <= 4);
                }
            }
        }
        for (int i = 0; i < 10; i++) {
            assertEquals(240, ResourceLoader.getImage(level.renderer.levelImages[i]).getWidth());
        }
    }
}
