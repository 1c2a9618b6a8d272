import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Full-screen canvas that plays the scenes 1 to 10. The scene draws to the Graphics of an
 * off-screen image the size of the canvas, and each paint copies that image to the screen. Any
 * key moves on to the next scene, scrolling sideways where the next scene has a transition.
 */
public class MansionCanvas extends Canvas
{
    /**
     * Read by MansionScene on every frame: while set, the animation's counters hold. Set while the
     * canvas is hidden.
     */
    protected static boolean paused = false;
    private MansionScene mansion = null;
    private Image        buffer  = null;
    private byte         scene   = 1;
    // The scene being scrolled to, or 0 while no scroll runs
    private byte         next    = 0;


    MansionCanvas(MIDlet midlet, Display display)
    {
    }


    protected void hideNotify()
    {
        paused = true;
    }


    protected void showNotify()
    {
        paused = false;
    }


    /**
     * Draws one frame. The scene is created on the first paint, when full-screen mode is in force
     * and the canvas has its final size.
     */
    protected void paint(Graphics g)
    {
        if (mansion == null)
        {
            buffer  = Image.createImage(getWidth(), getHeight());
            mansion = new MansionScene(buffer.getGraphics(), getWidth(), getHeight());
            // Layout 1's coordinates reach 219 x 290; layout 2's fit 176 x 208.
            MansionScene.layout = (byte) (getWidth() >= 240 ? 1 : 2);
            load(scene);
        }
        if (next == 0)
        {
            mansion.drawStage(scene, false);
        }
        else if (!mansion.drawTransition(next))
        {
            scene = next;
            next  = 0;
            load(scene);
        }
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }


    /**
     * Any key moves on to the next scene; after scene 10 comes scene 1. A key pressed while a
     * scroll runs, or before the first paint, changes nothing.
     */
    protected void keyPressed(int keyCode)
    {
        if (mansion == null || next != 0) return;
        byte following = (byte) (scene % 10 + 1);
        // Scenes 1 and 10 have no transition background, so they are loaded at once.
        if (following == 1 || following == 10)
        {
            scene = following;
            load(scene);
        }
        else
        {
            mansion.loadTransition(following);
            MansionScene.setScroll(getWidth() / 2);
            next = following;
        }
    }


    // A scene that fails to load keeps what it had.
    private void load(byte stage)
    {
        try
        {
            mansion.loadStage(stage);
        }
        catch (IOException e) {}
    }
}
