/*
 * Mutable bean pairing a principal's ID with its Customer, which may be null.
 */
package com.tormetra.base.pojo;

public class Principal {

    private long id;
    private Customer customer;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public Customer getCustomer() { return customer; }
    public void setCustomer(Customer customer) { this.customer = customer; }
}
