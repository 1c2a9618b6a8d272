/*
 * Loads and paints the animated scenes of numbered stages, and a sideways scroll between two
 * backgrounds, onto one Graphics kept from construction. loadStage picks a scene's images and
 * resets counter and phase. drawStage, called once per frame, paints imgStatic and then advances a
 * cycle of image and pause phases held in static fields, read together with the static layout and
 * MansionCanvas.paused. A transition uses loadTransition for imgNext, setScroll for the start
 * offset, and drawTransition each frame until it returns false. drawStage needs loadStage first
 * for the same stage, because drawImage throws NullPointerException on an image that is still
 * null.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws one animated scene per stage number 1 to 10, plus the sideways scroll between two
 * backgrounds.
 */
public final class MansionScene
{
    /**
     * Scene background. drawStage paints it at (0, 0) before any overlay, and drawTransition
     * slides it left by up to width pixels.
     */
    private Image   imgStatic  = null;
    /**
     * Image shown in phase 1 of a scene. Only scenes 1 and 5 move it with counter; the other
     * scenes draw it at a fixed spot that depends on layout.
     */
    private Image   imgDynamic = null;
    /**
     * Image shown in phase 3, and only scene 1 moves it. Scenes 4 and 7 leave it as the previous
     * scene set it, and those scenes never draw it because their drawStage cases have no phase 3.
     * Scene 3 clears it.
     */
    private Image   imgScroll  = null;
    // Background that a transition slides in from the right of imgStatic
    private Image   imgNext    = null;
    /**
     * Target of every draw in this class. Its clip is narrowed for the moving images and put back
     * to the full width by height area right after each clipped draw.
     */
    private Graphics g         = null;
    /**
     * width and height restore the full clip after a clipped draw. width also sets how far
     * drawTransition places imgNext to the right of imgStatic.
     */
    private int      width     = 0;
    private int      height    = 0;
    /**
     * Step of the scene's cycle, 1 to 4: odd phases draw an image and even phases are pauses.
     * Because it is static, every instance shares it, and it survives a loadStage call that does
     * not set it, as stage 2 does not.
     */
    protected static byte   phase     = 1;
    /**
     * Meaning depends on the phase. In scenes 1 and 5 it is the position or bob step of a moving
     * image. Everywhere else it is the count left before the phase changes: counts shown with an
     * image fall by 2 per frame, and pause counts fall by 1.
     */
    protected static int    counter   = 1;
    /**
     * scrollOffset is the transition's running offset and scrollLimit the offset it started from;
     * setScroll writes both.
     */
    private static int    scrollOffset = 1;
    private static int    scrollLimit  = 0;
    // Selects the layout (1 or 2) used for image positions and clipping
    protected static byte layout    = 2;
    protected static boolean terminate = false;
	/**
	 * ARGB buffer for scene 1's imgScroll, sized to that image's width times height. Each load of
	 * stage 1 replaces it.
	 */
	private int[] pixels = null;

    /**
     * Keeps only the drawing target and its size; no image is loaded until loadStage runs.
     */
    MansionScene(Graphics g, int width, int height)
    {
        this.g = g;
        this.width  = width;
        this.height = height;
    }


