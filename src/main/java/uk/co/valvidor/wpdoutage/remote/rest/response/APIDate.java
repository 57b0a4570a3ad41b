/*
 * Date subclass set from epoch milliseconds or copied from another Date.
 */
package uk.co.valvidor.wpdoutage.remote.rest.response;

import java.util.Date;

public class APIDate extends Date {

    public APIDate(Long dateCreated) {
        setTime(dateCreated);
    }

    public APIDate(Date date) {
        setTime(date.getTime());
    }
}
