/*
 * OkHttp interceptor that decorates requests bound for the configured server and passes all other
 * requests through untouched. For a matching request, headers() builds the IQ-* header set from
 * configuration, device identity, last known location, user metadata, a random nonce and the
 * current time. It then signs the request with HMAC-SHA256 into IQ-APP-TOKEN via signRequest and
 * signString. The signature covers the alphabetically sorted headers, the path plus query, and the
 * parsed POST body parameters. After the headers are added, a JSON body posted to /log/events is
 * re-encoded as form-url-encoded, so the token is computed over the original JSON body, not the
 * one sent.
 */
package org.tordevel.iqkit.api;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.security.Key;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;
import javax.mail.BodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import okio.Buffer;

import org.tordevel.iqkit.IQKit;
import org.tordevel.iqkit.IQKitConfiguration;
import org.tordevel.iqkit.model.EventList;
import org.tordevel.iqkit.util.AppIdentity;
import org.tordevel.iqkit.util.LocationUtils;
import org.tordevel.iqkit.util.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.mime.FormUrlEncodedTypedOutput;

public class ApiRequestInterceptor implements Interceptor
{
    private static final Logger log = LoggerFactory.getLogger(ApiRequestInterceptor.class);

    /**
     * When a request carries this header with a non-empty value, headers() leaves out
     * IQ-API-VERSION; TordevelService.versionCheck sets it to "true".
     */
    static final String VERSION_CHECK_HEADER = "Version-Check";

    private final Gson mGson;
    private final Locale mLocale;
    private final LocationManager mLocationManager;
    private final AppIdentity mAppIdentity;
    /**
     * mSrand supplies a 64-bit seed for mRand every ten nonce characters, and mRand draws the
     * characters themselves.
     */
    private final SecureRandom mSrand = new SecureRandom();
    private final Random mRand = new Random();
    private static final int NONCE_LENGTH = 16;
    private final DateTimeFormatter mDateTimeFormatter;

    @Inject public ApiRequestInterceptor(
            Context context,
            LocationManager locationManager,
            AppIdentity appIdentity,
            Gson gson)
    {
        // The locale is read once, here, so IQ-LOCALE keeps the value from construction time even
        // if the device locale changes later.
        mLocale = context.getResources().getConfiguration().locale;
        // Formats IQ-ISO-DATE as an ISO ordinal date (year plus day of year) with time and zone
        // offset but no milliseconds.
        mDateTimeFormatter = ISODateTimeFormat.ordinalDateTimeNoMillis();
        mLocationManager = locationManager;
        mAppIdentity = appIdentity;
        mGson = gson;
    }

    @Override
    public Response intercept(Chain chain) throws IOException
    {
        Request original = chain.request();

        boolean isIqRequest = isTordevelApiRequest(original);
        if (isIqRequest)
        {
            // Headers and the body are applied through a builder and the result replaces original,
            // so chain.proceed sends either the modified copy or the untouched request.
            Request.Builder request = original.newBuilder();

            Map<String, String> headers = headers(original);
            for (String k : headers.keySet())
            {
                // addHeader appends rather than replaces, so any header already on the request,
                // including Version-Check, is kept alongside the IQ-* ones.
                request.addHeader(k, headers.get(k));
            }

            Object body = convertBody(original);
            if (body != null)
            {
                // The serializer may return null for a body it cannot handle; the JSON body is
                // then sent unchanged.
                FormUrlEncodedTypedOutput to = URLEncodedFormBodySerializer.serialize(body);
                if (to != null)
                {
                    log.debug("converting body to form url encoded format");

                    MediaType contentType = MediaType.parse("application/x-www-form-urlencoded");
                    ByteArrayOutputStream os = new ByteArrayOutputStream((int) original.body().contentLength());
                    to.writeTo(os);
                    String bodyStr = os.toString("UTF-8");

                    RequestBody rb = RequestBody.create(contentType, bodyStr);
                    // post() replaces both the method and the body, so the request goes out as a
                    // POST with the form-encoded string.
                    request.post(rb);
                }
            }

            original = request.build();
        }

        return chain.proceed(original);
    }