    /**
     * Chooses a scene's images and its starting counter and phase. createImage throws IOException
     * for a resource that is missing or cannot be decoded. The exception propagates, and fields
     * already assigned in that case keep their new values. A stage outside 1 to 10 changes
     * nothing.
     */
    protected final void loadStage(byte stage) throws IOException
    {
        switch (stage)
        {
            case 1:
                imgStatic  = Image.createImage("/bg03.png");
                counter = 70;
                // Scenes that set phase 2 open with a pause of counter frames before anything
                // moves.
                phase = 2;
                // Because scene 1 starts in phase 2 and cycles 2, 3, 4, 1, imgScroll appears
                // before imgDynamic does.
                imgDynamic = Image.createImage("/bg03c.png");
                imgScroll  = Image.createImage("/bg03b.png");

				// Reads imgScroll into the ARGB array row by row, with a scan length equal to the
				// image width, so the array holds width times height ints with no gaps.
				pixels = new int[imgScroll.getWidth() * imgScroll.getHeight()];
				imgScroll.getRGB(pixels, 0, imgScroll.getWidth(), 0, 0, imgScroll.getWidth(), imgScroll.getHeight());
				// Both PixelEffects calls receive the array itself, and nothing they return is
				// used here, so any change they make must be to its ints before the image is
				// rebuilt from them.
				PixelEffects.adjustBrightness(pixels, 100);
				PixelEffects.tintAlpha(pixels, 0, 0x64000000);
				// With processAlpha true, each pixel's alpha byte is kept; with false, every pixel
				// would be drawn opaque.
				imgScroll  = Image.createRGBImage(pixels, imgScroll.getWidth(), imgScroll.getHeight(), true);
                break;
            case 2:
                // phase is not set here, so this scene resumes in whichever phase the previous
                // scene left, with counter at 256.
                imgStatic  = Image.createImage("/bg04.png");
                counter = 256;
                imgDynamic = Image.createImage("/bg04a.png");
                imgScroll  = Image.createImage("/bg04b.png");
                break;
            case 3:
                imgStatic  = Image.createImage("/bg05.png");
                counter = 100;
                phase = 2;
                imgDynamic = Image.createImage("/bg05a.png");
                // Scene 3 has no phase 3, so imgScroll is cleared instead of loaded.
                imgScroll  = null;
                break;
            case 4:
                imgStatic  = Image.createImage("/bg06.png");
                counter = 100;
                phase = 2;
                imgDynamic = Image.createImage("/bg06a.png");
                break;
            case 5:
                imgStatic  = Image.createImage("/bg07.png");
                counter = 100;
                phase = 2;
                imgDynamic = Image.createImage("/bg07a.png");
                imgScroll  = Image.createImage("/bg07b.png");
                break;
            case 6:
                imgStatic  = Image.createImage("/bg08.png");
                counter = 100;
                phase = 2;
                imgDynamic = Image.createImage("/bg08a.png");
                imgScroll  = Image.createImage("/bg08b.png");
                break;
            case 7:
                imgStatic  = Image.createImage("/bg09.png");
                counter = 100;
                phase = 2;
                imgDynamic = Image.createImage("/bg09a.png");
                break;
            case 8:
                imgStatic  = Image.createImage("/bg10.png");
                counter = 100;
                phase = 2;
                imgDynamic = Image.createImage("/bg10b.png");
                imgScroll  = Image.createImage("/bg10a.png");
                break;
            case 9:
                imgStatic  = Image.createImage("/bg11.png");
                counter = 100;
                phase = 2;
                // Scene 9 reuses scene 2's phase 1 image.
                imgDynamic = Image.createImage("/bg04a.png");
                imgScroll  = Image.createImage("/bg11a.png");
                break;
            case 10:
                imgStatic  = Image.createImage("/bg12.png");
                // Scene 10 starts in phase 1, so imgDynamic shows at once. counter falls 30, 28,
                // ..., 0, which is 16 frames, before imgScroll follows.
                counter = 30;
                phase = 1;
                imgDynamic = Image.createImage("/bg12a.png");
                imgScroll  = Image.createImage("/bg12b.png");
                break;
        }
    }


