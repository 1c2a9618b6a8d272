/**
 * Effects on an array of ARGB pixels, one int per pixel as Image.getRGB fills it. Each method
 * changes the array in place.
 */
public final class PixelEffects
{
    /**
     * Adds amount to each pixel's red, green and blue, each kept within 0 to 255. The alpha stays
     * as it is, and fully transparent pixels, which show no colour, are left untouched.
     */
    protected static void adjustBrightness(int[] rgb, int amount)
    {
        for (int i = 0; i < rgb.length; i++)
        {
            int pixel = rgb[i];
            if ((pixel >>> 24) == 0) continue;
            rgb[i] = (pixel & 0xFF000000) | (clamp((pixel >> 16 & 0xFF) + amount) << 16)
                   | (clamp((pixel >> 8 & 0xFF) + amount) << 8) | clamp((pixel & 0xFF) + amount);
        }
    }


    /**
     * Blends every pixel not equal to transparent toward colour's red, green and blue by colour's
     * alpha out of 255, and gives it colour's alpha. Pixels equal to transparent stay as they are.
     */
    protected static void tintAlpha(int[] rgb, int transparent, int colour)
    {
        int weight = colour >>> 24;
        for (int i = 0; i < rgb.length; i++)
        {
            int pixel = rgb[i];
            if (pixel == transparent) continue;
            rgb[i] = (colour & 0xFF000000) | (blend(pixel >> 16, colour >> 16, weight) << 16)
                   | (blend(pixel >> 8, colour >> 8, weight) << 8) | blend(pixel, colour, weight);
        }
    }


    // Moves the low 8 bits of from toward those of to by weight out of 255
    private static int blend(int from, int to, int weight)
    {
        from &= 0xFF;
        return from + ((to & 0xFF) - from) * weight / 255;
    }


    private static int clamp(int channel)
    {
        return channel < 0 ? 0 : (channel > 255 ? 255 : channel);
    }
}
