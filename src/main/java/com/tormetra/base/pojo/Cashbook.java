/*
 * Mutable bean for one cashbook: the cashdesk, location and shift it belongs to, its receipt range
 * and times, its practise flag and a copy of the principal's tax data. Boxed Long fields can be
 * null and so stay unset, while primitive fields read 0 or false until set. Setters store their
 * argument as given, without checks.
 */
package com.tormetra.base.pojo;

public class Cashbook {

    private long cashdesk_id;
    /**
     * Null on a cashbook from createNewCashBook; CashbookHelperTest expects a start without an end
     * to block logout.
     */
    private Long startreceiptnumber;
    private Long endreceiptnumber;
    /**
     * Epoch milliseconds; createNewCashBook sets the current time, which the test checks to within
     * a minute.
     */
    private long starttime;
    /**
     * For isOpenAndUncorrectedCashbook in the test, null and 0 both mean not ended.
     */
    private Long endtime;
    private boolean practisemode;
    private long location_id;
    private String currencyisocode;
    private String appversion;
    private long principal_id;
    /**
     * Together with taxregistration and principalname copied from the principal's customer; with
     * no customer all three stay null.
     */
    private String taxnumber;
    private String taxregistration;
    private String principalname;
    private long shift_id;
    /**
     * On a practise cashbook the test expects null or 0 to make isOldPractisemodeCashbook true and
     * 4 to make it false.
     */
    private Long zbonnumber;
    private String correctionText;

    public long getCashdesk_id() { return cashdesk_id; }
    public void setCashdesk_id(long cashdesk_id) { this.cashdesk_id = cashdesk_id; }
    public Long getStartreceiptnumber() { return startreceiptnumber; }
    public void setStartreceiptnumber(Long startreceiptnumber) { this.startreceiptnumber = startreceiptnumber; }
    public Long getEndreceiptnumber() { return endreceiptnumber; }
    public void setEndreceiptnumber(Long endreceiptnumber) { this.endreceiptnumber = endreceiptnumber; }
    public long getStarttime() { return starttime; }
    public void setStarttime(long starttime) { this.starttime = starttime; }
    public Long getEndtime() { return endtime; }
    public void setEndtime(Long endtime) { this.endtime = endtime; }
    public boolean isPractisemode() { return practisemode; }
    public void setPractisemode(boolean practisemode) { this.practisemode = practisemode; }
    public long getLocation_id() { return location_id; }
    public void setLocation_id(long location_id) { this.location_id = location_id; }
    public String getCurrencyisocode() { return currencyisocode; }
    public void setCurrencyisocode(String currencyisocode) { this.currencyisocode = currencyisocode; }
    public String getAppversion() { return appversion; }
    public void setAppversion(String appversion) { this.appversion = appversion; }
    public long getPrincipal_id() { return principal_id; }
    public void setPrincipal_id(long principal_id) { this.principal_id = principal_id; }
    public String getTaxnumber() { return taxnumber; }
    public void setTaxnumber(String taxnumber) { this.taxnumber = taxnumber; }
    public String getTaxregistration() { return taxregistration; }
    public void setTaxregistration(String taxregistration) { this.taxregistration = taxregistration; }
    public String getPrincipalname() { return principalname; }
    public void setPrincipalname(String principalname) { this.principalname = principalname; }
    public long getShift_id() { return shift_id; }
    public void setShift_id(long shift_id) { this.shift_id = shift_id; }
    public Long getZbonnumber() { return zbonnumber; }
    public void setZbonnumber(Long zbonnumber) { this.zbonnumber = zbonnumber; }
    public String getCorrectionText() { return correctionText; }
    public void setCorrectionText(String correctionText) { this.correctionText = correctionText; }
}