    /**
     * Draws the background for scene stage and, unless loading, one frame of its animation. Phase
     * 1 draws imgDynamic and phase 3 draws imgScroll while counter runs out. Phases 2 and 4 are
     * pauses that count counter down by one. Returns true only on frames where a moving image was
     * drawn; loading, pauses and an unknown stage return false. While MansionCanvas.paused is set,
     * images are still drawn but the counters hold.
     */
    protected final boolean drawStage(byte stage,boolean loading)
    {
        // Each case first paints imgStatic, then uses phase and counter to overlay at most one
        // image and step the cycle. For the fixed overlays, a layout other than 1 or 2 draws
        // nothing, yet the countdown still runs.
        switch (stage)
        {
            case 1:
                // Painted before the overlay so that the overlay lands on top of it. When loading
                // is true this is the only draw, and phase and counter stay as they are.
                g.drawImage(imgStatic,0,0,Graphics.TOP | Graphics.LEFT);
                if (!loading)
                {
                    // Draw image1
                    if (phase == 1)
                    {
                        if (layout == 1)
                        {
                            // Layout 1 shows imgDynamic only within x 21 to 212 and y 114 to 245,
                            // so the parts of it outside that window are not drawn while counter
                            // moves it across.
                            g.setClip(21,114,192,132);
                            g.drawImage(imgDynamic,counter,115,Graphics.TOP | Graphics.LEFT);
                            // The clip goes back to the whole screen at once. Leaving it narrowed
                            // would cut every later draw on g, including the next frame's
                            // background.
                            g.setClip(0,0,width,height);
                            if (!MansionCanvas.paused)
                            {
                                // Here counter is the x position. Under layout 1 it climbs by 2
                                // from the -28 set in phase 4 up to 210, giving (210 + 28) / 2 + 1
                                // = 120 drawn frames before the 200-frame pause.
                                if (counter < 209) counter += 2;
                                else
                                {
                                    // The cycle then pauses for 200 counts, which is 201 frames in
                                    // phase 2, before it picks imgScroll's start x.
                                    counter = 200;
                                    phase = 2;
                                }
                            }
                        }
                        else if (layout == 2)
                        {
                            // The layout 2 window is x 12 to 155 and y 84 to 183. counter climbs
                            // by 2 from -28 to 156, giving (156 + 28) / 2 + 1 = 93 drawn frames.
                            g.setClip(12,84,144,100);
                            g.drawImage(imgDynamic,counter,88,Graphics.TOP | Graphics.LEFT);
                            g.setClip(0,0,width,height);
                            if (!MansionCanvas.paused)
                            {
                                if (counter < 156) counter += 2;
                                else
                                {
                                    counter = 200;
                                    phase = 2;
                                }
                            }
                        }
                        return true;
                    }
                    else if (phase == 2)
                    {
                        if (!MansionCanvas.paused)
                        {
                            // A pause of N counts lasts N + 1 frames: N frames that decrement,
                            // then one frame that switches the phase.
                            if (counter > 0)
                            {
                                counter --;
                            }
                            else
                            {
                                // Start x for imgScroll in phase 3. Layout 1 then draws it at x
                                // 158, 156, ..., 30, which is 65 frames. Layout 2 draws it at 115,
                                // 113, ..., 29, which is 44 frames.
                                if (layout == 1) counter = 158;
                                else if (layout == 2) counter = 115;
                                phase = 3;
                            }
                        }
                    }
                    // Draw image3
                    else if (phase == 3)
                    {
                        if (layout == 1)
                        {
                            // The layout 1 window for imgScroll is x 61 to 153 and y 126 to 194.
                            g.setClip(61,126,93,69);
                            g.drawImage(imgScroll,counter,128,Graphics.TOP | Graphics.LEFT);
                            g.setClip(0,0,width,height);
                            if (!MansionCanvas.paused)
                            {
                                if (counter > 30) counter -= 2;
                                else
                                {
                                    // A 120-count pause, 121 frames, follows before imgDynamic
                                    // starts moving again.
                                    counter = 120;
                                    phase = 4;
                                }
                            }
                        }
                        else if (layout == 2)
                        {
                            // The layout 2 window for imgScroll is x 49 to 113 and y 85 to 138.
                            g.setClip(49,85,65,54);
                            g.drawImage(imgScroll,counter,90,Graphics.TOP | Graphics.LEFT);
                            g.setClip(0,0,width,height);
                            if (!MansionCanvas.paused)
                            {
                                if (counter > 29) counter -= 2;
                                else
                                {
                                    counter = 120;
                                    phase = 4;
                                }
                            }
                        }
                        return true;
                    }
                    else if (phase == 4)
                    {
                        if (!MansionCanvas.paused)
                        {
                            if (counter > 0)
                            {
                                counter --;
                            }
                            else
                            {
                                // imgDynamic restarts at x -28 in both layouts, left of the
                                // window's left edge at 21 or 12.
                                counter = -28;
                                phase = 1;
                            }
                        }
                    }
                }
                // Pause frames and loading frames both fall through to here and report false.
                return false;
            // Scene 2 cycles 1, 2, 3, 4 with both images fixed. imgDynamic shows for 129 frames,
            // then a 120-count pause, then imgScroll for 129 frames (256 down to 0 by 2), then a
            // 200-count pause.
            case 2:
                g.drawImage(imgStatic,0,0,Graphics.TOP | Graphics.LEFT);
                if (!loading)
                {
                    // Draw image1
                    if (phase == 1)
                    {
                        if (layout == 1) g.drawImage(imgDynamic,68,147,Graphics.TOP | Graphics.LEFT);
                        else if (layout == 2) g.drawImage(imgDynamic,17,98,Graphics.TOP | Graphics.LEFT);
                        // Here counter is only a countdown and the image stays fixed. Counting 256
                        // down by 2 keeps it up for 129 frames (256, 254, ..., 0). Only the
                        // decrement waits for paused; the phase change below runs even while
                        // paused.
                        if (counter > 0)
                        {
                            if (!MansionCanvas.paused) counter -= 2;
                        }
                        else
                        {
                            counter = 120;
                            phase = 2;
                        }
                        return true;
                    }
                    else if (phase == 2)
                    {
                        if (!MansionCanvas.paused)
                        {
                            if (counter > 0)
                            {
                                counter --;
                            }
                            else
                            {
                                counter = 256;
                                phase = 3;
                            }
                        }
                    }
                    // Draw image3
                    else if (phase == 3)
                    {
                        if (layout == 1) g.drawImage(imgScroll,179,89,Graphics.TOP | Graphics.LEFT);
                        else if (layout == 2) g.drawImage(imgScroll,131,76,Graphics.TOP | Graphics.LEFT);
                        // As in phase 1, counter holds while paused, but the switch to phase 4
                        // does not wait for paused.
                        if (counter > 0) { if (!MansionCanvas.paused) counter -= 2; }
                        else
                        {
                            counter = 200;
                            phase = 4;
                        }
                        return true;
                    }
                    else if (phase == 4)
                    {
                        if (!MansionCanvas.paused)
                        {
                            if (counter > 0)
                            {
                                counter --;
                            }
                            else
                            {
                                counter = 256;
                                phase = 1;
                            }
                        }
                    }
                }
                return false;
            // Scene 3 alternates between phases 2 and 1 only. After a pause, imgDynamic shows for
            // 101 frames (200 down to 0 by 2), followed by a 120-count pause.
            case 3:
                g.drawImage(imgStatic,0,0,Graphics.TOP | Graphics.LEFT);
                if (!loading)
                {
                    // Draw image1
                    if (phase == 1)
                    {
                        if (layout == 1) g.drawImage(imgDynamic,165,145,Graphics.TOP | Graphics.LEFT);
                        else if (layout == 2) g.drawImage(imgDynamic,124,109,Graphics.TOP | Graphics.LEFT);
                        if (counter > 0)
                        {
                            if (!MansionCanvas.paused) counter -= 2;
                        }
                        else
                        {
                            counter = 120;
                            phase = 2;
                        }
                        return true;
                    }
                    else if (phase == 2)
                    {
                        if (!MansionCanvas.paused)
                        {
                            if (counter > 0)
                            {
                                counter --;
                            }
                            else
                            {
                                counter = 200;
                                phase = 1;
                            }
                        }
                    }
                }
                return false;
            // Scene 4 has the same two-phase cycle and the same counts as scene 3, with imgDynamic
            // at another spot.
            case 4:
                g.drawImage(imgStatic,0,0,Graphics.TOP | Graphics.LEFT);
                if (!loading)
                {
                    // Draw image1
                    if (phase == 1)
                    {
                        if (layout == 1) g.drawImage(imgDynamic,133,22,Graphics.TOP | Graphics.LEFT);
                        else if (layout == 2) g.drawImage(imgDynamic,93,17,Graphics.TOP | Graphics.LEFT);
                        if (counter > 0)
                        {
                            if (!MansionCanvas.paused) counter -= 2;
                        }
                        else
                        {
                            counter = 120;
                            phase = 2;
                        }
                        return true;
                    }
                    else if (phase == 2)
                    {
                        if (!MansionCanvas.paused)
                        {
                            if (counter > 0)
                            {
                                counter --;
                            }
                            else
                            {
                                counter = 200;
                                phase = 1;
                            }
                        }
                    }
                }
                return false;
            // Scene 5 runs 2, 3, 4, 1. imgScroll shows fixed for 129 frames, then a 160-count
            // pause, then imgDynamic moves out and back along one line, then a 120-count pause.
            case 5:
                g.drawImage(imgStatic,0,0,Graphics.TOP | Graphics.LEFT);
                if (!loading)
                {
                    // Draw image1
                    if (phase == 1)
                    {
                        if (layout == 1)
                        {
                            // The layout 1 window is x 147 to 218 and y 238 to 289. counter runs
                            // from -72 to 73, which is 146 frames.
                            g.setClip(147,238,72,52);
                            // Offsets follow |counter|, which runs from 72 down to 0 and back up to
                            // 73. At -72 the image sits at (149, 201), at 0 at (167, 237), and at
                            // 73 again at (149, 201). A shift of a negative value rounds toward
                            // minus infinity, e.g. -71 >> 2 = -18. Layout 2 runs the same path
                            // from -56 to 57 around (118, 168).
                            g.drawImage(imgDynamic,167-Math.abs(counter>>2),237-Math.abs(counter>>1),Graphics.TOP | Graphics.LEFT);
                            g.setClip(0,0,width,height);
                            if (!MansionCanvas.paused)
                            {
                                if (counter <= 72) counter ++;
                                else
                                {
                                    counter = 120;
                                    phase = 2;
                                }
                            }
                        }
                        else if (layout == 2)
                        {
                            // The layout 2 window is x 114 to 150 and y 170 to 205. counter runs
                            // from -56 to 57, which is 114 frames.
                            g.setClip(114,170,37,36);
                            g.drawImage(imgDynamic,118-Math.abs(counter>>2),168-Math.abs(counter>>1),Graphics.TOP | Graphics.LEFT);
                            g.setClip(0,0,width,height);
                            if (!MansionCanvas.paused)
                            {
                                if (counter <= 56) counter ++;
                                else
                                {
                                    counter = 120;
                                    phase = 2;
                                }
                            }
                        }
                        return true;
                    }
                    else if (phase == 2)
                    {
                        if (!MansionCanvas.paused)
                        {
                            if (counter > 0)
                            {
                                counter --;
                            }
                            else
                            {
                                counter = 256;
                                phase = 3;
                            }
                        }
                    }
                    // Draw image3
                    else if (phase == 3)
                    {
                        if (layout == 1) g.drawImage(imgScroll,154,31,Graphics.TOP | Graphics.LEFT);
                        else if (layout == 2) g.drawImage(imgScroll,112,23,Graphics.TOP | Graphics.LEFT);
                        if (counter > 0) { if (!MansionCanvas.paused) counter -= 2; }
                        else
                        {
                            counter = 160;
                            phase = 4;
                        }
                        return true;
                    }
                    else if (phase == 4)
                    {
                        if (!MansionCanvas.paused)
                        {
                            if (counter > 0)
                            {
                                counter --;
                            }
                            else
                            {
                                // The bob restarts from its negative end, so the image starts at
                                // one end of its path, (149, 201) under layout 1.
                                if (layout == 1)counter = -72;
                                else if (layout == 2)counter = -56;
                                phase = 1;
                            }
                        }
                    }
                }
                return false;
            // Scene 6 runs 2, 3, 4, 1. imgScroll shows for 129 frames, then a 20-count pause, then
            // imgDynamic for 101 frames (200 down to 0 by 2), then a 120-count pause.
            case 6:
                g.drawImage(imgStatic,0,0,Graphics.TOP | Graphics.LEFT);
                if (!loading)
                {
                    // Draw image1
                    if (phase == 1)
                    {
                        if (layout == 1) g.drawImage(imgDynamic,9,91,Graphics.TOP | Graphics.LEFT);
                        else if (layout == 2) g.drawImage(imgDynamic,8,63,Graphics.TOP | Graphics.LEFT);
                        if (counter > 0)
                        {
                            if (!MansionCanvas.paused) counter -= 2;
                        }
                        else
                        {
                            counter = 120;
                            phase = 2;
                        }
                        return true;
                    }
                    else if (phase == 2)
                    {
                        if (!MansionCanvas.paused)
                        {
                            if (counter > 0)
                            {
                                counter --;
                            }
                            else
                            {
                                counter = 256;
                                phase = 3;
                            }
                        }
                    }
                    // Draw image3
                    else if (phase == 3)
                    {
                        if (layout == 1) g.drawImage(imgScroll,150,189,Graphics.TOP | Graphics.LEFT);
                        else if (layout == 2) g.drawImage(imgScroll,112,128,Graphics.TOP | Graphics.LEFT);
                        if (counter > 0) { if (!MansionCanvas.paused) counter -= 2; }
                        else
                        {
                            counter = 20;
                            phase = 4;
                        }
                        return true;
                    }
                    else if (phase == 4)
                    {
                        if (!MansionCanvas.paused)
                        {
                            if (counter > 0)
                            {
                                counter --;
                            }
                            else
                            {
                                counter = 200;
                                phase = 1;
                            }
                        }
                    }
                }
                return false;
            // Scene 7 repeats the two-phase cycle of scenes 3 and 4, with its own image position.
            case 7:
                g.drawImage(imgStatic,0,0,Graphics.TOP | Graphics.LEFT);
                if (!loading)
                {
                    // Draw image1
                    if (phase == 1)
                    {
                        if (layout == 1) g.drawImage(imgDynamic,173,138,Graphics.TOP | Graphics.LEFT);
                        else if (layout == 2) g.drawImage(imgDynamic,126,105,Graphics.TOP | Graphics.LEFT);
                        if (counter > 0)
                        {
                            if (!MansionCanvas.paused) counter -= 2;
                        }
                        else
                        {
                            counter = 120;
                            phase = 2;
                        }
                        return true;
                    }
                    else if (phase == 2)
                    {
                        if (!MansionCanvas.paused)
                        {
                            if (counter > 0)
                            {
                                counter --;
                            }
                            else
                            {
                                counter = 200;
                                phase = 1;
                            }
                        }
                    }
                }
                return false;
            // Scenes 8 and 9 run 2, 3, 4, 1. Both images show for 129 frames (256 down to 0 by 2),
            // with 20-count pauses between them; only the positions differ.
            case 8:
                g.drawImage(imgStatic,0,0,Graphics.TOP | Graphics.LEFT);
                if (!loading)
                {
                    if (phase == 1)
                    {
                        if (layout == 1) g.drawImage(imgDynamic,122,100,Graphics.TOP | Graphics.LEFT);
                        else if (layout == 2) g.drawImage(imgDynamic,90,75,Graphics.TOP | Graphics.LEFT);
                        if (counter > 0)
                        {
                            if (!MansionCanvas.paused) counter -= 2;
                        }
                        else
                        {
                            counter = 20;
                            phase = 2;
                        }
                        return true;
                    }
                    else if (phase == 2)
                    {
                        if (!MansionCanvas.paused)
                        {
                            if (counter > 0)
                            {
                                counter --;
                            }
                            else
                            {
                                counter = 256;
                                phase = 3;
                            }
                        }
                    }
                    // Draw image3
                    else if (phase == 3)
                    {
                        if (layout == 1) g.drawImage(imgScroll,48,145,Graphics.TOP | Graphics.LEFT);
                        else if (layout == 2) g.drawImage(imgScroll,30,101,Graphics.TOP | Graphics.LEFT);
                        if (counter > 0) { if (!MansionCanvas.paused) counter -= 2; }
                        else
                        {
                            counter = 20;
                            phase = 4;
                        }
                        return true;
                    }
                    else if (phase == 4)
                    {
                        if (!MansionCanvas.paused)
                        {
                            if (counter > 0)
                            {
                                counter --;
                            }
                            else
                            {
                                counter = 256;
                                phase = 1;
                            }
                        }
                    }
                }
                return false;
             // Same cycle and counts as scene 8.
             case 9:
                g.drawImage(imgStatic,0,0,Graphics.TOP | Graphics.LEFT);
                if (!loading)
                {
                    // Draw image1
                    if (phase == 1)
                    {
                        if (layout == 1) g.drawImage(imgDynamic,174,152,Graphics.TOP | Graphics.LEFT);
                        else if (layout == 2) g.drawImage(imgDynamic,130,116,Graphics.TOP | Graphics.LEFT);
                        if (counter > 0)
                        {
                            if (!MansionCanvas.paused) counter -= 2;
                        }
                        else
                        {
                            counter = 20;
                            phase = 2;
                        }
                        return true;
                    }
                    else if (phase == 2)
                    {
                        if (!MansionCanvas.paused)
                        {
                            if (counter > 0)
                            {
                                counter --;
                            }
                            else
                            {
                                counter = 256;
                                phase = 3;
                            }
                        }
                    }
                    // Draw image3
                    else if (phase == 3)
                    {
                        if (layout == 1) g.drawImage(imgScroll,134,94,Graphics.TOP | Graphics.LEFT);
                        else if (layout == 2) g.drawImage(imgScroll,104,67,Graphics.TOP | Graphics.LEFT);
                        if (counter > 0) { if (!MansionCanvas.paused) counter -= 2; }
                        else
                        {
                            counter = 20;
                            phase = 4;
                        }
                        return true;
                    }
                    else if (phase == 4)
                    {
                        if (!MansionCanvas.paused)
                        {
                            if (counter > 0)
                            {
                                counter --;
                            }
                            else
                            {
                                counter = 256;
                                phase = 1;
                            }
                        }
                    }
                }
                return false;
            // Scene 10 skips phase 2: phase 1 leads straight to phase 3 with counter 256, then a
            // 20-count pause in phase 4, then back to phase 1 at 256. Only the first pass of phase
            // 1 is short, because it starts from loadStage's 30.
            case 10:
                g.drawImage(imgStatic,0,0,Graphics.TOP | Graphics.LEFT);
                if (!loading)
                {
                    // Draw image1
                    if (phase == 1)
                    {
                        if (layout == 1) g.drawImage(imgDynamic,26,10,Graphics.TOP | Graphics.LEFT);
                        else if (layout == 2) g.drawImage(imgDynamic,15,9,Graphics.TOP | Graphics.LEFT);
                        if (counter > 0)
                        {
                            if (!MansionCanvas.paused) counter -= 2;
                        }
                        else
                        {
                            counter = 256;
                            phase = 3;
                        }
                        return true;
                    }
                    // Draw image3
                    else if (phase == 3)
                    {
                        if (layout == 1) g.drawImage(imgScroll,20,32,Graphics.TOP | Graphics.LEFT);
                        else if (layout == 2) g.drawImage(imgScroll,13,22,Graphics.TOP | Graphics.LEFT);
                        if (counter > 0) { if (!MansionCanvas.paused) counter -= 2; }
                        else
                        {
                            counter = 20;
                            phase = 4;
                        }
                        return true;
                    }
                    else if (phase == 4)
                    {
                        if (!MansionCanvas.paused)
                        {
                            if (counter > 0)
                            {
                                counter --;
                            }
                            else
                            {
                                counter = 256;
                                phase = 1;
                            }
                        }
                    }
                }
                return false;
        }
        // Stages outside 1 to 10 draw nothing at all, not even a background.
        return false;
    }


