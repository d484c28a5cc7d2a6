package com.tormetra.android.pos.helper

import com.tormetra.base.pojo.Cashbook
import com.tormetra.base.pojo.Customer
import com.tormetra.base.pojo.Principal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CashbookHelperTest {

    private val helper = CashbookHelper()

    private fun Cashbook.principalFields() = listOf(principal_id, taxnumber, taxregistration, principalname)

    @Test
    fun newCashbookTakesThePrincipalAndItsCustomer() {
        val customer = Customer().apply { taxnumber = "DE123"; taxregistration = "St-9"; name = "Laden" }
        val principal = Principal().apply { id = 7; this.customer = customer }
        val cashbook = helper.createNewCashBook(1, true, 2, "EUR", principal, 3)
        assertEquals(listOf(1L, true, 2L, "EUR", 3L), cashbook.run { listOf(cashdesk_id, isPractisemode, location_id, currencyisocode, shift_id) })
        assertEquals(listOf(7L, "DE123", "St-9", "Laden"), cashbook.principalFields())
        assertNull(cashbook.startreceiptnumber)
        assertTrue(System.currentTimeMillis() - cashbook.starttime in 0..60_000)

        principal.customer = null
        assertEquals(listOf(7L, null, null, null), helper.createNewCashBook(1, false, 2, "EUR", principal, 3).principalFields())
        assertEquals(listOf(0L, null, null, null), helper.createNewCashBook(1, false, 2, "EUR", null, 3).principalFields())
    }

    @Test
    fun logoutOnlyWithoutAnOpenCashbook() {
        assertTrue(helper.isCashbookInStateForLogout(null))
        val cashbook = Cashbook()
        assertTrue(helper.isCashbookInStateForLogout(cashbook))
        cashbook.startreceiptnumber = 1
        assertFalse(helper.isCashbookInStateForLogout(cashbook))
        cashbook.endreceiptnumber = 5
        assertTrue(helper.isCashbookInStateForLogout(cashbook))
    }

    @Test
    fun oldPractisemodeCashbookHasNoZBon() {
        assertFalse(helper.isOldPractisemodeCashbook(null))
        val cashbook = Cashbook()
        assertFalse(helper.isOldPractisemodeCashbook(cashbook))
        cashbook.isPractisemode = true
        assertTrue(helper.isOldPractisemodeCashbook(cashbook))
        cashbook.zbonnumber = 0
        assertTrue(helper.isOldPractisemodeCashbook(cashbook))
        cashbook.zbonnumber = 4
        assertFalse(helper.isOldPractisemodeCashbook(cashbook))
    }

    @Test
    fun openAndUncorrectedCountsZeroAndEmptyAsUnset() {
        assertFalse(helper.isOpenAndUncorrectedCashbook(null))
        assertTrue(helper.isOpenAndUncorrectedCashbook(Cashbook()))
        val cashbook = Cashbook().apply { endtime = 0; endreceiptnumber = 0; correctionText = "" }
        assertTrue(helper.isOpenAndUncorrectedCashbook(cashbook))
        val closings = listOf<Cashbook.() -> Unit>({ endtime = 9 }, { endreceiptnumber = 9 }, { correctionText = "Storno" })
        closings.forEach { close -> assertFalse(helper.isOpenAndUncorrectedCashbook(Cashbook().apply(close))) }
    }
}
