import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class ExitTest
{
    @Test
    public void hostsExitEndsTheMidletAndTheHostGoesBackToItsLauncher() throws Exception
    {
        MansionHost.start();
        MIDletBridge.getMIDletAccess().destroyApp(true);
        // The host starts its launcher only once the MIDlet has called notifyDestroyed.
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
        // and the frame loop ends on its next pass
        for (int i = 0; i < 100 && MansionHost.frameLoops() > 0; i++) Thread.sleep(10);
        assertEquals(0, MansionHost.frameLoops());
    }
}