    /**
     * Returns an EventList only when the body is JSON and the path is exactly /log/events; every
     * other request yields null and keeps its body.
     */
    private Object convertBody(Request request)
    {
        Object out = null;
        RequestBody body = request.body();
        if (body != null && body.contentType().toString().contains("application/json"))
        {
            log.debug("path: {}", request.url().getPath());

            String bodyString = bodyToString(request.body());
            if (request.url().getPath().equals("/log/events"))
            {
                out = mGson.fromJson(bodyString, EventList.class);
            }
        }
        return out;
    }

    /**
     * A plain string prefix test against the configured server URL; the request's path is not
     * examined.
     */
    private boolean isTordevelApiRequest(Request request)
    {
        return request.urlString().startsWith(getConfiguration().getServerUrl());
    }

    private IQKitConfiguration getConfiguration()
    {
        return IQKit.getInstance().getConfiguration();
    }

    private Map<String, String> headers(Request request)
    {
        Map<String, String> out = new HashMap<>();

        // May be null when no provider has a last known fix; IQ-LAT and IQ-LONG are then omitted
        // rather than sent blank.
        Location location = LocationUtils.mostRecentLastKnownLocation(mLocationManager);

        IQKit iqKit = IQKit.getInstance();

        DateTime now = DateTime.now();
        // A new 16-character nonce and timestamp are generated for every request, so two identical
        // requests still get different tokens.
        String nonce = csRandomAlphaNumericString(NONCE_LENGTH);

        if (StringUtils.isNullOrEmpty(request.header(VERSION_CHECK_HEADER)))
        {
            out.put("IQ-API-VERSION", getConfiguration().getApiVersion());
        }
        out.put("IQ-APP-ID", getConfiguration().getAppId());
        out.put("IQ-APP-NONCE", nonce);
        out.put("IQ-APP-TS", Long.toString(now.getMillis()));
        out.put("IQ-APP-VERSION", Integer.toString(mAppIdentity.getVersionCode()));
        out.put("IQ-DEVICE-ID", mAppIdentity.getDeviceId());
        out.put("IQ-DEVICE-TYPE", "Android");

        if (location != null)
        {
            out.put("IQ-LAT", Double.toString(location.getLatitude()));
            out.put("IQ-LONG", Double.toString(location.getLongitude()));
        }

        out.put("IQ-LOCALE", mLocale.toString());
        out.put("IQ-META-AGE", iqKit.getUserAge() == null ? null : iqKit.getUserAge().toString());
        out.put("IQ-META-GENDER", iqKit.getUserGender());
        out.put("IQ-ISO-DATE", mDateTimeFormatter.print(now));
        out.put("IQ-OS", "Android");
        out.put("IQ-PLATFORM", "Android");

        // ensure that null headers don't make it into final string
        for(String k : out.keySet())
        {
            String value = out.get(k);
            if (value == null)
            {
                out.put(k, "");
            }
        }

        // The token is added after signing, so it is the only IQ-* header that is not part of its
        // own signed data.
        out.put("IQ-APP-TOKEN", signRequest(request, out));

        log.debug("request HEADERS: {}", out);

        return out;
    }

    /**
     * Builds a map of "headers", "uri" and "params", in that order, serialises it with Gson and
     * signs the resulting string. For a GET to /search/keyword?q=shoe the uri entry is
     * "/search/keyword?q=shoe" and params is an empty map. Header keys come out sorted because
     * they are copied into a TreeMap.
     */
    private String signRequest(Request request, Map<String, String> headers)
    {
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> sorted = new TreeMap<>(headers);

        TreeMap<String, Object> sortedParams = new TreeMap<>();

        String bodyString = bodyToString(request.body());

        boolean isPost = request.method().toUpperCase().equals("POST");
        if (isPost && bodyString != null)
        {
            Map<String, Object> params = new HashMap<>();

            String contentType = request.body().contentType().toString();
            params.putAll(getBodyParameters(bodyString, contentType));

            sortedParams = new TreeMap<>(params);
            // Replaces nested maps, including maps inside lists, with TreeMaps in place, so
            // parameters parsed from JSON are serialised with sorted keys at every level. The
            // return value can be dropped because sortedParams is already a TreeMap.
            sortMaps(sortedParams);
        }

        String uri = request.url().getPath();
        if (!TextUtils.isEmpty(request.url().getQuery()))
        {
            uri += "?" + request.url().getQuery();
        }

        data.put("headers", sorted);
        data.put("uri", uri);
        data.put("params", sortedParams);

        final String json = mGson.toJson(data);
        log.debug("json: {}, length: {}", json, json.length());

        String plain = json;
        // For non-POST requests the body is not parsed; its raw text is appended after the JSON
        // instead, so a body on a DELETE or PUT still affects the token.
        if (!isPost && bodyString != null)
        {
            plain += bodyString;
            log.debug("method: {}, appending body: {}", request.method(), bodyString);
        }

        return signString(plain);
    }

