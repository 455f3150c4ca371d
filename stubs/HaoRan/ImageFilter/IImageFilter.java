// Replacement for HaoRan ImageFilter's IImageFilter (not served by any registry).
package HaoRan.ImageFilter;

public interface IImageFilter {

    Image process(Image imageIn);
}
