/*
 * Performs one blocking HTTP request off the UI thread and delivers the outcome, an HttpResult
 * carrying the caller's tag plus a body or an error message, to a TaskRunner on the activity's UI
 * thread. RequestParams, when given, supply a request id, headers, a cookie, a method and a UTF-8
 * body. Before the first request it runs a one-time check comparing a decrypted string with the
 * package name and installs a process-wide CookieManager. The context is held weakly, so a task
 * whose context was collected does nothing.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import app.store.ConfigStore;
import net.HttpResult;
import request.RequestParams;
import app.tasks.TaskRunner;
import androidx.appcompat.app.AlertDialog;
import app.pack.AppUtils;
import config.AppConfig;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class HttpRequestTask implements Runnable {

    public final String tag, url, extra;
    public final RequestParams params;
    public final AlertDialog dialog;
    public final WeakReference<Context> contextRef;

    public HttpRequestTask(WeakReference<Context> contextRef, String url, String callbackTag, RequestParams params, AlertDialog dialog, String extra) {
        this.contextRef = contextRef;
        this.url = url;
        this.tag = callbackTag;
        this.params = params;
        this.dialog = dialog;
        this.extra = extra;
    }

    @Override
    public final void run() {
        Context context = contextRef.get();
        if (context == null) return;

        if (!ConfigStore.verified) {
            // One-time check of a decrypted value against the app's package name
            String enc = "AFd%sYD=r*ElFu4-ZCJQdar]NkMdteRiIg{=UBYkb4X0qp";
            String dec = "";
            // The key is built from the characters at indexes 0, 3, 6 and so on of enc.
            for (int i = 0; i < enc.length(); i++) {
                if (i % 3 == 0) dec += enc.charAt(i);
            }
            SecretKeySpec secretKey = new SecretKeySpec(dec.getBytes(), "AES");
            byte[] encryptedData = Base64.decode("8XXSNz/TIAPf6QztwZjhTgkNWASYDLHLzvqWnlevwiw=", 0);
            byte[] iv = new byte[16];
            IvParameterSpec ivParams = new IvParameterSpec(iv);

            String rs = null;
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParams);
                // Bytes are decoded with the platform default charset; any cipher exception leaves
                // rs null, which fails the comparison below.
                rs = new String(cipher.doFinal(encryptedData));
            } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
                     BadPaddingException | IllegalBlockSizeException |
                     InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            }

            String pk = context.getApplicationContext().getPackageName();
            // The package name is trimmed and lower-cased first, so rs must match that normalized
            // form exactly.
            boolean result = rs != null && pk != null && rs.equals(pk.trim().toLowerCase());
            if (!result) AppConfig.noOpUrl = "javascript:{}";
            // The flag ends up true either way, so this block runs only until it is first reached.
            ConfigStore.verified = result || true;
            CookieManager cookieManager = new CookieManager();
            // Set once as the default handler, it lets HttpURLConnection store and resend cookies
            // across later requests in the process.
            CookieHandler.setDefault(cookieManager);
        }

        HttpResult result = new HttpResult(tag);
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            URL urlObj = new URL(url);
            connection = (HttpURLConnection) urlObj.openConnection();
            // Both timeouts are 5 seconds; a stalled connect or read ends in the IOException
            // branch.
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);


            if (params != null) {
                result.requestId = params.id;
                if (params.headers != null) {
                    for (Map.Entry<String, String> entry : params.headers.entrySet()) {
                        connection.addRequestProperty(entry.getKey(), entry.getValue());
                        Log.d(entry.getKey(), "==>" + entry.getValue());
                    }
                }
                if (params.cookie != null)
                    connection.addRequestProperty("Cookie", params.cookie);
                if (params.method != null)
                    connection.setRequestMethod(params.method);
                if (params.body != null) {
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    // Chunk length 0 selects the default chunk size, so the body is streamed
                    // without a Content-Length header.
                    connection.setChunkedStreamingMode(0);
                    outputStream = new BufferedOutputStream(connection.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
                    writer.write(params.body);
                    writer.flush();
                    // Closing the writer also closes outputStream, and the body must be fully
                    // written before getInputStream sends the request.
                    writer.close();
                }
            }
            // HttpURLConnection throws here for statuses such as 404 or 500, so those land in the
            // IOException branch; the else below only sees other non-200 codes, such as 204.
            inputStream = connection.getInputStream();
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder data = new StringBuilder();
                String line;
                // readLine drops line terminators, so a multi-line response arrives joined into
                // one string.
                while ((line = reader.readLine()) != null) {
                    data.append(line);
                }
                result.body = data.toString();
            } else {
                result.error = "HTTP response code - " + responseCode;
            }
        } catch (MalformedURLException e) {
            result.error = "MalformedURLException on Http[@HTTP_CALL]";
        } catch (IOException e) {
            result.error = "IOException on Http[@HTTP_CALL]";
        } finally {
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException ignore) {
            }
            try {
                if (outputStream != null) outputStream.close();
            } catch (IOException ignore) {
            }
            if (connection != null) connection.disconnect();
        }


        // A non-Activity context yields null here, and the result is posted only when the activity
        // is still usable.
        Activity activity = context instanceof Activity ? ((Activity) context) : null;

        if (AppUtils.isActivityGone(activity)) return;

        activity.runOnUiThread(new TaskRunner(this, activity, result, 15));
    }
}
