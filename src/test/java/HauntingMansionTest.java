/*
 * Checks the running MIDlet in the headless host: start shows the canvas at the device's full size
 * and its frame loop keeps changing the animation's phase and counter; hiding the canvas holds
 * those counters and showing it again lets them move; repeated pause and resume keep the same
 * canvas and a single frame-loop thread. All tests share the one host that MansionHost.start
 * launches once per JVM, so they see the same canvas and the same static state.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletAccess;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;

public class HauntingMansionTest
{
    @BeforeClass
    public static void startHost() throws Exception
    {
        MansionHost.start();
    }


    @Test
    public void startShowsTheFullScreenCanvasAndItsFrameLoopPlaysSceneOne() throws Exception
    {
        Displayable current = MansionHost.display().getCurrent();
        DeviceDisplay screen = DeviceFactory.getDevice().getDeviceDisplay();
        assertTrue(current instanceof MansionCanvas);
        assertEquals(screen.getFullWidth(), current.getWidth());
        assertEquals(screen.getFullHeight(), current.getHeight());

        // The frame loop alone moves the counters, frame after frame: twice, so that more than the
        // first paint, which loads scene 1, has run.
        for (int change = 0; change < 2; change++)
        {
            int[] before = MansionHost.counters();
            // Waits up to 100 x 10 ms for the frame loop to change either value; the assertion
            // below fails if nothing changed in that time.
            for (int i = 0; i < 100 && Arrays.equals(before, MansionHost.counters()); i++) Thread.sleep(10);
            assertFalse(Arrays.equals(before, MansionHost.counters()));
        }
        // The host's screen is 240 wide, and the canvas's first paint picks layout 1 for any width
        // of 240 or more.
        assertEquals("layout 1 on a 240-wide screen", 1, MansionScene.layout);
    }


    @Test
    public void hiddenCanvasHoldsTheCountersAndShownAgainGoesOn() throws Exception
    {
        Display display = MansionHost.display();
        display.setCurrent(new Form("hidden"));
        // Hiding the canvas calls hideNotify, which sets paused; the wait lets that happen before
        // the counters are sampled.
        for (int i = 0; i < 100 && !MansionCanvas.paused; i++) Thread.sleep(20);
        // Painting still runs while hidden, but the scene holds its counters while paused, so 20
        // more frames must leave them equal.
        int[] held = MansionHost.countersAfter(1);
        assertArrayEquals(held, MansionHost.countersAfter(20));

        // Showing the canvas again calls showNotify, which clears paused, so 20 frames must now
        // move the counters.
        display.setCurrent(MansionHost.canvas);
        for (int i = 0; i < 100 && MansionCanvas.paused; i++) Thread.sleep(20);
        assertFalse(Arrays.equals(held, MansionHost.countersAfter(20)));
    }


    @Test
    public void resumeKeepsTheCanvasAndItsOneFrameLoop() throws Exception
    {
        MIDletAccess host = MIDletBridge.getMIDletAccess();
        for (int i = 0; i < 3; i++)
        {
            host.pauseApp();
            host.startApp();
        }
        assertSame(MansionHost.canvas, MansionHost.display().getCurrent());
        // frameLoops counts threads with HauntingMansion.run on their stack, so exactly one shows
        // that the repeated startApp calls started no further loop.
        assertEquals(1, MansionHost.frameLoops());
    }
}
