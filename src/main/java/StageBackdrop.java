/*
 * Draws a stage backdrop image into a fixed rectangle of a shared Graphics and animates one or two
 * overlay sprites on top of it with a per-stage state machine, plus a horizontal slide between two
 * backdrops. loadStage reads the stage's PNG resources, optionally bakes alpha and colour into
 * their pixels, and seeds the phase and position counters. updateStage is then called once per
 * frame to draw the backdrop and advance those counters. For the slide, preloadFadeImage and
 * setScroll prepare the second image and the offset, and drawScrollFade is then called each frame
 * until it returns false. Phase, position, variant, the effects flag and the scroll counters are
 * static, so all instances read and advance the same values.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements phase-based background animations with stage backgrounds.
 * Handles 10 different stages with layered sprites and a scrolling transition between backdrops.
 */
public final class StageBackdrop {

    // instance variables
    private Image backImage = null;
    /**
     * Overlay used by phase 1 of every stage. loadStage may swap it for a copy whose pixels carry
     * baked alpha and colour, and updateStage rebuilds it repeatedly while it fades.
     */
    private Image sprite = null;
    /**
     * Overlay drawn in phase 3 by the stages that have that phase. Stage 3 sets it to null, and
     * stage 3's update never draws it.
     */
    private Image secondSprite = null;
    /**
     * Backdrop drawn beside backImage during the slide. preloadFadeImage sets it, and
     * drawScrollFade clears it when the slide ends.
     */
    private Image fadeImage = null;
    private Graphics graphics = null;
    /**
     * Width of the area. It is used to restore the full-area clip and to place backImage one full
     * width left of fadeImage in drawScrollFade.
     */
    private int width = 0;
    /**
     * Height of the area, used only when the clip is reset to the whole area.
     */
    private int height = 0;
    /**
     * Top-left corner of the area; every draw position is an offset from it. Anchor 20 is TOP |
     * LEFT, so each image's top-left corner lands at the given point.
     */
    private int x, y;

    // static variables
    protected static byte phase = 1;
    /**
     * Per-frame counter whose meaning depends on the stage and on phase. In fade phases it is both
     * the countdown and the alpha level. In wait phases it is a frame countdown, and in sliding
     * phases it is the sprite's offset.
     */
    protected static int position = 1;
    /**
     * Current slide offset. drawScrollFade shifts both images by twice its absolute value and
     * decrements it once per call.
     */
    private static int scrollOffset = 1;
    /**
     * Magnitude the slide started from. Even stages keep sliding until scrollOffset reaches the
     * negative of this value.
     */
    private static int scrollLimit = 0;
    /**
     * Picks between two sets of draw coordinates and clip boxes in each stage. Only 1 and 2 have
     * branches, and the variant 2 coordinates are the smaller pair in every case.
     */
    protected static byte variant = 1;
    /**
     * When false, loadStage and updateStage skip pixel rewriting and use images as loaded. Stage
     * 1's second sprite is the exception: it is rewritten either way.
     */
    protected static boolean useEffects = true;

    // arrays
    private int[] pixels = null;

    // constructors
    StageBackdrop(Graphics graphics, int w, int h, int x, int y) {
        // The constructor only stores the target and the rectangle. loadStage must run before
        // updateStage, because updateStage draws backImage with no null check and MIDP's drawImage
        // throws NullPointerException for a null image.
        this.graphics = graphics;
        this.width = w;
        this.height = h;
        this.x = x;
        this.y = y;
    }

