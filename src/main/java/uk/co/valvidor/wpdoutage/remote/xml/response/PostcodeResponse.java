/*
 * Collects the string elements placed directly inside PostCodes into a list, which is null when
 * none are present.
 */
package uk.co.valvidor.wpdoutage.remote.xml.response;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "PostCodes")
public class PostcodeResponse implements Serializable {

    @ElementList(name = "string", inline = true, required = false)
    private List<String> value;

    public List<String> getPostcodes() {
        return value;
    }
}
