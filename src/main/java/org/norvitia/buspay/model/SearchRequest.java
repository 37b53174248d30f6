/*
 * Carries a route search's departure and arrival stations plus outbound and return dates as public
 * Serializable fields, so the whole request can be passed along; the outbound date defaults to the
 * moment of creation and the return date stays null until set.
 */
package org.norvitia.buspay.model;

import java.io.Serializable;
import java.util.Date;

public class SearchRequest implements Serializable {

    public static class Station implements Serializable{
        public Integer id;
        public Integer backId;
        public String name;

        public Station() {
        }

        public Station(Integer id, Integer backId, String name) {
            this.id = id;
            this.backId = backId;
            this.name = name;
        }
    }

    public Station dispatchStation = new Station();
    public Station arrivalStation = new Station();
    public Date raceDateTo = new Date();
    public Date raceDateBack;

}
