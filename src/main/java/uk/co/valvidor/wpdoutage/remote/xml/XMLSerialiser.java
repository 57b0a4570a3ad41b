/*
 * Serialiser backed by one Simple XML Persister, which maps annotated classes to and from XML.
 */
package uk.co.valvidor.wpdoutage.remote.xml;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.simpleframework.xml.core.Persister;

public class XMLSerialiser implements Serialiser {

    private final Persister persister = new Persister();

    @Override
    public <T> T read(InputStream inputStream, Class<T> clazz) throws Exception {
        return persister.read(clazz, inputStream);
    }

    @Override
    public String write(Object response) throws Exception {
        // Writes into memory, then turns the bytes into text with the platform default charset.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        persister.write(response, os);
        return os.toString();
    }
}
