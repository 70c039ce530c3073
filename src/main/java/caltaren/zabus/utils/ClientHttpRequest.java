package caltaren.zabus.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Wysyła formularz metodą POST jako multipart/form-data.
 */
public class ClientHttpRequest
{
    private static final String CRLF = "\r\n";

    private ClientHttpRequest()
    {
    }

    /**
     * Wysyła parametry formularza i zwraca strumień odpowiedzi serwera.
     * @param pUrl adres formularza
     * @param pParameters naprzemiennie nazwa i wartość parametru (wartość jako tekst, toString())
     * @return strumień odpowiedzi (do zamknięcia przez wywołującego)
     * @throws IOException przy błędzie połączenia lub odpowiedzi innej niż 2xx
     */
    public static InputStream post(URL pUrl, Object[] pParameters) throws IOException
    {
        // A random boundary makes a clash with parameter text unlikely.
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = (HttpURLConnection) pUrl.openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        StringBuilder body = new StringBuilder();
        // Reads pairs, so a trailing name without a value is dropped. A null value is sent as the
        // text "null".
        for (int i = 0; i + 1 < pParameters.length; i += 2)
        {
            body.append("--").append(boundary).append(CRLF);
            body.append("Content-Disposition: form-data; name=\"").append(pParameters[i]).append('"').append(CRLF);
            body.append(CRLF);
            body.append(String.valueOf(pParameters[i + 1])).append(CRLF);
        }
        body.append("--").append(boundary).append("--").append(CRLF);

        // The whole body is built first so its UTF-8 length in bytes, not characters, can be set
        // as the fixed length.
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        conn.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = conn.getOutputStream();
        try
        {
            out.write(bytes);
        }
        finally
        {
            // Closing the stream ends the request body before the response is read.
            out.close();
        }
        // dla kodu błędu getInputStream rzuca IOException
        return conn.getInputStream();
    }
}