    // Implementation
    protected final void loadStage(byte stage) throws IOException {
        // Each case replaces backImage and sprite, seeds position and (except in stage 2) phase
        // for updateStage, and may replace secondSprite. A stage outside 1 to 10 matches no case
        // and changes nothing. A missing resource makes createImage throw IOException, which
        // propagates after any images already assigned in that case have been replaced.
        switch (stage) {
            case 1:
                backImage = Image.createImage("/bg03.png");
                // Stage 1 starts in its wait phase, so position 70 counts down first. On the 71st
                // unpaused update the second sprite's slide begins.
                position = 70;
                phase = 2;
                // Without effects, stage 1's first sprite is used exactly as loaded.
                sprite = Image.createImage("/bg03c.png");
                if (useEffects) {
                    // Pixel rewrite: read the image as ARGB into a buffer of width times height
                    // ints, change alpha and colour through PixelUtil, then build a new image from
                    // the buffer.
                    pixels = new int[sprite.getWidth() * sprite.getHeight()];
                    sprite.getRGB(pixels, 0, sprite.getWidth(), 0, 0, sprite.getWidth(), sprite.getHeight());
                    PixelUtil.setAlpha(pixels, 100);
                    // The colour applied depends on variant. Any other variant gets only the alpha
                    // change.
                    if (variant == 1) {
                        // 100 << 24 equals 0x64000000, which is 100 in the top byte and zero in
                        // the three colour bytes.
                        PixelUtil.applyColor(pixels, 0, 100 << 24);
                    } else if (variant == 2) {
                        PixelUtil.applyColor(pixels, 0, 1693840885);
                    }
                    // Game.processAlpha decides whether the baked alpha takes effect. When it is
                    // false, createRGBImage treats every pixel as fully opaque.
                    sprite = Image.createRGBImage(pixels, sprite.getWidth(), sprite.getHeight(), Game.processAlpha);
                }
                // This sprite is rewritten whether or not useEffects is set.
                secondSprite = Image.createImage("/bg03b.png");
                // A new buffer is allocated because the second image's size can differ from the
                // first's.
                pixels = new int[secondSprite.getWidth() * secondSprite.getHeight()];
                secondSprite.getRGB(pixels, 0, secondSprite.getWidth(), 0, 0, secondSprite.getWidth(), secondSprite.getHeight());
                PixelUtil.setAlpha(pixels, 100);
                PixelUtil.applyColor(pixels, 0, 100 << 24);
                secondSprite = Image.createRGBImage(pixels, secondSprite.getWidth(), secondSprite.getHeight(), Game.processAlpha);
                break;
            case 2:
                backImage = Image.createImage("/bg04.png");
                // Phase is not assigned here, so stage 2 starts in whatever phase the static field
                // already holds. In phase 1 the fade counts down from 256.
                position = 256;
                if (useEffects) {
                    sprite = Image.createImage("/bg04a.png");
                    pixels = new int[sprite.getWidth() * sprite.getHeight()];
                    sprite.getRGB(pixels, 0, sprite.getWidth(), 0, 0, sprite.getWidth(), sprite.getHeight());
                    // position doubles as the alpha level for the first bake.
                    PixelUtil.setAlpha(pixels, position);
                    // Builds a colour whose top byte is position's low byte. 0x100 | position
                    // forces three hex digits, substring(1) drops the leading one, and six zeros
                    // follow. For 100: 0x164 gives "164", then "64", then 0x64000000. For 256:
                    // 0x100 | 256 is 0x100, so the digits are "00" and the colour is 0.
                    PixelUtil.applyColor(pixels, 0, (int) Long.parseLong(Integer.toHexString(0x100 | position).substring(1).toUpperCase() + "000000", 16));
                    sprite = Image.createRGBImage(pixels, sprite.getWidth(), sprite.getHeight(), Game.processAlpha);
                } else {
                    sprite = Image.createImage("/bg04a.png");
                }
                secondSprite = Image.createImage("/bg04b.png");
                if (useEffects) {
                    pixels = new int[secondSprite.getWidth() * secondSprite.getHeight()];
                    secondSprite.getRGB(pixels, 0, secondSprite.getWidth(), 0, 0, secondSprite.getWidth(), secondSprite.getHeight());
                    // Only alpha changes for this sprite; its colour bytes stay as loaded.
                    PixelUtil.setAlpha(pixels, 220);
                    secondSprite = Image.createRGBImage(pixels, secondSprite.getWidth(), secondSprite.getHeight(), Game.processAlpha);
                }
                break;
            case 3:
                backImage = Image.createImage("/bg05.png");
                // Stage 3 starts in its wait phase. After 100 unpaused frames, phase 1 resets
                // position to 200 and the fade begins.
                position = 100;
                phase = 2;
                if (useEffects) {
                    sprite = Image.createImage("/bg05a.png");
                    pixels = new int[sprite.getWidth() * sprite.getHeight()];
                    sprite.getRGB(pixels, 0, sprite.getWidth(), 0, 0, sprite.getWidth(), sprite.getHeight());
                    PixelUtil.setAlpha(pixels, position);
                    // The same derivation as stage 2. With position 100 it yields 0x64000000,
                    // equal to 100 << 24.
                    PixelUtil.applyColor(pixels, 0, (int) Long.parseLong(Integer.toHexString(0x100 | position).substring(1).toUpperCase() + "000000", 16));
                    sprite = Image.createRGBImage(pixels, sprite.getWidth(), sprite.getHeight(), Game.processAlpha);
                } else {
                    sprite = Image.createImage("/bg05a.png");
                }
                // Stage 3 has no second overlay; its update only cycles phases 1 and 2.
                secondSprite = null;
                break;
            case 4:
                backImage = Image.createImage("/bg06.png");
                position = 100;
                phase = 2;
                // Stage 4, like stage 7, loads only a first sprite, since its update uses only
                // phases 1 and 2.
                sprite = Image.createImage("/bg06a.png");
                if (useEffects) {
                    pixels = new int[sprite.getWidth() * sprite.getHeight()];
                    sprite.getRGB(pixels, 0, sprite.getWidth(), 0, 0, sprite.getWidth(), sprite.getHeight());
                    PixelUtil.setAlpha(pixels, position);
                    PixelUtil.applyColor(pixels, 0, (int) Long.parseLong(Integer.toHexString(0x100 | position).substring(1).toUpperCase() + "000000", 16));
                    sprite = Image.createRGBImage(pixels, sprite.getWidth(), sprite.getHeight(), Game.processAlpha);
                }
                break;
            case 5:
                backImage = Image.createImage("/bg07.png");
                position = 100;
                phase = 2;
                sprite = Image.createImage("/bg07a.png");
                if (useEffects) {
                    pixels = new int[sprite.getWidth() * sprite.getHeight()];
                    sprite.getRGB(pixels, 0, sprite.getWidth(), 0, 0, sprite.getWidth(), sprite.getHeight());
                    PixelUtil.setAlpha(pixels, 100);
                    PixelUtil.applyColor(pixels, 0, 100 << 24);
                    sprite = Image.createRGBImage(pixels, sprite.getWidth(), sprite.getHeight(), Game.processAlpha);
                }
                // Loaded without rewriting here. Stage 5's phase 3 rewrites it while it fades.
                secondSprite = Image.createImage("/bg07b.png");
                break;
            case 7:
                backImage = Image.createImage("/bg09.png");
                position = 100;
                phase = 2;
                sprite = Image.createImage("/bg09a.png");
                if (useEffects) {
                    pixels = new int[sprite.getWidth() * sprite.getHeight()];
                    sprite.getRGB(pixels, 0, sprite.getWidth(), 0, 0, sprite.getWidth(), sprite.getHeight());
                    PixelUtil.setAlpha(pixels, 100);
                    PixelUtil.applyColor(pixels, 0, 100 << 24);
                    sprite = Image.createRGBImage(pixels, sprite.getWidth(), sprite.getHeight(), Game.processAlpha);
                }
                break;
            case 6:
                backImage = Image.createImage("/bg08.png");
                position = 100;
                phase = 2;
                sprite = Image.createImage("/bg08a.png");
                if (useEffects) {
                    pixels = new int[sprite.getWidth() * sprite.getHeight()];
                    sprite.getRGB(pixels, 0, sprite.getWidth(), 0, 0, sprite.getWidth(), sprite.getHeight());
                    PixelUtil.setAlpha(pixels, position);
                    // With "ffffff" as the low digits and position 100, the string parses to
                    // 0x64FFFFFF. That value fits in an int, so the cast gives 1694498815.
                    PixelUtil.applyColor(pixels, 0, (int) Long.parseLong(Integer.toHexString(0x100 | position).substring(1).toUpperCase() + "ffffff", 16));
                    sprite = Image.createRGBImage(pixels, sprite.getWidth(), sprite.getHeight(), Game.processAlpha);
                }
                secondSprite = Image.createImage("/bg08b.png");
                if (useEffects) {
                    pixels = new int[secondSprite.getWidth() * secondSprite.getHeight()];
                    secondSprite.getRGB(pixels, 0, secondSprite.getWidth(), 0, 0, secondSprite.getWidth(), secondSprite.getHeight());
                    // Only alpha is baked into this second sprite.
                    PixelUtil.setAlpha(pixels, 100);
                    secondSprite = Image.createRGBImage(pixels, secondSprite.getWidth(), secondSprite.getHeight(), Game.processAlpha);
                }
                break;
            case 8:
                backImage = Image.createImage("/bg10.png");
                position = 100;
                phase = 2;
                sprite = Image.createImage("/bg10b.png");
                if (useEffects) {
                    pixels = new int[sprite.getWidth() * sprite.getHeight()];
                    sprite.getRGB(pixels, 0, sprite.getWidth(), 0, 0, sprite.getWidth(), sprite.getHeight());
                    PixelUtil.setAlpha(pixels, 100);
                    // "64" + "ffffff" parses to 0x64FFFFFF, the same colour stage 6 derives from
                    // position 100.
                    PixelUtil.applyColor(pixels, 0, (int) Long.parseLong("64" + "ffffff", 16));
                    sprite = Image.createRGBImage(pixels, sprite.getWidth(), sprite.getHeight(), Game.processAlpha);
                }
                secondSprite = Image.createImage("/bg10a.png");
                if (useEffects) {
                    pixels = new int[secondSprite.getWidth() * secondSprite.getHeight()];
                    secondSprite.getRGB(pixels, 0, secondSprite.getWidth(), 0, 0, secondSprite.getWidth(), secondSprite.getHeight());
                    PixelUtil.setAlpha(pixels, 100);
                    PixelUtil.applyColor(pixels, 0, 100 << 24);
                    secondSprite = Image.createRGBImage(pixels, secondSprite.getWidth(), secondSprite.getHeight(), Game.processAlpha);
                }
                break;
            case 9:
                backImage = Image.createImage("/bg11.png");
                position = 100;
                phase = 2;
                // Stage 9 reuses the overlay file of stage 2.
                sprite = Image.createImage("/bg04a.png");
                if (useEffects) {
                    pixels = new int[sprite.getWidth() * sprite.getHeight()];
                    sprite.getRGB(pixels, 0, sprite.getWidth(), 0, 0, sprite.getWidth(), sprite.getHeight());
                    PixelUtil.setAlpha(pixels, 100);
                    PixelUtil.applyColor(pixels, 0, (int) Long.parseLong("64" + "ffffff", 16));
                    sprite = Image.createRGBImage(pixels, sprite.getWidth(), sprite.getHeight(), Game.processAlpha);
                }
                secondSprite = Image.createImage("/bg11a.png");
                if (useEffects) {
                    pixels = new int[secondSprite.getWidth() * secondSprite.getHeight()];
                    secondSprite.getRGB(pixels, 0, secondSprite.getWidth(), 0, 0, secondSprite.getWidth(), secondSprite.getHeight());
                    PixelUtil.setAlpha(pixels, 100);
                    PixelUtil.applyColor(pixels, 0, 100 << 24);
                    secondSprite = Image.createRGBImage(pixels, secondSprite.getWidth(), secondSprite.getHeight(), Game.processAlpha);
                }
                break;
            case 10:
                backImage = Image.createImage("/bg12.png");
                // Stage 10 starts in phase 1. position drops by 2 from 30 and reaches 0 after 15
                // unpaused frames, and the next update moves on to phase 3.
                position = 30;
                phase = 1;
                sprite = Image.createImage("/bg12a.png");
                if (useEffects) {
                    pixels = new int[sprite.getWidth() * sprite.getHeight()];
                    sprite.getRGB(pixels, 0, sprite.getWidth(), 0, 0, sprite.getWidth(), sprite.getHeight());
                    // Both stage 10 sprites get alpha 200 and a variant-specific colour. This bake
                    // is final, because stage 10's update never rewrites pixels.
                    PixelUtil.setAlpha(pixels, 200);
                    if (variant == 1) {
                        PixelUtil.applyColor(pixels, 0, -922746881);
                    } else if (variant == 2) {
                        PixelUtil.applyColor(pixels, 0, -939524096);
                    }
                    sprite = Image.createRGBImage(pixels, sprite.getWidth(), sprite.getHeight(), Game.processAlpha);
                }
                secondSprite = Image.createImage("/bg12b.png");
                if (useEffects) {
                    pixels = new int[secondSprite.getWidth() * secondSprite.getHeight()];
                    secondSprite.getRGB(pixels, 0, secondSprite.getWidth(), 0, 0, secondSprite.getWidth(), secondSprite.getHeight());
                    PixelUtil.setAlpha(pixels, 200);
                    if (variant == 1) {
                        PixelUtil.applyColor(pixels, 0, -922746881);
                    } else if (variant == 2) {
                        PixelUtil.applyColor(pixels, 0, -939524096);
                    }
                    secondSprite = Image.createRGBImage(pixels, secondSprite.getWidth(), secondSprite.getHeight(), Game.processAlpha);
                }
                break;
        }
    }

