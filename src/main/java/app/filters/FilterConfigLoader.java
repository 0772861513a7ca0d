/*
 * Turns a JSON asset into a chain of GPUImage filters. The constructor stores a Context and an
 * asset name; createFilterGroup reads that asset through readAsset, checks a fixed sequence of
 * top-level keys, builds the matching filter for each key present, applies any listed parameters
 * through constructors or setters, and wraps the collected list in a GPUImageFilterGroup. The
 * helpers parseFloats, parsePoints and toFloatArray turn point strings and JSON arrays into the
 * float and PointF values some filters take. The filter list is instance state kept between calls,
 * and the order inside the group follows the code's key checks, not the key order in the JSON.
 */
package app.filters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import telvalin.camerapose.R;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageWeakPixelInclusionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHalftoneFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNonMaximumSuppressionFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a filter group from a JSON config stored in the assets.
 */
public class FilterConfigLoader {
    /**
     * Used both to open assets (the config and any lookup bitmap) and to read the lookupconfigpath
     * string resource, so it must be non-null before createFilterGroup runs.
     */
    private Context context;
    /**
     * Asset path of the JSON config, passed unchanged to AssetManager.open, so it is relative to
     * the assets root.
     */
    private String configName;

    /**
     * Filters collect here in the order createFilterGroup adds them, and that order becomes the
     * group's order. Because this is a field rather than a local, its contents persist: a second
     * createFilterGroup call on the same loader appends another pass-through filter and the new
     * filters after the first call's filters, and the returned group holds all of them.
     */
    List<GPUImageFilter> filters = new LinkedList<>();

    /**
     * Only stores the arguments; no asset is read until createFilterGroup runs.
     */
    public FilterConfigLoader(Context context, String name) {
        this.context = context;
        this.configName = name;
    }


    /**
     * Converts each string with Float.parseFloat and keeps positions, so ["0","0.5"] gives {0f,
     * 0.5f}. A blank or non-numeric entry throws NumberFormatException, which is unchecked and
     * passes through createFilterGroup's catch blocks to its caller.
     */
    private float[] parseFloats(String[] strings) {
        float[] floats = new float[strings.length];
        int index = 0;
        for (String v : strings) {
            floats[index++] = Float.parseFloat(v);
        }
        return floats;
    }

    /**
     * Reads each element with getDouble and narrows it through BigDecimal.valueOf, so [1, 0.5, -1]
     * becomes {1f, 0.5f, -1f}; an empty array yields an empty float array. An element that cannot
     * be read as a number makes getDouble throw JSONException, which ends the whole config parse
     * in createFilterGroup.
     */
    private float[] toFloatArray(JSONArray jsonArray) throws JSONException {
        float[] floats = new float[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            floats[i] = BigDecimal.valueOf(jsonArray.getDouble(i)).floatValue();
        }
        return floats;
    }

    // Parses points written as "(x,y)(x,y)..."
    private PointF[] parsePoints(String points) {
        // Spaces go first so that ") (" becomes ")(" before the next replacement. Tracing "(0, 0)
        // (0.5,0.6)(1,1)": removing spaces gives "(0,0)(0.5,0.6)(1,1)", turning ")(" into commas
        // gives "(0,0,0.5,0.6,1,1)", dropping the parentheses leaves "0,0,0.5,0.6,1,1", and split
        // yields six values.
        points = points.replace(" ", "");
        points = points.replace(")(", ",");
        points = points.replace("(", "");
        points = points.replace(")", "");
        String[] values = points.split(",");
        float[] floats = parseFloats(values);

        // Values pair up in order as x then y, so the six values above become three points. With
        // an odd count the last value is dropped by integer division: five values give two points.
        // An empty string splits into one empty entry, which makes parseFloats throw.
        PointF[] pointFS = new PointF[floats.length / 2];
        for (int i = 0; i < pointFS.length; i++) {
            pointFS[i] = new PointF(floats[i * 2], floats[i * 2 + 1]);
        }

        return pointFS;
    }

