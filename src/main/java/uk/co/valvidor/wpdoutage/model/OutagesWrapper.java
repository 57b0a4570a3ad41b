package uk.co.valvidor.wpdoutage.model;

import java.io.Serializable;
import java.util.List;

import uk.co.valvidor.wpdoutage.remote.xml.response.Outage;

public class OutagesWrapper implements Serializable {

    private final List<Outage> outageList;

    public OutagesWrapper(List<Outage> outageList) {
        this.outageList = outageList;
    }

    public List<Outage> getOutageList() {
        return outageList;
    }
}