    /**
     * Draws backImage, then, unless backgroundOnly is set, draws and advances the current stage's
     * overlay. Returns true when backgroundOnly is set or an overlay phase ran, even if that
     * variant drew nothing. Returns false after a wait phase, or when stage or phase match no
     * branch. Game.paused freezes the counting but not the drawing.
     */
    protected final boolean updateStage(byte stage, boolean backgroundOnly) {
        int x = this.x;
        int y = this.y;
        // The backdrop is redrawn on every call, so each frame's overlay lands on a fresh
        // background.
        graphics.drawImage(backImage, x, y, 20);
        if (backgroundOnly) {
            return true;
        }
        // Each stage runs a small state machine on the shared phase and position. Overlay phases
        // draw a sprite and return true; wait phases only count position down and then fall
        // through to return false.
        switch (stage) {
            case 1:
                if (phase == 1) {
                    if (variant == 1) {
                        // Clips to the sprite's window so the sliding sprite shows only inside it,
                        // then restores the clip to the whole area. The restore discards any clip
                        // the caller had set.
                        graphics.setClip(x + 21, y + 114, 192, 132);
                        graphics.drawImage(sprite, x + position, y + 115, 20);
                        graphics.setClip(x, y, width, height);
                        if (!Game.paused) {
                            // position climbs by 2 from -28, which phase 4 sets. Stepping by 2
                            // from there, it reaches 210, the first value not below 209, and then
                            // a 200-frame wait starts.
                            if (position < 209) {
                                position += 2;
                            } else {
                                position = 200;
                                phase = 2;
                            }
                        }
                    } else if (variant == 2) {
                        graphics.setClip(x + 12, y + 84, 144, 100);
                        graphics.drawImage(sprite, x + position, y + 88, 20);
                        graphics.setClip(x, y, width, height);
                        if (!Game.paused) {
                            // For variant 2 the same climb from -28 stops exactly at 156.
                            if (position < 156) {
                                position += 2;
                            } else {
                                position = 200;
                                phase = 2;
                            }
                        }
                    }
                    return true;
                }
                // Phase 2 draws nothing. When the wait reaches 0, it sets the second sprite's
                // starting offset for the variant.
                if (phase == 2) {
                    if (!Game.paused) {
                        if (position > 0) {
                            position--;
                        } else {
                            if (variant == 1) {
                                position = 158;
                            } else if (variant == 2) {
                                position = 115;
                            }
                            phase = 3;
                        }
                    }
                } else if (phase == 3) {
                    // The second sprite slides left by 2 per frame inside its own window. Variant
                    // 1 goes from 158 down to 30 in 64 steps; variant 2 goes from 115 down to 29
                    // in 43 steps.
                    if (variant == 1) {
                        graphics.setClip(x + 61, y + 126, 93, 69);
                        graphics.drawImage(secondSprite, x + position, y + 128, 20);
                        graphics.setClip(x, y, width, height);
                        if (!Game.paused) {
                            if (position > 30) {
                                position -= 2;
                            } else {
                                position = 120;
                                phase = 4;
                            }
                        }
                    } else if (variant == 2) {
                        graphics.setClip(x + 49, y + 85, 65, 54);
                        graphics.drawImage(secondSprite, x + position, y + 90, 20);
                        graphics.setClip(x, y, width, height);
                        if (!Game.paused) {
                            if (position > 29) {
                                position -= 2;
                            } else {
                                position = 120;
                                phase = 4;
                            }
                        }
                    }
                    return true;
                } else if (phase == 4) {
                    // After counting 120 down to 0, phase 1 restarts at -28 for both variants. The
                    // sprite starts 28 pixels left of the area's corner, and the clip hides it
                    // until it enters the window.
                    if (!Game.paused) {
                        if (position > 0) {
                            position--;
                        } else {
                            position = -28;
                            phase = 1;
                        }
                    }
                }
                break;
            case 2:
                // Fade phase: the sprite stays at a fixed spot while position drops by 2. When
                // effects are on and position is a multiple of 10, the sprite is rebuilt with
                // alpha equal to position. From 256 those rebuilds happen at 250, 240 and so on
                // down to 10.
                if (phase == 1) {
                    if (variant == 1) {
                        graphics.drawImage(sprite, x + 68, y + 147, 20);
                    } else if (variant == 2) {
                        graphics.drawImage(sprite, x + 17, y + 98, 20);
                    }
                    if (position > 0) {
                        // The rebuild reads pixels back from the current sprite, not the file, so
                        // each step starts from the previous step's output.
                        if (position % 10 == 0 && useEffects) {
                            pixels = new int[sprite.getWidth() * sprite.getHeight()];
                            sprite.getRGB(pixels, 0, sprite.getWidth(), 0, 0, sprite.getWidth(), sprite.getHeight());
                            PixelUtil.setAlpha(pixels, position);
                            PixelUtil.applyColor(pixels, 0, (int) Long.parseLong(Integer.toHexString(0x100 | position).substring(1).toUpperCase() + "000000", 16));
                            sprite = Image.createRGBImage(pixels, sprite.getWidth(), sprite.getHeight(), Game.processAlpha);
                        }
                        if (!Game.paused) {
                            // Pausing stops only the countdown; the sprite is still drawn.
                            position -= 2;
                        }
                    } else {
                        // At 0 the fade ends and a 120-frame wait follows.
                        position = 120;
                        phase = 2;
                    }
                    return true;
                } else if (phase == 2) {
                    if (!Game.paused) {
                        if (position > 0) {
                            position--;
                        } else {
                            // The wait ends by starting the second sprite's fade at 256.
                            position = 256;
                            phase = 3;
                        }
                    }
                } else if (phase == 3) {
                    if (variant == 1) {
                        graphics.drawImage(secondSprite, x + 179, y + 89, 20);
                    } else if (variant == 2) {
                        graphics.drawImage(secondSprite, x + 131, y + 76, 20);
                    }
                    // The same fade for the second sprite, but only its alpha is rewritten. Phase
                    // 4 then waits 200 frames, and phase 1 restarts the first sprite from 256.
                    if (position > 0) {
                        if (position % 10 == 0 && useEffects) {
                            pixels = new int[secondSprite.getWidth() * secondSprite.getHeight()];
                            secondSprite.getRGB(pixels, 0, secondSprite.getWidth(), 0, 0, secondSprite.getWidth(), secondSprite.getHeight());
                            PixelUtil.setAlpha(pixels, position);
                            secondSprite = Image.createRGBImage(pixels, secondSprite.getWidth(), secondSprite.getHeight(), Game.processAlpha);
                        }
                        if (!Game.paused) {
                            position -= 2;
                        }
                    } else {
                        position = 200;
                        phase = 4;
                    }
                    return true;
                } else if (phase == 4) {
                    if (!Game.paused) {
                        if (position > 0) {
                            position--;
                        } else {
                            position = 256;
                            phase = 1;
                        }
                    }
                }
                break;
            case 3:
                // Stage 3 alternates between two phases: a fade of its one sprite from 200, then a
                // 120-frame wait. loadStage enters at the wait with 100.
                if (phase == 1) {
                    if (variant == 1) {
                        graphics.drawImage(sprite, x + 165, y + 145, 20);
                    } else if (variant == 2) {
                        graphics.drawImage(sprite, x + 124, y + 109, 20);
                    }
                    if (position > 0) {
                        if (position % 10 == 0 && useEffects) {
                            pixels = new int[sprite.getWidth() * sprite.getHeight()];
                            sprite.getRGB(pixels, 0, sprite.getWidth(), 0, 0, sprite.getWidth(), sprite.getHeight());
                            PixelUtil.setAlpha(pixels, position);
                            PixelUtil.applyColor(pixels, 0, (int) Long.parseLong(Integer.toHexString(0x100 | position).substring(1).toUpperCase() + "000000", 16));
                            sprite = Image.createRGBImage(pixels, sprite.getWidth(), sprite.getHeight(), Game.processAlpha);
                        }
                        if (!Game.paused) {
                            position -= 2;
                        }
                    } else {
                        position = 120;
                        phase = 2;
                    }
                    return true;
                } else if (phase == 2) {
                    if (!Game.paused) {
                        if (position > 0) {
                            position--;
                        } else {
                            position = 200;
                            phase = 1;
                        }
                    }
                }
                break;
            case 4:
                // Stage 4 follows the same two-phase cycle as stage 3, at its own coordinates.
                if (phase == 1) {
                    if (variant == 1) {
                        graphics.drawImage(sprite, x + 133, y + 22, 20);
                    } else if (variant == 2) {
                        graphics.drawImage(sprite, x + 93, y + 17, 20);
                    }
                    if (position > 0) {
                        if (position % 10 == 0 && useEffects) {
                            pixels = new int[sprite.getWidth() * sprite.getHeight()];
                            sprite.getRGB(pixels, 0, sprite.getWidth(), 0, 0, sprite.getWidth(), sprite.getHeight());
                            PixelUtil.setAlpha(pixels, position);
                            PixelUtil.applyColor(pixels, 0, (int) Long.parseLong(Integer.toHexString(0x100 | position).substring(1).toUpperCase() + "000000", 16));
                            sprite = Image.createRGBImage(pixels, sprite.getWidth(), sprite.getHeight(), Game.processAlpha);
                        }
                        if (!Game.paused) {
                            position -= 2;
                        }
                    } else {
                        position = 120;
                        phase = 2;
                    }
                    return true;
                } else if (phase == 2) {
                    if (!Game.paused) {
                        if (position > 0) {
                            position--;
                        } else {
                            position = 200;
                            phase = 1;
                        }
                    }
                }
                break;
            case 5:
                // For variant 1 the sprite is drawn at x offset 167 - |position >> 2| and y offset
                // 237 - |position >> 1|. Starting from -72 it is at (149, 201), at position 0 it
                // is at (167, 237), and at 72 it is back at (149, 201). The climb ends when
                // position reaches 73.
                if (phase == 1) {
                    if (variant == 1) {
                        graphics.setClip(x + 147, y + 238, 72, 52);
                        graphics.drawImage(sprite, x + 149 + 18 - Math.abs(position >> 2), y + 201 + 36 - Math.abs(position >> 1), 20);
                        graphics.setClip(x, y, width, height);
                        if (!Game.paused) {
                            if (position <= 72) {
                                position++;
                            } else {
                                position = 120;
                                phase = 2;
                            }
                        }
                    } else if (variant == 2) {
                        // Variant 2 uses 118 - |position >> 2| and 168 - |position >> 1|, running
                        // from -56 until position reaches 57.
                        graphics.setClip(x + 114, y + 170, 37, 36);
                        graphics.drawImage(sprite, x + 104 + 14 - Math.abs(position >> 2), y + 140 + 28 - Math.abs(position >> 1), 20);
                        graphics.setClip(x, y, width, height);
                        if (!Game.paused) {
                            if (position <= 56) {
                                position++;
                            } else {
                                position = 120;
                                phase = 2;
                            }
                        }
                    }
                    return true;
                } else if (phase == 2) {
                    // A 120-frame wait, after which the second sprite fades from 256.
                    if (!Game.paused) {
                        if (position > 0) {
                            position--;
                        } else {
                            position = 256;
                            phase = 3;
                        }
                    }
                } else if (phase == 3) {
                    if (variant == 1) {
                        graphics.drawImage(secondSprite, x + 154, y + 31, 20);
                    } else if (variant == 2) {
                        graphics.drawImage(secondSprite, x + 112, y + 23, 20);
                    }
                    // The second sprite fades with both alpha and colour rebuilt, as stage 2's
                    // first sprite does. A 160-frame wait follows.
                    if (position > 0) {
                        if (position % 10 == 0 && useEffects) {
                            pixels = new int[secondSprite.getWidth() * secondSprite.getHeight()];
                            secondSprite.getRGB(pixels, 0, secondSprite.getWidth(), 0, 0, secondSprite.getWidth(), secondSprite.getHeight());
                            PixelUtil.setAlpha(pixels, position);
                            PixelUtil.applyColor(pixels, 0, (int) Long.parseLong(Integer.toHexString(0x100 | position).substring(1).toUpperCase() + "000000", 16));
                            secondSprite = Image.createRGBImage(pixels, secondSprite.getWidth(), secondSprite.getHeight(), Game.processAlpha);
                        }
                        if (!Game.paused) {
                            position -= 2;
                        }
                    } else {
                        position = 160;
                        phase = 4;
                    }
                    return true;
                } else if (phase == 4) {
                    if (!Game.paused) {
                        if (position > 0) {
                            position--;
                        } else {
                            // Phase 1 restarts at the negative end of the variant's range, so the
                            // path runs from one end to the other.
                            if (variant == 1) {
                                position = -72;
                            } else if (variant == 2) {
                                position = -56;
                            }
                            phase = 1;
                        }
                    }
                }
                break;
            case 6:
                // Stage 6 cycles like stage 2: a fade of the first sprite, a 120-frame wait, an
                // alpha-only fade of the second sprite from 256, then a 20-frame wait. loadStage
                // enters at the wait with 100, so the second sprite fades first.
                if (phase == 1) {
                    if (variant == 1) {
                        graphics.drawImage(sprite, x + 9, y + 91, 20);
                    } else if (variant == 2) {
                        graphics.drawImage(sprite, x + 8, y + 63, 20);
                    }
                    if (position > 0) {
                        if (position % 10 == 0 && useEffects) {
                            pixels = new int[sprite.getWidth() * sprite.getHeight()];
                            sprite.getRGB(pixels, 0, sprite.getWidth(), 0, 0, sprite.getWidth(), sprite.getHeight());
                            PixelUtil.setAlpha(pixels, position);
                            PixelUtil.applyColor(pixels, 0, (int) Long.parseLong(Integer.toHexString(0x100 | position).substring(1).toUpperCase() + "000000", 16));
                            sprite = Image.createRGBImage(pixels, sprite.getWidth(), sprite.getHeight(), Game.processAlpha);
                        }
                        if (!Game.paused) {
                            position -= 2;
                        }
                    } else {
                        position = 120;
                        phase = 2;
                    }
                    return true;
                } else if (phase == 2) {
                    if (!Game.paused) {
                        if (position > 0) {
                            position--;
                        } else {
                            position = 256;
                            phase = 3;
                        }
                    }
                } else if (phase == 3) {
                    if (variant == 1) {
                        graphics.drawImage(secondSprite, x + 150, y + 189, 20);
                    } else if (variant == 2) {
                        graphics.drawImage(secondSprite, x + 112, y + 128, 20);
                    }
                    if (position > 0) {
                        if (position % 10 == 0 && useEffects) {
                            pixels = new int[secondSprite.getWidth() * secondSprite.getHeight()];
                            secondSprite.getRGB(pixels, 0, secondSprite.getWidth(), 0, 0, secondSprite.getWidth(), secondSprite.getHeight());
                            PixelUtil.setAlpha(pixels, position);
                            secondSprite = Image.createRGBImage(pixels, secondSprite.getWidth(), secondSprite.getHeight(), Game.processAlpha);
                        }
                        if (!Game.paused) {
                            position -= 2;
                        }
                    } else {
                        position = 20;
                        phase = 4;
                    }
                    return true;
                } else if (phase == 4) {
                    if (!Game.paused) {
                        if (position > 0) {
                            position--;
                        } else {
                            position = 200;
                            phase = 1;
                        }
                    }
                }
                break;
            case 7:
                // Stage 7 runs the same two-phase cycle as stage 3: a fade from 200, then a
                // 120-frame wait.
                if (phase == 1) {
                    if (variant == 1) {
                        graphics.drawImage(sprite, x + 173, y + 138, 20);
                    } else if (variant == 2) {
                        graphics.drawImage(sprite, x + 126, y + 105, 20);
                    }
                    if (position > 0) {
                        if (position % 10 == 0 && useEffects) {
                            pixels = new int[sprite.getWidth() * sprite.getHeight()];
                            sprite.getRGB(pixels, 0, sprite.getWidth(), 0, 0, sprite.getWidth(), sprite.getHeight());
                            PixelUtil.setAlpha(pixels, position);
                            PixelUtil.applyColor(pixels, 0, (int) Long.parseLong(Integer.toHexString(0x100 | position).substring(1).toUpperCase() + "000000", 16));
                            sprite = Image.createRGBImage(pixels, sprite.getWidth(), sprite.getHeight(), Game.processAlpha);
                        }
                        if (!Game.paused) {
                            position -= 2;
                        }
                    } else {
                        position = 120;
                        phase = 2;
                    }
                    return true;
                } else if (phase == 2) {
                    if (!Game.paused) {
                        if (position > 0) {
                            position--;
                        } else {
                            position = 200;
                            phase = 1;
                        }
                    }
                }
                break;
            case 8:
                // Stage 8 rewrites only alpha in both fades. Each fade is followed by a 20-frame
                // wait, and both fades start from 256.
                if (phase == 1) {
                    if (variant == 1) {
                        graphics.drawImage(sprite, x + 122, y + 100, 20);
                    } else if (variant == 2) {
                        graphics.drawImage(sprite, x + 90, y + 75, 20);
                    }
                    if (position > 0) {
                        if (position % 10 == 0 && useEffects) {
                            pixels = new int[sprite.getWidth() * sprite.getHeight()];
                            sprite.getRGB(pixels, 0, sprite.getWidth(), 0, 0, sprite.getWidth(), sprite.getHeight());
                            PixelUtil.setAlpha(pixels, position);
                            sprite = Image.createRGBImage(pixels, sprite.getWidth(), sprite.getHeight(), Game.processAlpha);
                        }
                        if (!Game.paused) {
                            position -= 2;
                        }
                    } else {
                        position = 20;
                        phase = 2;
                    }
                    return true;
                } else if (phase == 2) {
                    if (!Game.paused) {
                        if (position > 0) {
                            position--;
                        } else {
                            position = 256;
                            phase = 3;
                        }
                    }
                } else if (phase == 3) {
                    if (variant == 1) {
                        graphics.drawImage(secondSprite, x + 48, y + 145, 20);
                    } else if (variant == 2) {
                        graphics.drawImage(secondSprite, x + 30, y + 101, 20);
                    }
                    if (position > 0) {
                        if (position % 10 == 0 && useEffects) {
                            pixels = new int[secondSprite.getWidth() * secondSprite.getHeight()];
                            secondSprite.getRGB(pixels, 0, secondSprite.getWidth(), 0, 0, secondSprite.getWidth(), secondSprite.getHeight());
                            PixelUtil.setAlpha(pixels, position);
                            secondSprite = Image.createRGBImage(pixels, secondSprite.getWidth(), secondSprite.getHeight(), Game.processAlpha);
                        }
                        if (!Game.paused) {
                            position -= 2;
                        }
                    } else {
                        position = 20;
                        phase = 4;
                    }
                    return true;
                } else if (phase == 4) {
                    if (!Game.paused) {
                        if (position > 0) {
                            position--;
                        } else {
                            position = 256;
                            phase = 1;
                        }
                    }
                }
                break;
            case 9:
                // Stage 9 fades its first sprite with alpha and colour and its second with alpha
                // only. Each fade is followed by a 20-frame wait.
                if (phase == 1) {
                    if (variant == 1) {
                        graphics.drawImage(sprite, x + 174, y + 152, 20);
                    } else if (variant == 2) {
                        graphics.drawImage(sprite, x + 130, y + 116, 20);
                    }
                    if (position > 0) {
                        if (position % 10 == 0 && useEffects) {
                            pixels = new int[sprite.getWidth() * sprite.getHeight()];
                            sprite.getRGB(pixels, 0, sprite.getWidth(), 0, 0, sprite.getWidth(), sprite.getHeight());
                            PixelUtil.setAlpha(pixels, position);
                            PixelUtil.applyColor(pixels, 0, (int) Long.parseLong(Integer.toHexString(0x100 | position).substring(1).toUpperCase() + "000000", 16));
                            sprite = Image.createRGBImage(pixels, sprite.getWidth(), sprite.getHeight(), Game.processAlpha);
                        }
                        if (!Game.paused) {
                            position -= 2;
                        }
                    } else {
                        position = 20;
                        phase = 2;
                    }
                    return true;
                } else if (phase == 2) {
                    if (!Game.paused) {
                        if (position > 0) {
                            position--;
                        } else {
                            position = 256;
                            phase = 3;
                        }
                    }
                } else if (phase == 3) {
                    if (variant == 1) {
                        graphics.drawImage(secondSprite, x + 134, y + 94, 20);
                    } else if (variant == 2) {
                        graphics.drawImage(secondSprite, x + 104, y + 67, 20);
                    }
                    if (position > 0) {
                        if (position % 10 == 0 && useEffects) {
                            pixels = new int[secondSprite.getWidth() * secondSprite.getHeight()];
                            secondSprite.getRGB(pixels, 0, secondSprite.getWidth(), 0, 0, secondSprite.getWidth(), secondSprite.getHeight());
                            PixelUtil.setAlpha(pixels, position);
                            secondSprite = Image.createRGBImage(pixels, secondSprite.getWidth(), secondSprite.getHeight(), Game.processAlpha);
                        }
                        if (!Game.paused) {
                            position -= 2;
                        }
                    } else {
                        position = 20;
                        phase = 4;
                    }
                    return true;
                } else if (phase == 4) {
                    if (!Game.paused) {
                        if (position > 0) {
                            position--;
                        } else {
                            position = 256;
                            phase = 1;
                        }
                    }
                }
                break;
            case 10:
                // Stage 10 only counts time and never rebuilds pixels. The first sprite shows
                // while position drops by 2, then the second shows from 256 down to 0, then a
                // 20-frame wait. This stage has no phase 2 branch, and loadStage starts it at
                // phase 1.
                if (phase == 1) {
                    if (variant == 1) {
                        graphics.drawImage(sprite, x + 26, y + 10, 20);
                    } else if (variant == 2) {
                        graphics.drawImage(sprite, x + 15, y + 9, 20);
                    }
                    if (position > 0) {
                        if (!Game.paused) {
                            position -= 2;
                        }
                    } else {
                        position = 256;
                        phase = 3;
                    }
                    return true;
                } else if (phase == 3) {
                    if (variant == 1) {
                        graphics.drawImage(secondSprite, x + 20, y + 32, 20);
                    } else if (variant == 2) {
                        graphics.drawImage(secondSprite, x + 13, y + 22, 20);
                    }
                    if (position > 0) {
                        if (!Game.paused) {
                            position -= 2;
                        }
                    } else {
                        position = 20;
                        phase = 4;
                    }
                    return true;
                } else if (phase == 4) {
                    if (!Game.paused) {
                        if (position > 0) {
                            position--;
                        } else {
                            position = 256;
                            phase = 1;
                        }
                    }
                }
        }
        // Reached after a wait phase, or when stage or phase match no branch.
        return false;
    }

