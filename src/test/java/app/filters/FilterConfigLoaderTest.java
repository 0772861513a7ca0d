/*
 * Checks that FilterConfigLoader turns a JSON asset into a GPUImage filter group with the filters
 * in a fixed order and every parameter copied exactly. Each test goes through load. It reads
 * either the app's own config assets or a one-file asset package that config builds in a temporary
 * zip. It then compares the class list from classes and reads values straight off the filter
 * fields. In every case shown the group starts with a plain GPUImageFilter, even when the asset is
 * missing or empty. The last two tests pin down failures: a bad value ends the build quietly,
 * while a non-numeric point throws.
 */
package app.filters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.co.cyberagent.android.gpuimage.*;

@RunWith(RobolectricTestRunner.class)
public class FilterConfigLoaderTest {

    /**
     * Builds the loader for one asset name and returns the group's filter list, so a test sees
     * exactly what createFilterGroup produced, including the leading pass-through.
     */
    private static List<GPUImageFilter> load(Context context, String name) {
        return new FilterConfigLoader(context, name).createFilterGroup().getFilters();
    }

    /**
     * Reads from the application's own assets, so the name is relative to the config folder that
     * ships with the app.
     */
    private static List<GPUImageFilter> shipped(String name) {
        return load(RuntimeEnvironment.getApplication(), "config/" + name);
    }

