/*
 * An OkHttp interceptor that, for requests to the API host, adds a set of IQ-* headers and an
 * HMAC-SHA256 token computed over them. It can also rewrite a JSON body as a form-encoded one.
 * intercept calls headers, which gathers app, device, user and location values and then calls
 * signRequest. signRequest builds a JSON document from the sorted headers, the path with its query
 * and the parsed body parameters, and hands it to signString. The token is computed from the body
 * as it arrived, before convertBody and the form serializer replace it. Requests to any other host
 * go on unchanged.
 */
package org.tordevel.iqkit.api;

import android.content.Context;
import android.content.res.Configuration;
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
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.mime.FormUrlEncodedTypedOutput;

public class ApiRequestInterceptor implements com.squareup.okhttp.Interceptor {

    private final static Logger log = LoggerFactory.getLogger(ApiRequestInterceptor.class);

    private static final String TOKEN_ALGORITHM = "HmacSHA256";

    /**
     * Length of the IQ-APP-NONCE value in characters.
     */
    private static final int NONCE_LENGTH = 16;
    private final SecureRandom mSrand = new SecureRandom();
    /**
     * A fast generator whose seed is replaced from mSrand as the nonce is built; see
     * csRandomAlphaNumericString.
     */
    private final Random mRand = new Random();

    private final LocationManager mLocationManager;
    private final Gson mGson;
    private final AppIdentity mAppIdentity;
    private final Locale mLocale;
    private final DateTimeFormatter mDateTimeFormatter;

    @Inject
    public ApiRequestInterceptor(Context ctx, LocationManager locationManager, AppIdentity appIdentity, Gson gson) {
        // The locale is read once here, so a later configuration change is not reflected in
        // IQ-LOCALE for this instance.
        Configuration config = ctx.getResources().getConfiguration();
        mLocale = config.locale;
        // The ordinal form prints the year and day-of-year, then the time and zone offset, with no
        // milliseconds.
        mDateTimeFormatter = ISODateTimeFormat.ordinalDateTimeNoMillis();
        mLocationManager = locationManager;
        mAppIdentity = appIdentity;

        mGson = gson;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        if (isTordevelApiRequest(request)) {
            Request.Builder requestBuilder = request.newBuilder();

            // set the headers
            Map<String, String> headers = headers(request);
            // addHeader appends rather than replaces, so a header of the same name already on the
            // request stays next to the new one.
            for (String headerName : headers.keySet()) {
                requestBuilder.addHeader(headerName, headers.get(headerName));
            }

            Object body = convertBody(request);

            if (body != null) {
                // When the serializer returns null, the original body is kept; the headers above
                // were already signed over that original body.
                FormUrlEncodedTypedOutput formUrlEncodedBody = URLEncodedFormBodySerializer.serialize(body);
                if (formUrlEncodedBody != null) {

                    log.debug("converting body to form url encoded format");

                    // write the formUrlEncodedBody into request
                    MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream((int) request.body().contentLength());
                    formUrlEncodedBody.writeTo(outputStream);
                    String string = outputStream.toString("UTF-8");
                    RequestBody requestBody = RequestBody.create(mediaType, string);
                    // post() replaces the body and also sets the method to POST.
                    requestBuilder.post(requestBody);
                }
            }

            request = requestBuilder.build();
        }

        return chain.proceed(request);
    }

    /**
     * Returns non-null only for a JSON body on the path /log/events, parsed into an EventList.
     * Every other request yields null and keeps its body.
     */
    private Object convertBody(Request request) {
        Object body = null;
        RequestBody requestBody = request.body();
        if (requestBody != null && requestBody.contentType().toString().contains("application/json")) {
            String path = request.url().getPath();
            log.debug("path: {}", path);

            String json = bodyToString(request.body());
            if (request.url().getPath().equals("/log/events")) {
                body = mGson.fromJson(json, EventList.class);
            }
        }
        return body;
    }


    /**
     * Matches the URL's host name only: the API host itself or one of its subdomains.
     */
    private boolean isTordevelApiRequest(Request request) {
        // Lower-casing with Locale.US makes the comparison independent of the device locale:
        // "API.Service.Example" matches, while "otherservice.example" does not, because the suffix
        // requires a leading dot.
        String host = request.url().getHost().toLowerCase(Locale.US);
        return host.equals("service.example") || host.endsWith(".service.example");
    }

    private IQKitConfiguration getConfiguration() {
        return IQKit.getInstance().getConfiguration();
    }