    /**
     * Opens the named asset, reads in.available() bytes with one read call and decodes them as
     * UTF-8. On an IOException, such as a missing asset, it prints the stack trace and returns
     * null; createFilterGroup turns that null into a parse failure.
     */
    private String readAsset(String name) {
        try {
            InputStream in = this.context.getAssets().open(name);
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            in.close();

            return new String(bytes, "UTF-8");
        } catch(IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Keys are tested in a fixed order, and each key adds at most one filter per call, so the
     * JSON's own key order has no effect: {"SepiaFilter":{},
     * "BrightnessFilter":{"brightness":0.2}} gives pass-through, brightness 0.2, then default
     * sepia. A key's presence selects its filter, and top-level keys not tested here are ignored.
     */
    public GPUImageFilterGroup createFilterGroup() {

        // A plain GPUImageFilter is added before anything is parsed, so the group is never empty,
        // even when the config cannot be read.
        GPUImageFilter f = new GPUImageFilter();

        filters.add(f);

        try {
            // If readAsset returns null, the JSONObject constructor fails on the text "null", the
            // JSONException handler prints it, and the group holds only the pass-through filter.
            JSONObject conf = new JSONObject(String.valueOf(this.readAsset(configName)));
            // Numbers are narrowed through BigDecimal.valueOf(double).floatValue(), which uses the
            // double's decimal string form, so 0.2 arrives as 0.2f. When the sub-object lacks its
            // parameter key, the no-argument constructor supplies the library default. If the
            // value is not a JSON object, getJSONObject throws and no later filter is added.
            if (conf.has("BrightnessFilter")) {
                JSONObject bf = conf.getJSONObject("BrightnessFilter");
                if (bf.has("brightness")) {
                    GPUImageBrightnessFilter filter = new GPUImageBrightnessFilter(
                        BigDecimal.valueOf(bf.getDouble("brightness")).floatValue()
                    );
                    filters.add(filter);
                } else {
                    GPUImageBrightnessFilter filter = new GPUImageBrightnessFilter();
                    filters.add(filter);
                }
            }

            // Same present-or-default pattern as brightness, reading the "contrast" key.
            if (conf.has("ContrastFilter")) {
                JSONObject bf = conf.getJSONObject("ContrastFilter");
                if (bf.has("contrast")) {
                    GPUImageContrastFilter filter = new GPUImageContrastFilter(
                        BigDecimal.valueOf(bf.getDouble("contrast")).floatValue()
                    );
                    filters.add(filter);
                } else {
                    GPUImageContrastFilter filter = new GPUImageContrastFilter();
                    filters.add(filter);
                }
            }

            // Presence alone adds this filter and its value is never read, so {} or true both
            // work.
            if (conf.has("ColorInvertFilter")) {
                GPUImageColorInvertFilter filter = new GPUImageColorInvertFilter();
                filters.add(filter);
            }

            // A "hue" number is passed to the constructor; without it the default hue filter is
            // used.
            if (conf.has("HueFilter")) {
                JSONObject hueFilter = conf.getJSONObject("HueFilter");
                if (hueFilter.has("hue")) {
                    GPUImageHueFilter filter = new GPUImageHueFilter(
                        BigDecimal.valueOf(hueFilter.getDouble("hue")).floatValue()
                    );
                    filters.add(filter);
                } else {
                    GPUImageHueFilter filter = new GPUImageHueFilter();
                    filters.add(filter);
                }
            }

            // As with ColorInvertFilter, only the key's presence matters.
            if (conf.has("GrayscaleFilter")) {
                GPUImageGrayscaleFilter filter = new GPUImageGrayscaleFilter();
                filters.add(filter);
            }

            // The optional "intensity" number is passed to the constructor.
            if (conf.has("SepiaFilter")) {
                JSONObject sepiaFilter = conf.getJSONObject("SepiaFilter");
                if (sepiaFilter.has("intensity")) {
                    GPUImageSepiaFilter filter = new GPUImageSepiaFilter(
                        BigDecimal.valueOf(sepiaFilter.getDouble("intensity")).floatValue()
                    );
                    filters.add(filter);
                } else {
                    GPUImageSepiaFilter filter = new GPUImageSepiaFilter();
                    filters.add(filter);
                }
            }

            // The optional "sharpness" number is passed to the constructor.
            if (conf.has("SharpenFilter")) {
                JSONObject filterJson = conf.getJSONObject("SharpenFilter");
                if (filterJson.has("sharpness")) {
                    GPUImageSharpenFilter filter = new GPUImageSharpenFilter(
                        BigDecimal.valueOf(filterJson.getDouble("sharpness")).floatValue()
                    );
                    filters.add(filter);
                } else {
                    GPUImageSharpenFilter filter = new GPUImageSharpenFilter();
                    filters.add(filter);
                }
            }

            // Unlike the blocks above, this filter is created with defaults first, and each key
            // present overrides one setting, so any subset of keys may be given. The
            // "convolutionKernel" array is passed as converted, with no length check here, and
            // "size" is applied through setLineSize.
            if (conf.has("3x3ConvolutionFilter")) {
                JSONObject convolutionFilter = conf.getJSONObject("3x3ConvolutionFilter");
                GPUImage3x3ConvolutionFilter filter = new GPUImage3x3ConvolutionFilter();

                if (convolutionFilter.has("convolutionKernel")) {
                    filter.setConvolutionKernel(
                        toFloatArray(convolutionFilter.getJSONArray("convolutionKernel"))
                    );
                }
                if (convolutionFilter.has("texelWidth")) {
                    filter.setTexelWidth(
                        BigDecimal.valueOf(convolutionFilter.getDouble("texelWidth")).floatValue()
                    );
                }
                if (convolutionFilter.has("texelHeight")) {
                    filter.setTexelHeight(
                        BigDecimal.valueOf(convolutionFilter.getDouble("texelHeight")).floatValue()
                    );
                }
                if (convolutionFilter.has("size")) {
                    filter.setLineSize(
                        BigDecimal.valueOf(convolutionFilter.getDouble("size")).floatValue()
                    );
                }

                filters.add(filter);
            }

            // The variable is named sepiaFilter, but it holds the "SaturationFilter" object, and
            // "saturation" is the key read.
            if (conf.has("SaturationFilter")) {
                JSONObject sepiaFilter = conf.getJSONObject("SaturationFilter");
                if (sepiaFilter.has("saturation")) {
                    GPUImageSaturationFilter filter = new GPUImageSaturationFilter(
                        BigDecimal.valueOf(sepiaFilter.getDouble("saturation")).floatValue()
                    );
                    filters.add(filter);
                } else {
                    GPUImageSaturationFilter filter = new GPUImageSaturationFilter();
                    filters.add(filter);
                }
            }

            // Each channel key is optional and applied on its own, so {"red":1.2} changes only red
            // and leaves blue and green at the filter's defaults.
            if (conf.has("RGBFilter")) {
                JSONObject rgbFilter = conf.getJSONObject("RGBFilter");
                GPUImageRGBFilter filter = new GPUImageRGBFilter();

                if (rgbFilter.has("red")) {
                    filter.setRed(
                        BigDecimal.valueOf(rgbFilter.getDouble("red")).floatValue()
                    );
                }
                if (rgbFilter.has("blue")) {
                    filter.setBlue(
                        BigDecimal.valueOf(rgbFilter.getDouble("blue")).floatValue()
                    );
                }
                if (rgbFilter.has("green")) {
                    filter.setGreen(
                        BigDecimal.valueOf(rgbFilter.getDouble("green")).floatValue()
                    );
                }

                filters.add(filter);
            }

            // The optional "pixel" number is set on a default-constructed filter.
            if (conf.has("PixelationFilter")) {
                JSONObject filterParam = conf.getJSONObject("PixelationFilter");
                GPUImagePixelationFilter filter = new GPUImagePixelationFilter();

                if (filterParam.has("pixel")) {
                    filter.setPixel(
                        BigDecimal.valueOf(filterParam.getDouble("pixel")).floatValue()
                    );
                }

                filters.add(filter);
            }

            // Only "distanceNormalizationFactor" is read; other keys in the object are ignored.
            if (conf.has("BilateralFilter")) {
                JSONObject filterParam = conf.getJSONObject("BilateralFilter");
                GPUImageBilateralFilter filter = new GPUImageBilateralFilter();
                if (filterParam.has("distanceNormalizationFactor")) {
                    filter.setDistanceNormalizationFactor(
                        BigDecimal.valueOf(
                            filterParam.getDouble("distanceNormalizationFactor")
                        ).floatValue()
                    );
                }

                filters.add(filter);
            }

            // Only "fractionalWidthOfAPixel" is read and set on a default filter.
            if (conf.has("HalftoneFilter")) {
                JSONObject filterParam = conf.getJSONObject("HalftoneFilter");
                GPUImageHalftoneFilter filter = new GPUImageHalftoneFilter();
                if (filterParam.has("fractionalWidthOfAPixel")) {
                    filter.setFractionalWidthOfAPixel(
                        BigDecimal.valueOf(
                            filterParam.getDouble("fractionalWidthOfAPixel")
                        ).floatValue()
                    );
                }

                filters.add(filter);
            }

            // Each of the three keys must hold a JSON array of numbers, converted by toFloatArray;
            // the shadows key must be spelled "showdows", matching the setter name, and any other
            // spelling is ignored.
            if (conf.has("ColorBalanceFilter")) {

                JSONObject filterParam = conf.getJSONObject("ColorBalanceFilter");
                GPUImageColorBalanceFilter filter = new GPUImageColorBalanceFilter();

                if (filterParam.has("showdows")) {
                    filter.setShowdows(
                        toFloatArray(
                            filterParam.getJSONArray("showdows")
                        )
                    );
                }

                if (filterParam.has("midtones")) {
                    filter.setMidtones(
                        toFloatArray(
                            filterParam.getJSONArray("midtones")
                        )
                    );
                }

                if (filterParam.has("highlights")) {
                    filter.setHighlights(
                        toFloatArray(
                            filterParam.getJSONArray("highlights")
                        )
                    );
                }

                filters.add(filter);
            }


            // A color is set only when all three of its channel keys are present: given firstRed
            // and firstGreen but no firstBlue, the first color keeps the library default. The
            // three values form a {red, green, blue} array, and the second color follows the same
            // rule on its own.
            if (conf.has("FalseColorFilter")) {
                JSONObject filterParam = conf.getJSONObject("FalseColorFilter");
                GPUImageFalseColorFilter filter = new GPUImageFalseColorFilter();

                if (
                    filterParam.has("firstRed")
                    && filterParam.has("firstGreen")
                    && filterParam.has("firstBlue")
                ) {
                    float[] firstColor = new float[] {
                        BigDecimal.valueOf(filterParam.getDouble("firstRed")).floatValue(),
                        BigDecimal.valueOf(filterParam.getDouble("firstGreen")).floatValue(),
                        BigDecimal.valueOf(filterParam.getDouble("firstBlue")).floatValue()
                    };

                    filter.setFirstColor(firstColor);
                }

                if (
                    filterParam.has("secondRed")
                    && filterParam.has("secondGreen")
                    && filterParam.has("secondBlue")
                ) {
                    float[] secondColor = new float[] {
                        BigDecimal.valueOf(filterParam.getDouble("secondRed")).floatValue(),
                        BigDecimal.valueOf(filterParam.getDouble("secondGreen")).floatValue(),
                        BigDecimal.valueOf(filterParam.getDouble("secondBlue")).floatValue()
                    };

                    filter.setSecondColor(secondColor);
                }

                filters.add(filter);

            }


            // Presence alone adds this filter; its value is not read.
            if (conf.has("WeakPixelInclusionFilter")) {
                GPUImageWeakPixelInclusionFilter filter = new GPUImageWeakPixelInclusionFilter();
                filters.add(filter);
            }


            // The center needs both PointFx and PointFy; with only one, the default center stays.
            // "radius" and "angle" are applied independently of the center and of each other.
            if (conf.has("SwirlFilter")) {
                JSONObject filterParam = conf.getJSONObject("SwirlFilter");
                GPUImageSwirlFilter filter = new GPUImageSwirlFilter();

                if (
                    filterParam.has("PointFx")
                    && filterParam.has("PointFy")
                ) {
                    filter.setCenter(new PointF(
                        BigDecimal.valueOf(filterParam.getDouble("PointFx")).floatValue(),
                        BigDecimal.valueOf(filterParam.getDouble("PointFy")).floatValue()
                    ));
                }

                if (filterParam.has("radius")) {
                    filter.setRadius(
                        BigDecimal.valueOf(filterParam.getDouble("radius")).floatValue()
                    );
                }

                if (filterParam.has("angle")) {
                    filter.setAngle(
                        BigDecimal.valueOf(filterParam.getDouble("angle")).floatValue()
                    );
                }

                filters.add(filter);
            }



            // Uses the same center rule as SwirlFilter, plus optional "radius" and
            // "refractiveIndex".
            if (conf.has("SphereRefractionFilter")) {
                JSONObject filterParam = conf.getJSONObject("SphereRefractionFilter");
                GPUImageSphereRefractionFilter filter = new GPUImageSphereRefractionFilter();

                if (
                    filterParam.has("PointFx")
                        && filterParam.has("PointFy")
                        ) {
                    filter.setCenter(new PointF(
                        BigDecimal.valueOf(filterParam.getDouble("PointFx")).floatValue(),
                        BigDecimal.valueOf(filterParam.getDouble("PointFy")).floatValue()
                    ));
                }

                if (filterParam.has("radius")) {
                    filter.setRadius(
                        BigDecimal.valueOf(filterParam.getDouble("radius")).floatValue()
                    );
                }

                if (filterParam.has("refractiveIndex")) {
                    filter.setRefractiveIndex(
                        BigDecimal.valueOf(filterParam.getDouble("refractiveIndex")).floatValue()
                    );
                }

                filters.add(filter);
            }



            // Reads the same keys as SphereRefractionFilter: PointFx and PointFy together, radius
            // and refractiveIndex.
            if (conf.has("GlassSphereFilter")) {
                JSONObject filterParam = conf.getJSONObject("GlassSphereFilter");
                GPUImageGlassSphereFilter filter = new GPUImageGlassSphereFilter();

                if (
                    filterParam.has("PointFx")
                        && filterParam.has("PointFy")
                        ) {
                    filter.setCenter(new PointF(
                        BigDecimal.valueOf(filterParam.getDouble("PointFx")).floatValue(),
                        BigDecimal.valueOf(filterParam.getDouble("PointFy")).floatValue()
                    ));
                }

                if (filterParam.has("radius")) {
                    filter.setRadius(
                        BigDecimal.valueOf(filterParam.getDouble("radius")).floatValue()
                    );
                }

                if (filterParam.has("refractiveIndex")) {
                    filter.setRefractiveIndex(
                        BigDecimal.valueOf(filterParam.getDouble("refractiveIndex")).floatValue()
                    );
                }

                filters.add(filter);
            }


            // Presence alone adds this filter; its value is not read.
            if (conf.has("NonMaximumSuppressionFilter")) {
                GPUImageNonMaximumSuppressionFilter filter = new GPUImageNonMaximumSuppressionFilter();
                filters.add(filter);
            }

            // Both branches construct the filter with no arguments, so only the key's presence
            // matters here, although its value must still be a JSON object for getJSONObject to
            // succeed.
            if (conf.has("LaplacianFilter")) {
                JSONObject filterParam = conf.getJSONObject("LaplacianFilter");
                GPUImageLaplacianFilter filter;
                if (filterParam.has("ConvolutionKernel")) {
                    filter = new GPUImageLaplacianFilter();
                } else {
                    filter = new GPUImageLaplacianFilter();
                }
                filters.add(filter);
            }

            // Same center rule as the other distortion filters, with optional "radius" and
            // "scale".
            if (conf.has("BulgeDistortionFilter")) {
                JSONObject filterParam = conf.getJSONObject("BulgeDistortionFilter");
                GPUImageBulgeDistortionFilter filter = new GPUImageBulgeDistortionFilter();

                if (
                    filterParam.has("PointFx")
                        && filterParam.has("PointFy")
                        ) {
                    filter.setCenter(new PointF(
                        BigDecimal.valueOf(filterParam.getDouble("PointFx")).floatValue(),
                        BigDecimal.valueOf(filterParam.getDouble("PointFy")).floatValue()
                    ));
                }

                if (filterParam.has("radius")) {
                    filter.setRadius(
                        BigDecimal.valueOf(filterParam.getDouble("radius")).floatValue()
                    );
                }

                if (filterParam.has("scale")) {
                    filter.setScale(
                        BigDecimal.valueOf(filterParam.getDouble("scale")).floatValue()
                    );
                }

                filters.add(filter);
            }

            // Presence alone adds this filter with its defaults.
            if (conf.has("SmoothToonFilter")) {
                GPUImageSmoothToonFilter filter = new GPUImageSmoothToonFilter();
                filters.add(filter);
            }



            // Both keys are optional. "quantizationLevels" is passed as a float, so 10 arrives as
            // 10f.
            if (conf.has("ToonFilter")) {
                JSONObject filterParam = conf.getJSONObject("ToonFilter");
                GPUImageToonFilter filter = new GPUImageToonFilter();

                if (filterParam.has("threshold")) {
                    filter.setThreshold(
                        BigDecimal.valueOf(filterParam.getDouble("threshold")).floatValue()
                    );
                }

                if (filterParam.has("quantizationLevels")) {
                    filter.setQuantizationLevels(
                        BigDecimal.valueOf(filterParam.getDouble("quantizationLevels")).floatValue()
                    );
                }

                filters.add(filter);
            }


            // The radius is converted with intValue, which drops the fraction toward zero: 2.9
            // becomes 2 and -1.5 becomes -1. Without "radius", the no-argument constructor's
            // default applies.
            if (conf.has("RGBDilationFilter")) {
                JSONObject filterParam = conf.getJSONObject("RGBDilationFilter");
                GPUImageRGBDilationFilter filter;

                if (filterParam.has("radius")) {
                    filter = new GPUImageRGBDilationFilter(
                        BigDecimal.valueOf(filterParam.getDouble("radius")).intValue()
                    );
                } else {
                    filter = new GPUImageRGBDilationFilter();
                }

                filters.add(filter);
            }

            // The radius uses the same truncation, 3.7 becoming 3, but is applied through
            // setRadius on a default-constructed filter instead of the constructor.
            if (conf.has("KuwaharaFilter")) {
                JSONObject filterParam = conf.getJSONObject("KuwaharaFilter");
                GPUImageKuwaharaFilter filter = new GPUImageKuwaharaFilter();
                if (filterParam.has("radius")) {
                    filter.setRadius(
                        BigDecimal.valueOf(filterParam.getDouble("radius")).intValue()
                    );
                }

                filters.add(filter);
            }


            // Same radius handling as RGBDilationFilter: truncated to an int for the constructor,
            // or the default constructor when absent.
            if (conf.has("DilationFilter")) {
                JSONObject filterParam = conf.getJSONObject("DilationFilter");
                GPUImageDilationFilter filter;

                if (filterParam.has("radius")) {
                    filter = new GPUImageDilationFilter(
                        BigDecimal.valueOf(filterParam.getDouble("radius")).intValue()
                    );
                } else {
                    filter = new GPUImageDilationFilter();
                }

                filters.add(filter);
            }


            // Same pattern again: "radius" is truncated to an int and passed to the constructor,
            // otherwise the defaults are used.
            if (conf.has("BoxBlurFilter")) {
                JSONObject filterParam = conf.getJSONObject("BoxBlurFilter");
                GPUImageBoxBlurFilter filter;

                if (filterParam.has("radius")) {
                    filter = new GPUImageBoxBlurFilter(
                        BigDecimal.valueOf(filterParam.getDouble("radius")).intValue()
                    );
                } else {
                    filter = new GPUImageBoxBlurFilter();
                }

                filters.add(filter);
            }


            // "crossHatchSpacing" and "lineWidth" are optional and set independently.
            if (conf.has("CrosshatchFilter")) {
                JSONObject filterParam = conf.getJSONObject("CrosshatchFilter");
                GPUImageCrosshatchFilter filter = new GPUImageCrosshatchFilter();

                if (filterParam.has("crossHatchSpacing")) {
                    filter.setCrossHatchSpacing(
                        BigDecimal.valueOf(filterParam.getDouble("crossHatchSpacing"))
                            .floatValue()
                    );
                }

                if (filterParam.has("lineWidth")) {
                    filter.setLineWidth(
                            BigDecimal.valueOf(filterParam.getDouble("lineWidth")).floatValue()
                    );
                }

                filters.add(filter);
            }

            // The optional "blurSize" is the only parameter read.
            if (conf.has("GaussianBlurFilter")) {
                JSONObject filterParam = conf.getJSONObject("GaussianBlurFilter");
                GPUImageGaussianBlurFilter filter = new GPUImageGaussianBlurFilter();

                if (filterParam.has("blurSize")) {
                    filter.setBlurSize(
                        BigDecimal.valueOf(filterParam.getDouble("blurSize"))
                                .floatValue()
                    );
                }

                filters.add(filter);
            }

            // "temperature" and "tint" are optional and each overrides one default.
            if (conf.has("WhiteBalanceFilter")) {
                JSONObject filterParam = conf.getJSONObject("WhiteBalanceFilter");
                GPUImageWhiteBalanceFilter filter = new GPUImageWhiteBalanceFilter();
                if (filterParam.has("temperature")) {
                    filter.setTemperature(
                        BigDecimal.valueOf(filterParam.getDouble("temperature"))
                                .floatValue()
                    );
                }
                if (filterParam.has("tint")) {
                    filter.setTint(
                        BigDecimal.valueOf(filterParam.getDouble("tint"))
                                .floatValue()
                    );
                }

                filters.add(filter);
            }


            // Each value must be a string in the parsePoints format: "Rgb": "(0,0)(0.5,0.6)(1,1)"
            // sets three composite control points. Keys are case-sensitive ("Rgb", "R", "G", "B").
            // A malformed number throws NumberFormatException out of this method rather than being
            // caught like JSON errors.
            if (conf.has("ToneCurveFilter")) {
                JSONObject filterParam = conf.getJSONObject("ToneCurveFilter");
                GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
                if (filterParam.has("Rgb")) {
                    filter.setRgbCompositeControlPoints(parsePoints(
                        filterParam.getString("Rgb")
                    ));
                }

                if (filterParam.has("R")) {
                    filter.setRedControlPoints(parsePoints(
                        filterParam.getString("R")
                    ));
                }

                if (filterParam.has("G")) {
                    filter.setGreenControlPoints(parsePoints(
                        filterParam.getString("G")
                    ));
                }

                if (filterParam.has("B")) {
                    filter.setBlueControlPoints(parsePoints(
                        filterParam.getString("B")
                    ));
                }

                filters.add(filter);
            }


            // "intensity" is applied first. For "bitmap":"warm.png" the asset opened is the
            // lookupconfigpath string resource, then "/", then warm.png. A missing file throws
            // IOException, caught below, so neither this filter nor any later one is added.
            if (conf.has("LookupFilter")) {
                JSONObject filterParam = conf.getJSONObject("LookupFilter");
                GPUImageLookupFilter filter = new GPUImageLookupFilter();

                if (filterParam.has("intensity")) {
                    filter.setIntensity(
                        BigDecimal.valueOf(filterParam.getDouble("intensity"))
                                .floatValue()
                    );
                }

                if (filterParam.has("bitmap")) {
                    String map = filterParam.getString("bitmap");
                    InputStream is = context.getAssets().open(context.getString(R.string.lookupconfigpath) + "/" + map);
                    // BitmapFactory.decodeStream returns null for data it cannot decode, and that
                    // null is passed to setBitmap unchanged.
                    filter.setBitmap(BitmapFactory.decodeStream(is));
                    // The stream is closed only after decoding, because decodeStream reads from it
                    // while open.
                    is.close();
                }

                filters.add(filter);
            }

            // BeautyFilter belongs to this package rather than GPUImage. Its two optional levels
            // are passed as floats to their setters.
            if (conf.has("BeautyFilter")) {
                JSONObject filterParam = conf.getJSONObject("BeautyFilter");
                BeautyFilter filter = new BeautyFilter();
                if (filterParam.has("beautyLevel")) {
                    filter.setBeautyLevel(
                        BigDecimal.valueOf(filterParam.getDouble("beautyLevel"))
                            .floatValue()
                    );
                }

                if (filterParam.has("brightLevel")) {
                    filter.setBrightLevel(
                        BigDecimal.valueOf(filterParam.getDouble("brightLevel"))
                            .floatValue()
                    );
                }

                filters.add(filter);
            }

        } catch (JSONException e) {
            // A JSONException from a malformed config, a wrong value type or readAsset's null ends
            // parsing at the failing key. Filters added before that point stay in the list and
            // reach the group.
            e.printStackTrace();
        } catch (IOException e) {
            // In this block only the lookup bitmap can raise IOException, since readAsset catches
            // its own; filters added before it are kept.
            e.printStackTrace();
        }

        // Wraps the filters list as it stands at this point: at least the pass-through filter,
        // followed by whatever filters were built, in code order.
        GPUImageFilterGroup group = new GPUImageFilterGroup(filters);

        return group;
    }
}
