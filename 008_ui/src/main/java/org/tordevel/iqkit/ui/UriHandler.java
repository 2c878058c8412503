/*
 * Turns a URI in the "tordevel" scheme into a list of Intents to start. getInstructions reads the
 * authority and then the path segments as alternating method/parameter pairs, URL-decoding each
 * parameter. handle then switches on each method name and asks MainActivity or WebActivity for a
 * matching Intent. Unknown methods are logged and skipped, and a URI with any other scheme gives
 * an empty list. The class keeps no state between calls.
 */
package org.tordevel.iqkit.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.ui.web.WebActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UriHandler {

    private static final Logger log = LoggerFactory.getLogger(UriHandler.class);
    private static final String SCHEME = "tordevel";
    private static final String UTF_8 = "UTF-8";

    /**
     * Holds one method/parameter pair taken from the URI; the parameter is already decoded.
     */
    private static class Instruction {
        private String mMethod;
        private String mParam;
        Instruction(String method, String param) {
            this.mMethod = method;
            this.mParam = param;
        }
        public String getMethod() { return mMethod; }
        public String getParam() { return mParam; }
    }

    @Inject
    public UriHandler() {}

    @NonNull
    public Iterable<Intent> handle(@NonNull Context context, @NonNull Uri uri) {
        if (context == null) throw new NullPointerException("context");
        if (uri == null) throw new NullPointerException("uri");
        List<Intent> intents = new ArrayList<>();

        // Scheme mismatch leaves the list empty rather than failing, so callers can pass any URI.
        if (SCHEME.equalsIgnoreCase(uri.getScheme())) {
            for (Instruction instruction : getInstructions(uri)) {
                String query = instruction.getParam();
                // "iq" and "url" share a case and both become a plain search with the parameter as
                // the query text.
                switch (instruction.getMethod()) {
                    case "iq":
                    case "url":
                        intents.add(handleSearch(context, query));
                        break;
                    case "iqmusic":
                        intents.add(handleMusicSearch(context, query));
                        break;
                    case "wallet_add":
                        intents.add(handleWalletAdd(context, query));
                        break;
                    case "fullscreen":
                        intents.add(handleFullscreenUrl(context, query));
                        break;
                    default:
                        log.debug("unsupported tordevel method: {}", instruction.getMethod());
                        break;
                }
            }
        }

        return intents;
    }

    @NonNull
    private static List<Instruction> getInstructions(@NonNull Uri uri) {
        if (uri == null) throw new NullPointerException("uri");
        List<Instruction> instructions = new ArrayList<>();
        // A URI with only an authority and no path produces no instructions at all.
        if (uri.getPath().length() < 1) {
            return instructions;
        }
        // The encoded path is split, not the decoded one, so a %2F inside a parameter stays within
        // its segment and is only turned into "/" by decodeParam.
        String query = uri.getEncodedPath().substring(1);
        List<String> parts = new ArrayList<>(Arrays.asList(query.split("/")));
        // The authority is the first method name, which is why it goes to the front before
        // pairing.
        parts.add(0, uri.getAuthority());
        log.debug("parts: {}", parts);
        // Steps by two and stops when no value follows, so with an odd count the last method is
        // dropped: [iq, shoes, url] gives only (iq, shoes).
        for (int i = 0; i+1 < parts.size(); i = i + 2) {
            Instruction instruction = new Instruction(parts.get(i), decodeParam(parts.get(i+1)));
            instructions.add(instruction);
            log.debug("url instruction: {} {}", instruction.getMethod(), instruction.getParam());
        }
        return instructions;
    }

    /**
     * Decodes a URL encoded query segment. This is required not only for correct reading of non US-ASCII chars,
     * but also to decode encoded slashes inside a segment.
     */
    private static String decodeParam(String param) {
        try {
            // URLDecoder also turns "+" into a space, following form encoding.
            param = URLDecoder.decode(param, UTF_8);
        } catch (UnsupportedEncodingException e) {
            log.error("charset problem for string {} {}", param, e.getMessage());
            return null;
        } catch (IllegalArgumentException e) {
            log.error("malformed escape in string {} {}", param, e.getMessage());
            return param;
        }
        return param;
    }

    @Nullable
    private Intent handleWalletAdd(Context context, String query) {
        try {
            // The parameter must be a plain decimal int; "12a" or an out-of-range value makes this
            // method return null.
            int couponId = Integer.parseInt(query);
            return MainActivity.getAddCouponIntent(context, couponId);
        } catch (NumberFormatException e) {
            log.error("Failed to parse as number {} {}", query, e.getMessage());
            return null;
        }
    }

    @Nullable
    private Intent handleFullscreenUrl(Context context, String query) {
        // The decoded parameter is parsed again as a URI and opened in WebActivity.
        return WebActivity.getIntent(context, null, Uri.parse(query));
    }

    @Nullable
    private Intent handleMusicSearch(Context context, String query) {
        return MainActivity.getMusicSearchIntent(context, query);
    }

    @Nullable
    private Intent handleSearch(Context context, String query) {
        return MainActivity.getSearchIntent(context, query);
    }

}
