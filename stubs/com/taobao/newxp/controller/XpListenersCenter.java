package com.taobao.newxp.controller;

import android.view.View;

import com.taobao.newxp.Promoter;

import java.util.List;

/**
 * Stand-in for the ad core's listener types.
 */
public class XpListenersCenter {

    public interface ExchangeDataRequestListener {
        void dataReceived(int status, List<Promoter> promoters);
    }

    public interface InitializeListener {
        void onReceived(int count);
    }

    /** Hears each row that the list binds. */
    public interface AdapterListener {
        void onBindView(int position, View view, Promoter promoter);
    }

    /** Hears a click on a row. */
    public interface ListClickListener {
        void onClick(Promoter promoter, View view);
    }
}
