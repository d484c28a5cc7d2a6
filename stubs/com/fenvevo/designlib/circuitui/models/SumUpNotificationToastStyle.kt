// Stand-in for the fenvevo design library's toast styles (the library can't be had).
package com.fenvevo.designlib.circuitui.models

enum class SumUpNotificationToastStyle { Confirm }
