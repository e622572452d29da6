package com.taobao.newxp.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.munion.base.Log;
import com.taobao.newxp.Promoter;
import com.taobao.newxp.UFPModule;
import com.taobao.newxp.net.MMEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad exchange. A slot is answered from the file {@code <slotid>.json} in the
 * folder that the system property "slots" names (default stubs/slots):
 * {"module": "UMENG" or "WAP", "landingUrl": "...", "pages": [[{"promoter": id, "title": ...,
 * "text": ..., "display_type": 0}, ...], ...]}. A request answers the first page, or the next one
 * once pagination is set: status 1 with a fresh list, or 0 for an unknown slot or past the last
 * page. Answers come on the main thread.
 */
public class ExchangeDataService {
    public boolean show_progress_wheel;
    public boolean pagination;
    public XpListenersCenter.InitializeListener initializeListener;

    private final String slotId;
    private final MMEntity entity = new MMEntity();
    private PreloadData preloadData;
    private int page = -1;

    public ExchangeDataService(String slotId) {
        this.slotId = slotId;
    }

    public MMEntity getEntity() {
        return entity;
    }

    public PreloadData getPreloadData() {
        return preloadData;
    }

    /** The flag is the host's cache hint; this stand-in always reads the slot file. */
    public void requestDataAsyn(Context context, XpListenersCenter.ExchangeDataRequestListener listener,
            boolean cache) {
        requestDataAsyn(context, listener);
    }

    public void requestDataAsyn(Context context, XpListenersCenter.ExchangeDataRequestListener listener) {
        page = pagination ? page + 1 : 0;
        answer(listener, readPage(page));
    }

    /** Reads the first page into getPreloadData(), which stays null when nothing came. */
    public void preload(Context context, XpListenersCenter.ExchangeDataRequestListener listener) {
        List<Promoter> promoters = readPage(0);
        if (promoters != null) {
            preloadData = new PreloadData(promoters);
        }
        answer(listener, promoters);
    }

    public void reportImpression(Promoter... promoters) {
        for (Promoter p : promoters) {
            Log.i("impression " + slotId + " " + p.promoter);
        }
    }

    private void answer(final XpListenersCenter.ExchangeDataRequestListener listener,
            final List<Promoter> promoters) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.dataReceived(promoters == null ? 0 : 1, promoters);
            }
        });
    }

    private List<Promoter> readPage(int index) {
        File file = new File(System.getProperty("slots", "stubs/slots"), slotId + ".json");
        try {
            JSONObject slot = new JSONObject(new String(Files.readAllBytes(file.toPath()),
                    StandardCharsets.UTF_8));
            entity.module = UFPModule.valueOf(slot.getString("module"));
            entity.landingUrl = slot.optString("landingUrl", null);
            JSONArray pages = slot.optJSONArray("pages");
            List<Promoter> promoters = new ArrayList<Promoter>();
            if (pages == null || index >= pages.length()) {
                // A slot without pages answers its first request with no promoters.
                return index == 0 ? promoters : null;
            }
            JSONArray items = pages.getJSONArray(index);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                Promoter p = new Promoter();
                p.promoter = item.getString("promoter");
                p.title = item.optString("title");
                p.text = item.optString("text");
                p.display_type = item.optInt("display_type");
                promoters.add(p);
            }
            return promoters;
        } catch (Exception e) {
            Log.e("slot " + slotId + ": " + e);
            return null;
        }
    }
}
