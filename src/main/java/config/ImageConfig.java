package config;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal Image Loader options shared by the screens that load picked images.
 */
public class ImageConfig
{
    /**
     * EXIF orientation is applied, so photos taken sideways show upright.
     */
    public static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().considerExifParams(true).build();
}
