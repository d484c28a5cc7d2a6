/*
 * Tests how CashbookHelper builds a cashbook from cashdesk, location, currency, principal and
 * shift, and its three checks on a cashbook's state, null included.
 */
package com.tormetra.android.pos.helper

import com.tormetra.base.pojo.Cashbook
import com.tormetra.base.pojo.Customer
import com.tormetra.base.pojo.Principal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CashbookHelperTest {

    private val helper = CashbookHelper()

    private fun Cashbook.principalFields() = listOf(principal_id, taxnumber, taxregistration, principalname)

    @Test
    fun newCashbookTakesThePrincipalAndItsCustomer() {
        val principal = Principal().apply {
            id = 7
            customer = Customer().apply { taxnumber = "DE1"; taxregistration = "St-9"; name = "Laden" }
        }
        // Arguments in order: cashdesk 1, practise mode, location 2, currency, principal, shift 3;
        // the start receipt number must stay null.
        val cashbook = helper.createNewCashBook(1, true, 2, "EUR", principal, 3)
        assertEquals(listOf(1L, true, 2L, "EUR", 3L, null), cashbook.run { listOf(cashdesk_id, isPractisemode, location_id, currencyisocode, shift_id, startreceiptnumber) })
        assertEquals(listOf(7L, "DE1", "St-9", "Laden"), cashbook.principalFields())
        assertTrue(System.currentTimeMillis() - cashbook.starttime in 0..60_000)
        principal.customer = null
        // Without a customer only principal_id is copied, and without a principal it stays 0 with
        // the rest null.
        assertEquals(listOf(7L, null, null, null), helper.createNewCashBook(1, false, 2, "EUR", principal, 3).principalFields())
        assertEquals(listOf(0L, null, null, null), helper.createNewCashBook(1, false, 2, "EUR", null, 3).principalFields())
    }

    /** Applies each change to one cashbook in turn and checks the rule's answer after it. */
    private fun assertSteps(rule: (Cashbook?) -> Boolean, vararg steps: Pair<Cashbook.() -> Unit, Boolean>) {
        val cashbook = Cashbook()
        steps.forEach { (change, expected) -> assertEquals(expected, rule(cashbook.apply(change))) }
    }

    private fun step(expected: Boolean, change: Cashbook.() -> Unit) = change to expected

    @Test
    fun checksOfACashbook() {
        // With no cashbook, logout is allowed and the other two checks are false.
        assertEquals(listOf(true, false, false), listOf(helper.isCashbookInStateForLogout(null), helper.isOldPractisemodeCashbook(null), helper.isOpenAndUncorrectedCashbook(null)))
        // Logout is allowed on an empty cashbook, blocked once a start receipt exists and allowed
        // again once an end receipt exists too.
        assertSteps(helper::isCashbookInStateForLogout, step(true) {}, step(false) { startreceiptnumber = 1 }, step(true) { endreceiptnumber = 5 })
        // Needs the practise flag and a zbonnumber that is null or 0; 4 turns it false.
        assertSteps(helper::isOldPractisemodeCashbook, step(false) {}, step(true) { isPractisemode = true }, step(true) { zbonnumber = 0 }, step(false) { zbonnumber = 4 })
        // 0 and empty text count as unset, so the cashbook stays open and uncorrected until a
        // correction text is set.
        assertSteps(helper::isOpenAndUncorrectedCashbook, step(true) {}, step(true) { endtime = 0; endreceiptnumber = 0; correctionText = "" }, step(false) { correctionText = "Storno" })
        assertSteps(helper::isOpenAndUncorrectedCashbook, step(false) { endtime = 9 }, step(true) { endtime = null }, step(false) { endreceiptnumber = 9 })
    }
}