    /** The given config alone, as an asset of its own package. */
    private static List<GPUImageFilter> config(String json) throws IOException {
        // The entry name must start with assets/ for the AssetManager to expose it as
        // config/test.json, the same relative path the shipped configs use.
        File zip = File.createTempFile("config", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/config/test.json"));
            out.write(json.getBytes("UTF-8"));
        }
        // A fresh AssetManager holding only the zip keeps every shipped config out of the result;
        // the wrapper below hands it to the loader in place of the application's assets.
        AssetManager assets = new AssetManager();
        assets.addAssetPath(zip.getPath());
        return load(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        }, "config/test.json");
    }

    /**
     * getClass gives the exact runtime class, so a subclass in the wrong slot or an extra filter
     * anywhere fails the list comparison.
     */
    private static List<Class<?>> classes(List<GPUImageFilter> filters) {
        List<Class<?>> classes = new ArrayList<>();
        for (GPUImageFilter filter : filters) {
            classes.add(filter.getClass());
        }
        return classes;
    }

    /**
     * Flattens the points to x0, y0, x1, y1 and so on, so a curve can be written as one array: the
     * points (0,0) (128,140) (255,255) become six floats. The zero delta demands exact equality.
     */
    private static void assertPoints(float[] expected, PointF[] points) {
        float[] actual = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            actual[i * 2] = points[i].x;
            actual[i * 2 + 1] = points[i].y;
        }
        assertArrayEquals(expected, actual, 0f);
    }

    @Test
    public void colourConfigKeepsTheFixedOrderAndEveryValue() {
        List<GPUImageFilter> f = shipped("fx_1.json");
        // The expected list fixes both membership and position, and the indexes in the casts below
        // depend on this order.
        assertEquals(List.of(GPUImageFilter.class, GPUImageBrightnessFilter.class, GPUImageContrastFilter.class,
                GPUImageHueFilter.class, GPUImageSharpenFilter.class, GPUImageSaturationFilter.class, GPUImageRGBFilter.class,
                GPUImageColorBalanceFilter.class, GPUImageWhiteBalanceFilter.class, GPUImageToneCurveFilter.class,
                GPUImageLookupFilter.class, BeautyFilter.class), classes(f));
        // Every comparison uses a zero delta, so a value must come through parsing as exactly the
        // float literal written here.
        assertEquals(0.1f, ((GPUImageBrightnessFilter) f.get(1)).brightness, 0f);
        assertEquals(1.2f, ((GPUImageContrastFilter) f.get(2)).contrast, 0f);
        assertEquals(10f, ((GPUImageHueFilter) f.get(3)).hue, 0f);
        assertEquals(0.5f, ((GPUImageSharpenFilter) f.get(4)).sharpness, 0f);
        assertEquals(1.3f, ((GPUImageSaturationFilter) f.get(5)).saturation, 0f);
        GPUImageRGBFilter rgb = (GPUImageRGBFilter) f.get(6);
        assertArrayEquals(new float[]{1.1f, 1.0f, 0.9f}, new float[]{rgb.red, rgb.green, rgb.blue}, 0f);
        GPUImageColorBalanceFilter balance = (GPUImageColorBalanceFilter) f.get(7);
        assertArrayEquals(new float[]{0.1f, 0f, 0f}, balance.showdows, 0f);
        assertArrayEquals(new float[]{0.05f, 0f, -0.05f}, balance.midtones, 0f);
        assertArrayEquals(new float[]{0f, 0f, -0.1f}, balance.highlights, 0f);
        GPUImageWhiteBalanceFilter white = (GPUImageWhiteBalanceFilter) f.get(8);
        assertArrayEquals(new float[]{5500f, 10f}, new float[]{white.temperature, white.tint}, 0f);
        GPUImageToneCurveFilter curve = (GPUImageToneCurveFilter) f.get(9);
        // The composite curve and each colour channel get their own point list, and the lists may
        // differ in length, here three points and two.
        assertPoints(new float[]{0, 0, 128, 140, 255, 255}, curve.rgbCompositeControlPoints);
        assertPoints(new float[]{0, 0, 255, 240}, curve.redControlPoints);
        assertPoints(new float[]{0, 10, 255, 255}, curve.greenControlPoints);
        assertPoints(new float[]{0, 0, 128, 120, 255, 255}, curve.blueControlPoints);
        GPUImageLookupFilter lookup = (GPUImageLookupFilter) f.get(10);
        assertEquals(0.8f, lookup.intensity, 0f);
        // The lookup filter holds a decoded bitmap, so its width shows that the image named in the
        // config was actually loaded.
        assertEquals(16, lookup.bitmap.getWidth());
        BeautyFilter beauty = (BeautyFilter) f.get(11);
        assertArrayEquals(new float[]{0.5f, 0.3f}, new float[]{beauty.beautyLevel, beauty.brightLevel}, 0f);
    }

    @Test
    public void sketchConfigKeepsTheFixedOrderAndEveryValue() {
        List<GPUImageFilter> f = shipped("fx_2.json");
        assertEquals(List.of(GPUImageFilter.class, GPUImageColorInvertFilter.class, GPUImageGrayscaleFilter.class,
                GPUImageSepiaFilter.class, GPUImage3x3ConvolutionFilter.class, GPUImageHalftoneFilter.class,
                GPUImageFalseColorFilter.class, GPUImageWeakPixelInclusionFilter.class,
                GPUImageNonMaximumSuppressionFilter.class, GPUImageLaplacianFilter.class, GPUImageCrosshatchFilter.class), classes(f));
        assertEquals(0.6f, ((GPUImageSepiaFilter) f.get(3)).intensity, 0f);
        GPUImage3x3ConvolutionFilter convolution = (GPUImage3x3ConvolutionFilter) f.get(4);
        assertArrayEquals(new float[]{0, -1, 0, -1, 5, -1, 0, -1, 0}, convolution.convolutionKernel, 0f);
        assertArrayEquals(new float[]{0.002f, 0.003f, 1.5f},
                new float[]{convolution.texelWidth, convolution.texelHeight, convolution.lineSize}, 0f);
        assertEquals(0.01f, ((GPUImageHalftoneFilter) f.get(5)).fractionalWidthOfAPixel, 0f);
        GPUImageFalseColorFilter falseColor = (GPUImageFalseColorFilter) f.get(6);
        assertArrayEquals(new float[]{0f, 0f, 0.5f}, falseColor.firstColor, 0f);
        assertArrayEquals(new float[]{1f, 0.8f, 0f}, falseColor.secondColor, 0f);
        GPUImageCrosshatchFilter crosshatch = (GPUImageCrosshatchFilter) f.get(10);
        assertArrayEquals(new float[]{0.03f, 0.003f}, new float[]{crosshatch.crossHatchSpacing, crosshatch.lineWidth}, 0f);
    }

    @Test
    public void distortionAndPaintConfigsKeepTheFixedOrderAndEveryValue() {
        List<GPUImageFilter> f = shipped("fx_3.json");
        assertEquals(List.of(GPUImageFilter.class, GPUImagePixelationFilter.class, GPUImageSwirlFilter.class,
                GPUImageSphereRefractionFilter.class, GPUImageGlassSphereFilter.class, GPUImageBulgeDistortionFilter.class), classes(f));
        // fx_3 holds the distortion filters, whose center is a PointF checked by x and y alongside
        // the radius and the filter's own factor.
        assertEquals(4f, ((GPUImagePixelationFilter) f.get(1)).pixel, 0f);
        GPUImageSwirlFilter swirl = (GPUImageSwirlFilter) f.get(2);
        assertArrayEquals(new float[]{0.5f, 0.5f, 0.4f, 0.8f}, new float[]{swirl.center.x, swirl.center.y, swirl.radius, swirl.angle}, 0f);
        GPUImageSphereRefractionFilter sphere = (GPUImageSphereRefractionFilter) f.get(3);
        assertArrayEquals(new float[]{0.3f, 0.4f, 0.2f, 0.71f},
                new float[]{sphere.center.x, sphere.center.y, sphere.radius, sphere.refractiveIndex}, 0f);
        GPUImageGlassSphereFilter glass = (GPUImageGlassSphereFilter) f.get(4);
        assertArrayEquals(new float[]{0.7f, 0.6f, 0.25f, 0.6f}, new float[]{glass.center.x, glass.center.y, glass.radius, glass.refractiveIndex}, 0f);
        GPUImageBulgeDistortionFilter bulge = (GPUImageBulgeDistortionFilter) f.get(5);
        assertArrayEquals(new float[]{0.5f, 0.5f, 0.3f, 0.4f}, new float[]{bulge.center.x, bulge.center.y, bulge.radius, bulge.scale}, 0f);

        // The same variable is reused for a second shipped config.
        f = shipped("fx_4.json");
        assertEquals(List.of(GPUImageFilter.class, GPUImageBilateralFilter.class, GPUImageSmoothToonFilter.class,
                GPUImageToonFilter.class, GPUImageRGBDilationFilter.class, GPUImageKuwaharaFilter.class,
                GPUImageDilationFilter.class, GPUImageBoxBlurFilter.class, GPUImageGaussianBlurFilter.class), classes(f));
        assertEquals(6f, ((GPUImageBilateralFilter) f.get(1)).distanceNormalizationFactor, 0f);
        GPUImageToonFilter toon = (GPUImageToonFilter) f.get(3);
        assertArrayEquals(new float[]{0.3f, 8f}, new float[]{toon.threshold, toon.quantizationLevels}, 0f);
        // Radii are cut to whole pixels: 2.9 gives 2.
        assertEquals(2, ((GPUImageRGBDilationFilter) f.get(4)).radius);
        // This radius and the one below are integers too, so they are compared without a delta.
        assertEquals(3, ((GPUImageKuwaharaFilter) f.get(5)).radius);
        assertEquals(2, ((GPUImageDilationFilter) f.get(6)).radius);
        // Blur sizes stay floats, unlike the radii above.
        assertEquals(1f, ((GPUImageBoxBlurFilter) f.get(7)).blurSize, 0f);
        assertEquals(0.7f, ((GPUImageGaussianBlurFilter) f.get(8)).blurSize, 0f);
    }

    @Test
    public void missingOrEmptyConfigGivesThePassThroughAlone() {
        // A missing asset and an empty one behave the same: no error, and the group holds only the
        // leading GPUImageFilter.
        assertEquals(List.of(GPUImageFilter.class), classes(shipped("missing.json")));
        assertEquals(List.of(GPUImageFilter.class), classes(shipped("fx_0.json")));
    }

    @Test
    public void aBadValueKeepsTheFiltersBuiltBeforeIt() throws IOException {
        // The non-numeric sepia intensity stops the build at that filter. Brightness, built before
        // it, stays, while neither sepia nor the beauty filter after it appears, and no exception
        // reaches the caller.
        assertEquals(List.of(GPUImageFilter.class, GPUImageBrightnessFilter.class),
                classes(config("{\"BrightnessFilter\": {}, \"SepiaFilter\": {\"intensity\": \"strong\"}, \"BeautyFilter\": {}}")));
        // A lookup bitmap that cannot be found is treated the same way: the grayscale filter stays
        // and the rest is dropped.
        assertEquals(List.of(GPUImageFilter.class, GPUImageGrayscaleFilter.class),
                classes(config("{\"GrayscaleFilter\": {}, \"LookupFilter\": {\"bitmap\": \"none.png\"}, \"BeautyFilter\": {}}")));
    }

    @Test
    public void pointListsDropAnOddNumberAndThrowOnANonNumber() throws IOException {
        // Index 1 because the pass-through sits at 0. The trailing lone 255 has no partner, so
        // only two points survive.
        GPUImageToneCurveFilter curve = (GPUImageToneCurveFilter) config("{\"ToneCurveFilter\": {\"R\": \"(0,0)(128,140)(255)\"}}").get(1);
        assertPoints(new float[]{0, 0, 128, 140}, curve.redControlPoints);
        // Unlike the bad sepia value, a non-number inside a point list escapes createFilterGroup
        // as a NumberFormatException.
        assertThrows(NumberFormatException.class, () -> config("{\"ToneCurveFilter\": {\"G\": \"(0,0)(x,1)\"}}"));
    }
}
