// Replacement for HaoRan ImageFilter's HslModifyFilter (not served by any registry): sets every
// pixel's hue to hueFactor degrees, keeping its saturation, lightness and alpha (RGB -> HSL -> RGB).
package HaoRan.ImageFilter;

public class HslModifyFilter implements IImageFilter {

    private final float hue;

    public HslModifyFilter(float hueFactor) {
        float h = (hueFactor % 360f) / 360f;
        hue = h < 0 ? h + 1f : h;
    }

    public Image process(Image imageIn) {
        int[] colors = imageIn.colors;
        for (int i = 0; i < colors.length; i++) {
            int c = colors[i];
            float r = ((c >> 16) & 0xff) / 255f;
            float g = ((c >> 8) & 0xff) / 255f;
            float b = (c & 0xff) / 255f;
            float max = Math.max(r, Math.max(g, b));
            float min = Math.min(r, Math.min(g, b));
            float l = (max + min) / 2f;
            float d = max - min;
            float s = d == 0 ? 0 : (l < 0.5f ? d / (max + min) : d / (2f - max - min));
            float q = l < 0.5f ? l * (1f + s) : l + s - l * s;
            float p = 2f * l - q;
            int nr = Math.round(hueToRgb(p, q, hue + 1f / 3f) * 255f);
            int ng = Math.round(hueToRgb(p, q, hue) * 255f);
            int nb = Math.round(hueToRgb(p, q, hue - 1f / 3f) * 255f);
            colors[i] = (c & 0xff000000) | (nr << 16) | (ng << 8) | nb;
        }
        return imageIn;
    }

    private static float hueToRgb(float p, float q, float t) {
        if (t < 0) {
            t += 1f;
        }
        if (t > 1) {
            t -= 1f;
        }
        if (t < 1f / 6f) {
            return p + (q - p) * 6f * t;
        }
        if (t < 0.5f) {
            return q;
        }
        if (t < 2f / 3f) {
            return p + (q - p) * (2f / 3f - t) * 6f;
        }
        return p;
    }
}
