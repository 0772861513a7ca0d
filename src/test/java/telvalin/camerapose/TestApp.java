package telvalin.camerapose;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import android.os.Environment;

import androidx.core.content.FileProvider;

import org.robolectric.util.ReflectionHelpers;

import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;

import api.AppConfig;
import appdata.AppConstants;
import configserver.ConfigServer;
import telvalin.camerapose.btoka.AdActivity;
import telvalin.camerapose.btoka.AppUtils;

/** The ad config for tests: the config stand-in served on loopback, or its JSON loaded directly. */
public class TestApp {

    private static HttpServer server;

    /** Serves stubs/configserver/config.json on a free loopback port and points native-lib's URL at it. */
    public static void serveConfig() {
        try {
            if (server == null) {
                server = ConfigServer.start(0, ConfigServer.CONFIG_FILE);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        System.setProperty("config.server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** The stand-in's JSON, for a test to change before loadConfig(json). */
    public static JsonObject json() {
        try (FileReader reader = new FileReader(ConfigServer.CONFIG_FILE)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void loadConfig() {
        loadConfig(json());
    }

    /**
     * Resets AdActivity's static ad state (id lists, indexes, counter, loaded interstitial), then
     * sets the config, links and ids as a successful fetch does.
     */
    public static void loadConfig(JsonObject json) {
        resetAds();
        AdActivity.config = new Gson().fromJson(json, AppConfig.class);
        AppUtils.developerStoreLink = AdActivity.config.getAc_link();
        AppUtils.privacyPolicyUrl = AdActivity.config.getPrivacy_link();
        AdActivity.loadAdIds();
    }

    /** Clears AdActivity's static ad state: config, id lists, indexes, counter, loaded interstitial. */
    public static void resetAds() {
        try {
            for (Field field : AdActivity.class.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    if (field.getType() == int.class) {
                        field.setInt(null, 0);
                    } else if (List.class.isAssignableFrom(field.getType())) {
                        ((List<?>) field.get(null)).clear();
                    } else {
                        field.set(null, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each test has a new external storage: points the app's folder at it, and clears the roots
     * that FileProvider keeps in a static cache.
     */
    public static void resetStorage() {
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        AppConstants.baseDir = Environment.getExternalStorageDirectory().getPath();
    }
}