    private int mSavedBodyCount = 0;

    /**
     * The app secret's bytes are the HMAC key and the result is hex-encoded. If the secret or the
     * algorithm is unavailable, the exception is logged and the token becomes the literal string
     * "debug".
     */
    private String signString(String plain)
    {
        String out;

        Key signingKey;
        try
        {
            signingKey = new SecretKeySpec(getConfiguration().getAppSecret().getBytes(), TOKEN_ALGORITHM);

            Mac mac = Mac.getInstance(TOKEN_ALGORITHM);
            mac.init(signingKey);

            out = bin2hex(mac.doFinal(plain.getBytes()));
        }
        catch (Exception e)
        {
            log.error("error computing IQ-APP-TOKEN", e);
            out = "debug";
        }

        return out;
    }

    /**
     * Writes the given text to a new temp file in the app cache directory, numbered by
     * mSavedBodyCount. Write errors are swallowed, and the stream is closed in finally whether or
     * not the write succeeded.
     */
    private void saveBody(String plain)
    {
        FileOutputStream fos = null;
        try
        {
            final Context context = getConfiguration().getContext();
            File cacheDir = context.getCacheDir();
            File file = File.createTempFile("tordevel_request_" + mSavedBodyCount + "_", ".txt", cacheDir);
            mSavedBodyCount++;

            fos = new FileOutputStream(file);
            fos.write(plain.getBytes());
        }
        catch (IOException e)
        {
            // ignored
        }
        finally
        {
            try
            {
                if (fos != null)
                {
                    fos.close();
                }
            }
            catch(IOException e)
            {
                // don't care
            }
        }
    }

    private Map<String, Object> getFormBodyParameters(String data)
    {
        final Map<String, Object> out = new HashMap<>();

        // Puts the body behind a placeholder URL so that Uri's query parser splits and decodes it.
        // For a name that repeats, getQueryParameter keeps only the first value.
        Uri uri = Uri.parse("http://example.com/?" + data);
        Set<String> names = uri.getQueryParameterNames();

        for (String name : names)
        {
            String value = uri.getQueryParameter(name);
            out.put(name, value);
        }

        return out;
    }

    /**
     * Picks the parser from the content type: form-url-encoded goes to the form parser and JSON
     * goes to Gson as a TreeMap. Anything else, or JSON that fails to parse, falls back to
     * multipart parsing.
     */
    private Map<String, Object> getBodyParameters(String bodyString, String contentType)
    {
        Map<String, Object> out;

        if (contentType.contains("application/x-www-form-urlencoded"))
        {
            out = getFormBodyParameters(bodyString);
        }
        else if (contentType.contains("application/json"))
        {
            try
            {
                TypeToken<TreeMap<String, Object>> token = new TypeToken<TreeMap<String, Object>>() {};
                Type type = token.getType();
                out = mGson.fromJson(bodyString, type);
            }
            catch (JsonSyntaxException e)
            {
                log.error("error parsing json from body, fallback to multipart params", e);
                out = getMultipartBodyParameters(bodyString, contentType);
            }
        }
        else
        {
            out = getMultipartBodyParameters(bodyString, contentType);
        }

        return out;
    }

