/*
 * Reads a typed object from a stream, or writes one as text.
 */
package uk.co.valvidor.wpdoutage.remote.xml;

import java.io.InputStream;

public interface Serialiser {

    <T> T read(InputStream inputStream, Class<T> clazz) throws Exception;
    String write(Object object) throws Exception;
}
