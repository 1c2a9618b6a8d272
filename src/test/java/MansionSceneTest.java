/*
 * Plays each of the ten scenes in both layouts on a fresh MansionScene that draws to an off-screen
 * image, and describes each scene as one line of text. It compares the whole text with lines built
 * from SCENES, so one failure shows every scene that differs. The work runs on the event thread,
 * so the MIDlet's own frame loop, which shares MansionScene's static phase and counter, paints
 * nothing in between.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class MansionSceneTest
{
    /**
     * Per scene 1 to 10: the layer drawn in phase 1, a point that it covers in layout 1 and one in
     * layout 2, and the phases that the scene goes through.
     */
    private static final Object[][] SCENES = {
        {"bg03c", 100, 120, 80, 95, "1234"},
        {"bg04a", 69, 148, 18, 99, "1234"},
        {"bg05a", 166, 146, 125, 110, "12"},
        {"bg06a", 134, 23, 94, 18, "12"},
        {"bg07a", 180, 250, 130, 180, "1234"},
        {"bg08a", 10, 92, 9, 64, "1234"},
        {"bg09a", 174, 139, 127, 106, "12"},
        {"bg10b", 123, 101, 91, 76, "1234"},
        {"bg04a", 175, 153, 131, 117, "1234"},
        {"bg12a", 27, 11, 16, 10, "134"},
    };


    @BeforeClass
    public static void startHost() throws Exception
    {
        MansionHost.start();
    }


    @Test
    public void eachSceneLoopsItsPhasesAndDrawsItsLayerWhereTheLayoutSays() throws Exception
    {
        StringBuilder expected = new StringBuilder();
        for (int layout = 1; layout <= 2; layout++)
        {
            for (int scene = 1; scene <= 10; scene++)
            {
                // Every scene is expected to keep its background, visit its listed phases, return
                // to its first phase and show its layer.
                expected.append("layout " + layout + " scene " + scene + ": background, phases "
                        + SCENES[scene - 1][5] + ", back to the first, layer shown\n");
            }
        }
        // Layout 2 runs on 176 x 220, a width below 240 where the canvas would pick it too.
        assertEquals(expected.toString(), MansionHost.onEventThread(() -> play(1, 240, 320) + play(2, 176, 220)));
    }


    // Plays each scene on an off-screen image until its phase comes back to the first one.
    private static String play(int layout, int width, int height) throws Exception
    {
        Image image = Image.createImage(width, height);
        MansionScene mansion = new MansionScene(image.getGraphics(), width, height);
        MansionScene.layout = (byte) layout;
        StringBuilder seen = new StringBuilder();
        for (int scene = 1; scene <= 10; scene++)
        {
            Object[] row = SCENES[scene - 1];
            int layer = MansionHost.colourOf((String) row[0]);
            int backdrop = MansionHost.colourOf(MansionHost.BACKGROUNDS[scene - 1]);
            mansion.loadStage((byte) scene);
            // The phase right after loadStage is the scene's first. The loop below stops once the
            // phase has left it and come back, or after 5000 frames, which reports the scene as
            // stuck.
            byte first = MansionScene.phase;
            // Indexed by phase 1 to 4; index 0 is never read.
            boolean[] phases = new boolean[5];
            boolean left = false, shown = false, background = true;
            for (int frame = 0; frame < 5000 && !(left && MansionScene.phase == first); frame++)
            {
                mansion.drawStage((byte) scene, false);
                phases[MansionScene.phase] = true;
                left |= MansionScene.phase != first;
                // Columns 1 and 2 hold layout 1's point and columns 3 and 4 layout 2's: for scene
                // 1 in layout 2, 2 x 2 - 1 = 3 picks (80, 95).
                shown |= MansionHost.pixel(image, (Integer) row[2 * layout - 1], (Integer) row[2 * layout]) == layer;
                // The background must fill the corner on every frame, not just on some.
                background &= MansionHost.pixel(image, 0, 0) == backdrop;
            }
            String visited = "";
            // Collects the phases seen in order, for example "134" for scene 10, which never
            // enters phase 2.
            for (int phase = 1; phase <= 4; phase++) if (phases[phase]) visited += phase;
            seen.append("layout " + layout + " scene " + scene + ": " + (background ? "background" : "other background")
                    + ", phases " + visited + (MansionScene.phase == first ? ", back to the first" : ", stuck")
                    + (shown ? ", layer shown" : ", layer not shown") + "\n");
        }
        return seen.toString();
    }
}
