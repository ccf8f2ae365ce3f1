/*
 * Holds start and end dates plus a day count that nothing here derives or checks.
 */
package app.growth.model;

import java.util.Date;

public class DateRange {

    public Date startDate;
    public Date endDate;
    public int days;

}
