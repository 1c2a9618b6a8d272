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
    }
}
