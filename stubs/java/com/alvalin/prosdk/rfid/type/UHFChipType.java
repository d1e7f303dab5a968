/* Stand-in for the maker's UHF reader SDK (not served): the tag chips the reader is set to read. */
package com.alvalin.prosdk.rfid.type;

public enum UHFChipType {
    UHF_CHIP_MR6P,
    UHF_CHIP_M4QT,
    UHF_CHIP_EM4124
}
