/*
 * Builds a Retrofit client for the outage XML service on the first call and reuses it afterwards.
 * Requests go out as JSON made by Gson. Every reply is read as text, has utf-16 switched to utf-8,
 * and is parsed by XMLSerialiser into OutageData. A read or parse failure becomes a
 * ConversionException, so Retrofit reports it to the callback as an error.
 */
package uk.co.valvidor.wpdoutage.remote.xml;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;

import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

import uk.co.valvidor.wpdoutage.OutagesApplication;
import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.remote.xml.response.OutageData;

public class XmlRestClient {

    /**
     * Shared by all callers; null until the first getApiService call builds it.
     */
    private static ValviDorXmlApi apiService;

    public static ValviDorXmlApi getApiService() {
        if (apiService == null) {

            // The server address resource is read only here, so a later change to it does not
            // reach the client already built.
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint("https://" + OutagesApplication.getContext().getString(R.string.server_address))
                    .setConverter(new Converter() {
                        // Ignores the requested type and always parses OutageData, so this
                        // converter suits only calls whose reply type is OutageData.
                        @Override
                        public Object fromBody(TypedInput typedInput, Type type) throws ConversionException {

                            InputStreamReader is = null;
                            Object result = null;
                            // Any read or parse failure is logged and thrown, so the callback
                            // gets an error rather than a null body.
                            try {
                                is = new InputStreamReader(typedInput.in());
                                StringBuilder sb = new StringBuilder();
                                BufferedReader br = new BufferedReader(is);
                                // readLine drops line breaks, so each line is added back with
                                // one, keeping the lines inside text content apart.
                                String read = br.readLine();

                                while (read != null) {
                                    sb.append(read).append('\n');
                                    read = br.readLine();
                                }
                                // getBytes below encodes with the platform default charset, UTF-8
                                // on Android, so a declaration naming utf-16 would not match the
                                // bytes the parser reads. The replace is case-sensitive, leaves
                                // UTF-16 in capitals unchanged, and also rewrites utf-16 anywhere
                                // in the content.
                                String stringResponse = sb.toString().replaceAll("utf-16", "utf-8");
                                ByteArrayInputStream source = new ByteArrayInputStream(stringResponse.getBytes());
                                result = new XMLSerialiser().read(source, OutageData.class);
                                Log.i("WPDOutage", "Success");
                            } catch (Exception e) {
                                Log.e("WPDOutage", "Failed to parse", e);
                                throw new ConversionException(e);
                            } finally {
                                // Closing the reader also closes the response stream; a failure
                                // here is only logged, so it never replaces the result or the
                                // exception already thrown.
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (IOException e) {
                                        Log.w("WPDOutage", "Failed to close stream", e);
                                    }
                                }
                            }
                            // Reached only after a successful parse, since the catch always
                            // throws.
                            Log.v("WPDOutage", "Outage data parsed " + result);
                            return result;
                        }

                        // Writes any request object as JSON from its fields with a default Gson,
                        // although replies come back as XML.
                        @Override
                        public TypedOutput toBody(Object object) {
                            Gson gson = new GsonBuilder()
                                    .create();

                            String json = gson.toJson(object);
                            return new JsonTypedOutput(json.getBytes());
                        }
                    })
                    .build();
            apiService = restAdapter.create(ValviDorXmlApi.class);
        }
        return apiService;
    }

    /**
     * Body holding the encoded JSON; length reports the exact byte count that writeTo sends.
     */
    private static class JsonTypedOutput implements TypedOutput {

        private final byte[] json;

        JsonTypedOutput(byte[] json) {
            this.json = json;
        }

        @Override
        public String fileName() {
            return null;
        }

        @Override
        public String mimeType() {
            return "application/json; charset=UTF-8";
        }

        @Override
        public long length() {
            return json.length;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            out.write(json);
        }
    }
}
