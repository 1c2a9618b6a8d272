import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts HauntingMansion once per test JVM in MicroEmulator's headless host, on a
 * 240 x 320 screen, and runs test code on the host's event thread, where the canvas's paints and
 * keys run, so that no paint of the MIDlet's frame loop falls in between.
 */
final class MansionHost
{
    // The background of each scene 1 to 10
    static final String[] BACKGROUNDS = {"bg03", "bg04", "bg05", "bg06", "bg07", "bg08", "bg09", "bg10", "bg11", "bg12"};

    static MansionCanvas canvas;


    static MansionCanvas start() throws Exception
    {
        if (canvas == null)
        {
            Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system", "HauntingMansion"});
            for (int i = 0; i < 250 && !(display().getCurrent() instanceof MansionCanvas); i++) Thread.sleep(20);
            canvas = (MansionCanvas) display().getCurrent();
        }
        return canvas;
    }


    static Display display()
    {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet());
    }


    static <T> T onEventThread(Callable<T> task) throws Exception
    {
        FutureTask<T> future = new FutureTask<T>(task);
        display().callSerially(future);
        return future.get(60, TimeUnit.SECONDS);
    }


    // Paints frames of the canvas into frame; call it on the event thread.
    static void paint(Image frame, int frames)
    {
        for (int i = 0; i < frames; i++) canvas.paint(frame.getGraphics());
    }


    // On the event thread: the animation's phase and counter after the given frames
    static int[] countersAfter(final int frames) throws Exception
    {
        final Image frame = Image.createImage(canvas.getWidth(), canvas.getHeight());
        return onEventThread(() -> {
            paint(frame, frames);
            return counters();
        });
    }


    // The animation's phase and counter
    static int[] counters()
    {
        return new int[] {MansionScene.phase, MansionScene.counter};
    }


    // The threads that run HauntingMansion's frame loop
    static int frameLoops()
    {
        int loops = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
        {
            for (StackTraceElement frame : stack)
            {
                if (frame.getClassName().equals("HauntingMansion") && frame.getMethodName().equals("run")) loops++;
            }
        }
        return loops;
    }


    static int pixel(Image image, int x, int y)
    {
        int[] argb = new int[1];
        image.getRGB(argb, 0, 1, x, y, 1, 1);
        return argb[0];
    }


    // The colour of a placeholder image, which is one flat colour
    static int colourOf(String name) throws Exception
    {
        return pixel(Image.createImage("/" + name + ".png"), 0, 0);
    }
}