    /**
     * Each part's name comes from the name="..." value in its Content-Disposition header. Parts
     * whose content is a ByteArrayInputStream (binary data) are left out, and text parts are
     * stored as strings. Any parsing error is logged, and the parameters collected before the
     * error are returned.
     */
    private Map<String, Object> getMultipartBodyParameters(String bodyString, String contentType)
    {
        final Map<String, Object> out = new HashMap<>();

        Pattern pattern = Pattern.compile("name=\"(.*?)\"");

        if (TextUtils.isEmpty(bodyString))
        {
            return out;
        }

        try
        {
            ByteArrayDataSource ds = new ByteArrayDataSource(bodyString, contentType);
            MimeMultipart mm = new MimeMultipart(ds);
            for (int i = 0; i < mm.getCount(); i++)
            {
                BodyPart bp = mm.getBodyPart(i);
                String[] contentTypes = bp.getHeader("Content-Disposition");
                String contentTypeHeader = null;
                if (contentTypes.length > 0)
                {
                    contentTypeHeader = contentTypes[0];
                    Matcher matcher = pattern.matcher(contentTypeHeader);
                    if (matcher.find())
                    {
                        String name = matcher.group(1);

                        log.debug("part {} content: {}, name: {}", i, bp.getContent(), name);
                        Object content = bp.getContent();
                        if (!(content instanceof ByteArrayInputStream))
                        {
                            out.put(name, bp.getContent().toString());
                        }
                    }
                }
            }
        }
        catch (Exception e) // might be an invalid multipart body, in that case ignore
        {
            log.error("error reading request body", e);
        }

        return out;
    }

    /**
     * Copies the body into an okio Buffer and decodes it as UTF-8. Returns null for a missing body
     * or when writing it fails.
     */
    private static String bodyToString(@Nullable final RequestBody request)
    {
        if (request == null)
        {
            return null;
        }
        try
        {
            final Buffer buffer = new Buffer();
            request.writeTo(buffer);
            return buffer.readUtf8();
        }
        catch (final IOException e)
        {
            log.error("error getting request body", e);
            return null;
        }
    }

    private static Map<String, Object> sortMaps(Map<String, Object> map)
    {
        for (String key : map.keySet())
        {
            Object value = map.get(key);
            if (value instanceof Map)
            {
                Map<String, Object> sub = (Map<String, Object>) value;
                map.put(key, sortMaps(sub));
            }
            else if (value instanceof List)
            {
                List list = (List) value;
                for (int i = 0; i < list.size(); i++)
                {
                    Object item = list.get(i);
                    if (item instanceof Map)
                    {
                        Map<String, Object> sub = (Map<String, Object>) item;
                        list.set(i, sortMaps(sub));
                    }
                }
            }
        }

        Map<String, Object> sorted;
        if (map instanceof TreeMap)
        {
            sorted = map;
        }
        else
        {
            sorted = new TreeMap<>(map);
        }

        return sorted;
    }

    private static final String TOKEN_ALGORITHM = "HmacSHA256";
    private static String bin2hex(byte[] data)
    {
        // BigInteger(1, data) reads the bytes as a positive number, and the width of two hex
        // digits per byte keeps leading zeros. A 32-byte HMAC therefore always yields 64
        // characters.
        return String.format("%0" + (data.length * 2) + "x", new BigInteger(1, data));
    }

    private static char[] VALID_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456879".toCharArray();

    /**
     * Each character is drawn uniformly from VALID_CHARACTERS. mRand is reseeded at i = 0 and
     * every tenth index after that, so a 16-character nonce uses two fresh seeds, at indices 0 and
     * 10.
     */
    private String csRandomAlphaNumericString(int numChars)
    {
        char[] buff = new char[numChars];
        for (int i = 0; i < numChars; ++i)
        {
            // reseed rand once you've used up all available entropy bits
            if ((i % 10) == 0)
            {
                mRand.setSeed(mSrand.nextLong()); // 64 bits of random!
            }
            buff[i] = VALID_CHARACTERS[mRand.nextInt(VALID_CHARACTERS.length)];
        }
        return new String(buff);
    }
}
