package org.tordevel.iqkit.util;

import android.support.annotation.Nullable;

import com.squareup.otto.Bus;

import lombok.NonNull;

import org.tordevel.iqkit.http.SimpleHttpRequest;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Helper to do some connectivity-related things. In particular, use-cases
 * where we broadcast a message when the connectivity status
 * changes, and query the IP address (asynchronously).
 * <p/>
 * In the case of a change in the connectivity status, an instance of the
 * {@link ConnectivityChangedEvent} class is emitted in the internal bus.
 * You can listen to these events by calling {@link #getBus()} to get the
 * internal event bus.
 * <p/>
 * When a connection is established, we do an HTTP request via a public
 * HTTP service to get the public IP address.
 */
public class ConnectivityTracker {

    private static final Logger log = LoggerFactory.getLogger(ConnectivityTracker.class);

    private static final String IP2COUNTRY_URL = "http://ip2country.sourceforge.net/ip2c.php?format=JSON";
    private static final String IP_ADDRESS_OBJECT = "ip";


    @NonNull
    private final Bus mBus;

    @Nullable
    private String mIpAddress;

    private boolean mConnected;


    public ConnectivityTracker() {
        // A named Otto bus with the default thread enforcer, so posting and registering must
        // happen on the main thread.
        mBus = new Bus("ConnectivityTracker");
    }


    /**
     * Non-static, so the getters read the tracker's fields when they are called, not when the
     * event was posted.
     */
    public class ConnectivityChangedEvent {

        private ConnectivityChangedEvent() {
            // only instantiate internally
        }

        @NonNull
        public ConnectivityTracker getConnectivityTracker() {
            return ConnectivityTracker.this;
        }

        public boolean isConnected() {
            return mConnected;
        }

        public String getIpAddress() {
            return mIpAddress;
        }
    }


    /**
     * Method to be called whenever the connection's status changes.<br />
     * {@code connected == true} means that a connection is there,
     * {@code connected == false} that none is.
     *
     * @param connected Connection status
     */
    public void notifyConnectivityChanged(boolean connected) {
        // On disconnect the last IP address is kept. The event is posted in both cases before any
        // lookup finishes, so it carries the previous address, possibly null.
        mConnected = connected;

        if (mConnected) {
            log.debug("updating IP address, current value: {}", mIpAddress);

            // The lookup runs on the io scheduler and the result is stored on the main thread; no
            // new event is posted when it arrives.
            getPublicIpAddress().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                ipAddress -> {
                    setIpAddress(ipAddress);
                },
                e -> {
                    log.error("error updating ip address", e);
                });
        }

        // Notify subscribers of this event, including the current IP address.
        mBus.post(new ConnectivityChangedEvent());
    }


    /**
     * Get the public IP address of this device, retrieved from a public
     * web service.
     *
     * @return Device's current public IP address
     */
    private Observable<String> getPublicIpAddress() {

        return Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> subscriber) {

                try {
                    // Each subscription sends a new POST; any failure, including a missing "ip"
                    // field, goes to onError and is only logged.
                    SimpleHttpRequest rq = new SimpleHttpRequest(IP2COUNTRY_URL);

                    JSONObject res = rq.preparePost().sendAndReadJSON();
                    subscriber.onNext(res.getString(IP_ADDRESS_OBJECT));
                    subscriber.onCompleted();

                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }


    @Nullable
    public String getIpAddress() {
        return mIpAddress;
    }

    public void setIpAddress(@Nullable String ipAddress) {
        mIpAddress = ipAddress;
    }

    public boolean isConnected() {
        return mConnected;
    }

    @NonNull
    public Bus getBus() {
        return mBus;
    }
}