    private Map<String, String> headers(Request request) {
        Map<String, String> requestHeaders = new HashMap<>();

        // get location
        Location location = LocationUtils.mostRecentLastKnownLocation(mLocationManager);

        IQKit iqKit = IQKit.getInstance();

        // generate time stamp
        DateTime now = DateTime.now();

        // A fresh nonce is drawn for each request, and it is part of the signed headers.
        String nonce = csRandomAlphaNumericString(NONCE_LENGTH);
        requestHeaders.put("IQ-API-VERSION", "0.9");
        requestHeaders.put("IQ-APP-ID", getConfiguration().getAppId());
        requestHeaders.put("IQ-APP-NONCE", nonce);
        // IQ-APP-TS and IQ-ISO-DATE both come from the same now, so they describe one instant, in
        // epoch milliseconds and in ISO form.
        requestHeaders.put("IQ-APP-TS", Long.toString(now.getMillis()));
        requestHeaders.put("IQ-APP-VERSION", Integer.toString(mAppIdentity.getVersionCode()));
        requestHeaders.put("IQ-DEVICE-ID", mAppIdentity.getDeviceId());
        requestHeaders.put("IQ-DEVICE-TYPE", "Android");
        // Without a last known location, IQ-LAT and IQ-LONG are absent from both the request and
        // the signature.
        if (location != null) {
            requestHeaders.put("IQ-LAT", Double.toString(location.getLatitude()));
            requestHeaders.put("IQ-LONG", Double.toString(location.getLongitude()));
        }
        requestHeaders.put("IQ-LOCALE", mLocale.toString());
        // A missing age or gender is stored as null here and turned into an empty string by the
        // loop below.
        requestHeaders.put("IQ-META-AGE", iqKit.getUserAge() != null ? iqKit.getUserAge().toString() : null);
        requestHeaders.put("IQ-META-GENDER", iqKit.getUserGender() != null ? iqKit.getUserGender().getValue() : null);
        requestHeaders.put("IQ-ISO-DATE", mDateTimeFormatter.print(now));
        requestHeaders.put("IQ-OS", "Android");
        requestHeaders.put("IQ-PLATFORM", "Android");

        // replace null values with empty strings
        for (String name : requestHeaders.keySet()) {
            String value = requestHeaders.get(name);
            if (value == null) {
                requestHeaders.put(name, "");
            }
        }

        // generate the signature
        String token = signRequest(request, requestHeaders);
        requestHeaders.put("IQ-APP-TOKEN", token);

        log.debug("request HEADERS: {}", requestHeaders);

        return requestHeaders;
    }

    private String signRequest(Request request, Map<String, String> requestHeaders) {
        // The LinkedHashMap keeps the JSON keys in the order headers, uri, params. For example:
        // {"headers":{"IQ-API-VERSION":"0.9",...},"uri":"/search/keyword?q=shoes","params":{}}.
        Map<String, Object> clientRequestAuth = new LinkedHashMap<>();
        Map<String, String> sortedHeaders = new TreeMap<>(requestHeaders);

        Map<String, Object> sortedParams = new TreeMap<>();
        String body = bodyToString(request.body());

        boolean isPost = request.method().toUpperCase().equals("POST");

        // A POST body is parsed into params. For any other method, the raw body text is appended
        // after the JSON instead.
        if (isPost && body != null) {
            Map<String, Object> bodyParams = new HashMap<>();

            String contentType = request.body().contentType().toString();
            bodyParams.putAll(getBodyParameters(body, contentType));

            sortedParams = new TreeMap<>(bodyParams);
            // The return value is not needed here: nested maps are replaced inside sortedParams,
            // which is already a TreeMap.
            sortMaps(sortedParams);
        }

        String path = request.url().getPath();
        // The query is signed together with the path, e.g. "/search/keyword" plus "q=shoes" gives
        // "/search/keyword?q=shoes".
        if (!TextUtils.isEmpty(request.url().getQuery())) {
            path += "?" + request.url().getQuery();
        }

        clientRequestAuth.put("headers", sortedHeaders);
        clientRequestAuth.put("uri", path);
        clientRequestAuth.put("params", sortedParams);

        String clientRequestAuthJson = mGson.toJson(clientRequestAuth);
        log.debug("json: {}, length: {}", clientRequestAuthJson, clientRequestAuthJson.length());

        if (!isPost && body != null) {
            clientRequestAuthJson += body;
            log.debug("method: {}, appending body: {}", request.method(), body);
        }

        return signString(clientRequestAuthJson);
    }

    /**
     * The key is the app secret's bytes in the platform default charset. The 32-byte HMAC-SHA256
     * result becomes 64 lowercase hex characters.
     */
    private String signString(String stringToSign) {
        try {
            byte[] keyBytes = getConfiguration().getAppSecret().getBytes();
            Key key = new SecretKeySpec(keyBytes, TOKEN_ALGORITHM);
            Mac mac = Mac.getInstance(TOKEN_ALGORITHM);
            mac.init(key);

            byte[] rawHash = mac.doFinal(stringToSign.getBytes());
            return bin2hex(rawHash);
        } catch (Exception e) {
            log.error("error computing IQ-APP-TOKEN", e);
        }

        return "debug";
    }

