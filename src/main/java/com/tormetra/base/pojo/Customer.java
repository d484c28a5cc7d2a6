/*
 * Mutable bean with a customer's tax number, tax registration and name, which createNewCashBook
 * copies into a cashbook's principal fields, per CashbookHelperTest.
 */
package com.tormetra.base.pojo;

public class Customer {

    private String taxnumber;
    private String taxregistration;
    private String name;

    public String getTaxnumber() { return taxnumber; }
    public void setTaxnumber(String taxnumber) { this.taxnumber = taxnumber; }
    public String getTaxregistration() { return taxregistration; }
    public void setTaxregistration(String taxregistration) { this.taxregistration = taxregistration; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
