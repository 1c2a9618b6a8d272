import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class HauntingMansion extends MIDlet implements Runnable
{
    private Display display;
    private MansionCanvas canvas;


    protected void destroyApp(boolean unconditional)
    {
        this.notifyDestroyed();
    }


    protected void pauseApp()
    {
    }


    /**
     * Frame loop: it never returns, and any exception, an interrupted sleep included, is swallowed
     * so the next pass still runs.
     */
    public void run()
    {
        long before = System.currentTimeMillis();
        long sleep = 0;

        for (;;) {
            try {
                // Repaint once more than 30 ms have passed, otherwise sleep for the rest
                sleep = System.currentTimeMillis() - before;
                if (sleep > 30) {
                    canvas.repaint();
                    before = System.currentTimeMillis();
                } else {
                    Thread.sleep(30 - sleep);
                }
            } catch (Exception e) {}
        }
    }


    protected void startApp()
    {
        display = Display.getDisplay(this);
        canvas = new MansionCanvas(this, display);
        canvas.setFullScreenMode(true);
        display.setCurrent(canvas);

        // Started only after the canvas is created and made current, since run repaints it from
        // the first pass.
        new Thread(this).start();
    }
}