    /**
     * Loads the background that a transition slides in. Stages 2-3, 4-5, 6-7 and 8-9 take the
     * backgrounds of scenes 3, 5, 7 and 9. An image already held is kept, so repeated calls within
     * one transition reload nothing. A failed load leaves imgNext null, and drawTransition
     * then draws only imgStatic. Other stages do nothing.
     */
    protected final void loadTransition(byte stage)
    {
    	// Stage 1, stage 10 and any other value match no case, so imgNext keeps what it held.
    	switch (stage)
        {
            case 2:
            case 3:
            {
            	if (imgNext == null)
            	{
	                try
	                {
	                	imgNext = Image.createImage("/bg05.png");
	                }
	                catch (Exception ex) {}
            	}
            	break;
            }
            case 4:
            case 5:
            {
            	if (imgNext == null)
            	{
	                try
	                {
	                	imgNext = Image.createImage("/bg07.png");
	                }
	                catch (Exception ex) {}
            	}
            	break;
            }
            case 6:
            case 7:
            {
            	if (imgNext == null)
            	{
	                try
	                {
	                	imgNext = Image.createImage("/bg09.png");
	                }
	                catch (Exception ex) {}
            	}
            	break;
            }
            case 8:
            case 9:
            {
            	if (imgNext == null)
            	{
	                try
	                {
	                	imgNext = Image.createImage("/bg11.png");
	                }
	                catch (Exception ex) {}
            	}
            	break;
            }
        }
    }