    // Loads the backdrop that is scrolled in beside the current one
    protected final void preloadFadeImage(byte stage) {
        // Each pair of stages maps to the backdrop that loadStage uses for the pair's odd stage:
        // bg05 for 3, bg07 for 5, bg09 for 7 and bg11 for 9. Stages 1 and 10, and any other value,
        // load nothing.
        switch (stage) {
            case 2:
            case 3:
                // An image already held is kept. A failed load is swallowed and leaves fadeImage
                // null, and drawScrollFade then skips drawing it.
                if (fadeImage == null) {
                    try {
                        fadeImage = Image.createImage("/bg05.png");
                    } catch (Exception ex) {
                    }
                }
                break;
            case 4:
            case 5:
                if (fadeImage == null) {
                    try {
                        fadeImage = Image.createImage("/bg07.png");
                    } catch (Exception ex) {
                    }
                }
                break;
            case 6:
            case 7:
                if (fadeImage == null) {
                    try {
                        fadeImage = Image.createImage("/bg09.png");
                    } catch (Exception ex) {
                    }
                }
                break;
            case 8:
            case 9:
                if (fadeImage == null) {
                    try {
                        fadeImage = Image.createImage("/bg11.png");
                    } catch (Exception ex) {
                    }
                }
                break;
        }
    }

