/*
 * Each instance builds a fresh Activity with the parent as its content, plus a temporary folder
 * for slot files whose path goes into the slots system property. slot writes one JSON file there,
 * and inset calls ContainerService.insetView with properties and the slot id, then idles.
 */
package com.telnenor.mobile.plugin.container.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taobao.newxp.common.AlimmContext;
import com.telnenor.mobile.sdk.config.ContainerProperties;
import com.telnenor.mobile.sdk.shell.AlimmContainerView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** The host's part for the tests: an Activity whose parent holds a ListView and a slot view. */
public class TestHost {
    /**
     * Field initialisers run in order, so the views are built with the activity already set up.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final LinearLayout parent = new LinearLayout(activity);
    public final ListView list = new ListView(activity);
    public final AlimmContainerView web = new AlimmContainerView(activity);
    private final File slots;

    public TestHost() throws IOException {
        AlimmContext.getAliContext().init(activity);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.addView(list);
        parent.addView(web);
        activity.setContentView(parent);
        slots = Files.createTempDirectory("slots").toFile();
        // The property is global, so the most recently built TestHost decides which folder slots
        // are read from; a test with two hosts must write its slots through the second.
        System.setProperty("slots", slots.getPath());
    }

    /** Writes a slot file; single quotes in json stand for double ones. */
    public void slot(String id, String json) throws IOException {
        // The file is named after the slot id plus .json; an existing file is overwritten.
        Files.write(new File(slots, id + ".json").toPath(),
                json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    public void inset(String slotId, int listItem) {
        Map<String, Object> params = new HashMap<String, Object>();
        // listItem is the row layout given to the container; most tests pass 0.
        params.put("properties", new ContainerProperties(activity, listItem));
        params.put("slotid", slotId);
        new ContainerService().insetView(parent, activity.getResources(), params);
        idle();
    }

    public static void idle() {
        // Runs only tasks already due; delayed ones need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
