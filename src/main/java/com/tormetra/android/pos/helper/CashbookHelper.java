/*
 * Builds new cashbook records and classifies existing ones by their receipt numbers, end time, Z
 * report number and correction text. In each check, null and 0 both count as unset.
 */
package com.tormetra.android.pos.helper;

import com.tormetra.android.pos.util.WicashDatetimeUtils;
import com.tormetra.base.pojo.Cashbook;
import com.tormetra.base.pojo.Principal;

public class CashbookHelper {

    private static final String LOGTAG = "com.tormetra.android.pos.helper.CashbookHelper";

    public Cashbook createNewCashBook(long cashdeskId, boolean practisemode, long locationId, String currencyIsoCode, Principal principal, long shiftId){

        Cashbook cashbook = new Cashbook();
        cashbook.setCashdesk_id(cashdeskId);
        // With no start receipt number, a fresh cashbook passes isCashbookInStateForLogout.
        cashbook.setStartreceiptnumber(null);
        cashbook.setStarttime(WicashDatetimeUtils.currentTimeMillisUTC());
        cashbook.setPractisemode(practisemode);
        cashbook.setLocation_id(locationId);
        cashbook.setCurrencyisocode(currencyIsoCode);
        cashbook.setAppversion("8.0.3(3015)");

        // Tax number, tax registration and principal name are copied only when both the principal
        // and its customer exist; otherwise they stay unset.
        if(principal != null) {
            cashbook.setPrincipal_id(principal.getId());
            if(principal.getCustomer() != null){
                cashbook.setTaxnumber(principal.getCustomer().getTaxnumber());
                cashbook.setTaxregistration(principal.getCustomer().getTaxregistration());
                cashbook.setPrincipalname(principal.getCustomer().getName());
            }
        }
        cashbook.setShift_id(shiftId);
        return cashbook;
    }

    public boolean isCashbookInStateForLogout(Cashbook cashbook){
        // Logout is allowed with no cashbook, one not started, or one already ended; start receipt
        // 5 with no end receipt gives false.
        return cashbook == null
                || cashbook.getStartreceiptnumber() == null
                || cashbook.getEndreceiptnumber() != null;
    }

    public boolean isOldPractisemodeCashbook(Cashbook cashbook){
        return (
            cashbook != null
            && cashbook.isPractisemode()
            && (cashbook.getZbonnumber() == null || cashbook.getZbonnumber() == 0)
        );
    }

    public boolean isOpenAndUncorrectedCashbook(Cashbook cashbook){
        return (
            cashbook != null
            && (cashbook.getEndtime() == null || cashbook.getEndtime() == 0)
            && (cashbook.getEndreceiptnumber() == null || cashbook.getEndreceiptnumber() == 0)
            &&(cashbook.getCorrectionText() == null || cashbook.getCorrectionText().isEmpty())
        );

    }
}