    /**
     * Both counters start from the same value. Because drawScrollFade only counts scrollOffset
     * down, setScroll must run before each slide.
     */
    protected static void setScroll(int value) {
        scrollOffset = value;
        scrollLimit = value;
    }

    /**
     * Draws backImage and fadeImage side by side, shifted right by twice |scrollOffset|, with
     * backImage one width to the left, then lowers scrollOffset by one. Returns true while the
     * slide continues. On the call that finds it finished, it still draws, clears fadeImage and
     * returns false. Game.paused is not checked, and a stage outside 2 to 9 draws nothing and
     * returns true.
     */
    protected final boolean drawScrollFade(byte stage) {
        int x = this.x;
        int y = this.y;
        switch (stage) {
            case 2:
            case 4:
            case 6:
            case 8:
                if (backImage != null) {
                    // Example with width 240 after setScroll(60): at offset 60, backImage is at x
                    // - 120 and fadeImage at x + 120. At offset 0, backImage is at x - 240, wholly
                    // left of the area, and fadeImage is at x, covering it.
                    graphics.drawImage(backImage, x + (Math.abs(scrollOffset) << 1) - width, y, 20);
                }
                if (fadeImage != null) {
                    graphics.drawImage(fadeImage, x + (Math.abs(scrollOffset) << 1), y, 20);
                }
                // Even stages carry the offset on to -scrollLimit, so |scrollOffset| grows again
                // and both images slide back to their starting places. From 60 that takes 121
                // calls, with false returned on the last one.
                if (scrollOffset > -scrollLimit) {
                    scrollOffset--;
                } else {
                    // With fadeImage null again, the next preloadFadeImage loads a fresh image.
                    fadeImage = null;
                    return false;
                }
                break;
            case 3:
            case 5:
            case 7:
            case 9:
                if (backImage != null) {
                    graphics.drawImage(backImage, x + (Math.abs(scrollOffset) << 1) - width, y, 20);
                }
                if (fadeImage != null) {
                    graphics.drawImage(fadeImage, x + (Math.abs(scrollOffset) << 1), y, 20);
                }
                // Odd stages stop at 0, where in the example above fadeImage covers the area. From
                // 60 the 61st call returns false.
                if (scrollOffset > 0) {
                    scrollOffset--;
                } else {
                    fadeImage = null;
                    return false;
                }
                break;
        }
        return true;
    }
}
