import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class HauntingMansion extends MIDlet implements Runnable
{
    private Display display;
    private MansionCanvas canvas;
    // Set by destroyApp; the frame loop ends on its next pass
    private volatile boolean destroyed = false;


    protected void destroyApp(boolean unconditional)
    {
        destroyed = true;
        this.notifyDestroyed();
    }


    protected void pauseApp()
    {
    }


    /**
     * Frame loop: it runs until destroyApp, and any exception, an interrupted sleep included, is
     * swallowed so the next pass still runs.
     */
    public void run()
    {
        long before = System.currentTimeMillis();
        long elapsed = 0;

        while (!destroyed) {
            try {
                // Repaint once more than 30 ms have passed, otherwise sleep for the rest
                elapsed = System.currentTimeMillis() - before;
                if (elapsed > 30) {
                    canvas.repaint();
                    before = System.currentTimeMillis();
                } else {
                    Thread.sleep(30 - elapsed);
                }
            } catch (Exception e) {}
        }
    }


    protected void startApp()
    {
        // startApp runs again on each resume: the canvas and its frame loop are made only once
        if (canvas != null) return;
        display = Display.getDisplay(this);
        canvas = new MansionCanvas(this, display);
        canvas.setFullScreenMode(true);
        display.setCurrent(canvas);

        // Started only after the canvas is created and made current, since run repaints it from
        // the first pass.
        new Thread(this).start();
    }
}