    private Map<String, Object> getFormBodyParameters(String body) {
        Map<String, Object> params = new HashMap<>();
        // Prefixing a dummy URL lets Uri decode the form pairs, so "a=1&b=x%20y" gives {a="1",
        // b="x y"}. For a repeated key, only its first value is kept.
        Uri uri = Uri.parse("http://example.com/?" + body);
        for (String key : uri.getQueryParameterNames()) {
            params.put(key, uri.getQueryParameter(key));
        }
        return params;
    }

    /**
     * Gson reads JSON numbers into Object values as Double, so a body {"count":3} is signed as
     * "count":3.0. A body that is not a JSON object falls through to the multipart parser.
     */
    private Map<String, Object> getBodyParameters(String body, String contentType) {
        if (contentType.contains("application/x-www-form-urlencoded")) {
            return getFormBodyParameters(body);
        } else if (contentType.contains("application/json")) {
            try {
                TypeToken<TreeMap<String, Object>> token = new TypeToken<TreeMap<String, Object>>() {
                };
                return mGson.fromJson(body, token.getType());
            } catch (JsonSyntaxException je) {
                log.error("error parsing json from body, fallback to multipart params", je);
            }
        }

        // assume multipart if not form urldecoded or json
        return getMultipartBodyParameters(body, contentType);
    }

    /**
     * Parses the body text with the request's content type, whose boundary splits the parts. The
     * name is taken from the first Content-Disposition header, e.g. form-data; name="q";
     * filename="a.jpg" gives "q". Any error is logged and yields the parameters gathered so far.
     */
    private Map<String, Object> getMultipartBodyParameters(String body, String contentType) {
        Map<String, Object> params = new HashMap<>();
        Pattern p = Pattern.compile("name=\"(.*?)\"");
        if (!TextUtils.isEmpty(body)) {
            try {
                ByteArrayDataSource ds = new ByteArrayDataSource(body, contentType);

                MimeMultipart multipart = new MimeMultipart(ds);
                for (int i = 0; i < multipart.getCount(); i++) {
                    BodyPart content = multipart.getBodyPart(i);
                    String[] headers = content.getHeader("Content-Disposition");
                    if (headers.length > 0) {
                        Matcher m = p.matcher(headers[0]);
                        if (m.find()) {
                            String name = m.group(1);
                            log.debug("part {} content: {}, name: {}", i, content.getContent(), name);

                            // Parts whose content comes back as a ByteArrayInputStream, such as
                            // file data, are left out of the signed params. Text parts are signed
                            // as strings.
                            if (!(content.getContent() instanceof ByteArrayInputStream)) {
                                params.put(name, content.getContent().toString());
                            }
                        }
                    }
                }
            } catch (Exception me) {
                log.error("error reading request body", me);
            }
        }
        return params;
    }


    /**
     * Writes the body into an okio Buffer and reads it back as UTF-8. A null body gives null, and
     * a write failure is logged and also gives null.
     */
    private static String bodyToString(@Nullable final RequestBody request) {
        if (request == null) return null;
        try {
            final Buffer buffer = new Buffer();
            request.writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            log.error("error getting request body", e);
            return null;
        }
    }

    /**
     * Recursively copies every nested map that is not already a TreeMap into one, including maps
     * held directly in lists, so that every level serializes with sorted keys. Lists nested inside
     * lists are not visited. Replacing values of existing keys during iteration is not a
     * structural change.
     */
    private static Map<String, Object> sortMaps(final Map<String, Object> map) {
        for (String key : map.keySet()) {
            Object value = map.get(key);
            if (value instanceof Map) {
                Map<String, Object> valueMap = (Map<String, Object>) value;
                map.put(key, sortMaps(valueMap));
            } else if (value instanceof List) {
                List<Object> valueList = (List<Object>) value;
                for (int i = 0; i < valueList.size(); i++) {
                    Object element = valueList.get(i);
                    if (element instanceof Map) {
                        Map<String, Object> elementMap = (Map<String, Object>) element;
                        valueList.set(i, sortMaps(elementMap));
                    }
                }
            }
        }

        if (!(map instanceof TreeMap)) {
            return new TreeMap<String, Object>(map);
        }
        return map;
    }


    private static String bin2hex(byte[] data) {
        // BigInteger(1, ...) treats the bytes as positive, and the width 2 per byte keeps leading
        // zeros: {0x00, 0x0f} gives "000f".
        return String.format("%0" + (data.length * 2) + "x", new BigInteger(1, data));
    }

    /**
     * The 62 characters the nonce is drawn from.
     */
    private static char[] VALID_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456879".toCharArray();

    // generate a random alphanumeric string
    private String csRandomAlphaNumericString(int numChars) {
        // For the 16-character nonce, mRand is reseeded from mSrand at i = 0 and i = 10. Each
        // character is chosen with nextInt(62).
        char[] buff = new char[numChars];

        for (int i = 0; i < numChars; ++i) {
            if (i % 10 == 0) {
                mRand.setSeed(mSrand.nextLong());
            }

            buff[i] = VALID_CHARACTERS[mRand.nextInt(VALID_CHARACTERS.length)];
        }
        return new String(buff);
    }
}