    /**
     * Sets the start offset of the next transition. Each step moves the images 2 pixels, so an
     * offset of width / 2 starts imgNext just off the right edge. A zero or negative offset
     * ends either kind of transition on its first frame.
     */
    protected static void setScroll(int offset)
    {
    	// Storing the start in both fields lets even stages run on past 0 to -scrollLimit. For
    	// example, setScroll(88) sets both to 88.
    	scrollOffset = offset;
    	scrollLimit = scrollOffset;
    }


    /**
     * Draws one frame of the scroll and steps scrollOffset by one. imgNext is always exactly width
     * pixels right of imgStatic, so the two backgrounds adjoin. On the frame that ends the scroll
     * it drops imgNext, so the next loadTransition loads afresh, and returns false. Any other stage
     * draws nothing and returns true.
     */
    protected final boolean drawTransition(byte stage)
    {
        // Both kinds of transition draw at x = 2 * |scrollOffset| - width and x = 2 *
        // |scrollOffset|; only the stopping test differs. The frame that returns false is still
        // drawn. Before any setScroll call the fields hold 1 and 0, so either kind runs two
        // frames.
        switch (stage)
        {
            case 2:
            case 4:
            case 6:
            case 8:
            {
                // Even stages run scrollOffset from the offset through 0 to its negative. With
                // width 176 and offset 88, imgNext moves from x 176 to 0 and back to 176 while
                // imgStatic goes from 0 to -176 and back, over 177 frames.
                if (imgStatic  != null) g.drawImage(imgStatic,(Math.abs(scrollOffset)<<1)-width,0,Graphics.TOP | Graphics.LEFT);
                // Shifting left by 1 doubles |scrollOffset|, which gives the 2-pixel step per
                // frame.
                if (imgNext != null) g.drawImage(imgNext,Math.abs(scrollOffset)<<1,0,Graphics.TOP | Graphics.LEFT);
                // Positions use the absolute value, so the frames below 0 replay the first half in
                // reverse and bring imgStatic back into view.
                if (scrollOffset > -scrollLimit) scrollOffset --;
                else
                {
                    imgNext = null;
                    return false;
                }
                break;
            }
            case 3:
            case 5:
            case 7:
	        case 9:
            {
                // Odd stages stop at 0, leaving imgNext at x 0 and imgStatic a full width
                // to its left.
                if (imgStatic  != null) g.drawImage(imgStatic,(Math.abs(scrollOffset)<<1)-width,0,Graphics.TOP | Graphics.LEFT);
                if (imgNext != null) g.drawImage(imgNext,Math.abs(scrollOffset)<<1,0,Graphics.TOP | Graphics.LEFT);
                // With offset 88 and width 176 this draws 89 frames, offsets 88 to 0, with imgNext
                // moving from x 176 to 0.
                if (scrollOffset > 0) scrollOffset --;
                else
                {
                    imgNext = null;
                    return false;
                }
                break;
            }
        }
        // A case that is still scrolling breaks out to here too, so true means the caller should
        // keep calling.
        return true;
    }
}
