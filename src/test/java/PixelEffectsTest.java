import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PixelEffectsTest
{
    @Test
    public void brightensClampsAndTintsOpaquePixelsButLeavesTransparentOnes()
    {
        int[] rgb = {0xFF10C8FF, 0};
        PixelEffects.adjustBrightness(rgb, 100);
        assertArrayEquals(new int[] {0xFF74FFFF, 0}, rgb);
        PixelEffects.tintAlpha(rgb, 0, 0x64000000);
        // Each channel moves 100/255 of the way to black: 0x74 -> 0x47, 0xFF -> 0x9B.
        assertArrayEquals(new int[] {0x64479B9B, 0}, rgb);
    }


    @Test
    public void sceneOneSlidesItsLayerSeeThroughInItsThirdPhase() throws Exception
    {
        MansionHost.start();
        final Image frame = Image.createImage(240, 320);
        // In layout 1 the layer is drawn at (counter, 128); at counter 90 it covers (100, 140).
        int shown = MansionHost.onEventThread(() -> {
            for (int i = 0; i < 1000 && !(MansionScene.phase == 3 && MansionScene.counter <= 90); i++) MansionHost.paint(frame, 1);
            return MansionHost.pixel(frame, 100, 140);
        });
        int[] tinted = {MansionHost.colourOf("bg03b")};
        PixelEffects.adjustBrightness(tinted, 100);
        PixelEffects.tintAlpha(tinted, 0, 0x64000000);
        int background = MansionHost.colourOf("bg03");
        for (int shift = 0; shift <= 16; shift += 8)
        {
            // Alpha 0x64 out of 255 over the background, give or take rounding
            int over = (tinted[0] >> shift & 0xFF) * 0x64 + (background >> shift & 0xFF) * (255 - 0x64);
            assertEquals(over / 255.0, shown >> shift & 0xFF, 2);
        }
    }
}
