import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class MansionCanvasTest
{
    private final Image frame = Image.createImage(240, 320);


    @BeforeClass
    public static void startHost() throws Exception
    {
        MansionHost.start();
    }


    @Test
    public void keyScrollsToTheNextSceneAndAfterSceneTenComesSceneOne() throws Exception
    {
        final MansionCanvas canvas = MansionHost.canvas;

        // From scene 1: a key starts the scroll, and a second key during it changes nothing.
        MansionHost.onEventThread(() -> {
            canvas.keyPressed(Canvas.KEY_NUM5);
            MansionHost.paint(frame, 10);
            canvas.keyPressed(Canvas.KEY_NUM5);
            return null;
        });
        // The scroll to scene 2 takes 2 x 120 + 1 frames on a 240-wide screen, and shows scene 2
        // on the frame after; 10 of them ran before the second key.
        assertTrue("the second key did not restart the scroll", scrollTo(2) <= 2 * 120 + 2 - 10);
        int[] counters = MansionHost.countersAfter(0);
        assertFalse("scene 2 plays", Arrays.equals(counters, MansionHost.countersAfter(5)));

        for (int scene = 3; scene <= 9; scene++)
        {
            MansionHost.onEventThread(() -> { canvas.keyPressed(Canvas.KEY_NUM5); return null; });
            scrollTo(scene);
        }
        // Scenes 10 and 1 have no scroll: each comes at once.
        for (int scene : new int[] {10, 1})
        {
            MansionHost.onEventThread(() -> {
                canvas.keyPressed(Canvas.KEY_NUM5);
                MansionHost.paint(frame, 1);
                return null;
            });
            assertEquals(MansionHost.colourOf(MansionHost.BACKGROUNDS[scene - 1]), background());
        }
    }


    // Paints until the scene's background fills the screen's corner, then more frames, and checks
    // that it stays: the scroll has ended in that scene. Returns the frames until it showed.
    private int scrollTo(int scene) throws Exception
    {
        final int colour = MansionHost.colourOf(MansionHost.BACKGROUNDS[scene - 1]);
        int frames = MansionHost.onEventThread(() -> {
            int painted = 0;
            for (; painted < 1000 && MansionHost.pixel(frame, 0, 0) != colour; painted++) MansionHost.paint(frame, 1);
            MansionHost.paint(frame, 300);
            return painted;
        });
        assertEquals("scene " + scene + " after " + frames + " frames", colour, background());
        return frames;
    }


    private int background()
    {
        return MansionHost.pixel(frame, 0, 0);
    }
}
